/*
 * Takes its input from the static RxActivity.imageUri rather than from fragment arguments, so that
 * field has to be set before the view is created. Decoding and rotation happen once, in
 * onCreateView; a failure there is only logged and leaves the crop view empty. cropImage casts the
 * host to RxActivity, so the fragment can only be hosted by that activity.
 */
package com.bellanix.eidphoto.crop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellanix.eidphoto.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shows RxActivity.imageUri upright in the crop view; the crop button writes the part under the
 * frame to a file of the app's own and hands its uri to RxActivity.startResultActivity.
 */
public class RxFragment extends Fragment {

    private CropImageView mCropView;

    public static RxFragment newInstance() {
        return new RxFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rx, container, false);
        mCropView = (CropImageView) view.findViewById(R.id.cropImageView);
        view.findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage();
            }
        });
        try {
            Uri uri = RxActivity.imageUri;
            // Sampling down to Utils.getMaxSize keeps a large photo from being decoded at full
            // resolution.
            Bitmap bitmap = Utils.decodeSampledBitmapFromUri(getActivity(), uri, Utils.getMaxSize());
            // Redraws the bitmap through the matrix built from the picture's EXIF orientation, so
            // a photo stored sideways shows upright; filter true smooths the rotated or scaled
            // pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    Utils.getMatrixFromExifOrientation(Utils.getExifOrientation(getActivity(), uri)), true);
            mCropView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void cropImage() {
        try {
            // The same file name is used every time, so each crop overwrites the previous one.
            File file = new File(getActivity().getFilesDir(), "cropped.png");
            OutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless and ignores the quality value; the finally block closes the file
                // even when compress throws.
                mCropView.getCroppedBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            ((RxActivity) getActivity()).startResultActivity(Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
