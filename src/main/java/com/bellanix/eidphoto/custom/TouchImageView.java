/*
 * Keeps one zoom factor and rebuilds the whole image matrix from it whenever the picture, the view
 * size or the zoom changes, so no other transform ever builds up. A pinch records the finger
 * spacing and the zoom when the second finger goes down. It then scales that zoom by how much the
 * spacing has grown, clamped to the set bounds.
 */
package com.bellanix.eidphoto.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows its picture fitted and centred; a two-finger pinch zooms it about the centre, between
 * the minimum and maximum zoom (1 is the fitted size).
 */
public class TouchImageView extends ImageView {

    private float minZoom = 1f;
    private float maxZoom = 3f;
    private float zoom = 1f;
    /**
     * startZoom and startSpacing hold the zoom and the finger spacing at the moment the second
     * finger touched; each move is measured against them, not against the previous move.
     */
    private float startZoom;
    private float startSpacing;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new picture always starts at the fitted size.
        zoom = 1f;
        applyZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // applyZoom does nothing while the view has no size, so a picture set before layout gets
        // its matrix here once the size is known.
        applyZoom();
    }

    private void applyZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 2000x1000 picture in a 500x500 view gives min(0.25, 0.5) = 0.25 at zoom 1. It
        // shows 500x250, and the translate moves it down (500 - 250) / 2 = 125 pixels to centre
        // it.
        float scale = zoom * Math.min(getWidth() / (float) drawable.getIntrinsicWidth(),
                getHeight() / (float) drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
                (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single-finger touches are consumed and ignored, so the picture can't be panned.
        if (event.getPointerCount() < 2) {
            return true;
        }
        float spacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            startSpacing = spacing;
            startZoom = zoom;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startSpacing > 0) {
            // Example: fingers 200 pixels apart at the start that move to 500 apart give 2.5 times
            // startZoom; from zoom 2 that is 5, which is clamped to the maximum of 3.
            zoom = Math.max(minZoom, Math.min(maxZoom, startZoom * spacing / startSpacing));
            applyZoom();
        }
        return true;
    }
}
