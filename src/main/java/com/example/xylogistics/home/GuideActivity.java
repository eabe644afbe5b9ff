/*
 * Everything follows from the images array: it sets the page count, the number of dots and which
 * page is last. initui runs before initdate because initdate ends in showPage, which needs both
 * the dot row and btn_start. Every page change goes through showPage, the one place that sets the
 * dot images and the button's visibility.
 */
package com.example.xylogistics.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.util.UiStartUtil;

/**
 * First-run intro: a few pages to swipe through with a dot for each, opened by SplashActivity
 * while "if_xingshou" is still set. The button on the last page goes on to LoginActivity.
 */
public class GuideActivity extends BaseActivity {

    /**
     * The order here is the page order. Each added entry adds a page and a dot, and the last entry
     * becomes the page with the start button.
     */
    private int[] images = {R.drawable.icon_guide1, R.drawable.icon_guide2, R.drawable.icon_guide3};
    private ViewPager vp_pager;
    private LinearLayout v_dot;
    private TextView btn_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_guide);
        setStatusBarColor(GuideActivity.this, getResources().getColor(R.color.white));
        initui();
        initdate();
    }

    private void initui() {
        vp_pager = findViewById(R.id.vp_pager);
        v_dot = findViewById(R.id.v_dot);
        btn_start = findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes the guide, so it is not left under the login screen.
                UiStartUtil.getInstance().startToActivity(getApplicationContext(), LoginActivity.class, null);
                finish();
            }
        });
    }

    private void initdate() {
        // Each dot is 8 dp square with 4 dp on either side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        // Dots are added in page order, so child i of v_dot belongs to page i, and showPage
        // depends on that. With a density of 3, size is 24 px and each side margin is 12 px.
        for (int i = 0; i < images.length; i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            v_dot.addView(dot, params);
        }
        vp_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GuideActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(images[position]);
                // The page view has to be added to the container here, and the same ImageView is
                // returned as the key that isViewFromObject compares.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The listener is added after setAdapter and reports only later changes, so page 0's dot
        // and button state are applied here.
        showPage(0);
    }

    /**
     * Marks the current page's dot; the start button shows only on the last page.
     */
    private void showPage(int position) {
        // With three dots and position 1, only dot 1 gets the marked image and dots 0 and 2 get
        // the gray one.
        for (int i = 0; i < v_dot.getChildCount(); i++) {
            ((ImageView) v_dot.getChildAt(i)).setImageResource(i == position
                    ? R.drawable.shap_point_pager : R.drawable.shap_point_pager_gray);
        }
        // With three images, only position 2 shows the button. On the other pages it is GONE and
        // takes no space.
        btn_start.setVisibility(position == images.length - 1 ? View.VISIBLE : View.GONE);
    }
}
