/*
 * Holds a placement matrix and a mirror flag, while subclasses supply the size and the pixels.
 * Drawing, hit tests and the corner and centre positions all go through the same matrix, so moving
 * a sticker only means changing that matrix. The mirror is applied inside the sticker's own box
 * after the matrix, so it never moves the sticker or its corners.
 */
package com.bellanix.eidphoto.utils;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A picture on the sticker layer, placed by its matrix (sticker pixels to view pixels).
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean flippedHorizontally;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker in its own pixels; the caller has applied the matrix. */
    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (flippedHorizontally) {
            // Mirrors about the sticker's own vertical centre line; for a 100-wide sticker x
            // becomes 100 - x, so the picture stays inside 0 to 100.
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        drawContent(canvas);
        canvas.restore();
    }

    /**
     * Returns the live matrix, not a copy, so changes to it move the sticker at once;
     * StickerView's constrainSticker relies on that.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        // Copies the values in, so the caller may keep reusing its own matrix, as StickerView does
        // with moveMatrix.
        this.matrix.set(matrix);
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        this.flippedHorizontally = flippedHorizontally;
    }

    /** The corners left-top, right-top, left-bottom, right-bottom in view pixels, as x, y pairs. */
    public float[] getMappedCorners() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public PointF getMappedCenterPoint() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return new PointF(center[0], center[1]);
    }

    /** Whether the view point (x, y) falls on the sticker, however it is turned or scaled. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale can't be inverted, and then no point hits the sticker.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Example: a 100x100 sticker scaled by 2 and moved to (50, 50) maps the view point (150,
        // 150) back to (50, 50), which is inside.
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
