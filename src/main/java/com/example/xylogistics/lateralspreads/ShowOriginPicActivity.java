/*
 * The intent carries two extras: a list of picture urls to swipe through and a single url that
 * picks the first page. onCreate unpacks them, gives the list to an ImageAdapter, builds the dots
 * through initDots, and closes the screen through finishShowPic, the callback it registers on the
 * adapter. ShowBitmapPicActivity reuses this screen by sending only the list.
 */
package com.example.xylogistics.lateralspreads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen viewer of network pictures: swipes through urls starting at url, with a dot for each
 * picture when there is more than one. A tap on the picture closes it.
 */
public class ShowOriginPicActivity extends BaseActivity implements ImageAdapter.OnFinishCallBack {

    private ViewPager show_origin_pic_vp;
    private LinearLayout show_origin_pic_dot;

    /**
     * Either argument may be null. onCreate falls back to the list alone or to the single url.
     */
    public static void navigateTo(Activity activity, String url, ArrayList<String> urls) {
        Intent intent = new Intent(activity, ShowOriginPicActivity.class);
        intent.putExtra("url", url);
        intent.putStringArrayListExtra("urls", urls);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_show_origin_pic);
        setStatusBarColor(ShowOriginPicActivity.this, getResources().getColor(R.color.black));
        show_origin_pic_vp = findViewById(R.id.show_origin_pic_vp);
        show_origin_pic_dot = findViewById(R.id.show_origin_pic_dot);

        String url = getIntent().getStringExtra("url");
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");
        // A missing list becomes empty, so neither the checks below nor the adapter ever see null.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // The single url is used as the only page only when there is no list. When both are given,
        // the list wins, even if url is not in it.
        if (urls.isEmpty() && url != null) {
            urls.add(url);
        }
        ImageAdapter adapter = new ImageAdapter(this, urls, 0);
        adapter.setOnFinishCallBack(this);
        show_origin_pic_vp.setAdapter(adapter);
        // The dots are counted from the same list the adapter got, so dot i matches page i.
        initDots(this, show_origin_pic_vp, show_origin_pic_dot, urls.size());
        // indexOf gives -1 when url is null or not in the list, and max turns that into page 0.
        // With urls [a, b, c] and url b, the pager opens on page 1. This runs after initDots adds
        // its listener, so that move also marks dot 1.
        show_origin_pic_vp.setCurrentItem(Math.max(urls.indexOf(url), 0));
    }

    /**
     * Fills the dot row with one dot per page (none for a single page) and keeps the current
     * page's dot marked.
     */
    private static void initDots(Activity activity, ViewPager pager, final LinearLayout dotRow, int count) {
        // With zero or one page, the row is hidden and no listener is added.
        if (count < 2) {
            dotRow.setVisibility(View.GONE);
            return;
        }
        int size = (int) (8 * activity.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            // Dot 0 starts marked. That is correct only until onCreate's setCurrentItem selects
            // another page.
            dot.setImageResource(i == 0 ? R.drawable.shap_point_pager : R.drawable.shap_point_pager_gray);
            dotRow.addView(dot, params);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dotRow.getChildCount(); i++) {
                    ((ImageView) dotRow.getChildAt(i)).setImageResource(i == position
                            ? R.drawable.shap_point_pager : R.drawable.shap_point_pager_gray);
                }
            }
        });
    }

    @Override
    public void finishShowPic() {
        // Runs when the adapter reports a tap on a picture.
        finish();
    }
}
