package com.example.xylogistics.util;

import android.content.Context;

/**
 * Unit conversions for laying out views.
 */
public class DataTools {

    /**
     * dp to whole pixels on this screen, rounded.
     */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
