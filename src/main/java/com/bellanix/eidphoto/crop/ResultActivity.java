/*
 * Hosts a photo editor. The image named by the launching intent's data URI is decoded on a
 * single-thread executor into a static bitmap, then shown in an image view that the user can drag,
 * pinch-zoom and three-finger rotate. Bottom panels are swapped one at a time by onClickBtn
 * through is_layout_open and openLayout. They offer GPUImage filters rendered from that static
 * bitmap, frame overlays read from assets, drawable stickers, and text snapshotted into a sticker
 * on the shared StickerView. A new gallery photo is forwarded to RxActivity, and openAfterAd tells
 * onAdClosed which action an interstitial interrupted.
 */
package com.bellanix.eidphoto.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.util.Utils;
import com.bellanix.eidphoto.Constants;
import com.bellanix.eidphoto.MainActivity;
import com.bellanix.eidphoto.PreviewImageActivity1;
import com.bellanix.eidphoto.R;
import com.bellanix.eidphoto.utils.AppPreference;
import com.bellanix.eidphoto.utils.BitmapStickerIcon;
import com.bellanix.eidphoto.utils.CommonFunctions;
import com.bellanix.eidphoto.utils.DeleteIconEvent;
import com.bellanix.eidphoto.utils.DrawableSticker;
import com.bellanix.eidphoto.utils.FlipHorizontallyEvent;
import com.bellanix.eidphoto.utils.Sticker;
import com.bellanix.eidphoto.utils.StickerView;
import com.bellanix.eidphoto.utils.ZoomIconEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements OnTouchListener for mImageView only, which initView registers. The matrix and pointer
 * fields near the end of the class hold the gesture state from one touch event to the next.
 */
