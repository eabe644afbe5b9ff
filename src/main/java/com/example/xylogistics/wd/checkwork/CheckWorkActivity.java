/*
 * Runs the attendance clock-in screen. It shows the user's name, a clock that ticks every second
 * and the last GPS address cached in SpUtils, and it asks the server for today's clock status. The
 * user takes a photo, which is watermarked with the time and address, compressed with Luban and
 * uploaded to obtain imgUrl. The confirm button submits the address, the coordinates and imgUrl
 * only when GPS is on, an address is known and an upload has succeeded, and a clock-out within two
 * hours of lastClock asks for confirmation first. Shared fields carry state between callbacks:
 * imgUrl and btnClick gate submission, photoFilePath decides between preview and camera, and
 * tempFileList gathers files that onDestroy deletes.
 */
package com.example.xylogistics.wd.checkwork;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.DriverInfoBean;
import com.example.xylogistics.bean.SignActionBean;
import com.example.xylogistics.bean.SignInfoBean;
import com.example.xylogistics.bean.UploadImageBean;
import com.example.xylogistics.dialog.CommomDialog;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.dialog.ShowPictureDialog2;
import com.example.xylogistics.dialog.SingleBtnTipDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.NetUtil;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.DateUtil;
import com.example.xylogistics.util.ImageUtil;
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistiics.GPS.GPSUtils;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Desc ：考勤打卡activity
 */
