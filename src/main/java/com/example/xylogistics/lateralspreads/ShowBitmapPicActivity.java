package com.example.xylogistics.lateralspreads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of local photos (taken or picked, before upload): ShowOriginPicActivity's
 * pager on the uris' text, which ImageAdapter loads like a url, from the first photo. A tap
 * closes it.
 */
public class ShowBitmapPicActivity extends ShowOriginPicActivity {

    public static void navigateTo(Activity activity, List<Uri> uris) {
        ArrayList<String> urls = new ArrayList<>();
        for (Uri uri : uris) {
            urls.add(uri.toString());
        }
        activity.startActivity(new Intent(activity, ShowBitmapPicActivity.class).putStringArrayListExtra("urls", urls));
    }
}
