/*
 * Reads the screen width and converts dp to pixels, both from the context's display metrics.
 */
package com.dorrono.libs.basiclib;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen and density measures.
 */
public class DimensionUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds to the nearest whole pixel: 3 dp at density 1.5 gives 4.5, which becomes 5.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
