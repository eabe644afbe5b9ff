/*
 * Pages a list of image URLs for a ViewPager, inflating one ImageView per page and loading its
 * picture through GlideUtils with a placeholder chosen by defaultImageType. The page count follows
 * the list given to the constructor, which is held by reference rather than copied. Tapping any
 * page calls the optional OnFinishCallBack set through setOnFinishCallBack.
 */
package com.example.xylogistics.lateralspreads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.example.xylogistics.R;
import com.example.xylogistics.util.GlideUtils;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

    private final Drawable mDefaultDrawable;
    private LayoutInflater mLayoutInflater;
    private ArrayList<String> mPhotoUrlList;
    private int defaultImageType = 0;
    private Context mcontext;
    public ImageAdapter(Context context, ArrayList<String> uriList,int defaultImageType) {
        mLayoutInflater = LayoutInflater.from(context);
        mPhotoUrlList = uriList;
        mDefaultDrawable = ContextCompat.getDrawable(context, R.drawable.icon_defalut_picture);
        this.defaultImageType = defaultImageType;
        this.mcontext = context;
    }

    @Override
    public int getCount() {
        return mPhotoUrlList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity comparison
        // is enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = mPhotoUrlList.get(position).toString();
        ImageView imageView = (ImageView) mLayoutInflater.inflate(R.layout.item_image_view, container, false);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnFinishCallBack != null) {
                    mOnFinishCallBack.finishShowPic();
                }
            }
        });

        // Types 0, 1 and 2 each pick a different placeholder drawable; any other value skips the
        // load and leaves the inflated view unfilled.
        if (defaultImageType == 0){
            GlideUtils.loadImageRound(mcontext,url,R.drawable.mdzwt,2,imageView);
        }else
        if (defaultImageType == 1){
            GlideUtils.loadImageRound(mcontext,url,R.drawable.spzwt,2,imageView);
        }else
        if (defaultImageType == 2){
            GlideUtils.loadImageRound(mcontext,url,R.drawable.icon_head_ywy,2,imageView);
        }



        // Views are added to the container here and removed in destroyItem, keeping the pager's
        // attached pages in step with their keys.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    private OnFinishCallBack mOnFinishCallBack;
    public void setOnFinishCallBack(OnFinishCallBack onFinishCallBack) {
        mOnFinishCallBack = onFinishCallBack;
    }

    /**
     * Fired when a page is tapped; what happens then is up to the implementer.
     */
    public interface OnFinishCallBack {
        void finishShowPic();
    }
}
