/*
 * A TextView that takes its typeface from an asset named by a string resource, applied in all
 * three constructors so the medium face appears however the view is created, except in the layout
 * editor's preview.
 */
package com.bellanix.eidphoto.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bellanix.eidphoto.R;

public class TextViewMontserratMedium extends TextView {

    private Context context;

    public TextViewMontserratMedium(Context context) {
        super(context);
        // Skipping this block in edit mode keeps the preview from loading assets; there the view
        // keeps its default font and the context field remains null.
        if (!isInEditMode())
        {
            this.context = context;
            // The typeface is read from the asset file again for every instance; if the resource
            // names a missing file, construction fails with an exception.
            setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.font_name_montserrat_medium)));
        }
    }


    public TextViewMontserratMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
        {
            this.context = context;
            setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.font_name_montserrat_medium)));
        }
    }


    public TextViewMontserratMedium(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        if (!isInEditMode())
        {
            this.context = context;
            setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.font_name_montserrat_medium)));
        }
    }
}
