/*
 * Home screen that starts the gallery picker for a result and, when a picture comes back, opens
 * RxActivity with the picture's uri; the second button opens CreationActivity directly. The picker
 * request is matched in onActivityResult by SELECT_FILE, which is the only request this screen
 * makes.
 */
package com.bellanix.eidphoto;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bellanix.eidphoto.crop.RxActivity;

/**
 * Home screen: pick a photo from the gallery to crop and edit, or open My Creations.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that ties the picker's result back to this screen; onActivityResult only acts
     * when this value comes back.
     */
    protected static final int SELECT_FILE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, SELECT_FILE);
            }
        });

        findViewById(R.id.btn_my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CreationActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a uri all fall through and
        // leave the user on this screen.
        if (resultCode == RESULT_OK && requestCode == SELECT_FILE && data != null && data.getData() != null) {
            Intent intent = new Intent(this, RxActivity.class);
            // The picked picture's uri goes to the crop screen under the key uri, with realPath
            // set to false beside it.
            intent.putExtra("uri", data.getData());
            intent.putExtra("realPath", false);
            startActivity(intent);
        }
    }
}
