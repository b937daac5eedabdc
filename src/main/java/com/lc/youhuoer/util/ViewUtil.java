/*
 * Converts dp to pixels and finds view positions by summing offsets up the parent chain.
 */
package com.lc.youhuoer.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class ViewUtil {

    /**
     * The cast truncates toward zero, so 1.5dp at density 1.0 gives 1 pixel.
     */
    public static int dpToPx(final float dp, Resources res) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * Adds each ancestor's top up to and including the view with id android.R.id.content, so v
     * must sit inside that view.
     */
    public static int getAbsoluteTop(View v) {
        if (v.getId() == android.R.id.content) {
            return v.getTop();
        } else {
            return v.getTop() + getAbsoluteTop((View) v.getParent());
        }
    }

    /**
     * Same walk as getAbsoluteTop, summing left offsets.
     */
    public static int getAbsoluteLeft(View v) {
        if (v.getId() == android.R.id.content) {
            return v.getLeft();
        } else {
            return v.getLeft() + getAbsoluteLeft((View) v.getParent());
        }
    }

}
