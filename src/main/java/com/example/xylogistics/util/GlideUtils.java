package com.example.xylogistics.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures (URLs, file paths or content Uris as text) into image views with Glide. The
 * "Round" loads crop to fill the view and round its corners; a radius is in dp and is 2 dp when
 * not given. A drawable passed in shows while loading and stays when the load fails.
 */
public class GlideUtils {

    private static final int DEFAULT_RADIUS_DP = 2;

    public static void loadImageRound(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(roundOptions(context, DEFAULT_RADIUS_DP))
                .into(imageView);
    }

    public static void loadImageRound(Context context, String url, int placeholderRes, ImageView imageView) {
        loadImageRound(context, url, placeholderRes, DEFAULT_RADIUS_DP, imageView);
    }

    public static void loadImageRound(Context context, String url, int placeholderRes, int radius, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(roundOptions(context, radius).placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /**
     * Loads the picture as the view's own scale type shows it, with no rounding.
     */
    public static void loadImageNoRound(Context context, String url, int placeholderRes, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    private static RequestOptions roundOptions(Context context, int radiusDp) {
        return new RequestOptions().transform(new CenterCrop(),
                new RoundedCorners(Math.max(DataTools.dip2px(context, radiusDp), 1)));
    }
}
