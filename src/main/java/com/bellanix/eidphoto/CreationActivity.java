/*
 * Shows the image files saved in the EidPhoto folder on external storage as a grid, newest first,
 * under a banner ad. onCreate binds the views, which also starts loading both ads, then fills
 * files_list from storage and attaches a CreationAdapter that loads each thumbnail with Glide. A
 * tap opens the image in PreviewImageActivity1 and closes this screen, and a long press opens a
 * share chooser. Taps also advance the shared Constants.clicksSinceAd counter. When it reaches
 * clicksPerAd and an interstitial is loaded, the ad is shown, and the tapped image opens only
 * after the ad closes.
 */
package com.bellanix.eidphoto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bellanix.eidphoto.utils.CommonFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class CreationActivity extends AppCompatActivity
{
    private GridView gridImages;
    private CreationAdapter creationAdapter;
    ImageView imgBtnBack;
    /**
     * Absolute paths of the image files, newest first. The adapter's count and every click
     * position index into this list.
     */
    ArrayList<String> files_list = new ArrayList<String>();
    /**
     * Read by image_item_Click to choose between sharing and previewing. Each caller sets it just
     * before the call.
     */
    private boolean is_image_long_click = false;

    InterstitialAd interstitial;
    /**
     * Position of the tap that triggered the interstitial. onAdClosed opens it once the ad is
     * dismissed.
     */
    int intPosition = 0;
    File[] listFile;

    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_creation);
        findViewByIds();

        // Back button event
        imgBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    finish();
                }
            }
        );

        // Images list
        getFileListFromSdcard();
        // The adapter is attached only when at least one image was found, so an empty folder
        // leaves the grid without an adapter.
        if (files_list.size() > 0) {
            creationAdapter = new CreationAdapter();
            gridImages.setAdapter(creationAdapter);
        }

        // A long press shares the image instead of opening it.
        gridImages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Returning true consumes the long press, so the item click listener does not also
            // fire and open the preview.
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                is_image_long_click = true;
                image_item_Click(position);
                return true;
            }
        });

        gridImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The counter is incremented before the check. With clicksPerAd 4, the taps that
                // count 1, 2 and 3 open the image directly, and the tap that counts 4 shows the ad
                // if one is loaded.
                Constants.clicksSinceAd++;
                try {
                    if (interstitial.isLoaded()) {
                        intPosition=position;
                        if (Constants.clicksSinceAd == Constants.clicksPerAd) {
                            interstitial.show();
                        } else {
                            if (Constants.clicksSinceAd == Constants.clicksPerAd) {
                                Constants.clicksSinceAd = 0;
                            }
                            is_image_long_click=false;
                            image_item_Click(position);
                        }
                    } else {
                        // With no ad loaded, the counter still wraps to 0 at clicksPerAd, so a new
                        // cycle starts and the image opens at once.
                        if (Constants.clicksSinceAd == Constants.clicksPerAd) {
                            Constants.clicksSinceAd = 0;
                        }
                        is_image_long_click=false;
                        image_item_Click(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void findViewByIds()
    {
        gridImages=(GridView)findViewById(R.id.grid_my_creations_images);
        imgBtnBack=(ImageView)findViewById(R.id.img_btn_back);
        adViewBanner = (AdView) findViewById(R.id.adView);
        // cacheAds runs here, after adViewBanner is bound, because it calls loadAd on the banner.
        cacheAds();
    }

    /**
     * Cache ads.
     */
    private void cacheAds() {
        try {
            adRequest = CommonFunctions.getAdRequest();
            adViewBanner.setVisibility(View.VISIBLE);
            adViewBanner.loadAd(adRequest);

            // The interstitial reuses the banner's AdRequest, which is kept in a field so the
            // listener can request again later.
            interstitial = new InterstitialAd(getApplicationContext());
            interstitial.setAdUnitId(Constants.ADMOB_INTERSTITIAL_ID);
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Resets the counter and requests the next interstitial so one can be ready
                    // for the next cycle. It then opens, as a normal tap, the image whose tap
                    // triggered the ad.
                    try {
                        super.onAdClosed();
                        Constants.clicksSinceAd = 0;
                        interstitial.loadAd(adRequest);
                        is_image_long_click=false;
                        image_item_Click(intPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load is requested again at once. Until a load succeeds, isLoaded
                    // stays false and taps open images directly.
                    interstitial.loadAd(adRequest);
                }

                @Override
                public void onAdLoaded() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AdView adViewBanner;
    private AdRequest adRequest;

    /**
     * Acts on files_list entry i: it shares the file when is_image_long_click is set, and
     * otherwise previews it. An index out of range, or any other failure, is caught and printed.
     */
    private void image_item_Click(int i) {
        try {
            if (is_image_long_click) {
                File file = new File(files_list.get(i));
                if (file.exists()) {
                    Log.e("TAG", "Exists");
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The share passes a file-scheme Uri built from the absolute path, typed as PNG.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                share.setType("image/png");
                startActivity(Intent.createChooser(share, "Share image via"));
            } else {
                File file = new File(files_list.get(i));
                // The preview gets the path as the "previewImage" extra, and this screen is
                // finished after the preview starts.
                Intent intent = new Intent(this,PreviewImageActivity1.class);
                intent.putExtra("previewImage", files_list.get(i));
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getFileListFromSdcard() {
        try {
            files_list.clear();
            // The listing is read from the EidPhoto folder at the root of external storage. If
            // that folder does not exist, files_list stays empty.
            File mFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"EidPhoto/");
            if (mFile.isDirectory()) {
                listFile = mFile.listFiles();
                // Names carry the time they were saved, so the sorted listing runs oldest first.
                Arrays.sort(listFile);
                // Walk the listing backwards, keeping only image files
                for (int i = listFile.length; i > 0; i--) {
                    // i runs from length down to 1, so i - 1 covers the last index down to 0. For
                    // a listing sorted a, b, c, the loop reads c, b, a, so the newest file is
                    // first.
                    if (CommonFunctions.isImageFile(listFile[i - 1].getAbsolutePath()))
                        files_list.add(listFile[i - 1].getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter over files_list. getItem and getItemId both return the position itself rather
     * than the path.
     */
    private class CreationAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;

        public CreationAdapter()
        {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return files_list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder v=null;
            try
            {
                // A recycled row reuses its ViewHolder from the tag. A new row is inflated and
                // gets its holder attached.
                if(convertView!=null)
                {
                    v=(ViewHolder) convertView.getTag();
                }
                else
                {
                    v=new ViewHolder();
                    convertView=mInflater.inflate(R.layout.item_creations, null);

                    v.imageview=(ImageView)convertView.findViewById(R.id.thumbImage);
                    convertView.setTag(v);
                }
                // Glide loads from the file path into the holder's ImageView. Because the target
                // is the same view, a recycled row drops any request from its earlier position.
                Glide.with(getApplicationContext())
                        .load(files_list.get(position))
                        .into(v.imageview);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Stored as each row view's tag, so recycled rows skip findViewById.
     */
    class ViewHolder
    {
        ImageView imageview;
    }
}
