/*
 * A bottom-sheet dialog for attaching delivery photos, picking a remark and, when needed, a
 * rejection reason before confirming a sign-off. Each camera photo is watermarked on a pooled
 * background thread, saved, compressed with Luban and passed to the listener for upload with its
 * current index in picViewList. The sign-off state comes from the distance between the stored GPS
 * position and the shop: 800 or less gives state "1", anything more gives "2", which also requires
 * a remark. Rejection reasons arrive as EventBus events, registered in the constructor and
 * unregistered in dismiss. Call setShopLatAndLng before show, because onCreate computes the
 * distance straight away.
 */
package com.example.xylogistics.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.amap.api.location.DPoint;
import com.example.xylogistics.R;
import com.example.xylogistics.bean.RejectionReasonListBean;
import com.example.xylogistics.lateralspreads.ShowBitmapPicActivity;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.CoordinateConversion;
import com.example.xylogistics.util.DateUtil;
import com.example.xylogistics.util.FileUtil;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.ImageUtil;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.util.ThreadManager;
import com.example.xylogstics.dan.RejectionReasonListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BottomGoodsTakePhotoDialog extends Dialog {
    private final Context mContext;
    private LinearLayout ll_container_pic;
    private LinearLayout ll_add_pic;
    private LinearLayout ll_remark;
    private TextView tv_remark;
    private TextView tv_cancel;
    private TextView tv_sure;
    private TextView tv_distance;
    private TextView tv_refresh;
    /**
     * One item view per photo, in the order they were added. These positions are the indices
     * passed to the listener. The container shows the same views in reverse order, because each
     * new one is inserted at position 0.
     */
    private List<View> picViewList;
    private OnDialogTakePhotoClickListener listener;
    /**
     * A value of 1 starts the confirm button in the normal colour. Any other value seeds distance
     * with 801, but that seed lasts only until updateLocation first succeeds.
     */
    private int putState;
    /**
     * The most recent watermark-and-upload job. It is kept so that a new photo or Cancel can ask
     * the pool to cancel it.
     */
    private Runnable imageRunnable;
    private String shopLat;
    private String shopLng;
    private String mdname;
    private String shopId;
    private String mCurrentLat;
    private String mCurrentLng;
    /**
     * Compared against the 800 threshold in both updateLocation and the confirm handler. For
     * example, 650 gives state "1" and 801 gives state "2".
     */
    private double distance;

    private boolean haveRejectionOrder;

    /**
     * Holds the remark text read from tv_remark at confirm time.
     */
    private String remark="";
    private LinearLayout ll_reason;
    private TextView tv_reason;
    /**
     * The reason picked in the list activity, or null when none is chosen. It is required at
     * confirm time whenever haveRejectionOrder is true.
     */
    private RejectionReasonListBean.RejectionReasonBean rejectionReasonBean;
    /**
     * Options shown in the remark wheel. The first entry is also the initial remark text, so a
     * normal-distance confirm has a remark unless the user clears it.
     */
    private List<String> remarkList=new ArrayList<>();
    /** Callbacks for the photo dialog's actions */
    public interface OnDialogTakePhotoClickListener {
        /** Called when the photos are confirmed */
        void surePicture(String state,String remark,String rejectionReasonId);
        /** Called to open the camera */
        void takePhone();

        /**
         * Called from the image job's worker thread, before any watermarking starts.
         */
        void showDialog();

        /**
         * Called on the main thread when a photo's job fails before its upload; the photo is gone.
         */
        void dismissDialog();

        /**
         * Receives the processed file (compressed, or uncompressed if compression fails) and the
         * photo's index in picViewList at the time compression finished. It is called from the
         * compression callback.
         */
        void uploadFile(File file,int index);

        /**
         * Receives the index the photo had in picViewList just before it was removed by its delete
         * button.
         */
        void deleteImage(int index);
    }

    /**
     * Set the interaction click callback
     * @param listener
     */
    public void setOnItemClickListener(OnDialogTakePhotoClickListener listener) {
        // Must be set before photos are added, because the image job only runs its work when a
        // listener is present.
        this.listener = listener;
    }

    /**
     *
     * @param context
     * @param putState 1 represents: normal signature; any other value starts as a distance exception
     */
    public BottomGoodsTakePhotoDialog(Context context, int putState,boolean haveRejectionOrder){
        super(context, R.style.dialog);
        this.mContext=context;
        this.putState=putState;
        this.haveRejectionOrder = haveRejectionOrder;
        picViewList=new ArrayList<View>();
        // Registration happens only here and is undone in dismiss. A dismissed and reshown
        // instance therefore stops receiving reason events.
        EventBus.getDefault().register(this);
    }

    /**
     * Call only after onCreate, since ll_reason is bound in initView. Turning the flag off also
     * drops any chosen reason, so a stale reason is never sent.
     */
    public void setHaveRejectionOrder(boolean haveRejectionOrder) {
        this.haveRejectionOrder = haveRejectionOrder;
        if (haveRejectionOrder) {
            ll_reason.setVisibility(View.VISIBLE);
        } else {
            rejectionReasonBean = null;
            ll_reason.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent. Its layout params are read only after
        // setContentView has attached it, so that the width can be forced to the full screen
        // width.
        View view= LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_goods_take_photo,null);
        setContentView(view);
        ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
        layoutParams.width=mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        // Outside touches do not close the sheet, so pending photos and uploads are only abandoned
        // through Cancel or an event dismiss.
        setCanceledOnTouchOutside(false);

        // initView must run before initData, because updateLocation writes to tv_distance,
        // tv_refresh and tv_sure.
        initView(view);
        initData();
        fitScreen();
        initEvent();
    }

    /**
     * Shop coordinates
     * @param shopLat
     * @param shopLng
     */
    public void setShopLatAndLng(String shopLat,String shopLng,String shopname,String shopId){
        // Null coordinates are replaced with "0" the next time updateLocation runs, so set these
        // before show for the first distance to use the shop's position.
        this.shopLat=shopLat;
        this.shopLng=shopLng;
        this.mdname = shopname;
        this.shopId = shopId;
    }

    /**
     * Bind the views of the layout
     * @param view
     */
    private void initView(View view) {
        ll_container_pic = view.findViewById(R.id.ll_container_pic);
        ll_add_pic = view.findViewById(R.id.ll_add_pic);
        ll_remark = view.findViewById(R.id.ll_remark);
        tv_remark = view.findViewById(R.id.tv_remark);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_distance = view.findViewById(R.id.tv_distance);
        tv_refresh = view.findViewById(R.id.tv_refresh);
        ll_reason = view.findViewById(R.id.ll_reason);
        tv_reason = view.findViewById(R.id.tv_reason);
        // The colour and 801 set here are only a starting state. updateLocation, called right
        // after from initData, overwrites both when it succeeds.
        if (putState==1){
            tv_sure.setBackgroundColor(Color.parseColor("#2E81F2"));
        }else{
            distance=801;
            tv_sure.setBackgroundColor(Color.parseColor("#DD5959"));
        }
        ll_remark.setVisibility(View.VISIBLE);

        if (haveRejectionOrder) {
            ll_reason.setVisibility(View.VISIBLE);
        } else {
            ll_reason.setVisibility(View.GONE);
        }
    }

    /**
     * Computes the first distance, then fills the remark wheel options and shows the first option
     * as the default remark.
     */
    private void initData() {
        updateLocation();
        remarkList.add("正常签收");
        remarkList.add("手机/网络异常");
        remarkList.add("客户指定投放其他地方");
        remarkList.add("客户不在家");
        remarkList.add("忘记现场签收");
        remarkList.add("有单无货/派错单");

        tv_remark.setText("正常签收");
    }

    /**
     * Counts failed distance calculations across all calls and is never reset. After three
     * failures, any later failure marks the distance as 801 at once.
     */
    private int updateLocationCount=0;
    private void initEvent() {
        // Recomputes the distance from the most recently stored GPS values on demand.
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(mContext,"更新当前距离门店位置",Toast.LENGTH_SHORT).show();
                updateLocation();
            }
        });
        ll_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both camera and storage permissions must be granted before the listener is asked
                // to open the camera.
                MPermissionUtils.requestPermissionsResult(
                        (Activity) mContext, 1,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                if (listener != null) {
                                    listener.takePhone();
                                }
                            }
                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(mContext,"应用没有拨打电话权限,请前往设置中心进行权限授权。",Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        ll_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WheelViewDialog wheelViewDialog = new WheelViewDialog(mContext, remarkList);
                wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String select) {
                        // Choosing the wheel's placeholder clears the remark. That blocks
                        // confirmation when the distance is over 800.
                        if (!"请选择".equals(select)){
                            tv_remark.setText(select);
                        }else {
                            tv_remark.setText("");
                        }
                    }
                });
                wheelViewDialog.show();
            }
        });

        ll_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back as an EventBus event handled by onReasonEvent, not as an
                // activity result.
                mContext.startActivity(new Intent(mContext, RejectionReasonListActivity.class));
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Removes every photo view and clears the list. The listener gets no
                    // deleteImage calls for these photos.
                    for (int i = 0; i< picViewList.size(); i++) {
                        View itemView = picViewList.get(i);
                        ll_container_pic.removeView(itemView);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                picViewList.clear();
                // Asks the pool to cancel the latest image job, so that it does not keep working
                // after the sheet closes.
                if (imageRunnable!=null) {
                    ThreadManager.getInstance().createLongPool().cancel(imageRunnable);
                }
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first to absorb double taps. Every early return re-enables it, and so
                // does the listener path.
                tv_sure.setClickable(false);
                if (picViewList.size()==0){
                    tv_sure.setClickable(true);
                    Toast.makeText(mContext,"请上传图片",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: distance 650 gives state "1", which accepts any remark. Distance 801
                // gives state "2", which needs a non-empty remark or the confirm stops here.
                String state="2";
                if (distance<=800) {
                    state="1";
                }
                if ("1".equals(state)){
                    remark = tv_remark.getText().toString();
                }else {
                    remark = tv_remark.getText().toString();
                    if (TextUtils.isEmpty(remark)) {
                        tv_sure.setClickable(true);
                        Toast.makeText(mContext,"请填写备注",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Checked after the remark, so a missing reason is reported only when the photo
                // and remark checks have already passed.
                if (haveRejectionOrder && rejectionReasonBean == null) {
                    Toast.makeText(mContext, "请选择拒收原因", Toast.LENGTH_SHORT).show();
                    tv_sure.setClickable(true);
                    return;
                }

                if (listener !=null) {
                    tv_sure.setClickable(true);
                    // An empty string stands for "no reason" whenever rejectionReasonBean is null.
                    listener.surePicture(state,remark, rejectionReasonBean == null ?"":rejectionReasonBean.getId());
                }
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Example: decor width 1080 and slop 16 give a right limit of 1096, so x = 1100 counts as
     * outside and x = 1090 does not.
     */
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
     * Add a taken photo to the list and start watermarking and uploading it
     * @param bitmap
     * @param imageuri
     */
    public void addPicView(Bitmap bitmap,Uri imageuri){
        // Builds a thumbnail with rounded corners from the raw camera bitmap. The watermarks are
        // drawn on separate bitmaps later, on the worker thread.
        RoundedBitmapDrawable mDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
        mDrawable.setCornerRadius(10);
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_dialog,null);
        ImageView iv_pic=itemView.findViewById(R.id.iv_pic);
        iv_pic.setImageDrawable(mDrawable);
        LinearLayout ll_del=itemView.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read before removal, so the listener receives the photo's former
                // position. Later photos shift down by one.
                ll_container_pic.removeView(itemView);
                int index = picViewList.indexOf(itemView);
                picViewList.remove(itemView);
                if (listener != null) {
                    listener.deleteImage(index);
                }


                // The add button stays hidden while three or more photos are shown.
                if (picViewList.size()>=3){
                    ll_add_pic.setVisibility(View.GONE);
                }else {
                    ll_add_pic.setVisibility(View.VISIBLE);
                }

            }
        });
        // The Uri is kept as the tag so that tapping the thumbnail opens the full image in the
        // viewer activity.
        iv_pic.setTag(imageuri);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri tag = (Uri) view.getTag();
                ArrayList<Uri> tempList=new ArrayList<>();
                tempList.add(tag);
                if (tempList.size() > 0) {
                    ShowBitmapPicActivity.navigateTo((Activity) mContext,tempList);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Inserted at position 0 so the newest photo appears first, while picViewList appends it
        // at the end.
        ll_container_pic.addView(itemView,0);
        picViewList.add(itemView);

        if (picViewList.size()>=3){
            ll_add_pic.setVisibility(View.GONE);
        }else {
            ll_add_pic.setVisibility(View.VISIBLE);
        }


        // Only one job is tracked. Adding a photo asks the pool to cancel the previous photo's job
        // before scheduling this one.
        if (imageRunnable!=null) {
            ThreadManager.getInstance().createLongPool().cancel(imageRunnable);
        }
        imageRunnable=new Runnable() {
            @Override
            public void run() {
                FileUtil.write2Log("开始压缩转换图片为base64："+ DateUtil.getStringForYYYY_MM_DD_HH_MI_SS_SSS(new Date()));
                if (listener!=null) {
                    try {
                        listener.showDialog();
                        //Add Time Watermark
                        Bitmap bitmap_time = ImageUtil.drawTextToCenter(mContext, bitmap, DateUtil.getStringForHH_MI(new Date()), 6, -1, 15);
                        // Each watermark step draws onto the bitmap returned by the previous step,
                        // in order: time, date with weekday, logo, then address.
                        Bitmap bitmap_time_date = ImageUtil.drawTextToCenter(mContext, bitmap_time, DateUtil.getStringForYYYY_MM_DD(new Date()) +" "+ DateUtil.getWeekday(new Date()), 4, -1, 20);
                        //Add logo watermark
                        Bitmap bmp_logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_logo_bitmap);
                        Bitmap bitmap_logo_bmp = ImageUtil.createWaterMaskCenter(mContext, bitmap_time_date, bmp_logo, 30);
                        //Add address watermark
                        String addrStr= SpUtils.getString(mContext,"gps_addrstr","");
                        String addrStr1="";
                        String addrStr2="";
                        // The stored address is split at 12 characters. For example, a
                        // 20-character address gives addrStr1 with the first 12 and addrStr2 with
                        // the last 8, and only addrStr1 is drawn.
                        if (!TextUtils.isEmpty(addrStr)){
                            if (addrStr.length()>12) {
                                addrStr1=addrStr.substring(0,12);
                                addrStr2=addrStr.substring(12,addrStr.length());
                            }else {
                                addrStr1=addrStr;
                            }
                        }
                        Bitmap bitmap_addr = ImageUtil.drawTextToCenter(mContext, bitmap_logo_bmp,addrStr1, 4, -1, 40);
                        if (!TextUtils.isEmpty(addrStr2)) {
                            // the rest of the address is not drawn
                        }
                        FileUtil.write2Log("图片压缩完成："+ DateUtil.getStringForYYYY_MM_DD_HH_MI_SS_SSS(new Date()));
                        // A millisecond timestamp names the file inside the app's external files
                        // directory.
                        String path2 = mContext.getExternalFilesDir("").getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpeg";
                        ImageUtil.saveImage(mContext,path2,bitmap_addr);
                        Luban.with(mContext)
                                .load(new File(path2))
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // The index is looked up when compression finishes, so it
                                        // reflects deletions made meanwhile; a removed photo is
                                        // not uploaded.
                                        int position = picViewList.indexOf(itemView);
                                        if (position >= 0) {
                                            listener.uploadFile(file, position);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // If compression fails, the uncompressed watermarked file
                                        // is uploaded instead, still only while the photo is in
                                        // the list.
                                        int position = picViewList.indexOf(itemView);
                                        if (position >= 0) {
                                            listener.uploadFile(new File(path2), position);
                                        }
                                    }
                                }).launch();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (picViewList.contains(itemView)) {
                                    deleteImage(picViewList.indexOf(itemView));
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

    /**
     * Add a photo loaded from a url to the list
     */
    public void addPicView(String url){
        // URL photos are only displayed. No watermark job runs and nothing is uploaded for them.
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_dialog,null);
        ImageView iv_pic=itemView.findViewById(R.id.iv_pic);
        GlideUtils.loadImageRound(mContext,url,iv_pic);
        LinearLayout ll_del=itemView.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_container_pic.removeView(itemView);
                int index1 = picViewList.indexOf(itemView);
                picViewList.remove(itemView);
                if (listener != null) {
                    listener.deleteImage(index1);
                }

                if (picViewList.size()>=3){
                    ll_add_pic.setVisibility(View.GONE);
                }else {
                    ll_add_pic.setVisibility(View.VISIBLE);
                }

            }
        });
        // The URL is kept as the tag so that tapping opens the original image viewer with this
        // single URL.
        iv_pic.setTag(url);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = (String) view.getTag();
                ArrayList<String> tempList=new ArrayList<>();
                tempList.add(tag);
                if (tempList.size() > 0) {
                    ShowOriginPicActivity.navigateTo((Activity) mContext,tag,tempList);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Follows the same ordering and three-photo add-button rule as the bitmap variant.
        ll_container_pic.addView(itemView,0);
        picViewList.add(itemView);

        if (picViewList.size()>=3){
            ll_add_pic.setVisibility(View.GONE);
        }else {
            ll_add_pic.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Removes the photo at this picViewList index. An out-of-range index is caught and ignored,
     * but the retry toast is still shown. Unlike the delete button, it does not notify the
     * listener.
     */
    public void deleteImage(int index) {
        try {
            View itemView = picViewList.remove(index);
            ll_container_pic.removeView(itemView);
            if (picViewList.size()>=3){
                ll_add_pic.setVisibility(View.GONE);
            }else {
                ll_add_pic.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(mContext,"抱歉图片上传出现问题，请重新上传",Toast.LENGTH_SHORT).show();
    }

    public void updateLocation() {
        try{
            Log.d("TAG", "门店：" + shopLat + "," + shopLng);
            Log.d("TAG", "当前位置：" + SpUtils.getString(mContext,"gps_longitude","")+ "," + SpUtils.getString(mContext,"gps_latitude",""));
            // Reads the last stored GPS values. An empty or unparsable value makes parseDouble
            // throw, which sends control to the retry logic below.
            mCurrentLat=SpUtils.getString(mContext,"gps_latitude","");
            mCurrentLng=SpUtils.getString(mContext,"gps_longitude","");
            if (shopLat == null){
                shopLat="0";
            }
            if (shopLng == null){
                shopLng="0";
            }
            // distance2 is only logged. The threshold checks use distance from
            // calculateLineDistance.
            double distance2=CoordinateConversion.gps2m(Double.parseDouble(shopLat),Double.parseDouble(shopLng),Double.parseDouble(mCurrentLat),Double.parseDouble(mCurrentLng));
            distance=CoordinateConversion.calculateLineDistance(new DPoint(Double.parseDouble(shopLat),Double.parseDouble(shopLng)),new DPoint(Double.parseDouble(mCurrentLat),Double.parseDouble(mCurrentLng)));
            Log.d("TAG", "distance= " + distance+" distance2="+distance2);
            FileUtil.write2Log("shopName"+mdname+" shopId:"+shopId+"-- Driver Current gps："+ SpUtils.getString(mContext,"gps_longitude","")+
                    "," + SpUtils.getString(mContext,"gps_latitude","")+ " ---- shop gps："+shopLng+","+shopLat+" ---  distance:"+distance+" (distance2:"+distance2+")");
            // The same 800 threshold decides the state in the confirm handler, so the text and
            // colour here match what will be sent.
            if (distance<=800){
                tv_distance.setText("距离门店800米内，为正常签收");
                tv_refresh.setTextColor(Color.parseColor("#2E81F2"));
                tv_sure.setBackgroundColor(Color.parseColor("#2E81F2"));
            }else {
                tv_distance.setText("距离门店800米外，为异常签收");
                tv_refresh.setTextColor(Color.parseColor("#DD5959"));
                tv_sure.setBackgroundColor(Color.parseColor("#DD5959"));
            }
        }catch (Exception e){
            e.printStackTrace();
            FileUtil.write2Log("司机获取经纬度失败，计算门店距离失败 - "+e.getMessage().toString());
            // Retries recursively. On the first call this allows three attempts in a row, then
            // falls back to 801, the abnormal sign-off.
            updateLocationCount++;
            if (updateLocationCount>2){
                distance=801;
                tv_distance.setText("距离门店800米外，为异常签收");
                tv_refresh.setTextColor(Color.parseColor("#DD5959"));
                tv_sure.setBackgroundColor(Color.parseColor("#DD5959"));
            }else{
                updateLocation();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReasonEvent(RejectionReasonListBean.RejectionReasonBean reasonBean) {
        if (reasonBean != null) {
            // An id of "-1" clears the chosen reason and closes the whole sheet. Any other
            // non-null reason is stored and its name shown.
            if (reasonBean.getId().equals("-1")) {
                rejectionReasonBean = null;
                tv_reason.setText("");
                dismiss();
            } else {
                rejectionReasonBean = reasonBean;
                tv_reason.setText(reasonBean.getName());
            }
        }
    }

    @Override
    public void dismiss() {
        // Unregisters before the base dismiss. Cancel and the "-1" reason event both pass through
        // here.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    private void fitScreen() {

    }
}
