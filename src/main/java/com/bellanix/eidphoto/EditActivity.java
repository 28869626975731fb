/*
 * Loads one chosen image into a zoomable TouchImageView. The image is decoded at a size tied to
 * the screen width and turned upright from its EXIF orientation tag. onCreate binds the views,
 * limits zoom to between 0.5 and 1.5, and runs resizeImage before wiring the toolbar buttons; the
 * back button finishes the activity. dispatchTouchEvent runs ahead of every touch and hides the
 * soft keyboard when a touch lands outside a focused EditText.
 */
package com.bellanix.eidphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.media.ExifInterface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellanix.eidphoto.app.PhotoEditorApplication;
import com.bellanix.eidphoto.custom.BitmapUtil;
import com.bellanix.eidphoto.custom.RatioRelativeLayout;
import com.bellanix.eidphoto.custom.SystemConfig;
import com.bellanix.eidphoto.custom.TouchImageView;

import java.io.File;
import java.io.InputStream;

public class EditActivity extends AppCompatActivity {

    private Bitmap imgBitmapMain;
    private int containerWidth;
    private TouchImageView imgSize;
    private ImageView bgImage;
    private ImageView imgBtnBack, imgBtnDone, imgBtnRotateLeft, imgBtnRotateRight, imgBtnFlipHori,
            imgBtnFlipVert;
    private TextView btn1_1, btn3_4, btn_4_3, btn16_9, btn9_16, btn_custom, btn_free, btn_circle_squre, btn_circle, btnFitImage;
    private Toolbar toolbar;
    private TextView tempTextView;
    private FrameLayout mainFrame;
    private Uri imageUri;
    private LinearLayout mRootLayout;
    PhotoEditorApplication photoEditorApplication;
    /**
     * Target width and height passed to the sampled decode. resizeImage sets it to the larger of
     * the quality setting and the screen width.
     */
    int decodeSize=0;
    private RatioRelativeLayout frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        findViewByIds();
        imgSize.setMinZoom(0.5f);
        imgSize.setMaxZoom(1.5f);
        resizeImage();
        photoEditorApplication=new PhotoEditorApplication();

        imgBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgBtnRotateLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        imgBtnRotateRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        imgBtnFlipHori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        imgBtnFlipVert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Must run before resizeImage, because resizeImage writes the decoded bitmap into imgSize.
     */
    public void findViewByIds() {

        imgSize = (TouchImageView) findViewById(R.id.imgSize);
        imgBtnBack = (ImageView) findViewById(R.id.img_btn_back);
        imgBtnDone = (ImageView) findViewById(R.id.img_btn_done);
        imgBtnRotateLeft = (ImageView) findViewById(R.id.img_btn_rotate_left);
        imgBtnRotateRight = (ImageView) findViewById(R.id.img_btn_rotate_right);
        imgBtnFlipHori = (ImageView) findViewById(R.id.img_btn_flip_hori);
        imgBtnFlipVert = (ImageView) findViewById(R.id.img_btn_flip_vert);
        btnFitImage = (TextView) findViewById(R.id.buttonFitImage);
        btn1_1 = (TextView) findViewById(R.id.button1_1);
        btn3_4 = (TextView) findViewById(R.id.button3_4);
        btn_4_3 = (TextView) findViewById(R.id.button4_3);
        btn9_16 = (TextView) findViewById(R.id.button9_16);
        btn16_9 = (TextView) findViewById(R.id.button16_9);
        btn_circle = (TextView) findViewById(R.id.buttonCircle);
        btn_custom = (TextView) findViewById(R.id.buttonCustom);
        btn_free = (TextView) findViewById(R.id.buttonFree);
    }

    EditText edtTag;
    /**
     * Called only from dispatchTouchEvent, after that method has checked that a focused view
     * exists. getCurrentFocus() is used again here for the window token.
     */
    private void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager)activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    private void resizeImage() {

        // Accepts two intent forms. With "realPath" true, the "uri" extra is a file path string.
        // Otherwise "uri" holds a parcelable Uri.
        boolean isRealPath = getIntent().getBooleanExtra("realPath", false);
        String realPath = getIntent().getStringExtra("uri");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        containerWidth = metrics.widthPixels;
        // The decode target is the larger of the quality setting and the screen width. For
        // example, a 1080 px screen with quality 720 gives decodeSize = 1080.
        if(SystemConfig.getImageQuality()>containerWidth){
            decodeSize=SystemConfig.getImageQuality();
        }else{
            decodeSize=containerWidth;
        }
        if (isRealPath) {
            imageUri = Uri.fromFile(new File(realPath));
        } else {
            imageUri = getIntent().getParcelableExtra("uri");
        }

        try {
            // Each stream is opened fresh from the resolver on the same uri. Both are handed to
            // BitmapUtil.sampledBitmapFromStream, with decodeSize as both bounds.
            InputStream stream = getContentResolver().openInputStream(imageUri);
            InputStream secondStream = getContentResolver().openInputStream(imageUri);
            imgBitmapMain = BitmapUtil.sampledBitmapFromStream(stream, secondStream,decodeSize, decodeSize);
            try {
                int orientation = -1;
                // EXIF is read from a third stream on the uri, so a gallery content uri is turned
                // like a file. If that fails, the inner catch keeps the unrotated bitmap.
                InputStream exifStream = getContentResolver().openInputStream(imageUri);
                ExifInterface exif = new ExifInterface(exifStream);
                exifStream.close();
                // Falls back to ORIENTATION_NORMAL when the tag is absent, which leaves the matrix
                // as the identity.
                orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Matrix matrix = new Matrix();
                // Only the 90, 180 and 270 degree tags set a rotation. Any other orientation value
                // leaves the matrix unchanged.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                // Builds the turned copy from the full bitmap. With a 90 degree tag, a 4000x3000
                // sample becomes 3000x4000, and filtering smooths the resampled pixels.
                imgBitmapMain = Bitmap.createBitmap(imgBitmapMain, 0, 0,imgBitmapMain.getWidth(), imgBitmapMain.getHeight(), matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sits inside the outer try, so if opening or decoding fails, no bitmap is set and the
            // view stays empty.
            imgSize.setImageBitmap(imgBitmapMain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs before any child sees the touch. Two separate checks may hide the keyboard, and the
     * event is then always passed on.
     */
    @SuppressLint("NewApi") public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null && (ev.getAction() == ev.ACTION_UP || ev.getAction() == ev.ACTION_MOVE) && view instanceof EditText) {
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the focused view's parent space. For example,
            // with left 20, screen x 50 and raw x 40, x = 40 + 20 - 50 = 10, which is below left
            // 20, so the touch counts as outside.
            float x = ev.getRawX() + view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + view.getTop() - scrcoords[1];
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom())
                hideSoftKeyboard(this);
        }
        // On a press, this check tests the view's global visible rectangle. When the press falls
        // outside the focused EditText, that view loses focus as well as the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses view from the method's start for the token. Both view and v came from
                    // getCurrentFocus() within this same event, so they are one view.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        // Always delegates, so the touch still reaches the zoom view and buttons after any
        // keyboard handling.
        return super.dispatchTouchEvent(ev);
    }
}
