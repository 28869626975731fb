/*
 * Robolectric tests for the app's start screen and the font helper. The first test finds the
 * launcher activity through the package manager's launch intent rather than by naming it, and
 * prints the app and the screen texts. It then clicks the pick-photo and my-creations buttons and
 * checks the intent each one starts, feeding a gallery result back in between. The second test
 * uses the crop screen only for its root layout, to check FontUtils.setFont on views added under
 * it.
 */
package com.bellanix.eidphoto;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.bellanix.eidphoto.crop.FontUtils;
import com.bellanix.eidphoto.crop.RxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the manifest's launcher, run as Robolectric runs the app; it prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsAndLeadsToGalleryPickAndMyCreations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest's launch intent, so the test follows whatever
        // activity is declared as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // These lines only print; nothing here is asserted.
        System.out.println("Application: " + app.getClass().getName() + ", launcher: " + launcher.getName());
        System.out.println("Screen shows: " + TestSupport.screenTexts(activity));

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Feeding a RESULT_OK with a content Uri back to the pick request must start the crop
        // screen with that same Uri as its "uri" extra.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(RxActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra("uri"));

        activity.findViewById(R.id.btn_my_creations).performClick();
        assertEquals(CreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fontUtilsAppliesTheLoadedFontUnderTheRoot() {
        // The "/nowhere.png" path names no file; the test needs only the layout that holds
        // root_layout.
        Activity activity = Robolectric.buildActivity(RxActivity.class,
                new Intent().putExtra("uri", "/nowhere.png").putExtra("realPath", true)).setup().get();
        android.widget.LinearLayout root = activity.findViewById(R.id.root_layout);
        TextView label = new TextView(activity);
        root.addView(label);
        Typeface before = label.getTypeface();
        FontUtils.setFont(root);
        assertNotNull(label.getTypeface());
        // Compared by identity: setFont must have replaced the TextView's default typeface object.
        assertTrue(label.getTypeface() != before);
        TextView other = new TextView(activity);
        root.addView(other);
        FontUtils.setFont(root);
        // A view added later gets the very same Typeface instance on a second call, so the font is
        // not rebuilt on each call.
        assertSame(label.getTypeface(), other.getTypeface());
    }
}
