/*
 * Helpers shared by the tests. writeImage and writeTurnedJpeg put solid-colour pictures of a given
 * size on disk, and texts and screenTexts collect the texts a screen shows. screenTexts first runs
 * the main looper's pending work, then walks the window's decor view through texts.
 */
package com.bellanix.eidphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: pictures on disk and the texts a screen shows. */
public final class TestSupport {

    private TestSupport() {
    }

    public static File writeImage(File file, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        // Creates any missing parent folders, so callers can name a file in a directory that does
        // not exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is passed for every format; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** A JPEG whose EXIF orientation tag is 6 (stored a quarter turn left of upright). */
    public static File writeTurnedJpeg(File file, int width, int height) throws Exception {
        writeImage(file, width, height, Bitmap.CompressFormat.JPEG);
        // The JPEG just written is reopened and saved with the tag set. Its pixels stay as
        // written, unturned; only the tag tells readers to turn them.
        android.media.ExifInterface exif = new android.media.ExifInterface(file.getAbsolutePath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        return file;
    }

    /** Every text shown under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is invisible or gone drops its whole subtree, so texts inside a hidden panel
        // are never reported.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped. The walk is depth first, so a parent's text comes before its
        // children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> screenTexts(Activity activity) {
        // Runs posted main-thread work first, so changes queued by a click show up in the tree.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView());
    }
}
