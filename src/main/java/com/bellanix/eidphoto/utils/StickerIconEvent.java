/*
 * Three touch callbacks for an icon's down, move and up actions, each given the StickerView and
 * MotionEvent.
 */
package com.bellanix.eidphoto.utils;

import android.view.MotionEvent;

public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
