/*
 * Robolectric tests for the editor that receives the cropped photo. openEditor, which
 * SaveAndCreationsTest also uses, builds ResultActivity on a 300 x 200 PNG passed as intent data
 * and waits until the photo is on screen; setUp runs it before every test. Each test clicks
 * toolbar buttons or list items chosen through item, or dispatches touches through touch. It then
 * checks the photo matrix, the frame, the stickers, the text panel, the dialogs and the started
 * intents. Several checks read StickerView.handlingSticker, which is a static field and so is not
 * tied to any one view.
 */
package com.bellanix.eidphoto.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellanix.eidphoto.MainActivity;
import com.bellanix.eidphoto.R;
import com.bellanix.eidphoto.TestSupport;
import com.bellanix.eidphoto.utils.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private ResultActivity activity;
    private ImageView photo;

    /** The editor as the crop screen opens it, once the photo has loaded. */
    public static ResultActivity openEditor() throws Exception {
        // The photo is written to the cache directory and given to the editor as a file Uri in the
        // intent data.
        File file = TestSupport.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png"),
                300, 200, android.graphics.Bitmap.CompressFormat.PNG);
        ResultActivity editor = Robolectric.buildActivity(ResultActivity.class,
                new Intent().setData(Uri.fromFile(file))).setup().get();
        ImageView photo = editor.findViewById(R.id.result_image);
        // The photo arrives only after setup. Each round sleeps 10 ms and runs posted main-thread
        // work, giving up after 200 rounds (about 2 seconds). The editor is returned even if no
        // drawable ever arrived.
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return editor;
    }

    @Before
    public void setUp() throws Exception {
        activity = openEditor();
        photo = activity.findViewById(R.id.result_image);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at (x, y), recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Clicks the item view at position of a list, after a layout pass. */
    private View item(int listId, int position) {
        // Runs pending work first, so changes a click made to the list are in the adapter.
        idle();
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView creates its item views only during layout, so the list is measured at
        // 2000 x 200 and laid out by hand. Without this, findViewHolderForAdapterPosition has no
        // holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void photoOpensScaledInTheSquareFrameAndADragMovesIt() {
        // The bitmap keeps the file's 300-pixel width.
        assertEquals(300, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertNotNull(((ImageView) activity.findViewById(R.id.frame_image)).getDrawable());

        // Dragging from (10, 10) to (40, 30) moves 30 across and 20 down. The expected translation
        // of 30 and 20 assumes the matrix had none before the drag.
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 40, 30);
        touch(photo, MotionEvent.ACTION_UP, 40, 30);
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, values[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void filterZeroRestoresTheOriginalPhoto() {
        // 0x20000 is OpenGL ES 2.0 in reqGlEsVersion's packing, with the major version in the high
        // 16 bits, so the device reports ES 2.0 support to the filter screen.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        android.graphics.Bitmap original = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The drawable is cleared first, so the later assertSame proves that filter 0 sets the
        // original bitmap back rather than just leaving it in place.
        photo.setImageDrawable(null);

        activity.findViewById(R.id.img_btn_filter).performClick();
        // 17 filters are listed; position 0 is the one that restores the photo.
        assertEquals(17, ((RecyclerView) activity.findViewById(R.id.recycler_main_filter)).getAdapter().getItemCount());
        item(R.id.recycler_main_filter, 0).findViewById(R.id.inflate_gpuimage).performClick();

        assertSame(original, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void aSubFrameSizesTheContentAndLoadsItsAsset() {
        View content = activity.findViewById(R.id.rl_content_view);
        ImageView frame = activity.findViewById(R.id.frame_image);
        Drawable initialFrame = frame.getDrawable();

        activity.findViewById(R.id.img_btn_frame).performClick();
        // Main frame item 2 opens a sub list of 21 frames. Sub item 3 applies a frame, and sub
        // item 0 clears it.
        item(R.id.recycler_main_frame, 2).findViewById(R.id.imgFrame).performClick();
        assertEquals(21, ((RecyclerView) activity.findViewById(R.id.recycler_view_sub_frame)).getAdapter().getItemCount());
        item(R.id.recycler_view_sub_frame, 3).performClick();

        // The content view becomes a square as wide as fml_sticker's measured width.
        int width = activity.findViewById(R.id.fml_sticker).getMeasuredWidth();
        assertTrue(width > 0);
        assertEquals(width, content.getLayoutParams().width);
        assertEquals(width, content.getLayoutParams().height);
        assertNotNull(frame.getDrawable());
        assertNotSame(initialFrame, frame.getDrawable());

        // Choosing sub item 0 removes the frame drawable and lets the content fill its parent
        // again.
        item(R.id.recycler_view_sub_frame, 0).performClick();
        assertNull(frame.getDrawable());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, content.getLayoutParams().width);
    }

    @Test
    public void aStickerIsAddedFlippedAndDeletedThroughItsIcons() {
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        activity.findViewById(R.id.img_btn_sticker).performClick();
        // Sticker item 4 adds one sticker, and the test reads its corners through handlingSticker.
        item(R.id.recycler_main_stiker, 4).findViewById(R.id.inflate_gpuimage).performClick();
        assertEquals(1, stickers.getStickerCount());
        // Corners come as x, y pairs, with pair 0 at the top-left as StickerViewTest shows. A tap
        // at pair 1 flips the sticker, and a tap at pair 0 deletes it.
        float[] corners = StickerView.handlingSticker.getMappedCorners();

        // A down and an up at the same point, with no move in between, acts as a tap on the icon
        // there.
        touch(stickers, MotionEvent.ACTION_DOWN, corners[2], corners[3]);
        touch(stickers, MotionEvent.ACTION_UP, corners[2], corners[3]);
        assertTrue(StickerView.handlingSticker.isFlippedHorizontally());

        touch(stickers, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        touch(stickers, MotionEvent.ACTION_UP, corners[0], corners[1]);
        // Deleting the only sticker also clears the static handlingSticker.
        assertEquals(0, stickers.getStickerCount());
        assertNull(StickerView.handlingSticker);
    }

    @Test
    public void typedTextBecomesAStickerAndBlankTextIsRefused() {
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        EditText text = activity.findViewById(R.id.edt_add_text);
        View textPanel = activity.findViewById(R.id.fml_add_text_parent);
        activity.findViewById(R.id.img_btn_text).performClick();

        activity.findViewById(R.id.img_add_text).performClick();
        // Only spaces: the done button treats this as no text, shows a message, hides the panel
        // and adds no sticker.
        text.setText("   ");
        activity.findViewById(R.id.img_done_text_tag).performClick();
        assertTrue(TestSupport.screenTexts(activity).contains("No Text Entered"));
        assertEquals(View.GONE, textPanel.getVisibility());
        assertEquals(0, stickers.getStickerCount());

        activity.findViewById(R.id.img_add_text).performClick();
        text.setText("Eid Mubarak");
        activity.findViewById(R.id.img_font_style).performClick();
        // 21 fonts are offered, and picking item 1 changes the edit field's typeface object.
        assertEquals(21, ((RecyclerView) activity.findViewById(R.id.recycler_view_fonts)).getAdapter().getItemCount());
        android.graphics.Typeface normal = text.getTypeface();
        item(R.id.recycler_view_fonts, 1).performClick();
        assertNotSame(normal, text.getTypeface());
        activity.findViewById(R.id.img_text_color).performClick();
        // The colour button opens a dialog, which is dismissed and its pending work run before
        // done is pressed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        activity.findViewById(R.id.img_done_text_tag).performClick();
        // Done with real text adds one sticker and hides the panel again.
        assertEquals(1, stickers.getStickerCount());
        assertEquals(View.GONE, textPanel.getVisibility());
    }

    @Test
    public void aPhotoPickedInTheGalleryGoesToTheCropScreen() {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.img_btn_gallery).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A file Uri picked from the gallery must reach the crop screen unchanged, with "realPath"
        // false.
        Uri picked = Uri.fromFile(new File("/sdcard/DCIM/picked.jpg"));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(RxActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra("uri"));
        // The default here is true, so reading false means the extra was set to false.
        assertFalse(crop.getBooleanExtra("realPath", true));
    }

    @Test
    public void backAsksBeforeLeavingAndTheOnScreenBackLeavesAtOnce() throws Exception {
        // The system back opens a confirmation dialog instead of leaving.
        activity.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel editing?", dialog.getContentView().getText().toString());
        // Confirming starts MainActivity and finishes the editor.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second editor is opened because the first is finishing. Its on-screen back skips the
        // dialog and starts MainActivity directly.
        ResultActivity other = openEditor();
        other.findViewById(R.id.img_btn_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
