/*
 * Behaves exactly as a RelativeLayout. Only the constructor used when inflating from XML is
 * defined, so it can't be built in code from a Context alone.
 */
package com.bellanix.eidphoto.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The crop frame's layout on the photo screen; EditActivity only holds a field of this type.
 */
public class RatioRelativeLayout extends RelativeLayout {

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
