/*
 * A small sticker that StickerView places on one corner of the selected sticker. The view calls
 * setCenter with that corner's point, draws the icon as a square around it and tests touches
 * against a circle of the same radius. Touches from the view are passed on to whichever
 * StickerIconEvent was set, so one icon class serves every icon action.
 */
package com.bellanix.eidphoto.utils;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A handle drawn at one corner of the selected sticker; a touch on it goes to its event.
 */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {

    /**
     * Indexes into the eight-value corner array from Sticker.getMappedCorners: position p reads x
     * at 2p and y at 2p + 1, so these values must stay in that corner order.
     */
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTTOM = 3;

    public static final float DEFAULT_RADIUS = 30f;

    private final int position;
    private StickerIconEvent iconEvent;
    private float x, y;

    public BitmapStickerIcon(Drawable drawable, int position) {
        super(drawable);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    /** Centres the icon on the view point (x, y). */
    void setCenter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    boolean isTouched(float touchX, float touchY) {
        return Math.hypot(touchX - x, touchY - y) <= DEFAULT_RADIUS;
    }

    void drawAtCenter(Canvas canvas) {
        canvas.save();
        canvas.translate(x - DEFAULT_RADIUS, y - DEFAULT_RADIUS);
        // Translating first puts the drawing's origin at the square's top-left; the scale then
        // fits the drawable's own size into a square of side 2 * DEFAULT_RADIUS, so a 120x120
        // drawable is drawn at half size, 60x60.
        canvas.scale(2 * DEFAULT_RADIUS / getWidth(), 2 * DEFAULT_RADIUS / getHeight());
        drawContent(canvas);
        canvas.restore();
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        // With no event set, touches on the icon do nothing.
        if (iconEvent != null) {
            iconEvent.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionUp(stickerView, event);
        }
    }
}
