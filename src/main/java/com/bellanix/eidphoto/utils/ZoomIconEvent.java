/*
 * Icon handler that zooms and rotates the selected sticker while it is dragged, then reports the
 * finished zoom on release.
 */
package com.bellanix.eidphoto.utils;

import android.util.Log;
import android.view.MotionEvent;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        Log.e("San","Zoom Down");
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Log.e("San","Zoom Up");
        // The listener is optional, so the zoom-finished callback fires only when one is set and
        // receives whatever getCurrentSticker returns.
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}
