// Stand-in for SimpleCropView's image helpers (com.isseiaoki:simplecropview is not served here),
// written from this app's callers: EXIF orientation, sampled decoding and the upright matrix.
package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /** The longest bitmap side that is decoded. */
    private static final int MAX_SIZE = 2048;

    /** The EXIF orientation tag of the image behind uri, or 0 when it can't be read. */
    public static int getExifOrientation(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        } catch (Exception e) {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    public static int getMaxSize() {
        // Always 2048 here, whereas SimpleCropView reads the GPU's maximum texture size.
        return MAX_SIZE;
    }

    /**
     * Decodes with the smallest power-of-two sample size that brings the longer side down to
     * requestSize or below.
     */
    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int requestSize)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longer / sampleSize > requestSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The matrix that turns an image stored with this EXIF orientation upright. */
    public static Matrix getMatrixFromExifOrientation(int orientation) {
        // Mirrored orientations (flips, transpose, transverse) give the identity matrix here,
        // unlike SimpleCropView, which also mirrors the image for them.
        Matrix matrix = new Matrix();
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        return matrix;
    }
}
