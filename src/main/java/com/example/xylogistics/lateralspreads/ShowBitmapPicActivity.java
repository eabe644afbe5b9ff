package com.example.xylogistics.lateralspreads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of local photos (taken or picked, before upload), in the same pager as
 * ShowOriginPicActivity: ImageAdapter loads each uri's text like a url. A tap closes it.
 */
public class ShowBitmapPicActivity extends BaseActivity implements ImageAdapter.OnFinishCallBack {

    private ViewPager show_origin_pic_vp;
    private LinearLayout show_origin_pic_dot;

    public static void navigateTo(Activity activity, List<Uri> uris) {
        Intent intent = new Intent(activity, ShowBitmapPicActivity.class);
        intent.putParcelableArrayListExtra("uris", new ArrayList<Uri>(uris));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_show_origin_pic);
        setStatusBarColor(ShowBitmapPicActivity.this, getResources().getColor(R.color.black));
        show_origin_pic_vp = findViewById(R.id.show_origin_pic_vp);
        show_origin_pic_dot = findViewById(R.id.show_origin_pic_dot);

        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("uris");
        ArrayList<String> urls = new ArrayList<>();
        if (uris != null) {
            for (Uri uri : uris) {
                urls.add(uri.toString());
            }
        }
        ImageAdapter adapter = new ImageAdapter(this, urls, 0);
        adapter.setOnFinishCallBack(this);
        show_origin_pic_vp.setAdapter(adapter);
        ShowOriginPicActivity.initDots(this, show_origin_pic_vp, show_origin_pic_dot, urls.size());
    }

    @Override
    public void finishShowPic() {
        finish();
    }
}
