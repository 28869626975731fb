/*
 * Robolectric tests for the crop screen and for the crop library's Utils helpers. The first test
 * builds RxActivity on a 400 x 200 PNG given as a file path, presses crop, and decodes the file
 * that the started ResultActivity intent points to. The other two tests call Utils directly on
 * files in the cache directory.
 */
package com.bellanix.eidphoto.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.bellanix.eidphoto.R;
import com.bellanix.eidphoto.TestSupport;
import com.isseiaoki.simplecropview.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropFlowTest {

    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Test
    public void cropOfAPickedFileOpensTheEditorWithTheFramedPart() throws Exception {
        File photo = TestSupport.writeImage(new File(dir, "photo.png"), 400, 200, Bitmap.CompressFormat.PNG);
        RxActivity activity = Robolectric.buildActivity(RxActivity.class,
                new Intent().putExtra("uri", photo.getAbsolutePath()).putExtra("realPath", true)).setup().get();

        activity.findViewById(R.id.btn_crop).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // The cropped picture is handed over as a file Uri in the intent's data.
        Bitmap cropped = BitmapFactory.decodeFile(next.getData().getPath());
        // The frame starts as a centred square of 80% of the shorter side.
        assertEquals(160, cropped.getWidth());
        assertEquals(160, cropped.getHeight());
    }

    @Test
    public void decodingSamplesALargeImageDownByPowersOfTwo() throws Exception {
        File large = TestSupport.writeImage(new File(dir, "large.png"), 3000, 1000, Bitmap.CompressFormat.PNG);
        // The longer side, 3000, exceeds the 1000 limit. Halving once gives 1500, still too large,
        // so the divisor is 4 and the result is 750 x 250.
        Bitmap bitmap = Utils.decodeSampledBitmapFromUri(RuntimeEnvironment.getApplication(), Uri.fromFile(large), 1000);
        assertEquals(750, bitmap.getWidth());
        assertEquals(250, bitmap.getHeight());
    }

    @Test
    public void exifOrientationSixGivesAQuarterTurn() throws Exception {
        File photo = TestSupport.writeTurnedJpeg(new File(dir, "turned.jpg"), 40, 20);

        // Reading the orientation back through Utils confirms the tag that writeTurnedJpeg wrote.
        int orientation = Utils.getExifOrientation(RuntimeEnvironment.getApplication(), Uri.fromFile(photo));
        assertEquals(6, orientation);
        float[] point = {1, 0};
        Matrix matrix = Utils.getMatrixFromExifOrientation(orientation);
        // With y pointing down, a quarter turn clockwise carries (1, 0) to (0, 1).
        matrix.mapPoints(point);
        assertArrayEquals(new float[]{0, 1}, point, 1e-5f);
    }
}
