/*
 * Hosts RxFragment and resolves the image to work on into the static imageUri. onCreate adds the
 * fragment only on a fresh start, because after recreation the fragment manager restores it. It
 * then applies fonts to the root layout and calls resizeImage. resizeImage treats the "uri" extra
 * as a file path when the "realPath" flag is set, and otherwise as a parcelable Uri.
 * startResultActivity passes a Uri on to ResultActivity unless this activity is finishing.
 */
package com.bellanix.eidphoto.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bellanix.eidphoto.R;

import java.io.File;

public class RxActivity extends AppCompatActivity {

    private static final String TAG = "RxActivity";

    /**
     * Static so that other classes can read the chosen image. It is overwritten each time this
     * activity is created.
     */
    public static Uri imageUri;

    public static Intent createIntent(final Activity activity) {
        return new Intent(activity, RxActivity.class);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic);
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, RxFragment.newInstance())
                    .commit();
        }
        FontUtils.setFont(findViewById(R.id.root_layout));

        resizeImage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * After the default back handling it opens MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, com.bellanix.eidphoto.MainActivity.class);
        startActivity(i);
        finish();
    }

    public void startResultActivity(final Uri uri) {
        if (isFinishing()) {
            return;
        }

        startActivity(ResultActivity.createIntent(this, uri));
    }


    private void resizeImage(){

        boolean from_path=getIntent().getBooleanExtra("realPath",false);


        if(from_path){

            String realPath=getIntent().getStringExtra("uri");
            File imageFile=new File(realPath);
            imageUri = Uri.fromFile(imageFile);
        }
        else{

            imageUri = getIntent().getParcelableExtra("uri");
        }
    }
}
