/*
 * Holds one Typeface in a static field that outlives any screen. loadFont creates it from assets,
 * and setFont and setTitle then apply it to a view tree or an action bar title. Until loadFont has
 * run, setFont does nothing, so loadFont has to come first.
 */
package com.bellanix.eidphoto.crop;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's base font: loaded once from assets/fonts at start, then applied to screens and bars.
 */
public class FontUtils {

    private static Typeface typeface;

    public static void loadFont(Context context, String fontName) {
        // Later calls are ignored even with another fontName, so the first font loaded stays for
        // the life of the process.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        }
    }

    /** Applies the loaded font to every TextView at or under view. */
    public static void setFont(View view) {
        // With no font loaded yet, the views keep their default typeface.
        if (typeface == null || view == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses into nested groups, so a whole layout root can be passed in one call.
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i));
            }
        }
    }

    public static void setTitle(ActionBar bar, String title) {
        SpannableString text = new SpannableString(title);
        // A span is used because ActionBar.setTitle takes text rather than a typeface; the span
        // swaps the paint's typeface both when the title is measured and when it is drawn.
        text.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
                // Subpixel positioning is added on top of the paint's existing flags rather than
                // replacing them.
                paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                updateMeasureState(paint);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bar.setTitle(text);
    }
}
