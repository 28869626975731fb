/*
 * Stateless static helpers shared by the screens. createFileName and notifyMedia pair up: the
 * first returns an empty, uniquely named file to write into. The second, called once the file is
 * written, asks the media scanner to index what is then on disk.
 */
package com.bellanix.eidphoto.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class CommonFunctions {

    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png"};

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void Snackbar(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void HideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard of the window that holds view, so any view attached to that window
        // works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static Typeface getFontFromAssets(Context context, String path) {
        // Unlike FontUtils, this creates a new Typeface on every call, with path taken from the
        // assets root.
        return Typeface.createFromAsset(context.getAssets(), path);
    }

    /** Whether the path names a JPEG or PNG file, by its extension in any case. */
    public static boolean isImageFile(String path) {
        // Locale.ROOT keeps the lower-casing independent of the device language, so a name such as
        // PHOTO.JPG matches .jpg under any locale.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new, empty file folder/folder_MILLIS.extension (with _N added while that name is taken) on
     * external storage, or in the app's own external folder when inAppFolder is set. The folder is
     * made when makeFolder is set. Null when the folder is missing or the file can't be made. The
     * time in the name keeps names in the order they were made.
     */
    public static File createFileName(Context context, String folder, String extension,
                                      boolean inAppFolder, boolean makeFolder) {
        File base = inAppFolder ? context.getExternalFilesDir(null) : Environment.getExternalStorageDirectory();
        File dir = new File(base, folder);
        if (makeFolder) {
            // The result of mkdirs is not checked; if the folder still doesn't exist,
            // createNewFile below throws and the method returns null.
            dir.mkdirs();
        }
        String name = folder + "_" + System.currentTimeMillis();
        File file = new File(dir, name + extension);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + extension);
        }
        try {
            // The free-name check and createNewFile are separate steps; if the name gets taken in
            // between, createNewFile returns false and the result is null rather than a retry.
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Tells the media scanner about a new file, so that galleries list it. */
    public static void notifyMedia(File file, Context context) {
        // The file goes to the scanner as a file uri, and the scanner adds or refreshes its entry.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Returns false at the first permission not granted; an empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
