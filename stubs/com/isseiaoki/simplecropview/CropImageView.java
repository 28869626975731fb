// Stand-in for SimpleCropView's crop view (com.isseiaoki:simplecropview is not served here),
// written from RxFragment's calls: it shows a bitmap with a crop frame that a drag moves and a drag
// from its bottom-right corner resizes, and returns the part of the bitmap under the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private static final float FRAME_SHARE = 0.8f;
    private static final float MIN_FRAME_SIZE = 16f;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    /** The crop frame in bitmap pixels. */
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private boolean resizing;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        handleRadius = 24 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    /** Shows the bitmap with a centred square frame of 80% of its shorter side. */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        float side = Math.min(bm.getWidth(), bm.getHeight()) * FRAME_SHARE;
        float left = (bm.getWidth() - side) / 2, top = (bm.getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
    }

    public Bitmap getCroppedBitmap() {
        int left = Math.round(frame.left), top = Math.round(frame.top);
        return Bitmap.createBitmap(bitmap, left, top,
                Math.min(Math.round(frame.width()), bitmap.getWidth() - left),
                Math.min(Math.round(frame.height()), bitmap.getHeight() - top));
    }

    /** The frame in view pixels. */
    private RectF frameOnView() {
        float k = getDrawable().getIntrinsicWidth() / (float) bitmap.getWidth();
        Matrix toView = new Matrix(getImageMatrix());
        toView.preScale(k, k);
        toView.postTranslate(getPaddingLeft(), getPaddingTop());
        RectF onView = new RectF();
        toView.mapRect(onView, frame);
        return onView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF onView = frameOnView();
            // Only the outline and one handle are drawn here, whereas SimpleCropView also dims the
            // area outside the frame and draws handles at every corner.
            canvas.drawRect(onView, framePaint);
            canvas.drawCircle(onView.right, onView.bottom, handleRadius / 2, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        RectF onView = frameOnView();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resizing = Math.hypot(x - onView.right, y - onView.bottom) <= handleRadius;
                if (!resizing && !onView.contains(x, y)) {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // View pixels per bitmap pixel.
                float scale = onView.width() / frame.width();
                float dx = (x - lastX) / scale, dy = (y - lastY) / scale;
                lastX = x;
                lastY = y;
                if (resizing) {
                    frame.right = clamp(frame.right + dx, frame.left + MIN_FRAME_SIZE, bitmap.getWidth());
                    frame.bottom = clamp(frame.bottom + dy, frame.top + MIN_FRAME_SIZE, bitmap.getHeight());
                } else {
                    frame.offset(clamp(dx, -frame.left, bitmap.getWidth() - frame.right),
                            clamp(dy, -frame.top, bitmap.getHeight() - frame.bottom));
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
