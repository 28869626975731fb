/*
 * Robolectric tests for saving the composed picture and for the My Creations screens. A picture is
 * reached in one of two ways. previewFromEditor opens PreviewImageActivity1 from the intent the
 * editor's done button starts. saveCreation writes a file straight into the EidPhoto folder of
 * external storage. The checks read that folder, the shadow application's broadcasts and
 * permission requests, the on-screen texts gathered by TestSupport, and the intents the screens
 * start. Storage permissions are granted only in the test that grants them.
 */
package com.bellanix.eidphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.bellanix.eidphoto.crop.ResultActivity;
import com.bellanix.eidphoto.crop.ResultActivityTest;
import com.bellanix.eidphoto.utils.CommonFunctions;
import com.bellanix.eidphoto.utils.StickerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveAndCreationsTest {

    /**
     * refusedPermissionsSaveNothing passes this array with one denial for each entry, so the two
     * results line up with these two permissions.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Tests count the files here, so they expect the folder to start empty; the refusal test
     * expects it not to exist at all.
     */
    private final File creations = new File(Environment.getExternalStorageDirectory(), "EidPhoto");

    /** The editor's done button, and the preview it opens. */
    private PreviewImageActivity1 previewFromEditor() throws Exception {
        // openEditor waits for the editor's photo to load before the done button is clicked.
        ResultActivity editor = ResultActivityTest.openEditor();
        editor.findViewById(R.id.img_btn_done).performClick();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(PreviewImageActivity1.class.getName(), preview.getComponent().getClassName());
        return Robolectric.buildActivity(PreviewImageActivity1.class, preview).setup().get();
    }

    private File saveCreation() throws Exception {
        // The two flags are passed as they stand; the file lands in the folder that creations
        // points to.
        File file = CommonFunctions.createFileName(RuntimeEnvironment.getApplication(), "EidPhoto", ".jpg", false, true);
        // A blank 30 x 20 bitmap is enough, because only the file's existence and the order of
        // saving are checked.
        StickerUtils.saveImageToGallery(file, Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        return file;
    }

    @Test
    public void theComposedPictureIsSavedOnceIntoMyCreations() throws Exception {
        // Without this grant, the download click asks for permissions instead of saving, as the
        // next test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        PreviewImageActivity1 preview = previewFromEditor();
        // Delete and share stay hidden until the picture is saved.
        assertEquals(android.view.View.GONE, preview.findViewById(R.id.img_delete).getVisibility());
        assertEquals(android.view.View.GONE, preview.findViewById(R.id.img_share_image).getVisibility());

        preview.findViewById(R.id.img_download).performClick();
        File[] saved = creations.listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        // The saved picture must match the width of the editor's static stickerView.
        assertEquals(ResultActivity.stickerView.getWidth(), picture.getWidth());
        assertTrue(TestSupport.screenTexts(preview).contains("Image saved successfully in MY CREATIONS"));
        // The first broadcast the app sends must carry the saved file's Uri.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals(android.view.View.VISIBLE, preview.findViewById(R.id.img_delete).getVisibility());
        assertEquals(android.view.View.VISIBLE, preview.findViewById(R.id.img_share_image).getVisibility());
        preview.findViewById(R.id.img_share_image).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A second download must not write again: it shows a message, and the folder still holds
        // one file.
        preview.findViewById(R.id.img_download).performClick();
        assertTrue(TestSupport.screenTexts(preview).contains("Image already downloaded"));
        assertEquals(1, creations.listFiles().length);
    }

    @Test
    public void refusedPermissionsSaveNothing() throws Exception {
        PreviewImageActivity1 preview = previewFromEditor();
        preview.findViewById(R.id.img_download).performClick();
        // With no grant, the click asks for permissions with request code 1001 rather than saving.
        assertEquals(1001, shadowOf(preview).getLastRequestedPermission().requestCode);

        // The permission result is fed in by hand with both permissions denied.
        preview.onRequestPermissionsResult(1001, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(TestSupport.screenTexts(preview).contains("Permission Denied"));
        // listFiles gives null because the folder was never created.
        assertNull(creations.listFiles());
    }

    @Test
    public void myCreationsListsNewestFirstOpensOnTapAndSharesOnLongPress() throws Exception {
        // The files are saved in this order, so the grid must list newer at position 0.
        File older = saveCreation();
        File newer = saveCreation();
        CreationActivity activity = Robolectric.buildActivity(CreationActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_my_creations_images);
        assertEquals(2, grid.getAdapter().getCount());

        // A long press at position 1 shares the older file, which confirms the newest-first order.
        // The view argument is null because the test has no item view to pass.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(older), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A plain tap at position 0 opens the preview with the newer file's path as
        // "previewImage".
        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewImageActivity1.class.getName(), preview.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), preview.getStringExtra("previewImage"));
    }

    @Test
    public void thePreviewSharesDeletesGoesHomeAndBack() throws Exception {
        File file = saveCreation();
        Intent open = new Intent().putExtra("previewImage", file.getAbsolutePath());
        Activity preview = Robolectric.buildActivity(PreviewImageActivity1.class, open).setup().get();

        preview.findViewById(R.id.img_share_image).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", share.getType());
        // The shared text must end with the store address followed by the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constants.PLAY_STORE_URL + preview.getPackageName()));

        // Deleting removes the file from disk and closes the preview.
        preview.findViewById(R.id.img_delete).performClick();
        assertFalse(file.exists());
        assertTrue(preview.isFinishing());

        // A fresh preview is built on the same intent because the first one is finishing; home and
        // back are checked on it even though the file is gone.
        Activity other = Robolectric.buildActivity(PreviewImageActivity1.class, open).setup().get();
        other.findViewById(R.id.img_navigate_home).performClick();
        assertTrue(other.isFinishing());
        // Back does not merely finish the preview; it starts CreationActivity.
        other.findViewById(R.id.img_btn_back).performClick();
        assertEquals(CreationActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyJpegAndPngNamesAreImages() {
        // The match is on the end of the name and ignores case: ".JPG" passes and "e.jpg.bak"
        // fails.
        assertTrue(CommonFunctions.isImageFile("/sdcard/EidPhoto/a.JPG"));
        assertTrue(CommonFunctions.isImageFile("b.jpeg"));
        assertTrue(CommonFunctions.isImageFile("c.png"));
        assertFalse(CommonFunctions.isImageFile("d.txt"));
        assertFalse(CommonFunctions.isImageFile("e.jpg.bak"));
    }
}
