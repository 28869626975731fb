/*
 * Down and move do nothing; each release toggles the mirror flag of the selected sticker, so two
 * taps restore it.
 */
package com.bellanix.eidphoto.utils;

import android.view.MotionEvent;

/**
 * Releasing this icon mirrors the current sticker left to right.
 */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
