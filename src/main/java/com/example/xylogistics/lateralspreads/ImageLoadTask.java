/*
 * Shows a placeholder in an ImageView at once, then hands the URL to GlideUtils for a rounded load
 * when the AsyncTask completes. onPreExecute runs on the UI thread, sets the placeholder, measures
 * the view and tags it with the file name. doInBackground only checks that the view and context
 * are still alive and passes the URL through. onPostExecute then picks a placeholder by
 * defaultImageType and starts the load.
 */
package com.example.xylogistics.lateralspreads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.example.xylogistics.R;
import com.example.xylogistics.util.GlideUtils;

import java.lang.ref.WeakReference;

public class ImageLoadTask extends AsyncTask<Void, Void, String> {

    private String mImageUrl;
    private Drawable mDefaultDrawable;
    /**
     * Weak references let the view and its context be collected if the screen goes away while the
     * task is pending.
     */
    private WeakReference<ImageView> mImageViewWRF;
    private WeakReference<Context> mContextWRF;
    private String mImageName;
    private int mImageViewWidth;
    private int mImageViewHeight;
    private int defaultImageType = 0;
    private Context context;
    public ImageLoadTask(Context context,ImageView imageView, String imgUrl, Drawable defaultDrawable,int defaultImageType) {
        super();
        this.context = context;
        mImageUrl = imgUrl;
        mImageName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
        mImageViewWRF = new WeakReference<ImageView>(imageView);
        mContextWRF = new WeakReference<Context>(imageView.getContext());
        this.defaultImageType = defaultImageType;
        mDefaultDrawable = defaultDrawable;
        //如果没有设置默认图片，就使用默认的无图方法
        if (mDefaultDrawable == null) {
            mDefaultDrawable =  imageView.getContext().getResources().getDrawable(R.drawable.mdzwt);
        }

    }

    public ImageLoadTask(ImageView imageView, String imgUrl) {
        // Passes no placeholder, so the main constructor falls back to R.drawable.mdzwt, and uses
        // type 0.
        this(null,imageView, imgUrl, null,0);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ImageView imageView = mImageViewWRF.get();
        if (imageView == null) {
            return;
        }

        //先在 ImageView 上显示预加载图片，并保存当前图片名称
        imageView.setImageDrawable(mDefaultDrawable);

        // An empty name cancels the task, so doInBackground returns null and AsyncTask calls
        // onCancelled instead of onPostExecute.
        if (!TextUtils.isEmpty(mImageName)) {
            //先获取一次 mImageViewHeight， mImageViewWidth, 获得属性值
            mImageViewHeight = imageView.getHeight();
            mImageViewWidth = imageView.getWidth();
            //如果属性值为0，就手动测量一次
            if (mImageViewHeight == 0 || mImageViewWidth == 0) {
                // Width and height read 0 before layout, so an unspecified measure pass sizes the
                // view from its own content.
                imageView.measure(0, 0);
                mImageViewWidth = imageView.getMeasuredWidth();
                mImageViewHeight = imageView.getMeasuredHeight();
            }
        } else {
            //如果 name 为空,打断流程
            cancel(false);
        }

        imageView.setTag(mImageName);

    }

    @Override
    protected String doInBackground(Void... args) {
        ImageView imageView = mImageViewWRF.get();
        Context context = mContextWRF.get();
        if (imageView == null || context == null || this.isCancelled()) {
            return null;
        } else {
            return mImageUrl;
        }

    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        ImageView imageView = mImageViewWRF.get();
        if (result == null) {
            return;
        }

        if (defaultImageType == 0) {
            GlideUtils.loadImageRound(context,result,R.drawable.mdzwt,2,imageView);
        }else if (defaultImageType == 1){
            GlideUtils.loadImageRound(context,result,R.drawable.spzwt,2,imageView);
        }else
        if (defaultImageType == 2){
            GlideUtils.loadImageRound(context,result,R.drawable.icon_head_ywy,2,imageView);
        }
    }
}
