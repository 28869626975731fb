/*
 * Acts only on release, and StickerView sends the release to the icon wherever the finger lifts,
 * so pressing the icon and sliding off still deletes.
 */
package com.bellanix.eidphoto.utils;

import android.view.MotionEvent;

/**
 * Releasing this icon removes the current sticker.
 */
public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
