/*
 * Robolectric tests for the photo editor screen and its bitmap helper. Two tests build
 * EditActivity from an intent whose "uri" extra is either a file path with "realPath" true or a
 * content Uri with "realPath" false. Both check that an EXIF-turned JPEG reaches the
 * TouchImageView with its width and height swapped. The first test also drives two-finger pinches
 * through pinch to check the zoom limits, then presses back. The last test calls
 * BitmapUtil.sampledBitmapFromStream directly on a PNG in the cache directory.
 */
package com.bellanix.eidphoto;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bellanix.eidphoto.custom.BitmapUtil;
import com.bellanix.eidphoto.custom.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    /** Two fingers going down spread apart by from, then moving to spread apart by to. */
    private static void pinch(TouchImageView view, float from, float to) {
        // Both events use one timestamp as both down time and event time; only the pointer
        // positions and the action differ between them.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer ids must differ, and the first pointer keeps the default id 0.
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 100;
        at[1].x = 100 + from;
        at[1].y = 100;
        // The action carries pointer index 1 in its upper bits, so the view sees the second finger
        // going down while the first is already at (100, 100). No ACTION_DOWN or ACTION_UP is ever
        // sent.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Only the second finger moves, so the spread between the fingers changes from from to to.
        at[1].x = 100 + to;
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aPhotoTurnedByExifIsShownUprightAndZoomStaysWithinLimits() throws Exception {
        File photo = TestSupport.writeTurnedJpeg(new File(dir, "edit.jpg"), 60, 40);

        EditActivity activity = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("uri", photo.getAbsolutePath()).putExtra("realPath", true)).setup().get();
        TouchImageView view = activity.findViewById(R.id.imgSize);
        // The file was written 60 wide and 40 high, and orientation 6 turns it a quarter, so the
        // drawable is 40 by 60.
        assertEquals(40, view.getDrawable().getIntrinsicWidth());
        assertEquals(60, view.getDrawable().getIntrinsicHeight());

        // Spreading from 100 to 400 asks for four times the zoom, yet it stops at 1.5. Pinching
        // 400 back to 100 would give 1.5 / 4 = 0.375, which stops at 0.5. Then 100 to 120 scales
        // 0.5 by 1.2 to 0.6, showing that the lower bound does not stick.
        pinch(view, 100, 400);
        assertEquals(1.5f, view.getCurrentZoom(), 0.001f);
        pinch(view, 400, 100);
        assertEquals(0.5f, view.getCurrentZoom(), 0.001f);
        pinch(view, 100, 120);
        assertEquals(0.6f, view.getCurrentZoom(), 0.001f);

        activity.findViewById(R.id.img_btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGalleryPhotoGivenAsContentUriIsTurnedByItsExifToo() throws Exception {
        File photo = TestSupport.writeTurnedJpeg(new File(dir, "picked.jpg"), 60, 40);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves the JPEG's bytes for this Uri, so the activity can
        // read the picture only through the resolver, never through a file path.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(photo);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        EditActivity activity = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("uri", picked).putExtra("realPath", false)).setup().get();
        TouchImageView view = activity.findViewById(R.id.imgSize);
        assertEquals(40, view.getDrawable().getIntrinsicWidth());
        assertEquals(60, view.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void aLargePictureIsSampledNoSmallerThanAsked() throws Exception {
        File large = TestSupport.writeImage(new File(dir, "large.png"), 2000, 1600, Bitmap.CompressFormat.PNG);
        // Dividing 2000 x 1600 by 4 gives 500 x 400, where the height just meets the asked 400;
        // any larger divisor would drop below it.
        Bitmap bitmap = BitmapUtil.sampledBitmapFromStream(new FileInputStream(large), new FileInputStream(large), 400, 400);
        assertEquals(500, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
    }
}
