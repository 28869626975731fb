/*
 * Robolectric tests for StickerView's hit testing, dragging and zoom icon, on a view that setUp
 * measures and lays out at 400 x 400. Each test adds 100 x 20 bars through addBar and changes
 * their matrices by hand. It then sends single-pointer events through touch, whose return value
 * says whether the view handled the event.
 */
package com.bellanix.eidphoto.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    private StickerView view;

    @Before
    public void setUp() {
        view = new StickerView(RuntimeEnvironment.getApplication(), null);
        // The size is fixed first, so addBar can centre each sticker at (200, 200).
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
    }

    /** A 100 x 20 sticker, added in the middle: it spans (150, 190) to (250, 210). */
    private Sticker addBar() {
        Sticker sticker = new DrawableSticker(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888)));
        view.addSticker(sticker);
        return sticker;
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    @Test
    public void aTouchHitsARotatedStickerWhereItIsDrawn() {
        Sticker sticker = addBar();
        // Turned 90 degrees about its centre, the bar spans x 190 to 210 and y 150 to 250.
        sticker.getMatrix().postRotate(90, 200, 200);

        // (240, 200) lies inside the unturned bar but outside the turned one, so the touch is
        // refused and nothing is selected; (200, 240) lies inside the turned bar.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 240, 200));
        assertNull(StickerView.handlingSticker);
        assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 240));
        assertSame(sticker, StickerView.handlingSticker);
    }

    @Test
    public void aDragMovesOnlyTheStickerUnderIt() {
        Sticker moved = addBar();
        Sticker other = addBar();
        // The second bar moves down to centre (200, 300), clear of (200, 200), so a touch there
        // hits only the first bar.
        other.getMatrix().postTranslate(0, 100);

        touch(MotionEvent.ACTION_DOWN, 200, 200);
        // The drag moves by (30, -20), taking the first bar's centre from (200, 200) to (230,
        // 180).
        touch(MotionEvent.ACTION_MOVE, 230, 180);
        touch(MotionEvent.ACTION_UP, 230, 180);

        assertEquals(new PointF(230, 180), moved.getMappedCenterPoint());
        assertEquals(new PointF(200, 300), other.getMappedCenterPoint());
    }

    @Test
    public void theZoomIconScalesAboutTheCentre() {
        BitmapStickerIcon zoom = new BitmapStickerIcon(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), BitmapStickerIcon.RIGHT_BOTTOM);
        zoom.setIconEvent(new ZoomIconEvent());
        view.setIcons(Collections.singletonList(zoom));
        Sticker sticker = addBar();

        // The zoom icon sits on the bottom-right corner (250, 210), 50 across and 10 down from the
        // centre. Moving it to (300, 220), 100 across and 20 down, doubles that distance at the
        // same angle. The bar therefore grows to 200 x 40 about (200, 200), with no turn.
        touch(MotionEvent.ACTION_DOWN, 250, 210);
        touch(MotionEvent.ACTION_MOVE, 300, 220);
        touch(MotionEvent.ACTION_UP, 300, 220);

        PointF center = sticker.getMappedCenterPoint();
        assertEquals(200, center.x, 0.01f);
        assertEquals(200, center.y, 0.01f);
        float[] corners = sticker.getMappedCorners();
        // Pair 3 is now the bottom-right corner (300, 220), and pair 0 is the top-left corner
        // (100, 180).
        assertEquals(300, corners[6], 0.01f);
        assertEquals(220, corners[7], 0.01f);
        assertEquals(100, corners[0], 0.01f);
        assertEquals(180, corners[1], 0.01f);
    }
}
