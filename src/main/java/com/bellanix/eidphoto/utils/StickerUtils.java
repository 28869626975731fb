/*
 * Saves a bitmap into a given file as a full-quality JPEG, closing the stream even when
 * compressing fails; any transparency is lost in JPEG, and IO errors go to the caller.
 */
package com.bellanix.eidphoto.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StickerUtils {

    /** Writes the bitmap to the file as a JPEG. */
    public static void saveImageToGallery(File file, Bitmap bitmap) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }
}
