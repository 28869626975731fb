/*
 * Keeps an ordered list of stickers, with later ones drawn on top, plus a selected sticker that
 * gets a border and corner icons. onInterceptTouchEvent claims a gesture only when it starts on an
 * icon or a sticker. onTouchEvent then sets ICON or DRAG mode on down, applies each move from
 * downMatrix, and on up reports a click, double tap or finished drag before resetting. The
 * selection lives in a static field, so every StickerView shares it. createBitmap draws the same
 * layers without the handles.
 */
package com.bellanix.eidphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of stickers drawn over its child views (the photo and its frame). A touch that lands on
 * a sticker or on an icon of the selected one is handled here: a drag moves the sticker, and the
 * icons act through their events. Any other touch goes on to the children.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    /**
     * Gesture modes: NONE while no gesture runs, DRAG while the selected sticker follows the
     * finger, and ICON while an icon's event receives the touch.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ICON = 2;
    /**
     * Milliseconds allowed between two click releases on a sticker for the second one to count as
     * a double tap.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 300;

    /** The selected sticker, drawn with its border and icons; null means none is selected. */
    public static Sticker handlingSticker;

    /**
     * List order is drawing order and, read backwards, hit-test order, so the last sticker added
     * is both on top and found first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Empty until setIcons is called; until then a selected sticker shows only its border.
     */
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * How far, in pixels, a finger may move between down and up and still count as a click rather
     * than a drag.
     */
    private final int touchSlop;
    /**
     * When locked, no border or icons are drawn and touches pass on to the children.
     */
    private boolean locked;
    /**
     * When set, each drag step pulls the sticker's centre back inside the view.
     */
    private boolean constrained;
    private OnStickerOperationListener onStickerOperationListener;

    private int mode = NONE;
    private BitmapStickerIcon currentIcon;
    /**
     * Where the gesture began, plus the distance and angle from the sticker's centre to that
     * point, which serve as the baseline for zoomAndRotateCurrentSticker.
     */
    private float downX, downY, oldDistance, oldRotation;
    private PointF midPoint = new PointF();
    /**
     * The sticker's matrix when the gesture began; every move starts again from it, so small
     * errors don't pile up over a long drag.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    /**
     * Event time of the last click release, compared against the next one to detect a double tap.
     */
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so stickers always sit above the photo and frame.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The contains check skips the handles when the shared selection belongs to another
        // StickerView or has been removed.
        if (handlingSticker != null && stickers.contains(handlingSticker) && !locked) {
            float[] c = handlingSticker.getMappedCorners();
            // The four lines join left-top to right-top, left-top to left-bottom, right-top to
            // right-bottom and left-bottom to right-bottom, following the corner order of
            // getMappedCorners.
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
            // Icons are placed again on every draw because the sticker may have moved since the
            // last one.
            placeIcons(handlingSticker);
            for (BitmapStickerIcon icon : icons) {
                icon.drawAtCenter(canvas);
            }
        }
    }

    /** Puts each icon on the sticker's corner that its position names. */
    private void placeIcons(Sticker sticker) {
        float[] corners = sticker.getMappedCorners();
        for (BitmapStickerIcon icon : icons) {
            // Example: an icon at RIGHT_BOTTOM (3) reads corners[6] and corners[7].
            icon.setCenter(corners[2 * icon.getPosition()], corners[2 * icon.getPosition() + 1]);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting on down takes the whole gesture away from the children; a down anywhere
        // else returns false and the children keep it.
        if (!locked && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIconTouched(event.getX(), event.getY()) != null
                    || findStickerTouched(event.getX(), event.getY()) != null;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // While locked, no sticker reacts and the touch gets the default FrameLayout handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // False from onTouchDown (the down missed every sticker and icon) tells the parent
                // that this view wants no more events of the gesture.
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG && handlingSticker != null) {
                    // Each move rebuilds from downMatrix plus the total offset since down, so a
                    // finger 30 pixels right of where it went down puts the sticker exactly 30
                    // pixels right of where it started.
                    moveMatrix.set(downMatrix);
                    moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    handlingSticker.setMatrix(moveMatrix);
                    if (constrained) {
                        constrainSticker(handlingSticker);
                    }
                } else if (mode == ICON) {
                    // Icon moves go to the icon's event; scaling or turning by an icon happens
                    // only through zoomAndRotateCurrentSticker.
                    currentIcon.onActionMove(this, event);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                invalidate();
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        // Icons are checked before stickers, so an icon lying over another sticker still wins.
        currentIcon = findIconTouched(downX, downY);
        if (currentIcon != null) {
            mode = ICON;
            // startGesture runs for icons too, so the sticker's down matrix, centre, distance and
            // angle are ready for zoomAndRotateCurrentSticker.
            startGesture();
            currentIcon.onActionDown(this, event);
        } else {
            // A down on empty space clears the selection, so the border and icons vanish at the
            // next draw.
            handlingSticker = findStickerTouched(downX, downY);
            invalidate();
            if (handlingSticker == null) {
                mode = NONE;
                return false;
            }
            mode = DRAG;
            startGesture();
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerTouchedDown(handlingSticker);
            }
        }
        return true;
    }

    private void onTouchUp(MotionEvent event) {
        if (mode == ICON) {
            currentIcon.onActionUp(this, event);
        } else if (mode == DRAG && handlingSticker != null && onStickerOperationListener != null) {
            // Example: with a touch slop of 16 pixels, a release 5 pixels from the down point is a
            // click, and one 20 pixels away is a finished drag.
            if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                onStickerOperationListener.onStickerClicked(handlingSticker);
                // Example: two click releases 250 ms apart fire onStickerDoubleTapped on the
                // second; releases 400 ms apart do not.
                if (event.getEventTime() - lastClickTime < DOUBLE_TAP_TIMEOUT) {
                    onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                }
                lastClickTime = event.getEventTime();
            } else {
                onStickerOperationListener.onStickerDragFinished(handlingSticker);
            }
        }
        // Reset here so that a later move without a new down does nothing.
        mode = NONE;
        currentIcon = null;
    }

    /** Records where the selected sticker stands as a gesture on it or its icon begins. */
    private void startGesture() {
        // In DRAG mode the sticker has just been picked and is never null here; in ICON mode it is
        // the sticker that carries the icons.
        if (handlingSticker != null) {
            downMatrix.set(handlingSticker.getMatrix());
            midPoint = handlingSticker.getMappedCenterPoint();
            // zoomAndRotateCurrentSticker divides by this distance and subtracts this angle.
            oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
            oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
        }
    }

    /** Scales and turns the selected sticker about its centre as the touch moves from where it went down. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // A zero baseline (the gesture began exactly on the centre) would mean dividing by zero,
        // so the sticker stays as it is.
        if (handlingSticker == null || oldDistance == 0) {
            return;
        }
        // Example: a finger that went down 100 pixels from the centre and is now 150 away scales
        // the sticker by 1.5; moving it a quarter turn around the centre at the same distance
        // turns the sticker 90 degrees.
        float scale = distance(midPoint.x, midPoint.y, event.getX(), event.getY()) / oldDistance;
        moveMatrix.set(downMatrix);
        // Scale, then rotation, both about the centre recorded at down, so the sticker's centre
        // stays where it was.
        moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        moveMatrix.postRotate(rotation(midPoint.x, midPoint.y, event.getX(), event.getY()) - oldRotation,
                midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
    }

    /** Keeps the sticker's centre inside the view. */
    private void constrainSticker(Sticker sticker) {
        PointF center = sticker.getMappedCenterPoint();
        // Example: in a 400-wide view, a centre at x = 450 gives dx = -50, one at x = -20 gives dx
        // = 20, and a centre inside the view gives 0.
        float dx = center.x < 0 ? -center.x : center.x > getWidth() ? getWidth() - center.x : 0;
        float dy = center.y < 0 ? -center.y : center.y > getHeight() ? getHeight() - center.y : 0;
        // Changes the live matrix directly, which moves the sticker without another setMatrix.
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // Angle in degrees from the first point to the second, between -180 and 180; y grows
        // downward, so positive angles turn clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    /** The top-most sticker under the point, or null. */
    private Sticker findStickerTouched(float x, float y) {
        // Searches from the end so the top-most sticker wins where stickers overlap.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private BitmapStickerIcon findIconTouched(float x, float y) {
        if (handlingSticker == null || !stickers.contains(handlingSticker)) {
            return null;
        }
        // Places the icons first so the hit test uses the sticker's current position even before
        // the next draw.
        placeIcons(handlingSticker);
        for (BitmapStickerIcon icon : icons) {
            if (icon.isTouched(x, y)) {
                return icon;
            }
        }
        return null;
    }

    /** Adds the sticker in the middle of the view, shrunk to at most half of it, and selects it. */
    public void addSticker(Sticker sticker) {
        Matrix matrix = new Matrix();
        // Centres the sticker's own box in the view before any scaling.
        matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        // Example: a 1000x800 sticker in a 600x600 view gives min(0.6, 0.75) / 2 = 0.3, so it
        // shows 300x240, still centred because the scale is about the view centre. A sticker no
        // bigger than half the view gives fit 1 or more and keeps its size, and an unmeasured view
        // gives 0, which also keeps the size.
        float fit = Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()) / 2;
        if (fit > 0 && fit < 1) {
            matrix.postScale(fit, fit, getWidth() / 2f, getHeight() / 2f);
        }
        sticker.setMatrix(matrix);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void removeCurrentSticker() {
        Sticker sticker = handlingSticker;
        // When remove returns false, the selection isn't in this view's list and nothing happens.
        if (sticker != null && stickers.remove(sticker)) {
            handlingSticker = null;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDeleted(sticker);
            }
            invalidate();
        }
    }

    public void flipCurrentSticker() {
        if (handlingSticker != null) {
            handlingSticker.setFlippedHorizontally(!handlingSticker.isFlippedHorizontally());
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerFlipped(handlingSticker);
            }
            invalidate();
        }
    }

    public void removeAllStickers() {
        // Clears the list without calling onStickerDeleted for each sticker.
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.icons = icons;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
    }

    /** The composed picture: the children (photo and frame) and the stickers, without handles. */
    public Bitmap createBitmap() {
        // Clearing the shared selection for the draw keeps the border and icons out of the
        // picture; it is restored right after.
        Sticker selected = handlingSticker;
        handlingSticker = null;
        // The bitmap takes the view's current size, so the view must be laid out; a zero width or
        // height makes Bitmap.createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the background, the children and then the stickers from dispatchDraw, in
        // the same order as on screen.
        draw(new Canvas(bitmap));
        handlingSticker = selected;
        return bitmap;
    }
}
