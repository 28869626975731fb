/*
 * Decodes a picture in two passes: the first reads only its size, the second its pixels at a
 * reduced sample size. Two streams over the same picture are needed because the first pass
 * consumes the stream it reads.
 */
package com.bellanix.eidphoto.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapUtil {

    /**
     * Reads the picture's size from the first stream and decodes the second with the largest
     * power-of-two sample size that keeps it at least reqWidth by reqHeight.
     */
    public static Bitmap sampledBitmapFromStream(InputStream boundsStream, InputStream imageStream,
                                                 int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(boundsStream, null, options);
        int sampleSize = 1;
        // Example: a 4000x3000 picture with 1024x768 requested doubles once to 2 (2000x1500), then
        // 4000/4 = 1000 is below 1024, so it stops at 2. If the size can't be read, outWidth is -1
        // and the size stays 1.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeStream(imageStream, null, options);
    }
}
