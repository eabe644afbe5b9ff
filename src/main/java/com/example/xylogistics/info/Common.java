package com.example.xylogistics.info;

import android.content.res.Resources;

/**
 * Values shared by the drag-sort grid.
 */
public class Common {

    /** Screen width in pixels. */
    public static int Width = Resources.getSystem().getDisplayMetrics().widthPixels;

    /** False while a drag animation runs. */
    public static boolean isAnimaEnd = true;
}
