package com.example.xylogistics.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Scales sizes from the 375 × 667 design drafts to the screen. A size is in draft units and is
 * multiplied by screen width / 375; with heightByScreenHeight, heights and top and bottom margins
 * follow screen height / 667 instead. MATCH_PARENT and WRAP_CONTENT are kept as they are.
 * Margins are given top, bottom, left, right.
 */
public class ViewCalculateUtil {

    private static final float DESIGN_WIDTH = 375f;
    private static final float DESIGN_HEIGHT = 667f;

    /**
     * Text size in draft units, scaled to the screen width (the system font size does not
     * change it).
     */
    public static void setTextSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * widthScale(view));
    }

    /**
     * Text size in sp, not scaled to the screen, so it follows the system font size.
     */
    public static void setTextSize2(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public static void setViewLinearLayoutParam(View view, int width, int height, boolean heightByScreenHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(0, 0);
        }
        params.width = scale(width, widthScale(view));
        params.height = scale(height, heightScale(view, heightByScreenHeight));
        view.setLayoutParams(params);
    }

    public static void setViewLinearLayoutParam(View view, int width, int height, int topMargin, int bottomMargin,
                                                int leftMargin, int rightMargin, boolean heightByScreenHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        setParams(view, params != null ? params : new LinearLayout.LayoutParams(0, 0),
                width, height, topMargin, bottomMargin, leftMargin, rightMargin, heightByScreenHeight);
    }

    public static void setViewRelativeLayoutParam(View view, int width, int height, int topMargin, int bottomMargin,
                                                  int leftMargin, int rightMargin, boolean heightByScreenHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        setParams(view, params != null ? params : new RelativeLayout.LayoutParams(0, 0),
                width, height, topMargin, bottomMargin, leftMargin, rightMargin, heightByScreenHeight);
    }

    /**
     * Changes the view's own params in place, so rules such as RelativeLayout alignments stay.
     * Params without margins (a list row's) only get the size.
     */
    private static void setParams(View view, ViewGroup.LayoutParams params, int width, int height, int topMargin,
                                  int bottomMargin, int leftMargin, int rightMargin, boolean heightByScreenHeight) {
        float x = widthScale(view);
        float y = heightScale(view, heightByScreenHeight);
        params.width = scale(width, x);
        params.height = scale(height, y);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(scale(leftMargin, x), scale(topMargin, y),
                    scale(rightMargin, x), scale(bottomMargin, y));
        }
        view.setLayoutParams(params);
    }

    private static int scale(int size, float scale) {
        if (size == ViewGroup.LayoutParams.MATCH_PARENT || size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return size;
        }
        return Math.round(size * scale);
    }

    private static float widthScale(View view) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return metrics.widthPixels / DESIGN_WIDTH;
    }

    private static float heightScale(View view, boolean byScreenHeight) {
        if (!byScreenHeight) {
            return widthScale(view);
        }
        return view.getResources().getDisplayMetrics().heightPixels / DESIGN_HEIGHT;
    }
}
