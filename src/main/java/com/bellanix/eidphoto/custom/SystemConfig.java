/*
 * Holds a fixed decode size that callers read through getImageQuality rather than through the
 * constant.
 */
package com.bellanix.eidphoto.custom;

public class SystemConfig {

    /** The side, in pixels, that photos are decoded to at least. */
    private static final int IMAGE_QUALITY = 1024;

    public static int getImageQuality() {
        return IMAGE_QUALITY;
    }
}