public class CheckWorkActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private TextView pattern;
    /**
     * Set to this activity in onCreate; used as the Context for dialogs, file providers and image
     * helpers.
     */
    private Context context;
    private RelativeLayout rl_take_phone;
    private TextView tv_status;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_address;
    /**
     * Reassigned from BaseApplication.gatService() before every request; it only builds the
     * parameter maps for the Volley posts.
     */
    private Get2Api server;
    private GPSUtils gpsUtils;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: camera
     * captures return as 1, gallery picks as 2.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍摄照片
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final int PHOTO_REQUEST_CLOUD = 4;// 云盘
    private static final String PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
    /**
     * Address string read from the SpUtils key gps_addrstr. An empty value blocks submission, and
     * submitSign sends it as the clock location.
     */
    private String gps_addrstr = "";
    private ImageView iv_head;
    private ImageView iv_status;
    /**
     * Server path of the uploaded watermarked photo. Null or empty disables confirm through
     * updateBtn, and it is set back to null after a successful clock-in so each clock needs a new
     * photo.
     */
    private String imgUrl;
    private TextView tv_sure;
    /**
     * Files are added from both the UI thread (onActivityResult) and the worker thread in
     * handleUploadImage. onDestroy deletes every file listed here.
     */
    private List<File> tempFileList = Collections.synchronizedList(new ArrayList<>());
    /**
     * One-shot timer created after a successful clock-in to re-enable btnClick 15 seconds later;
     * onDestroy cancels it if it is still pending.
     */
    private Timer timer;
    /**
     * Gate checked first by the confirm button. It starts true, but initData calls updateBtn while
     * imgUrl is null, so it is false until an upload succeeds.
     */
    private boolean btnClick = true;
    /**
     * Mirrors GPSUtils.isOPen. onResume refreshes it, and confirm refuses to submit while it is
     * false.
     */
    private boolean gpsNormal=true;
    /**
     * Absolute path of the latest camera target file, set together with tempFile.
     */
    private String mCurrentPhotoPath;
    private TextView tv_remake;
    /**
     * Path of the saved uncompressed watermarked JPEG. When it is non-empty, tapping the photo
     * area opens a preview instead of the camera; it is cleared after a successful clock-in.
     */
    private String photoFilePath;
    private Timer timerDate;
    private TimerTask timerTask;
    private String lastClock;//上次打卡时间  如果间隔小于两小时，则需要提醒是否继续打卡
    private String inOut;//打卡类型 1上班卡 2下班卡  如果是下班打卡 且 距上次打卡小于两小时 则提醒
    /**
     * Created during field initialisation, so the Handler binds to the looper of the thread that
     * constructs the activity, the main thread, and its messages update views directly.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * A static nested class holding only a weak reference, so pending delayed 1002 messages do not
     * keep a finished activity reachable. Each message is forwarded to the activity's own
     * handleMessage.
     */
    private static class MyHandler extends Handler {
        WeakReference<CheckWorkActivity> mActivityReference;
        MyHandler(CheckWorkActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, get() returns null and the message is dropped.
            final CheckWorkActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData and initEvent, because both dereference the view
        // fields it fills.
        setContentView(R.layout.activity_check_work);
        addActivity(this);
        context = this;
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        initView();
        initData();
        initEvent();
    }

    private Uri uritempFile;//拍照的图片
    /**
     * Content Uri handed to the camera as EXTRA_OUTPUT so the full-size image is written to
     * tempFile. onActivityResult decodes the bitmap back from this Uri.
     */
    private Uri outImageUri;

    /**
     * 初始化view
     */
    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.tv_title);
        pattern = (TextView) findViewById(R.id.tv_submit);
        rl_take_phone = findViewById(R.id.rl_take_phone);
        tv_status = findViewById(R.id.tv_status);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        tv_address = findViewById(R.id.tv_address);
        iv_head = findViewById(R.id.iv_head);
        iv_status = findViewById(R.id.iv_status);
        tv_sure = findViewById(R.id.tv_sure);
        tv_remake = findViewById(R.id.tv_remake);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        // The retake link stays hidden until handleUploadImage has shown a watermarked photo.
        tv_remake.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("考勤打卡");
        pattern.setText("打卡记录");
        gpsUtils = new GPSUtils(CheckWorkActivity.this);
        // Starts location updates. The address itself is read back from SpUtils rather than from
        // this object.
        gpsUtils.start();//开启gsp
        // The cached name is a placeholder until getUserInfo replaces it with the name from the
        // server.
        String userName = SpUtils.getString(getApplication(), "userName", "");
        tv_name.setText(userName);
        String currentTime1 = DateUtil.getStringForHH_MI_SS(new Date());
        tv_time.setText(currentTime1);
        // The cached address is shown at once when present, so the screen has a location before
        // any new fix.
        gps_addrstr = SpUtils.getString(getApplication(), "gps_addrstr", "");
        if (!TextUtils.isEmpty(gps_addrstr)) {
            tv_address.setText(gps_addrstr);
        }

        //检测gps是否开启，未开启提示
        if(!GPSUtils.isOPen(this)){
            // With GPS off the user is told to enable it and gpsNormal is cleared. onResume, which
            // follows onCreate, re-reads the real state from GPSUtils.isOPen.
            new SingleBtnTipDialog(this,R.style.dialog,"请开启定位后重新提交打卡")
                    .setTitle("未开启定位")
                    .setPositiveButton("知道了")
                    .show();
            gpsNormal=false;
        }

        //获取初始的gps状态
        int initStatus = SpUtils.getInt(getApplication(), "GPSStatus", 0);
        // Maps the stored GPSStatus int (default 0) to a message. Values 1 to 4 produce a toast; 0
        // or any other value gives an empty string and no toast.
        String gpsStatusString =getGPSStatusString(initStatus);
        if(!TextUtils.isEmpty(gpsStatusString)){
            showToast(gpsStatusString);
        }

        //检测权限
        ArrayList<String> requestPermission = getApplyPermission(new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // An empty list means all four permissions are granted, or the device is below API 23,
        // where getApplyPermission checks nothing. The cached address is then shown even if it is
        // empty. Otherwise permissions are requested and the address is refreshed in
        // onRequestPermissionsResult.
        if (requestPermission.size() == 0) {
            //权限全部已同意
            gps_addrstr = SpUtils.getString(getApplication(), "gps_addrstr", "");
            tv_address.setText(gps_addrstr);
        } else {
            initPermission(requestPermission);
        }
        // Starts the self-repeating 1002 message loop that rewrites tv_time every second.
        updatTime();
        // imgUrl is still null here, so this sets btnClick false and the bg_round_blue_3_2
        // background; confirm does nothing until a photo upload succeeds.
        updateBtn();

        //获取打卡状态
        getClockStatus();
        // Both requests show the loading dialog, and each response dismisses it.
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so turning GPS on in system settings and coming back
        // unblocks submission without restarting the screen.
        gpsNormal = GPSUtils.isOPen(this);
        //每次获取gps地址,如果地址信息为空 重新刷新
        gps_addrstr = SpUtils.getString(getApplication(), "gps_addrstr", "");
        if (!TextUtils.isEmpty(gps_addrstr)) {
            tv_address.setText(gps_addrstr);
        } else {
            //gps定位地址为空  重新获取
                gpsUtils.start();
                gps_addrstr = SpUtils.getString(getApplication(), "gps_addrstr", "");
                if (!TextUtils.isEmpty(gps_addrstr)) {
                    tv_address.setText(gps_addrstr);
                }

        }


    }
    private TextView tv_tip;

    //获取用户信息
    public void getUserInfo() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.get_myinfo();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GET_MYINFO, "get_myinfo", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // Parsing failures are caught and printed. The dismiss call sits outside the
                    // try, so the loading dialog closes whether parsing works or not.
                    try {
                        Gson mGson = BaseApplication.mGson;
                        DriverInfoBean driverInfoBean = mGson.fromJson(result, DriverInfoBean.class);
                        if (driverInfoBean.getCode() == 0) {
                            SpUtils.setString(getApplication(), "my_info", result);
                            DriverInfoBean.ResultEntity resultEntity = driverInfoBean.getResult();
                            tv_name.setText(resultEntity.getUserName());
                        } else {//获取失败
                            showToast(driverInfoBean.getError());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();

            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //拍照 生成一个储存照片文件
    private void takePhoto() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // External storage must be mounted for getExternalCacheDir to be usable; otherwise the
            // user gets a toast and no camera is opened.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //生成一个临时文件 位置在包名路径下
                File cacheDir = context.getExternalCacheDir();
                tempFile = new File(cacheDir, (count++) + ".jpg");
                mCurrentPhotoPath = tempFile.getAbsolutePath();
                //Android7.0及以上开启照相需要使用FileProvider进行文件的分享操作(provider和paths)。
                outImageUri = ImageUtils.getUriForFile(context, tempFile);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                startActivityForResult(cameraIntent, PHOTO_REQUEST_CAREMA);
            } else {
                Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, including the ActivityNotFoundException thrown when no app handles
            // the capture intent, ends with a toast that no camera was found.
            e.printStackTrace();
            showToast("未有发现相机");
        }
    }



    /**
     * Incremented on every capture so successive photos within one activity instance get distinct
     * file names.
     */
    private int count = 0;


    /**
     * 初始化点击事件
     */
    private void initEvent() {
        // Opens the attendance record list screen.
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CheckWorkListActivity.class);
                startActivity(intent);
            }
        });
        rl_take_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a watermarked photo has been saved, tapping the photo area previews it
                // instead of opening the camera. Retaking goes through tv_remake.
                if (!TextUtils.isEmpty(photoFilePath)) {
                    new ShowPictureDialog2(CheckWorkActivity.this, photoFilePath).show();
                } else {
                    takePhoto();
                }
            }
        });
        tv_remake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
        // Checks run in a fixed order: the btnClick gate, the live GPS state, gpsNormal, a
        // non-empty address, and then a non-empty imgUrl. Each failure shows a toast and stops.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //    点击确定按钮
                if (!btnClick) {
                    return;
                }
                if (!GPSUtils.isOPen(CheckWorkActivity.this)) {
                    showToast("请开启定位后再提交打卡");
                } else {
                    // gpsNormal is set false at startup when GPS is off, and refreshed in
                    // onResume.
                    if (!gpsNormal) {
                        showToast("请开启定位后再提交打卡");
                    } else {
                        if (TextUtils.isEmpty(gps_addrstr)) {
                            //gps返回信息为空
                            showToast("请开启定位后再提交打卡");
                        } else {
                            //gps返回数据信息不为空
                            if (TextUtils.isEmpty(imgUrl)) {
                                // Reached when btnClick is true while imgUrl is empty, for example
                                // after the 15-second timer re-enables btnClick following a
                                // clock-in that cleared imgUrl.
                                showToast("请拍照");
                            } else {
                                //判断两次打卡时间是否相差两小时
                                if(!TextUtils.isEmpty(lastClock)){
                                    //判断时间是否小于两小时
                                    if("2".equals(inOut)){
                                        //下班打卡
                                        long t1 = DateUtil.getStringTimeToLong2(lastClock);
                                        // Example: lastClock at 08:00 and now 09:30 gives delt =
                                        // 5,400,000 ms. That is below 2*1000*60*60 = 7,200,000, so
                                        // the confirmation dialog opens. A negative gap, a zero
                                        // gap or a gap of two hours or more submits directly.
                                        long t2 = System.currentTimeMillis();
                                        long delt = t2-t1;
                                        if(delt>0&&delt<(2*1000*60*60)){
                                            //间隔小于两小时，提示确认
                                            new CommomDialog(CheckWorkActivity.this, false,
                                                    R.style.dialog,
                                                    "确定下班打卡吗？",
                                                    new CommomDialog.OnCloseListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog, boolean confirmed) {
                                                            // Only a confirmed answer dismisses the dialog and
                                                            // submits; declining does nothing here.
                                                            if (confirmed) {
                                                                dialog.dismiss();
                                                                submitSign();
                                                            }
                                                        }
                                                    }).setTitle("提示").show();
                                        }else {
                                            submitSign();
                                        }
                                    }else {
                                        // Clock-ins (inOut other than "2") and screens with no
                                        // lastClock submit without asking.
                                        submitSign();
                                    }
                                } else {
                                    submitSign();
                                }

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps btnClick and the button background in step with imgUrl: bg_round_blue_3_2 while no
     * upload exists, bg_round_blue_3 once imgUrl is set.
     */
    public void updateBtn() {
        if (TextUtils.isEmpty(imgUrl)) {
            btnClick = false;
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_3_2);
        } else {
            btnClick = true;
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_3);
        }
    }

    /**
     * 获取考勤打卡状态
     */
    public void getClockStatus() {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = server.getSignInfo();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.MY_SIGN_INFO, "my_sign_info", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // A null response changes nothing; the dialog has already been dismissed above.
                if (result != null) {
                    Gson mGson = BaseApplication.mGson;
                    SignInfoBean signInfoBean = mGson.fromJson(result, SignInfoBean.class);
                    if (signInfoBean.getCode() == 0) {
                        //请求打卡状态成功
                        lastClock = signInfoBean.getResult().getLastClock();
                        inOut = signInfoBean.getResult().getInOut();
                        // clockOk "0" hides the capture area, the tip, the retake link and the
                        // confirm button, and shows the status icon.
                        if ("0".equals(signInfoBean.getResult().getClockOk())) {
                            //0 今日打卡已完成
                            tv_status.setText("已完成今日打卡");
                            tv_sure.setVisibility(View.GONE);
                            iv_status.setVisibility(View.VISIBLE);
                            rl_take_phone.setVisibility(View.GONE);
                            tv_tip.setVisibility(View.GONE);
                            tv_remake.setVisibility(View.GONE);
                        } else {
                            //当前打卡还未完成
                            if ("1".equals(signInfoBean.getResult().getInOut())) {
                                //1为上卡
                                tv_status.setText("上班打卡");
                            } else if ("2".equals(signInfoBean.getResult().getInOut())) {
                                //2为下卡
                                tv_status.setText("下班打卡");
                            }
                            // Controls are shown again on every unfinished response, because an
                            // earlier response may have hidden them.
                            tv_sure.setVisibility(View.VISIBLE);
                            iv_status.setVisibility(View.GONE);
                            rl_take_phone.setVisibility(View.VISIBLE);
                            tv_tip.setVisibility(View.VISIBLE);
                        }

                    } else {//获取打卡状态失败
                        showToast(signInfoBean.getError());
                    }
                }


            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提交打卡的动作
     */
    public void submitSign() {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = server.signAction(gps_addrstr, (gpsUtils.getLastlongitude() + "," + gpsUtils.getLastlatitude()), imgUrl);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.MY_SIGN_ACTION, "my_sign_action", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    Gson mGson = BaseApplication.mGson;
                    SignActionBean signActionBean = mGson.fromJson(result, SignActionBean.class);
                    // SignActionBean's code is compared as the string "0", whereas the other beans
                    // in this class compare an int code to 0.
                    if ("0".equals(signActionBean.getCode())) {
                        showToast("打卡成功");
                        // Clears the preview path, the shown bitmap and imgUrl, so the next clock
                        // needs a new photo, and blocks confirm with btnClick false.
                        photoFilePath = "";
                        iv_head.setImageBitmap(null);
                        getClockStatus();
                        btnClick = false;
                        tv_sure.setBackgroundResource(R.drawable.bg_round_blue_3_2);
                        imgUrl = null;
                        // After 15000 ms btnClick becomes true again. updateBtn is not called, so
                        // the background stays bg_round_blue_3_2. The timer cancels itself after
                        // this single run.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is written on the UI thread, where the click
                                        // handler reads it.
                                        btnClick = true;
                                    }
                                });
                                timer.cancel();
                            }
                        }, 15000);
                    } else {
                        showToast(signActionBean.getError());
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 上传压缩后的照片到服务器（公共图片接口）
     */
    private void uploadOrderFile(File tempFile, String orderId) {
        //上传图片
        runOnUiThread(() -> new NetUtil().upload(CheckWorkActivity.this, tempFile, "driver_clock", orderId, bena -> {
            // Success callback: the result path becomes imgUrl and updateBtn enables confirm. The
            // failure callback below leaves imgUrl unchanged.
            dismissLoadingDialog();
            imgUrl = bena.getResult().getPath();
            updateBtn();
            return null;
        }, () -> {
            showToast("上传失败");
            dismissLoadingDialog();
            return null;
        }));

    }

    //上传图片传名称给后台
    public void uploadTempImage(final String filePath) {
        server = BaseApplication.gatService();
        Map<String, String> map = server.uploadCommonImageFile(filePath, "driver_clock", "");
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.UPLOAD_COMMON_IMAGE_FILE, "upload_common_image_file", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String responsePacket) {
                if (responsePacket != null) {
                    Gson mGson = BaseApplication.mGson;
                    final UploadImageBean uploadImageBean = mGson.fromJson(responsePacket, UploadImageBean.class);
                    if (uploadImageBean.getCode() == 0) {
                        imgUrl = uploadImageBean.getResult().getFile_path();

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(uploadImageBean.getError());
                            }
                        });
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBtn();
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Most recent camera target file, read in onActivityResult to find the EXIF rotation of the
     * captured image.
     */
    private File tempFile;
    private ShowPickDialog pickDialog;

    /**
     * 选择弹窗
     */
    public void show() {
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }

        pickDialog = new ShowPickDialog(context);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // This camera path writes to the external storage root instead of the
                        // cache directory used by takePhoto. The result is handled the same way
                        // under PHOTO_REQUEST_CAREMA.
                        tempFile = new File(Environment.getExternalStorageDirectory(), (count++) + ".jpg");
                        mCurrentPhotoPath = tempFile.getAbsolutePath();
                        //Android7.0及以上开启照相需要使用FileProvider进行文件的分享操作(provider和paths)。
                        outImageUri = ImageUtils.getUriForFile(context, tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未有发现相机");
                }
                pickDialog.dismiss();
            }

        });
        pickDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {// 相册
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        String path = ImageUtils.getPath(context, uri);
                        int degree = ImageUtils.readPictureDegree(path);
                        Bitmap mPhoto = ImageUtils.returnRotatePhoto3(context, uri, degree);
                        handleUploadImage(mPhoto);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK) {// 相机

            try {
                // With no stored target file there is nothing to decode, so the camera result is
                // ignored.
                if (tempFile != null) {
                    int degree = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap mPhoto = ImageUtils.returnRotatePhoto3(context, outImageUri, degree);
                    handleUploadImage(mPhoto);
                    // The raw camera file joins the cleanup list so onDestroy deletes it.
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 给照片加水印后显示，并压缩上传
     *
     * @param mpaPhoto 原始照片
     */
    private void handleUploadImage(final Bitmap mpaPhoto) {
        showLoadingDialog("请求中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //加水印
                    Bitmap mark = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_logo_bitmap);
                    Bitmap b = ImageUtil.createWaterMaskLeftTop(context, mpaPhoto, mark, 5, 5);
                    Bitmap mark2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_checwork_time);
                    Bitmap c = ImageUtil.createWaterMaskLeftBottom(context, b, mark2, 3, 16);

                    Bitmap mark3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_checkwork_location);
                    Bitmap d = ImageUtil.createWaterMaskLeftBottom(context, c, mark3, 3, 8);
                    String nowDate = DateUtil.getStringForYYYY_MM_DD_HH_MI_SS3(new Date());
                    Bitmap e = ImageUtil.drawTextToLeftBottom(context, d, nowDate, 5, Color.WHITE, 11, 17);
                    String address = SpUtils.getString(context, "gps_addrstr", "");
                    String currentAdddress1 = "";
                    String currentAdddress2 = "";
                    // Addresses longer than 12 characters are split: a 20-character address gives
                    // characters 0 to 11 as the first line and 12 to 19 as the second. Addresses
                    // of 12 characters or fewer leave currentAdddress2 empty.
                    if (!TextUtils.isEmpty(address)) {
                        if (address.length() > 12) {
                            currentAdddress1 = address.substring(0, 12);
                            currentAdddress2 = address.substring(12, address.length());
                        }
                    }
                    // When there is no second part, the whole address is drawn, which is an empty
                    // string if nothing is cached.
                    Bitmap f1 = ImageUtil.drawTextToLeftBottom(context, e, TextUtils.isEmpty(currentAdddress2) ? address : currentAdddress1, 5, Color.WHITE, 11, 10);
                    if(!TextUtils.isEmpty(currentAdddress2)){
                        // The remainder of a split address is drawn as a separate text line over
                        // the image produced above.
                        f1 = ImageUtil.drawTextToLeftBottom(context, f1, currentAdddress2, 5, Color.WHITE, 11, 5);
                    }
                    final Bitmap f = f1;

                    // The watermarked image is shown before it is saved, so the preview appears
                    // while saving and compression continue on this thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //显示图片
                            iv_head.setImageBitmap(f);
                            iv_head.setVisibility(View.VISIBLE);
                            tv_remake.setVisibility(View.VISIBLE);
                        }
                    });

                    //储存
                    String s = getExternalFilesDir("").getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpeg";

                    ImageUtil.saveImage(context, s, f);
                    File tempFileTemp = new File(s);
                    tempFileList.add(tempFileTemp);
                    final String finalS = s;
                    // launch() starts compression asynchronously and reports through this
                    // listener, so the finally block below can dismiss the loading dialog before
                    // the upload finishes.
                    Luban.with(context).load(tempFileTemp).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File compressFile) {
                            // The preview keeps the uncompressed watermarked file; only the
                            // compressed copy is uploaded.
                            photoFilePath = finalS;
                            uploadOrderFile(compressFile, "");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Compression failure only shows a toast; imgUrl stays as it was.
                            runOnUiThread(() -> showToast("上传失败"));
                        }
                    }).launch();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 每过1秒一更新时间
     */
    public void updatTime() {
        mHandler.sendEmptyMessageDelayed(1002, 1000);
    }
    /**
     * Called by MyHandler on the main thread. Message 1002 rewrites tv_time and schedules the next
     * tick; other codes are ignored. The return value is not used by the caller.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                String currentTime1 = DateUtil.getStringForHH_MI_SS(new Date());
                tv_time.setText(currentTime1);
                mHandler.sendEmptyMessageDelayed(1002,1000);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 检测所有的权限是都已经授权
     *
     * @param permissions 需要检测的权限
     * @return 尚未授权的权限
     */
    public ArrayList<String> getApplyPermission(String[] permissions) {
        ArrayList<String> applyPermission = new ArrayList<>();
        //6.0以上判断权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                int i = ContextCompat.checkSelfPermission(this, permission);
                if (i != PackageManager.PERMISSION_GRANTED) {
                    applyPermission.add(permission);
                }
            }
        }
        return applyPermission;
    }

    /**
     * 申请权限
     *
     * @param permission 需要申请的权限
     */
    protected void initPermission(ArrayList<String> permission) {
        // The array is sized to the list so toArray fills it instead of allocating a new one.
        // Request code 123 is matched in onRequestPermissionsResult.
        String[] p = new String[permission.size()];
        if (!permission.isEmpty()) {
            ActivityCompat.requestPermissions(this, permission.toArray(p), 123);
        }
    }

    /**
     * 结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            // Only grantResults[0] is checked, which belongs to the first permission requested.
            // Whatever the answer, GPS is restarted and the cached address is read again.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) { //未授予权限
                showToast("未开启权限");
            }

            //开启GPS
            gpsUtils.start();
            //获取gps地址
            gps_addrstr = SpUtils.getString(getApplication(), "gps_addrstr", "");
            if (!TextUtils.isEmpty(gps_addrstr)) {
                tv_address.setText(gps_addrstr);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Stops GPS, cancels the pending re-enable timer, removes queued clock ticks so the
        // handler holds no more work for this activity, and deletes the temporary photos.
        super.onDestroy();
        if (gpsUtils != null) {
            gpsUtils.stop();
        }
        if(timer!=null){
            timer.cancel();
        }
        if(timerTask!=null){
            if(!timerTask.cancel()){
                timerTask.cancel();
                timerDate.cancel();
            }
        }
        if(mHandler.hasMessages(1002)){
            mHandler.removeMessages(1002);
        }
        // Iterating a Collections.synchronizedList must be done while holding its lock. The clear
        // in finally empties the list even if a delete throws.
        if(tempFileList!=null) synchronized (tempFileList) {
            try {
                for (int i = 0; i < tempFileList.size(); i++) {
                    File file = tempFileList.get(i);
                    if(file!=null&&file.exists()){
                        file.delete();
                    }
                }
                tempFileList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                tempFileList.clear();
            }
        }
    }

    /**
     * 解析gps状态返回的int值
     * @param gpsStatus gps状态
     * @return 状态提示，无需提示时为空字符串
     */
    public String getGPSStatusString(int gpsStatus){
        String gpsStatusString ="";
        switch (gpsStatus) {
                case 1:
                    gpsStatusString = "手机中没有GPS Provider，无法进行GPS定位";
                    break;
                case 2:
                    gpsStatusString = "请打开GPS定位";
                    break;
                case 3:
                    gpsStatusString = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                    break;
                case 4:
                    gpsStatusString = "没有GPS定位权限，建议开启gps定位权限";
                    break;
                default:
                    gpsStatusString = "";
                    break;
            }
        return gpsStatusString;
    }

}