public class ResultActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Prefix for the log lines written by the sticker operation listener in initView.
     */
    private static final String TAG = "San " + ResultActivity.class.getSimpleName();
    /**
     * Request code sent with the picker intent in openGallery. onActivityResult acts only on
     * results that carry this code together with RESULT_OK.
     */
    protected static final int SELECT_FILE = 2;

    /**
     * Static, so every instance of this activity shares it and it holds the view set by the most
     * recent initView. onClickBtn and onTouch reach it through the class name to redraw it after
     * clearing StickerView.handlingSticker.
     */
    public static StickerView stickerView;
    private Toolbar toolbar;
    private ImageView mImageView;
    private ImageView imgFrameImage, imgBtnBack, imgBtnDone, imgBtnGallery, imgBtnFrame, imgBtnFilter,
            imgBtnSticker, imgBtnText, imgBtnLandscape, imgBtnPortrait, imgBtnSquare;
    /**
     * Created in onCreate and given exactly one LoadScaledImageTask. onDestroy shuts it down,
     * which stops new work but lets a decode that is already running finish.
     */
    private ExecutorService mExecutor;
    /**
     * Most recent GPUImage filter chosen in setFilterToView. Position 0 sets it to null, and that
     * null is what tells setFilterToView to skip GPU rendering and show the plain bitmap.
     */
    private GPUImageFilter mFilter;
    /**
     * Decoded source image, written on the executor thread by LoadScaledImageTask and read by
     * setFilterToView. Each filter therefore starts from this bitmap, not from an earlier filtered
     * result. Being static it outlives the activity, and it stays null until the first decode
     * finishes.
     */
    private static Bitmap selected_image_bitmap;
    private RelativeLayout rlContentView;
    private RecyclerView recycler_view_filters;
    private RecyclerView recycler_main_frame;
    private RecyclerView recycler_view_fonts;
    private RecyclerView recycler_main_stickers;
    private RecyclerView recycler_view_sub_frame;
    private FontsAdapter fontsAdapter;
    private StickerAdapter stickerAdapter;
    private SeekBar seekBarTextSize, seekBarTextOpacity;
    /**
     * Text entry edited by the text panel. Its size, alpha, color and typeface come from the seek
     * bars, the color dialog and FontsAdapter, and TextTagDone turns its drawn pixels into a
     * sticker.
     */
    EditText edt_add_text;
    private TextView  tvOpacityNum,tvTSizeNum;
    private AppPreference appPrefs;

    private FrameAdapter frameAdapter;
    //sub frame
    private SubFrameAdapter subFrameAdapter;
    //Main Frame (landscape,portrait,square)
    private MainFrameAdapter mainFrameAdapter;

    ArrayList<MainCategoryFrame> mainCategoryFrames;

    FrameLayout flImage;
    /**
     * Last opacity seek bar progress, starting at 255. TextTagDone passes it to adjustOpacity,
     * which reads its low byte as an alpha value: 255 keeps the text fully opaque and 0 makes it
     * fully transparent.
     */
    int textOpacity=255;
    private int PERM_RQST_CODE = 1100;
    private FiltersAdapter filtersAdapter;

    /**
     * Read by the text, text-size and done handlers, which clear it before calling onClickBtn when
     * it is true. The font style handler sets it and clears it within the same call, so outside
     * that call it reads false.
     */
    private boolean is_clicked_on_font_styles = false;
    /**
     * Highlighted row index, read and written by FrameAdapter, StickerAdapter and FiltersAdapter
     * alike. A tap in any one of them moves the highlight position for all three.
     */
    private int selected_filter_pos = 0;
    /**
     * True while a bottom panel is shown, and also during a swap by
     * closeCurrentLayoutAndOpenNewLayout. onClickBtn reads it together with openLayout to decide
     * between opening, closing and swapping.
     */
    private boolean is_layout_open;
    /**
     * openLayout is the panel currently shown; it is null while none is shown and during a swap.
     * last_open_main_cat is the toolbar button mainCatBgSet last drew as pressed, cleared when
     * that same button is tapped again.
     */
    private View openLayout, last_open_main_cat;
    private ProgressDialog progressDialog;
    private AmbilWarnaDialog dialogText;

    private boolean isframeClickNone = true;
    /**
     * Frame orientation chosen in the category row: 0 landscape, 1 portrait, 2 square. loadFrame
     * reads it to size rlContentView, so it must be set before a sub-frame is tapped.
     */
    private int frameTypeClick = 0;
    /**
     * Created once in onCreate with RxActivity as its target. Each successful gallery pick writes
     * the uri and realPath extras into this same object, replacing the earlier values, and then
     * starts it.
     */
    Intent intent;
    /**
     * Action that onAdClosed resumes after an interstitial. The gallery button sets 1 and a frame
     * category tap sets 7, each just before an ad may be shown.
     */
    int openAfterAd = 1;
    /**
     * Category row tapped in MainFrameAdapter, kept so onAdClosed can rebuild the sub-frame list
     * for that row.
     */
    int arrayItemClickPos = 0;
    InterstitialAd interstitial;
    private AdRequest adRequest;
    private AdView adViewBanner;
    /**
     * Set from the launching intent, then replaced by each URI that comes back from the gallery
     * picker.
     */
    private Uri selectedImageUri;

    /**
     * Builds the explicit intent that starts this screen with the photo URI as its data. onCreate
     * reads it back with getIntent().getData() to load the image.
     */
    public static Intent createIntent(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.setData(uri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        FontUtils.setFont(findViewById(R.id.mRootLayout));
        // Built here rather than at pick time; onActivityResult only adds extras to it and starts
        // it.
        intent = new Intent(ResultActivity.this, RxActivity.class);
        // initView must run before the load task below, because the task is handed mImageView,
        // which initView looks up.
        initView();
        mExecutor = Executors.newSingleThreadExecutor();
        selectedImageUri=getIntent().getData();


        // The decode runs off the main thread. calcImageSize supplies the longer screen edge,
        // capped at 2048 pixels, as the target size, and the task posts the bitmap back to
        // mImageView when it is done.
        mExecutor.submit(
                new LoadScaledImageTask(
                        this, getIntent().getData(), mImageView, calcImageSize()));


        try {
            // Shows square/s1.png as the starting frame overlay. An IOException is swallowed,
            // which leaves the frame view empty while the rest of the screen keeps working.
            InputStream frame_initial_stream = getAssets().open("square" + "/" + "s1" + ".png");
            Drawable frame_initial_drawable = Drawable.createFromStream(frame_initial_stream, null);
            frame_initial_stream.close();
            imgFrameImage.setImageDrawable(frame_initial_drawable);
        } catch (IOException e) {
        }

        // Unlike the system back key, this button does not change backClick. goToBack therefore
        // exits at once, unless a back press in the last three seconds left backClick at exactly
        // 1.
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBack();

            }
        });

        imgBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Opens the preview with a bare intent; no extras from this screen are put
                    // into it.
                    Intent intent = new Intent(ResultActivity.this, PreviewImageActivity1.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imgBtnGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the gallery as the action to resume if an interstitial shows. Say
                // clicksPerAd is 3: the third tap with an ad loaded shows the ad, and the gallery
                // opens only after onAdClosed resets the count. With no ad loaded, the count
                // returns to 0 on reaching 3 and the gallery opens at once.
                openAfterAd = 1;
                Constants.clicksSinceAd++;
                try {
                    if (interstitial.isLoaded()) {
                        if (Constants.clicksSinceAd >= Constants.clicksPerAd) {
                            interstitial.show();
                        } else {
                            openGallery();
                        }
                    } else {
                        if (Constants.clicksSinceAd == Constants.clicksPerAd) {
                            Constants.clicksSinceAd = 0;
                        }
                        openGallery();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        imgBtnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filtersClick();
            }
        });

        imgBtnFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameClick();

            }
        });

        imgBtnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stickerClick();

            }
        });

        imgBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws the four toolbar icons first, then toggles the text panel through
                // onClickBtn.
                mainCatBgSet(v);
                if (is_clicked_on_font_styles) {
                    is_clicked_on_font_styles = false;
                    onClickBtn(findViewById(R.id.ll_main_text_filter), false);
                } else {
                    onClickBtn(findViewById(R.id.ll_main_text_filter), true);

                }


            }
        });
    }

    /**
     * Loads the banner and the first interstitial with one shared AdRequest, and installs the
     * listener that keeps an interstitial loading. Exceptions are printed inside this method, so
     * initView goes on with its view setup either way.
     */
    private void cacheAds() {
        try {
            adRequest = CommonFunctions.getAdRequest();
            adViewBanner.setVisibility(View.VISIBLE);
            adViewBanner.loadAd(adRequest);


            interstitial = new InterstitialAd(getApplicationContext());
            interstitial.setAdUnitId(Constants.ADMOB_INTERSTITIAL_ID);
            interstitial.loadAd(adRequest);


            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load is requested again at once with the same AdRequest, so the
                    // listener keeps asking until an ad loads.
                    interstitial.loadAd(adRequest);

                }

                @Override
                public void onAdClosed() {
                    try {
                        super.onAdClosed();
                        // Resets the click counter and preloads the next interstitial before
                        // resuming the interrupted action, so later clicks count from zero.
                        Constants.clicksSinceAd = 0;
                        interstitial.loadAd(adRequest);

                        // openAfterAd says which action the ad interrupted: 1 is the gallery and 7
                        // is a frame category row, with arrayItemClickPos holding the row.
                        if (openAfterAd == 1) {
                            openGallery();
                        }
                        if (openAfterAd == 2) {
                            filtersClick();
                        }
                        if (openAfterAd == 3) {
                            frameClick();
                        }
                        if (openAfterAd == 4) {
                            stickerClick();
                        } else if (openAfterAd == 5) {
                            // openLayout holds the currently open panel, not a clicked button.
                            mainCatBgSet(openLayout);
                            if (is_clicked_on_font_styles) {
                                is_clicked_on_font_styles = false;
                                onClickBtn(findViewById(R.id.ll_main_text_filter), false);
                            } else {
                                onClickBtn(findViewById(R.id.ll_main_text_filter), true);
                            }
                        } else if (openAfterAd == 6) {
                            Intent intent = new Intent(ResultActivity.this, PreviewImageActivity1.class);
                            startActivity(intent);

                        } else if (openAfterAd == 7) {
                            // Maps the remembered row to the orientation loadFrame sizes for.
                            // MainFrameAdapter applies the same mapping when no ad interrupts the
                            // tap.
                            if (arrayItemClickPos == 0) {
                                //landscape
                                frameTypeClick = 0;
                            } else if (arrayItemClickPos == 1) {
                                //'portrait
                                frameTypeClick = 1;

                            } else if (arrayItemClickPos == 2) {
                                //'square
                                frameTypeClick = 2;

                            }

                            // Rebuilds the horizontal sub-frame list for the remembered category,
                            // using the list frameClick last built.
                            subFrameAdapter = new SubFrameAdapter(mainCategoryFrames.get(arrayItemClickPos));
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                            recycler_view_sub_frame.setLayoutManager(mLayoutManager);
                            recycler_view_sub_frame.setAdapter(subFrameAdapter);


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views and wires every listener inside one try block, so an exception part way
     * through prints a stack trace and leaves the later listeners unset. The seek bar listeners
     * below use edt_add_text, which is assigned further down. This works because they only
     * dereference it when the user moves a bar, after this method has returned.
     */
    private void initView() {

        try {
            adViewBanner = (AdView) findViewById(R.id.adView);
            // cacheAds needs adViewBanner, which the previous line finds. colorTextDialog needs
            // only the activity, so both can run before the remaining lookups.
            cacheAds();
            colorTextDialog();
            imgBtnBack = (ImageView) findViewById(R.id.img_btn_back);
            imgBtnDone = (ImageView) findViewById(R.id.img_btn_done);
            mImageView = (ImageView) findViewById(R.id.result_image);
            imgFrameImage = (ImageView) findViewById(R.id.frame_image);
            imgBtnGallery = (ImageView) findViewById(R.id.img_btn_gallery);
            imgBtnFrame = (ImageView) findViewById(R.id.img_btn_frame);
            imgBtnFilter = (ImageView) findViewById(R.id.img_btn_filter);
            imgBtnSticker = (ImageView) findViewById(R.id.img_btn_sticker);
            imgBtnText = (ImageView) findViewById(R.id.img_btn_text);

            rlContentView = (RelativeLayout) findViewById(R.id.rl_content_view);


            // Sends gestures on the photo to onTouch.
            mImageView.setOnTouchListener(this);


            recycler_view_filters = (RecyclerView) findViewById(R.id.recycler_main_filter);
            recycler_main_frame = (RecyclerView) findViewById(R.id.recycler_main_frame);
            recycler_view_sub_frame = (RecyclerView) findViewById(R.id.recycler_view_sub_frame);
            recycler_main_stickers = (RecyclerView) findViewById(R.id.recycler_main_stiker);
            recycler_view_fonts = (RecyclerView) findViewById(R.id.recycler_view_fonts);
            seekBarTextSize = (SeekBar) findViewById(R.id.seekBar_text_size);
            seekBarTextOpacity = (SeekBar) findViewById(R.id.seekBar_opacity);
            tvTSizeNum = (TextView) findViewById(R.id.tv_t_size_num);
            tvOpacityNum = (TextView) findViewById(R.id.tv_opacity_num);
            flImage=(FrameLayout)findViewById(R.id.fml_sticker);
            stickerView = (StickerView) findViewById(R.id.sticker_view);
            // Starts the sticker layer empty; the static field now points at this activity's view.
            stickerView.removeAllStickers();
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(null);
            progressDialog.setCancelable(true);

            // Corner handles for the selected sticker, at the top-left, bottom-right and top-right
            // corners. They are tied to DeleteIconEvent, ZoomIconEvent and FlipHorizontallyEvent
            // respectively.
            BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                    R.drawable.remove_pressed),
                    BitmapStickerIcon.LEFT_TOP);
            deleteIcon.setIconEvent(new DeleteIconEvent());

            BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                    R.drawable.scale_pressed),
                    BitmapStickerIcon.RIGHT_BOTTOM);
            zoomIcon.setIconEvent(new ZoomIconEvent());

            BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                    R.drawable.flip_pressed),
                    BitmapStickerIcon.RIGHT_TOP);
            flipIcon.setIconEvent(new FlipHorizontallyEvent());

            stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));


            stickerView.setBackgroundColor(Color.TRANSPARENT);
            stickerView.setLocked(false);
            stickerView.setConstrained(false);

            // These callbacks only log; this activity keeps no sticker state of its own.
            stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                @Override
                public void onStickerAdded(@NonNull Sticker sticker) {
                    Log.e(TAG, "onStickerAdded");
                }

                @Override
                public void onStickerClicked(@NonNull Sticker sticker) {
                    Log.e(TAG, "onStickerClicked");
                }

                @Override
                public void onStickerDeleted(@NonNull Sticker sticker) {
                    Log.e(TAG, "onStickerDeleted");
                }

                @Override
                public void onStickerDragFinished(@NonNull Sticker sticker) {
                    Log.e(TAG, "onStickerDragFinished");
                }

                @Override
                public void onStickerTouchedDown(@NonNull Sticker sticker) {
                    Log.e(TAG, "onStickerTouchedDown");
                }

                @Override
                public void onStickerZoomFinished(@NonNull Sticker sticker) {
                    Log.e(TAG, "onStickerZoomFinished");
                }

                @Override
                public void onStickerFlipped(@NonNull Sticker sticker) {
                    Log.e(TAG, "onStickerFlipped");
                }

                @Override
                public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                }
            });


            seekBarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tvTSizeNum.setText(progress+"");
                    // Progress 24 gives a 24sp text size. Progress 0 gives size 0.
                    edt_add_text.setTextSize(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            seekBarTextOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps progress onto the view alpha range 0 to 1; with a maximum of 255,
                    // progress 128 gives about 0.5. The raw progress is also kept in textOpacity,
                    // which adjustOpacity reads as a byte, so the two scales match only when the
                    // bar's maximum is 255.
                    float alpha = (float) progress / seekBar.getMax();
                    edt_add_text.setAlpha(alpha);
                    textOpacity=progress;
                    tvOpacityNum.setText(progress+"");

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            edt_add_text =  (EditText) findViewById(R.id.edt_add_text);
            edt_add_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Hides the keyboard when the key event is non-null and is Enter, or when the
                    // action is Done. Returning false lets the editor still run its default
                    // handling.
                    if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        CommonFunctions.HideKeyboard(getApplicationContext(), edt_add_text);
                    }
                    return false;
                }
            });


            findViewById(R.id.img_text_color).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shows the text panel before opening the color picker. The chosen color
                    // reaches the text through colorTextDialog's onOk.
                    findViewById(R.id.fml_add_text_parent).setVisibility(View.VISIBLE);
                    dialogText.show();

                }

            });

            findViewById(R.id.img_done_text_tag).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The trimmed length decides whether anything is created, so input made
                        // only of whitespace gets the snackbar and the panel closes without a
                        // sticker.
                        if (edt_add_text.getText().toString().trim().length() > 0) {

                            if (is_clicked_on_font_styles) {
                                is_clicked_on_font_styles = false;
                                onClickBtn(findViewById(R.id.ll_main_text_filter), false);
                            } else {
                                onClickBtn(findViewById(R.id.ll_main_text_filter), true);
                            }
                            TextTagDone();

                        } else {

                            CommonFunctions.Snackbar("No Text Entered", edt_add_text);
                            findViewById(R.id.fml_add_text_parent).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            findViewById(R.id.img_close_text_tag).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Closes the text panel without creating a sticker. The typed text stays
                        // in the field.
                        findViewById(R.id.fml_add_text_parent).setVisibility(View.GONE);
                        CommonFunctions.HideKeyboard(getApplicationContext(), findViewById(R.id.img_close_text_tag));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            findViewById(R.id.img_add_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    findViewById(R.id.fml_add_text_parent).setVisibility(View.VISIBLE);
                    edt_add_text.requestFocus();

                }
            });
            edt_add_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Uses the untrimmed length, so typing only spaces shows the done icon even
                    // though the done handler then turns that input away.
                    if (edt_add_text.getText().length() > 0) {
                        findViewById(R.id.img_done_text_tag).setVisibility(View.VISIBLE);

                    } else {
                        findViewById(R.id.img_done_text_tag).setVisibility(View.INVISIBLE);

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            findViewById(R.id.img_text_size).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shows the size and opacity controls and hides the font list, the reverse of
                    // what the font style handler does.
                    findViewById(R.id.fml_add_text_parent).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_size_opacity).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_font_style).setVisibility(View.GONE);
                    edt_add_text.requestFocus();

                    if (is_clicked_on_font_styles) {
                        is_clicked_on_font_styles = false;
                        onClickBtn(findViewById(R.id.frame_text_size), false);
                    } else {
                        onClickBtn(findViewById(R.id.frame_text_size), true);
                    }


                }
            });


            findViewById(R.id.img_text_size_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    findViewById(R.id.fml_add_text_parent).setVisibility(View.VISIBLE);
                    edt_add_text.requestFocus();
                    if (is_clicked_on_font_styles) {
                        is_clicked_on_font_styles = false;
                        onClickBtn(findViewById(R.id.ll_main_text_filter), false);
                    } else {
                        onClickBtn(findViewById(R.id.ll_main_text_filter), true);
                    }

                }
            });

            findViewById(R.id.img_text_size_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    findViewById(R.id.fml_add_text_parent).setVisibility(View.VISIBLE);
                    edt_add_text.requestFocus();

                    if (is_clicked_on_font_styles) {
                        is_clicked_on_font_styles = false;
                        onClickBtn(findViewById(R.id.ll_main_text_filter), false);
                    } else {
                        onClickBtn(findViewById(R.id.ll_main_text_filter), true);
                    }


                }
            });

            findViewById(R.id.img_font_style).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.fml_add_text_parent).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_size_opacity).setVisibility(View.GONE);
                    findViewById(R.id.ll_font_style).setVisibility(View.VISIBLE);

                    is_clicked_on_font_styles = true;

                    // The flag was set on the line above, so this test always takes the first
                    // branch, which clears the flag again and toggles the size panel.
                    if (is_clicked_on_font_styles) {
                        is_clicked_on_font_styles = false;
                        onClickBtn(findViewById(R.id.frame_text_size), false);
                    } else {
                        onClickBtn(findViewById(R.id.frame_text_size), true);
                    }

                    // Rebuilt on every tap. Row 0 is the literal Normal, which FontsAdapter treats
                    // as the default typeface rather than an asset name; the twenty other names
                    // come from Constants.
                    ArrayList<String> fontList = new ArrayList<String>();
                    fontList.add("Normal");
                    fontList.add(Constants.FONT1);
                    fontList.add(Constants.FONT2);
                    fontList.add(Constants.FONT3);
                    fontList.add(Constants.FONT4);
                    fontList.add(Constants.FONT5);
                    fontList.add(Constants.FONT6);
                    fontList.add(Constants.FONT7);
                    fontList.add(Constants.FONT8);
                    fontList.add(Constants.FONT9);
                    fontList.add(Constants.FONT10);
                    fontList.add(Constants.FONT11);
                    fontList.add(Constants.FONT12);
                    fontList.add(Constants.FONT13);
                    fontList.add(Constants.FONT14);
                    fontList.add(Constants.FONT15);
                    fontList.add(Constants.FONT16);
                    fontList.add(Constants.FONT17);
                    fontList.add(Constants.FONT18);
                    fontList.add(Constants.FONT19);
                    fontList.add(Constants.FONT20);
                    fontsAdapter = new FontsAdapter(fontList);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                    recycler_view_fonts.setLayoutManager(mLayoutManager);
                    recycler_view_fonts.setAdapter(fontsAdapter);


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void colorTextDialog() {
        // Starts the picker at red. The listener writes the chosen color straight to the text
        // field, and cancel leaves the field as it was.
        dialogText = new AmbilWarnaDialog(this, Color.RED, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // color is the color selected by the user.
                edt_add_text.setTextColor(color);

            }


            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }

        });
    }


    /**
     * Turns the current text into a sticker. The cursor is hidden so it is not drawn into the
     * snapshot, then the drawing cache is built and a bitmap taken from it before the cache is
     * disabled. adjustOpacity bakes in the opacity, and the drawable is wrapped as a
     * DrawableSticker. Afterwards the cursor comes back, the panel hides and the keyboard closes,
     * while the field keeps its text.
     */
    private void TextTagDone() {

        try {
            edt_add_text.setCursorVisible(false);
            edt_add_text.setDrawingCacheEnabled(true);
            edt_add_text.buildDrawingCache(true);
            Bitmap b = Bitmap.createBitmap(edt_add_text.getDrawingCache());
            b=adjustOpacity(b,textOpacity);
            edt_add_text.setDrawingCacheEnabled(false);
            ImageView iv1 = new ImageView(this);
            iv1.setAlpha(textOpacity);
            iv1.setImageBitmap(b);
            stickerView.addSticker(new DrawableSticker(iv1.getDrawable()));
            edt_add_text.setCursorVisible(true);
            findViewById(R.id.fml_add_text_parent).setVisibility(View.GONE);
            CommonFunctions.HideKeyboard(getApplicationContext(), edt_add_text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales each pixel's alpha by opacity/255 with a DST_IN fill whose only nonzero channel is
     * alpha. An immutable input is first copied as a mutable ARGB_8888 bitmap, because a Canvas
     * cannot draw into an immutable one. For example, opacity 128 gives the fill 0x80000000, so an
     * opaque pixel ends at alpha 128 and a transparent one stays at 0.
     */
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity)
    {
        if(!bitmap.isMutable()){bitmap=bitmap.copy(Bitmap.Config.ARGB_8888,true);}
        Canvas canvas = new Canvas(bitmap);
        // Only the low byte survives the mask, so 255 keeps pixels unchanged and 256 behaves like
        // 0.
        int colour = (opacity & 0xFF) << 24;
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    private void openGallery() {
        // ACTION_PICK over the shared external image collection. The chosen item's URI comes back
        // in onActivityResult under SELECT_FILE.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, SELECT_FILE);
    }

    private int backClick = 0;

    @Override
    public void onBackPressed() {
        // Counts back presses and clears the count three seconds later on the main thread. The
        // first press makes it 1, so goToBack asks for confirmation; a second press within those
        // three seconds makes it 2, and goToBack leaves without asking.
        backClick++;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backClick = 0;
            }
        }, 3000);
        goToBack();

    }

    /**
     * Every path returns to MainActivity by starting it and finishing this one. Only a backClick
     * of exactly 1 adds a confirmation dialog first, whose Yes does the same thing.
     */
    public void goToBack() {
        if (backClick == 1) {
            try {
                new MaterialDialog.Builder(this)
                        .iconRes(R.mipmap.ic_launcher)
                        .limitIconToDefaultSize()
                        .title(R.string.app_name)
                        .content("Are you sure you want to cancel editing?")

                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent intent = new Intent(ResultActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();


                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Redraws the filter, frame, text and sticker toolbar icons so that only v looks pressed,
     * comparing views by identity with what findViewById returns. Tapping the same button twice in
     * a row unpresses it and clears last_open_main_cat. Filter then filter leaves all four
     * unpressed, while filter then frame unpresses filter and presses frame.
     */
    private void mainCatBgSet(View v) {
        try {
            boolean isCancel = false;
            //...........main cat filter bg set
            findViewById(R.id.fml_add_text_parent).getLayoutParams().width = mImageView.getWidth();
            findViewById(R.id.fml_add_text_parent).getLayoutParams().height = mImageView.getHeight();
            if (v == findViewById(R.id.img_btn_filter)) {
                if (last_open_main_cat != null && v == last_open_main_cat) {
                    last_open_main_cat = null;
                    isCancel = true;
                    ((ImageView) findViewById(R.id.img_btn_filter)).setImageResource(R.drawable.filter_unpressed);
                } else {

                    ((ImageView) findViewById(R.id.img_btn_filter)).setImageResource(R.drawable.filter_pressed);
                }
            } else {
                ((ImageView) findViewById(R.id.img_btn_filter)).setImageResource(R.drawable.filter_unpressed);
            }
            //...........main cat frame bg set
            if (v == findViewById(R.id.img_btn_frame)) {
                if (last_open_main_cat != null && v == last_open_main_cat) {
                    last_open_main_cat = null;
                    isCancel = true;

                    ((ImageView) findViewById(R.id.img_btn_frame)).setImageResource(R.drawable.frame_unpressed);

                } else {


                    ((ImageView) findViewById(R.id.img_btn_frame)).setImageResource(R.drawable.frame_pressed);
                }

            } else {
                ((ImageView) findViewById(R.id.img_btn_frame)).setImageResource(R.drawable.frame_unpressed);

            }
            //...........main cat text bg set
            if (v == findViewById(R.id.img_btn_text)) {
                if (last_open_main_cat != null && v == last_open_main_cat) {
                    last_open_main_cat = null;
                    isCancel = true;

                    ((ImageView) findViewById(R.id.img_btn_text)).setImageResource(R.drawable.text_unpressed);

                } else {


                    ((ImageView) findViewById(R.id.img_btn_text)).setImageResource(R.drawable.text_pressed);
                }

            } else {
                ((ImageView) findViewById(R.id.img_btn_text)).setImageResource(R.drawable.text_unpressed);

            }

            //...........main cat sticker bg set
            if (v == findViewById(R.id.img_btn_sticker)) {
                if (last_open_main_cat != null && v == last_open_main_cat) {
                    last_open_main_cat = null;
                    isCancel = true;
                    ((ImageView) findViewById(R.id.img_btn_sticker)).setImageResource(R.drawable.sticker_unpressd);

                } else {

                    ((ImageView) findViewById(R.id.img_btn_sticker)).setImageResource(R.drawable.sticker_pressd);
                }

            } else {
                ((ImageView) findViewById(R.id.img_btn_sticker)).setImageResource(R.drawable.sticker_unpressd);

            }

            // After a cancelling tap last_open_main_cat stays null, so the next tap on that button
            // counts as an open again.
            if (!isCancel) {
                last_open_main_cat = v;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks do nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                Uri filePathUri = data.getData();
                selectedImageUri =filePathUri;
                if (filePathUri != null) {
                    try {
                        // A resolved file path is preferred and sent with realPath true. If
                        // getRealPathFromURI throws, the raw URI is sent instead with realPath
                        // false, and the flag records which form the extra holds.
                        intent.putExtra("uri", getRealPathFromURI(filePathUri));
                        intent.putExtra("realPath", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        intent.putExtra("uri", filePathUri);
                        intent.putExtra("realPath", false);

                    }
                    startActivity(intent);
                }

            }

        }
    }

    /**
     * Lists frame drawables by resource id. A tap only moves the shared highlight and rebinds
     * every row; it does not change the image.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.MyViewHolder> {

        ArrayList<Integer> frame_ids_list;

        FrameAdapter(ArrayList<Integer> frame_ids_list) {

            this.frame_ids_list = frame_ids_list;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public LinearLayout ll_inflate_frame;

            public MyViewHolder(View view) {
                super(view);

                imageView = (ImageView) view.findViewById(R.id.inflate_gpuimage);
                ll_inflate_frame = (LinearLayout) view.findViewById(R.id.ll_inflate_filter);
            }
        }

        @Override
        public FrameAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_filters, parent, false);

            return new FrameAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FrameAdapter.MyViewHolder holder, final int position) {


            try {

                // notifyDataSetChanged after each tap rebinds every row, and this check is what
                // takes the highlight off the previously chosen row.
                if (selected_filter_pos == position) {
                    holder.ll_inflate_frame.setBackgroundResource(R.drawable.select_option_bg);
                } else {
                    holder.ll_inflate_frame.setBackgroundResource(R.drawable.sticker_bg);

                }


                Glide.with(getApplicationContext())
                        .load(frame_ids_list.get(position)).into(holder.imageView);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            selected_filter_pos = position;
                            notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return frame_ids_list.size();
        }
    }

    /**
     * Lists the sticker drawables. Every tap adds a new DrawableSticker to the static stickerView,
     * so tapping one item twice places two copies.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        ArrayList<Integer> stiker_ids_list;

        StickerAdapter(ArrayList<Integer> stiker_ids_list) {

            this.stiker_ids_list = stiker_ids_list;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public LinearLayout ll_inflate_frame;

            public MyViewHolder(View view) {
                super(view);

                imageView = (ImageView) view.findViewById(R.id.inflate_gpuimage);
                ll_inflate_frame = (LinearLayout) view.findViewById(R.id.ll_inflate_filter);
            }
        }

        @Override
        public StickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_filters, parent, false);

            return new StickerAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(StickerAdapter.MyViewHolder holder, final int position) {


            try {

                if (selected_filter_pos == position) {
                    holder.ll_inflate_frame.setBackgroundResource(R.drawable.select_option_bg);
                } else {
                    holder.ll_inflate_frame.setBackgroundResource(R.drawable.sticker_bg);

                }


                Glide.with(getApplicationContext())
                        .load(stiker_ids_list.get(position)).into(holder.imageView);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            selected_filter_pos = position;
                            stickerView.addSticker(new DrawableSticker(getResources().getDrawable(stiker_ids_list.get(position))));
                            notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return stiker_ids_list.size();
        }
    }

    /**
     * Shows each font name in its own typeface and applies that typeface to edt_add_text when
     * tapped. The row position, not the name, picks the default-typeface case.
     */
    public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.MyViewHolder> {

        private ArrayList<String> fontList;

        public FontsAdapter(ArrayList<String> fontList) {
            this.fontList = fontList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tv_font_style;


            public MyViewHolder(View view) {
                super(view);
                tv_font_style = (TextView) view.findViewById(R.id.tv_font_style);

            }
        }

        @Override
        public FontsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_font_style, parent, false);

            return new FontsAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FontsAdapter.MyViewHolder holder, final int position) {
            final String font_stle = fontList.get(position);
            // Row 0 is "Normal" and uses the default typeface in its normal style. Every other row
            // loads its font from assets by name.
            if (position == 0) {
                holder.tv_font_style.setTypeface(null, Typeface.NORMAL);
            } else {
                holder.tv_font_style.setTypeface(CommonFunctions.getFontFromAssets(getApplicationContext(), font_stle));
            }
            holder.tv_font_style.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        if (position == 0) {
                            edt_add_text.setTypeface(null, Typeface.NORMAL);
                        } else {
                            edt_add_text.setTypeface(CommonFunctions.getFontFromAssets(getApplicationContext(), font_stle));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return fontList.size();
        }
    }

    /**
     * Opens or closes the filter panel. onClickBtn toggles, so a second tap on the filter button
     * while its panel is shown closes it. The adapter is rebuilt on each call and
     * selected_filter_pos keeps its value.
     */
    private void filtersClick() {
        try {
            mainCatBgSet(findViewById(R.id.img_btn_filter));
            onClickBtn(findViewById(R.id.ll_main_filter), true);

            // Seventeen thumbnails, so positions 0..16 reach setFilterToView.
            ArrayList<Integer> filter_ids_list = new ArrayList<Integer>();
            filter_ids_list.add(R.drawable.filter_1);
            filter_ids_list.add(R.drawable.filter_2);
            filter_ids_list.add(R.drawable.filter_3);
            filter_ids_list.add(R.drawable.filter_4);
            filter_ids_list.add(R.drawable.filter_5);
            filter_ids_list.add(R.drawable.filter_6);
            filter_ids_list.add(R.drawable.filter_7);
            filter_ids_list.add(R.drawable.filter_8);
            filter_ids_list.add(R.drawable.filter_9);
            filter_ids_list.add(R.drawable.filter_10);
            filter_ids_list.add(R.drawable.filter_11);
            filter_ids_list.add(R.drawable.filter_12);
            filter_ids_list.add(R.drawable.filter_13);
            filter_ids_list.add(R.drawable.filter_14);
            filter_ids_list.add(R.drawable.filter_15);
            filter_ids_list.add(R.drawable.filter_16);
            filter_ids_list.add(R.drawable.filter_17);

            filtersAdapter = new FiltersAdapter(filter_ids_list);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            recycler_view_filters.setLayoutManager(mLayoutManager);
            recycler_view_filters.setAdapter(filtersAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three orientation categories, each with the count argument 21, into a
     * three-column grid and toggles the category panel. mainCategoryFrames is replaced on each
     * call, and onAdClosed later reads it by arrayItemClickPos.
     */
    private void frameClick() {
        try {
            mainCatBgSet(findViewById(R.id.img_btn_frame));
            onClickBtn(findViewById(R.id.ll_main_frame), true);


            //your list of frames

            mainCategoryFrames = new ArrayList<>();
            // Row order matters: MainFrameAdapter and onAdClosed map positions 0, 1 and 2 to
            // frameTypeClick values for landscape, portrait and square.
            mainCategoryFrames.add(new MainCategoryFrame(R.drawable.landscape_unpressed, 21, "f", "landscape"));
            mainCategoryFrames.add(new MainCategoryFrame(R.drawable.portrait_unpressed, 21, "p", "portrait"));
            mainCategoryFrames.add(new MainCategoryFrame(R.drawable.square_unpressed, 21, "s", "square"));


            mainFrameAdapter = new MainFrameAdapter(mainCategoryFrames);

            recycler_main_frame.setLayoutManager(new GridLayoutManager(this, 3));
            recycler_main_frame.setAdapter(mainFrameAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same toggle pattern as filtersClick for the sticker panel, with forty drawables,
     * a1 to a40, in a horizontal list.
     */
    private void stickerClick() {
        try {
            mainCatBgSet(findViewById(R.id.img_btn_sticker));
            onClickBtn(findViewById(R.id.ll_main_stiker), true);
            ArrayList<Integer> stiker_ids_list = new ArrayList<Integer>();
            stiker_ids_list.add(R.drawable.a1);
            stiker_ids_list.add(R.drawable.a2);
            stiker_ids_list.add(R.drawable.a3);
            stiker_ids_list.add(R.drawable.a4);
            stiker_ids_list.add(R.drawable.a5);
            stiker_ids_list.add(R.drawable.a6);
            stiker_ids_list.add(R.drawable.a7);
            stiker_ids_list.add(R.drawable.a8);
            stiker_ids_list.add(R.drawable.a9);
            stiker_ids_list.add(R.drawable.a10);
            stiker_ids_list.add(R.drawable.a11);
            stiker_ids_list.add(R.drawable.a12);
            stiker_ids_list.add(R.drawable.a13);
            stiker_ids_list.add(R.drawable.a14);
            stiker_ids_list.add(R.drawable.a15);
            stiker_ids_list.add(R.drawable.a16);
            stiker_ids_list.add(R.drawable.a17);
            stiker_ids_list.add(R.drawable.a18);
            stiker_ids_list.add(R.drawable.a19);
            stiker_ids_list.add(R.drawable.a20);
            stiker_ids_list.add(R.drawable.a21);
            stiker_ids_list.add(R.drawable.a22);
            stiker_ids_list.add(R.drawable.a23);
            stiker_ids_list.add(R.drawable.a24);
            stiker_ids_list.add(R.drawable.a25);
            stiker_ids_list.add(R.drawable.a26);
            stiker_ids_list.add(R.drawable.a27);
            stiker_ids_list.add(R.drawable.a28);
            stiker_ids_list.add(R.drawable.a29);
            stiker_ids_list.add(R.drawable.a30);
            stiker_ids_list.add(R.drawable.a31);
            stiker_ids_list.add(R.drawable.a32);
            stiker_ids_list.add(R.drawable.a33);
            stiker_ids_list.add(R.drawable.a34);
            stiker_ids_list.add(R.drawable.a35);
            stiker_ids_list.add(R.drawable.a36);
            stiker_ids_list.add(R.drawable.a37);
            stiker_ids_list.add(R.drawable.a38);
            stiker_ids_list.add(R.drawable.a39);
            stiker_ids_list.add(R.drawable.a40);


            stickerAdapter = new StickerAdapter(stiker_ids_list);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            recycler_main_stickers.setLayoutManager(mLayoutManager);
            recycler_main_stickers.setAdapter(stickerAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists filter thumbnails. A tap records the position, renders that filter into mImageView
     * through setFilterToView, then rebinds so that only the tapped row is highlighted. The
     * position, not the drawable, picks the filter.
     */
    public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.MyViewHolder> {

        ArrayList<Integer> filter_ids_list;

        FiltersAdapter(ArrayList<Integer> filter_ids_list) {

            this.filter_ids_list = filter_ids_list;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public LinearLayout ll_inflate_filter;

            public MyViewHolder(View view) {
                super(view);

                imageView = (ImageView) view.findViewById(R.id.inflate_gpuimage);
                ll_inflate_filter = (LinearLayout) view.findViewById(R.id.ll_inflate_filter);
            }
        }

        @Override
        public FiltersAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_filters, parent, false);

            return new FiltersAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FiltersAdapter.MyViewHolder holder, final int position) {


            try {

                if (selected_filter_pos == position) {
                    holder.ll_inflate_filter.setBackgroundResource(R.drawable.select_option_bg);
                } else {
                    holder.ll_inflate_filter.setBackgroundResource(R.drawable.sticker_bg);

                }


                Glide.with(getApplicationContext())
                        .load(filter_ids_list.get(position)).into(holder.imageView);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            selected_filter_pos = position;
                            setFilterToView(position);
                            notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return filter_ids_list.size();
        }
    }

    /**
     * Shows, hides or swaps bottom panels. With a different panel open it hands over to
     * closeCurrentLayoutAndOpenNewLayout; with none open it slides v in and records it in
     * openLayout; otherwise it hides v, which covers tapping the open panel's own button. Each
     * call first drops the sticker being handled and redraws the sticker layer.
     */
    private void onClickBtn(View v, boolean openSelectedLayout) {

        try {
            StickerView.handlingSticker=null;
            ResultActivity.stickerView.invalidate();

            if (is_layout_open && openLayout != null && openLayout != v) {

                closeCurrentLayoutAndOpenNewLayout(v);

            } else {

                if (!is_layout_open) {
                    is_layout_open = true;
                    openLayout = v;
                    final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
                    v.setVisibility(View.VISIBLE);
                    v.startAnimation(zoomIn);
                } else {
                    is_layout_open = false;
                    openLayout = null;

                    final Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom);
                    v.setVisibility(View.INVISIBLE);
                    v.startAnimation(zoomOut);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Hides the current panel at once, but only shows newVeiw when the out-animation ends. Until
     * then is_layout_open stays true and openLayout is null, so an onClickBtn call made in that
     * window goes to the close branch.
     */
    private void closeCurrentLayoutAndOpenNewLayout(final View newVeiw) {
        try {


            final Animation zoom_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom);
            openLayout.setVisibility(View.INVISIBLE);
            openLayout.startAnimation(zoom_out);
            openLayout = null;


            zoom_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    is_layout_open = true;
                    openLayout = newVeiw;
                    final Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
                    newVeiw.setVisibility(View.VISIBLE);
                    newVeiw.startAnimation(zoomIn);


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the DATA column of the first row the content resolver returns for the URI, and closes
     * the cursor in finally whether or not the read succeeds. Any exception reaches
     * onActivityResult, which then sends the URI itself instead.
     */
    public String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        try {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the executor from taking new tasks; a decode already running can still post its
        // result.
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up button goes through onBackPressed, so it shares the back-press counting
        // and the confirmation dialog.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Installs the toolbar as the action bar with an up arrow; presses on that arrow arrive in
     * onSupportNavigateUp.
     */
    private void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar bar = getSupportActionBar();
        FontUtils.setTitle(bar, "Cropped Image");
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
    }

    /**
     * Longer screen edge in pixels, capped at 2048. A 1080x1920 screen gives 1920, and a 1440x3040
     * screen gives 2048.
     */
    private int calcImageSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        return Math.min(max, 2048);
    }

    /**
     * Decodes the image on the executor thread and hands it to the main thread. The Handler is
     * bound to the main looper when the task is created, so the task can be built on any thread
     * and its view updates still run on the main thread.
     */
    public static class LoadScaledImageTask implements Runnable {
        private Handler mHandler = new Handler(Looper.getMainLooper());
        Context context;
        Uri uri;
        ImageView imageView;
        int width;

        public LoadScaledImageTask(Context context, Uri uri, ImageView imageView, int width) {
            this.context = context;
            this.uri = uri;
            this.imageView = imageView;
            this.width = width;
        }

        @Override
        public void run() {
            final int exifOrientation = Utils.getExifOrientation(context, uri);
            int maxSize = Utils.getMaxSize();
            // The load size is bounded both by the screen figure passed in and by
            // Utils.getMaxSize. For example, 1920 against a maximum of 4096 loads at 1920.
            final int loadSize = Math.min(width, maxSize);
            try {
                final Bitmap sampledBitmap = Utils.decodeSampledBitmapFromUri(context, uri, loadSize);
                // Stored before the post, so setFilterToView can use the bitmap even before it
                // appears on screen.
                selected_image_bitmap = sampledBitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Applies the EXIF orientation as the image matrix together with the
                        // bitmap. onTouch later replaces this image matrix with its own.
                        imageView.setImageMatrix(Utils.getMatrixFromExifOrientation(exifOrientation));
                        imageView.setImageBitmap(sampledBitmap);
                    }
                });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Renders one filter over selected_image_bitmap and shows the result, using a new GPUImage on
     * each call. Filters never stack, because each one starts from that source bitmap. Position 0
     * shows the source and clears mFilter, which makes the render step below skip.
     */
    private void setFilterToView(int position) {
        try {
            GPUImage mGPUImage = new GPUImage(getApplicationContext());
            switch (position) {
                case 0:
                    mImageView.setImageBitmap(selected_image_bitmap);
                    mFilter = null;
                    break;

                case 1:
                    GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
                    saturationFilter.setSaturation(2.0f);
                    mFilter = saturationFilter;
                    break;
                case 2:
                    GPUImageRGBFilter rgbFilter = new GPUImageRGBFilter();
                    rgbFilter.setGreen(1.5f);
                    mFilter = rgbFilter;
                    break;

                case 3:
                    mFilter = new GPUImageHueFilter(45.0f);
                    break;
                case 4:
                    GPUImageMonochromeFilter monochromeFilter = new GPUImageMonochromeFilter();
                    monochromeFilter.setIntensity(-0.4f);
                    mFilter = monochromeFilter;
                    break;
                case 5:
                    GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                    sharpenFilter.setSharpness(3.5f);
                    mFilter = sharpenFilter;
                    break;
                case 6:
                    mFilter = new GPUImageToneCurveFilter();
                    break;

                case 7:
                    GPUImageSepiaFilter sepiaFilter = new GPUImageSepiaFilter();
                    sepiaFilter.setIntensity(1.0f);
                    mFilter = sepiaFilter;
                    break;
                case 8:
                    mFilter = new GPUImageHueFilter(320.0f);
                    break;
                case 9:
                    GPUImageBoxBlurFilter gpuImageBoxBlurFilter = new GPUImageBoxBlurFilter();
                    gpuImageBoxBlurFilter.setBlurSize(0.5f);
                    mFilter = gpuImageBoxBlurFilter;
                    break;
                case 10:
                    GPUImageContrastFilter gpuImageContrastFilter = new GPUImageContrastFilter();
                    gpuImageContrastFilter.setContrast(4.0f);
                    mFilter = gpuImageContrastFilter;
                    break;

                case 11:
                    GPUImageBrightnessFilter gpuImageBrightnessFilter = new GPUImageBrightnessFilter();
                    gpuImageBrightnessFilter.setBrightness(0.35f);
                    GPUImageWhiteBalanceFilter warmWhiteBalanceFilter = new GPUImageWhiteBalanceFilter();
                    warmWhiteBalanceFilter.setTemperature(7000.0f);
                    // The group runs its filters in list order: brightness raised by 0.35, then
                    // white balance warmed to 7000.
                    mFilter = new GPUImageFilterGroup(Arrays.asList(gpuImageBrightnessFilter, warmWhiteBalanceFilter));
                    break;

                case 12:

                    mFilter = new GPUImageColorInvertFilter();
                    break;
                case 13:
                    GPUImageKuwaharaFilter kuwaharaFilter = new GPUImageKuwaharaFilter();
                    kuwaharaFilter.setRadius(5);
                    mFilter = kuwaharaFilter;
                    break;
                case 14:

                    GPUImageWhiteBalanceFilter coolWhiteBalanceFilter = new GPUImageWhiteBalanceFilter();
                    // Same white balance filter as position 11, but cooler at 2000 and without the
                    // brightness step.
                    coolWhiteBalanceFilter.setTemperature(2000.0f);
                    mFilter = coolWhiteBalanceFilter;

                    break;

                case 15:
                    mFilter = new GPUImageSoftLightBlendFilter();

                    break;
                case 16:
                    mFilter = new GPUImageHueFilter(320.0f);
                    break;
                case 17:
                    mFilter = new GPUImageHueFilter(340.0f);
                    break;
            }
            // getBitmapWithFilterApplied renders off screen and returns the finished bitmap, which
            // is set on the view straight away.
            if (mFilter != null) {
                mGPUImage.setFilter(mFilter);
                mGPUImage.setImage(selected_image_bitmap);
                Bitmap mBitmap = mGPUImage.getBitmapWithFilterApplied();
                mImageView.setImageBitmap(mBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rotation state for onTouch. d is the finger angle in degrees when the second finger went
     * down, newRot is the latest angle, and lastEvent holds the two-finger coordinates saved at
     * that moment, or null when no rotation can start.
     */
    private float d = 0f;
    private float newRot = 0f;
    private float[] lastEvent = null;

    public void subFrameShowLayout(int position) {
    }

    /**
     * Lists the frames of one category, building each item's asset path from the category's folder
     * and file prefix plus the row position; folder square with prefix s gives square/s3.png for
     * row 3. Glide loads the frame through an android_asset file URL. A tap passes the bare
     * relative path to loadFrame, which opens it with AssetManager.
     */
    public class SubFrameAdapter extends RecyclerView.Adapter<SubFrameAdapter.MyViewHolder> {
        private MainCategoryFrame selectedMainFrames;

        SubFrameAdapter(MainCategoryFrame selectedMainFrames) {
            this.selectedMainFrames = selectedMainFrames;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView imgFrame, imgSticker_lock;

            public MyViewHolder(View view) {
                super(view);
                imgFrame = (ImageView) view.findViewById(R.id.imgSubFrame);
            }
        }

        @Override
        public SubFrameAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_sub_frame, parent, false);

            return new SubFrameAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            final String sub_cat_frame_image_assest_path = selectedMainFrames.getMainCatAssetFolderName() + "/" + selectedMainFrames.getSubCatImageNameStartsWith() + position + ".png";

            Glide.with(getApplicationContext()).load("file:///android_asset/" + sub_cat_frame_image_assest_path).into(holder.imgFrame);

            holder.imgFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    loadFrame(sub_cat_frame_image_assest_path, position);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The row count comes from the category, so positions run from 0 to that count minus
            // 1, and loadFrame treats position 0 as no frame.
            return selectedMainFrames.getSubCatCount();
        }
    }

    /**
     * Shows the three category icons. A tap opens the sub-frame panel and fills it with that
     * category's frames, possibly after an interstitial.
     */
    public class MainFrameAdapter extends RecyclerView.Adapter<MainFrameAdapter.MyViewHolder> {
        private ArrayList<MainCategoryFrame> mainCategoryFrames;

        public MainFrameAdapter(ArrayList<MainCategoryFrame> mainCategoryFrames) {
            this.mainCategoryFrames = mainCategoryFrames;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgFrame;


            public MyViewHolder(View view) {
                super(view);
                imgFrame = (ImageView) view.findViewById(R.id.imgFrame);

            }
        }

        @Override
        public MainFrameAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_main_frame, parent, false);

            return new MainFrameAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final MainCategoryFrame mainCategoryFrame = mainCategoryFrames.get(position);

            Glide.with(getApplicationContext()).load(mainCategoryFrame.getDrawable()).into(holder.imgFrame);

            holder.imgFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Set before any ad can show, so onAdClosed knows to rebuild the sub-frame
                    // list for arrayItemClickPos.
                    openAfterAd = 7;
                    onClickBtn(findViewById(R.id.ll_sub_frame), true);
                    arrayItemClickPos = position;
                    try {
                        if (interstitial.isLoaded()) {
                            if (Constants.clicksSinceAd >= Constants.clicksPerAd) {
                                interstitial.show();
                            } else {

                                if (position == 0) {
                                    //landscape
                                    frameTypeClick = 0;
                                } else if (position == 1) {
                                    //'portrait
                                    frameTypeClick = 1;

                                } else if (position == 2) {
                                    //'square
                                    frameTypeClick = 2;

                                }
                            }
                            // Runs whether or not the ad was shown. When it was, frameTypeClick
                            // stays unchanged here, and onAdClosed later sets it and builds this
                            // list again.
                            subFrameAdapter = new SubFrameAdapter(mainCategoryFrames.get(position));
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                            recycler_view_sub_frame.setLayoutManager(mLayoutManager);
                            recycler_view_sub_frame.setAdapter(subFrameAdapter);
                        } else {
                            // When no ad is ready, the click counter is reset on reaching the
                            // threshold so that it does not keep climbing. This path does not
                            // increment Constants.clicksSinceAd.
                            if (Constants.clicksSinceAd == Constants.clicksPerAd) {
                                Constants.clicksSinceAd = 0;
                            }

                            if (position == 0) {
                                //landscape
                                frameTypeClick = 0;
                            } else if (position == 1) {
                                //'portrait
                                frameTypeClick = 1;

                            } else if (position == 2) {
                                //'square
                                frameTypeClick = 2;

                            }
                            subFrameAdapter = new SubFrameAdapter(mainCategoryFrames.get(position));
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                            recycler_view_sub_frame.setLayoutManager(mLayoutManager);
                            recycler_view_sub_frame.setAdapter(subFrameAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        }

        @Override
        public int getItemCount() {
            return mainCategoryFrames.size();
        }
    }

    /**
     * Applies a frame. Position 0 removes the overlay and lets the content fill its parent. Any
     * other position resizes rlContentView to the 800 by 480 proportions picked by frameTypeClick,
     * then shows the asset over it. The size is set before the asset is opened, so an unreadable
     * asset leaves the content resized with the old frame still showing.
     */
    private void loadFrame(String sub_cat_frame_image_assest_path, int position) {

        try {
            if (position == 0){
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                rlContentView.setGravity(Gravity.CENTER);

                ((FrameLayout.LayoutParams) rlContentView.getLayoutParams()).gravity = Gravity.CENTER;
                params1.gravity = Gravity.CENTER;
                rlContentView.setLayoutParams(params1);
                imgFrameImage.setImageDrawable(null);
            }


            else {

                // Measured sizes of the sticker frame layout; both are 0 until that layout has
                // been measured.
                int w=flImage.getMeasuredWidth();
                int h=flImage.getMeasuredHeight();

                if (frameTypeClick == 0) {
                    // Landscape keeps the full width and sets the height to 480/800 of it, so a
                    // width of 1080 gives a height of 648.
                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(w, (int) (480 * (w / 800.0)));

                    rlContentView.setGravity(Gravity.CENTER);
                    ((FrameLayout.LayoutParams) rlContentView.getLayoutParams()).gravity = Gravity.CENTER;
                    params1.gravity = Gravity.CENTER;
                    rlContentView.setLayoutParams(params1);

                } else if (frameTypeClick == 1) {
                    // Portrait keeps the full height and sets the width to 480/800 of it, so a
                    // height of 1500 gives a width of 900.
                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams((int) (480 * (h / 800.0)), h);

                    ((FrameLayout.LayoutParams) rlContentView.getLayoutParams()).gravity = Gravity.CENTER;
                    params1.gravity = Gravity.CENTER;
                    rlContentView.setGravity(Gravity.CENTER);

                    rlContentView.setLayoutParams(params1);
                } else if (frameTypeClick == 2) {
                    // Square uses the width for both sides.
                    FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(w, w);
                    ((FrameLayout.LayoutParams) rlContentView.getLayoutParams()).gravity = Gravity.CENTER;
                    params1.gravity = Gravity.CENTER;
                    rlContentView.setGravity(Gravity.CENTER);

                    rlContentView.setLayoutParams(params1);
                }

                // Opened by its path relative to the assets folder; the stream is closed once the
                // drawable has been decoded from it.
                InputStream frame_initial_stream = getAssets().open(sub_cat_frame_image_assest_path);
                Drawable frame_initial_drawable = Drawable.createFromStream(frame_initial_stream, null);
                frame_initial_stream.close();
                imgFrameImage.setImageDrawable(frame_initial_drawable);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // The 3 states (events) which the user is trying to perform
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    // these PointF objects are used to record the point(s) the user is touching
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing when ZOOM began; each move scales by the new spacing divided by this one.
     */
    private float oldDist = 1f;

    // current and saved image matrices
    private Matrix matrix = new Matrix();
    /**
     * savedMatrix is the matrix at the start of the current drag or zoom. Every move rebuilds
     * matrix from it, so motion is measured from that start rather than added up event by event.
     */
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;

    /**
     * Drives pan, pinch zoom and three-finger rotate for mImageView by editing matrix and applying
     * it as the image matrix after every event; the matrix only shows on screen when the view's
     * scale type is MATRIX. Returning true claims the gesture, which keeps the view delivering
     * move and up events after ACTION_DOWN.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;

        // Handle touch events here...
        float scale;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Drag starts here: the matrix and touch point are saved so that each move
                // translates from them.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // A spacing of 10 pixels or less does not count as a pinch. This keeps newDist /
                // oldDist from dividing by a tiny distance, and the mode stays DRAG.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                // The angle and finger positions are recorded even when the pinch test fails, so
                // lastEvent is non-null for any two-finger touch.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                d = rotation(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. With two fingers down, raising one stops
                // all motion until another finger goes down.
                mode = NONE;
                lastEvent = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // The offset from the start point is applied to savedMatrix. A touch that
                    // began at (100, 200) and is now at (130, 180) translates by (30, -20).
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;

                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Measured against the spacing at pinch start: 100 pixels then and 200 now
                        // give a scale of 2, about the midpoint recorded then.
                        scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    // Rotation needs a third finger while zooming, yet rotation() measures only
                    // the first two. r is the change in their angle since the second finger went
                    // down.
                    if (lastEvent != null && event.getPointerCount() == 3) {
                        newRot = rotation(event);
                        float r = newRot - d;

                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[2];
                        float ty = values[5];
                        float sx = values[0];
                        // The pivot is the matrix translation plus half the view size scaled by
                        // sx. The halves come from integer division, and sx scales both of them.
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc);
                    }
                }
                break;
        }
        // Every touch event clears the sticker being handled and redraws the sticker layer before
        // the matrix is applied.
        StickerView.handlingSticker=null;

        ResultActivity.stickerView.invalidate();
        view.setImageMatrix(matrix);
        return true; // indicate event was handled
    }

    // Determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1: points (0, 0) and (30, 40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // Calculate the mid point of the first two fingers
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the two pointers: points (0, 0) and (100, 50) give (50, 25).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // Calculate the degree to be rotated by.
    private float rotation(MotionEvent event) {
        // Angle of the vector from pointer 1 to pointer 0, in degrees from -180 to 180. Pointer 0
        // directly right of pointer 1 gives 0, and directly below it gives 90 in screen
        // coordinates.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
