/*
 * Previews one picture and acts on it. onCreate first wires the buttons through findViewByIds,
 * then either loads the file named by the "previewImage" intent extra with Glide or draws the
 * editor's sticker view into filtered_image_bmp. Download checks storage permissions and, if they
 * are missing, asks for them and retries from onRequestPermissionsResult. A successful save writes
 * the new file path back into the intent, and shareImage and the delete button read that extra.
 * The back arrow and the back key both open CreationActivity, while home only finishes.
 */
package com.bellanix.eidphoto;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bellanix.eidphoto.crop.ResultActivity;
import com.bellanix.eidphoto.utils.CommonFunctions;
import com.bellanix.eidphoto.utils.StickerUtils;

import java.io.File;

/**
 * Shows the image whose file path comes in the "previewImage" extra and offers share, delete, home
 * and back actions on it. Opened from the editor without that extra, it shows the composed picture
 * and offers to download it.
 */
public class PreviewImageActivity1 extends AppCompatActivity {

    /**
     * Permissions
     **/
    private final int PERMISSIONS_REQUEST_CODE = 1001;
    /**
     * Both permissions are checked together, so the download goes ahead only when hasPermissions
     * passes for this whole list, both on click and after the permission result.
     */
    private String[] PERMISSIONS_LIST = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Set after the first successful file creation, so later download taps show a snackbar instead
     * of writing another copy. It lasts only as long as this activity instance.
     */
    private boolean is_image_downloaded = false;

    private ImageView img_filtered_image;
    /**
     * Filled only when no "previewImage" extra is present. In the other case it stays null, but
     * the download button is hidden there.
     */
    private Bitmap filtered_image_bmp;
    ImageView imgBtnBack;
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image1);
        // Must run before the branch below, which uses img_filtered_image, and before the back
        // listener is set on imgBtnBack.
        findViewByIds();

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PreviewImageActivity1.this, CreationActivity.class);
                startActivity(i);
                finish();
            }
        });


        // With a path extra the file already exists, so download is hidden and share and delete
        // stay visible.
        if ( getIntent().hasExtra("previewImage") ) {

            Glide.with(getApplicationContext())
                    .load(getIntent().getStringExtra("previewImage"))
                    .into(img_filtered_image);
            findViewById(R.id.img_download).setVisibility(View.GONE);
        } else {
            // Opened from the editor: the composed picture is shown and is what a download saves.
            // Share and delete are offered once it is saved.
            filtered_image_bmp = ResultActivity.stickerView.createBitmap();
            img_filtered_image.setImageBitmap(filtered_image_bmp);
            findViewById(R.id.img_share_image).setVisibility(View.GONE);
            findViewById(R.id.img_delete).setVisibility(View.GONE);
        }
    }

    public void findViewByIds(){

        imgBtnBack=(ImageView)findViewById(R.id.img_btn_back);

        // Any exception here is only printed, and listeners after the failing step stay unset.
        try {
            img_filtered_image = (ImageView) findViewById(R.id.img_filtered_image);

            findViewById(R.id.img_share_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage();
                }
            });

            findViewById(R.id.img_download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When permissions are missing, the request is made and the save resumes in
                    // onRequestPermissionsResult if they are granted.
                    if (CommonFunctions.hasPermissions(getContext(), PERMISSIONS_LIST)) {
                        downloadImage();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_LIST, PERMISSIONS_REQUEST_CODE);
                    }
                }
            });

            findViewById(R.id.img_navigate_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra is read at click time, so after a download this deletes the newly
                    // saved file.
                    String img_path = getIntent().getStringExtra("previewImage");
                    File img_file = new File(img_path);
                    img_file.delete();
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Sends the file named by the current "previewImage" extra through a chooser as a file Uri of
     * type image/png, with promotional text. The file is first made readable by all, so the
     * receiving app can open it. Errors are only printed.
     */
    private void shareImage() {


        try {
            String uri_path = getIntent().getStringExtra("previewImage");
            File img_file = new File(uri_path);

            try {
                img_file.setReadable(true, false);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(img_file));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Wish Happy Eid to your family and friends by sharing awesome Eid photos, Download now: " + Constants.PLAY_STORE_URL + getApplicationContext().getPackageName());
                shareIntent.setType("image/png");
                startActivity(Intent.createChooser(shareIntent, "Share image via"));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a new file through CommonFunctions.createFileName and writes filtered_image_bmp into
     * it with StickerUtils.saveImageToGallery, then passes the file to notifyMedia. A null file
     * shows an error snackbar and leaves the flag false, so the user can retry.
     */
    private void downloadImage() {

        try {

            if(is_image_downloaded){

                CommonFunctions.Snackbar("Image already downloaded", img_filtered_image);
            }
            else
            {

                File gpxfile = CommonFunctions.createFileName(getApplicationContext(), "EidPhoto", ".jpg",false, true);
                if(gpxfile!=null)
                {
                    is_image_downloaded = true;

                    StickerUtils.saveImageToGallery(gpxfile, filtered_image_bmp);
                    CommonFunctions.notifyMedia(gpxfile, getApplicationContext());
                    // Share and delete act on the saved file from now on.
                    getIntent().putExtra("previewImage", gpxfile.getAbsolutePath());
                    findViewById(R.id.img_share_image).setVisibility(View.VISIBLE);
                    findViewById(R.id.img_delete).setVisibility(View.VISIBLE);
                    CommonFunctions.Snackbar("Image saved successfully in MY CREATIONS", img_filtered_image);
                }
                else{

                    CommonFunctions.Snackbar("Problem in downloading Image. Try again later. ", img_filtered_image);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * After the default back handling it opens CreationActivity, the same as the on-screen back
     * arrow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i=new Intent(this,CreationActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE: {

                // Permissions are checked again instead of reading grantResults, so the download
                // runs only when every listed permission is now held.
                if (!CommonFunctions.hasPermissions(getActivity().getApplicationContext(), PERMISSIONS_LIST)) {
                    //If permission is not granted returning out of this function

                    CommonFunctions.Snackbar("Permission Denied", img_filtered_image);
                } else {

                    downloadImage();
                }
            }
        }
    }

    /**
     * Returns this activity, so the anonymous listeners can reach it as an Activity or a Context.
     */
    private Activity getActivity(){

        return this;
    }
    private Context getContext(){

        return this;
    }
}
