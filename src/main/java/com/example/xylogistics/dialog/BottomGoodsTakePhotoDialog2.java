/*
 * Runs a bottom sheet where the user collects up to three pictures and each captured picture is
 * watermarked, saved, compressed and handed to a listener for upload. The add button checks camera
 * and storage permissions before asking the listener to take a photo. The caller then passes the
 * resulting bitmap to addPicView, which shows a thumbnail and starts a background job on a shared
 * thread pool. That job stamps time, date, a logo and the stored address onto the bitmap, writes a
 * JPEG, and compresses it with Luban. The listener gets the file together with the thumbnail's
 * current index in picViewList. Deleting, failing or cancelling removes thumbnails from both the
 * container and picViewList, which must stay in step, and the context must be an Activity because
 * several paths cast it.
 */
package com.example.xylogistics.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.example.xylogistics.R;
import com.example.xylogistics.lateralspreads.ShowBitmapPicActivity;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.DateUtil;
import com.example.xylogistics.util.FileUtil;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.ImageUtil;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.util.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BottomGoodsTakePhotoDialog2 extends Dialog {
    private Context mContext;
    private LinearLayout ll_container_pic;
    private LinearLayout ll_add_pic;
    private TextView tv_cancel;
    private TextView tv_sure;
    /**
     * Thumbnails kept in the order they were added. An entry's index here is the position reported
     * to the listener, and the add button is hidden once three entries exist.
     */
    private List<View> picViewList;
    private int updateLocationCount = 0;


    public BottomGoodsTakePhotoDialog2(@NonNull Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        picViewList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_goods_take_photo2, null);
        //将布局设置给Dialog
        setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        //获取当前Activity所在的窗体
        Window dialogWindow = getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);//设置窗口弹出动画

        //点击Dialog外部区域不关闭Dialog
        setCanceledOnTouchOutside(false);
        initView(view);
        initData();
        fitScreen();
        initEvent();
    }


    private void initView(View v) {
        ll_container_pic = (LinearLayout) v.findViewById(R.id.ll_container_pic);
        ll_add_pic = (LinearLayout) v.findViewById(R.id.ll_add_pic);
        tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) v.findViewById(R.id.tv_sure);
    }

    private void initEvent() {
        ll_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity and request code 1 is used. takePhone is called
                // only when both camera and storage permissions are granted.
                MPermissionUtils.requestPermissionsResult((Activity) mContext, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        if(listener != null){
                            listener.takePhone();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(mContext, "应用没有拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel takes every thumbnail out of the container, clears the list, and asks the
                // long pool to cancel the latest image job before closing.
                try {
                    for (int i = 0; i < picViewList.size(); i++) {
                        View view = picViewList.get(i);
                        ll_container_pic.removeView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                picViewList.clear();
                if (imageRunnable != null) {
                    ThreadManager.getInstance().createLongPool().cancel(imageRunnable);
                }
                dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickability is turned off before the check so repeated taps do nothing. It is
                // restored only on the empty path and stays off once the sheet is confirmed and
                // dismissed.
                tv_sure.setClickable(false);
                if (picViewList.size() == 0) {
                    tv_sure.setClickable(true);
                    Toast.makeText(mContext, "请上传图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(listener !=null){
                    listener.surePicture();
                }
                dismiss();
            }
        });
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * Shows a local picture as a rounded thumbnail with delete and preview actions. It then queues
     * a background job that watermarks, saves, compresses and uploads the picture.
     */
    public void addPicView(Bitmap bitmap,Uri uri) {
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(),bitmap);
        roundedBitmapDrawable.setCornerRadius(10f);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_dialog, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        iv_pic.setImageDrawable(roundedBitmapDrawable);
        LinearLayout ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_container_pic.removeView(view);
                // The index is read before removal, so the listener gets the entry's old position.
                // For example, deleting B from [A, B, C] reports 1, and C then moves to index 1.
                int index = picViewList.indexOf(view);
                picViewList.remove(view);
                if(listener !=null){
                    listener.deleteImage(index);
                }
                if (picViewList.size() >= 3) {
                    ll_add_pic.setVisibility(View.GONE);
                } else {
                    ll_add_pic.setVisibility(View.VISIBLE);
                }
            }
        });
        // The Uri is stored as the view's tag so the preview handler reads it from the tapped
        // view.
        iv_pic.setTag(uri);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri picUri = (Uri) view.getTag();
                ArrayList<Uri> imageList = new ArrayList<>();
                imageList.add(picUri);
                if(imageList.size()>0) {
                    ShowBitmapPicActivity.navigateTo((Activity) mContext,imageList);
                }else{
                    Toast.makeText(mContext,"暂无图片信息",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Inserting at child index 0 shows the newest picture first, while picViewList appends at
        // the end. So after adding A then B the screen shows B, A, but A has list index 0 and B
        // has 1.
        ll_container_pic.addView(view, 0);
        picViewList.add(view);
        if (picViewList.size() >= 3) {
            ll_add_pic.setVisibility(View.GONE);
        } else {
            ll_add_pic.setVisibility(View.VISIBLE);
        }
        // Only the most recent job is held in imageRunnable, so a new picture asks the pool to
        // cancel the previous one before queuing its own.
        if(imageRunnable !=null) {
            ThreadManager.getInstance().createLongPool().cancel(imageRunnable);
        }
        // Runs on a pool thread, and the whole pipeline is skipped when no listener is set.
        imageRunnable = new Runnable() {
            @Override
            public void run() {
                FileUtil.write2Log("开始压缩转换图片为base64："+DateUtil.getStringForYYYY_MM_DD_HH_MI_SS_SSS(new Date()));
                if(listener !=null){
                    try {
                        // showDialog is called from the pool thread, not the main thread.
                        listener.showDialog();
                        //合了水印的bitmap
                        Bitmap bitmapTime = ImageUtil.drawTextToCenter(mContext, bitmap, DateUtil.getStringForHH_MI(new Date()), 6, Color.WHITE, 15);
                        bitmapTime = ImageUtil.drawTextToCenter(mContext, bitmapTime, DateUtil.getStringForYYYY_MM_DD(new Date())+" "+DateUtil.getWeekday(new Date()), 4, Color.WHITE, 20);
                        //合成图片+水印
                        Bitmap logoBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_logo_bitmap);
                        bitmapTime = ImageUtil.createWaterMaskCenter(mContext, bitmapTime, logoBitmap, 30);
                        String mapAddressStr = SpUtils.getString(mContext, "gps_addrstr", "");
                        String addrStr1 = "";
                        String addrStr2 = "";
                        if (!TextUtils.isEmpty(mapAddressStr)) {
                            if (mapAddressStr.length() > 12) {
                                addrStr1 = mapAddressStr.substring(0, 12);
                                addrStr2 = mapAddressStr.substring(12, mapAddressStr.length());
                            } else {
                                addrStr1 = mapAddressStr;
                            }
                        }
                        bitmapTime = ImageUtil.drawTextToCenter(mContext, bitmapTime, addrStr1, 4, Color.WHITE, 40);
                        if (!TextUtils.isEmpty(addrStr2)) {
                        }
                        FileUtil.write2Log("图片压缩完成："+DateUtil.getStringForYYYY_MM_DD_HH_MI_SS_SSS(new Date()));
                        // The file name is the current time in milliseconds, placed in the app's
                        // external files directory, so separate saves get separate names.
                        String path = mContext.getExternalFilesDir("").getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpeg";
                        ImageUtil.saveImage(mContext, path, bitmapTime);
                        File file = new File(path);
                        Luban.with(mContext)
                                .load(file)
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // The position is looked up again when compression
                                        // finishes because deletions in the meantime shift
                                        // indices. A result of -1 means the thumbnail was removed,
                                        // so nothing is uploaded.
                                        int position = picViewList.indexOf(view);
                                        if (position >= 0) {
                                            listener.uploadFile(file, position);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // 压缩失败时上传未压缩的原图
                                        int position = picViewList.indexOf(view);
                                        if (position >= 0) {
                                            listener.uploadFile(file, position);
                                        }
                                    }
                                }).launch(); //启动压缩
                    }catch (Exception e){
                        e.printStackTrace();
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (picViewList.contains(view)) {
                                    deleteImage(picViewList.indexOf(view));
                                }
                                listener.dismissDialog();
                            }
                        });
                    }
                }
            }
        };
        ThreadManager.getInstance().createLongPool().execute(imageRunnable);
    }

    //网络图片
    public void addPicView(String imageUrl) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_dialog, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);

        GlideUtils.loadImageRound(mContext, imageUrl, iv_pic);

        LinearLayout ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_container_pic.removeView(view);
                int index = picViewList.indexOf(view);
                picViewList.remove(view);
                if(listener !=null){
                    listener.deleteImage(index);
                }
                if (picViewList.size() >= 3) {
                    ll_add_pic.setVisibility(View.GONE);
                } else {
                    ll_add_pic.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_pic.setTag(imageUrl);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String picUrl = (String) view.getTag();

                ArrayList<String> imageList = new ArrayList<>();
                imageList.add(picUrl);
                if (imageList.size() > 0) {
                    ShowOriginPicActivity.navigateTo((Activity)mContext, picUrl, imageList);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        ll_container_pic.addView(view, 0);
        picViewList.add(view);
        if (picViewList.size() >= 3) {
            ll_add_pic.setVisibility(View.GONE);
        } else {
            ll_add_pic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes by list index, so callers must pass a picViewList index, not a screen position. The
     * retry toast appears even when removal throws, for example on an index out of range.
     */
    public void deleteImage(int position){
        try{
            View view = picViewList.remove(position);
            ll_container_pic.removeView(view);
            if (picViewList.size() >= 3) {
                ll_add_pic.setVisibility(View.GONE);
            } else {
                ll_add_pic.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Toast.makeText(mContext,"抱歉图片上传出现问题，请重新上传",Toast.LENGTH_SHORT).show();
    }
    private OnDialogTakePhotoClickListener listener;
    private Runnable imageRunnable;
    /**
     * Replaces any listener; a null listener stops the permission callback, uploads and confirm
     * notifications.
     */
    public void setOnItemClickListener(OnDialogTakePhotoClickListener listener){
        this.listener = listener;
    }

    /**
     * Callbacks: takePhone after both permissions are granted, uploadFile with the compressed file
     * and its list position, surePicture only when at least one picture exists, deleteImage with
     * the pre-removal index, showDialog at the start of each image job, and dismissDialog on the
     * main thread when a job fails before its upload.
     */
    public interface OnDialogTakePhotoClickListener{
        void takePhone();

        void uploadFile(File file,int imageViewPosition);

        void surePicture();

        void deleteImage(int position);

        void showDialog();

        void dismissDialog();
    }

    private void fitScreen(){
    }
    private void initData() {

    }
}
