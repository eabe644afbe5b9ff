/*
 * Shows the driver's personal page and routes to the app's other driver screens. initData first
 * fills the profile from the JSON cached under "my_info" in SpUtils, and updateui then refreshes
 * that profile from the server and caches it again, along with the warehouse coordinates.
 * getManualUrl fetches the address of the help document. onClick opens a screen for each menu row,
 * some only after a location and storage permission request; the navigation row opens the AMap
 * route page with this activity as its callback. show, onActivityResult and load form the avatar
 * path: pick or capture a photo, correct its rotation, display it and upload it. EventBus events
 * delivered on the main thread update the exception label and reload the avatar.
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.Homefeatures.AddressBookActivity;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.AbnormalEvent;
import com.example.xylogistics.bean.DriverInfoBean;
import com.example.xylogistics.bean.LoadImageEvent;
import com.example.xylogistics.bean.ManualBean;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.home.WebViewActivity;
import com.example.xylogistics.wd.AboutusActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistics.util.ScreenUtils;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogistics.views.CircleImageView;
import com.example.xylogistics.wd.DriverMainOrderActivity;
import com.example.xylogistics.wd.DriverReceiveGoodsActivity;
import com.example.xylogistics.wd.MessageNotificationActivity;
import com.example.xylogistics.wd.MyDriverCollectionActivity;
import com.example.xylogistics.wd.MyDriverReceivingOrderActivity;
import com.example.xylogistics.wd.MyDriverSaleOrderActivity;
import com.example.xylogistics.wd.PasswordchangeActivity;
import com.example.xylogistics.wd.UnsubscribeActivity;
import com.example.xylogistics.wd.UnsubscribeSuccessActivity;
import com.example.xylogistics.wd.checkwork.CheckWorkActivity;
import com.example.xylogistics.ywy.StoresListActivity;
import com.example.xylogistiics.GPS.AmapTTSController;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeDriverMeActivity extends BaseActivity implements View.OnClickListener, INaviInfoCallback {

    /**
     * Request codes passed to startActivityForResult in show; onActivityResult uses them to tell a
     * camera result from a gallery result.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private Context mContext;
    private Get2Api server;
    private TextView title, tv_name, tv_phone,tv_exception_tip,tv_leave_tip;
    private ImageView seek, iv_driver_status,iv_check_work;
    private CircleImageView iv_head;
    private LinearLayout ll_me_send_order, ll_me_receiving_order, ll_me_store_list, ll_me_abnormal, ll_me_leave, ll_me_nav, ll_update_password, ll_help, ll_user_advice, ll_about, ll_layout,ll_address_book,ll_history_collection,ll_my_rev_goods,ll_my_main_goods,ll_unsubscribe,ll_collection_water,ll_my_collection;
    /**
     * Filled only when updateui receives both coordinates. The navigation row reads the
     * coordinates from SpUtils at click time, not from these fields.
     */
    private String storLng, storLat, storName, userIcon;
    /**
     * Parsed in initData from the cached "storLng" and "storLat" strings.
     */
    private Double shopLng, shopLat;
    /**
     * Obtained and initialised in initData and destroyed in onDestroy, so initData must have run
     * before the activity is destroyed.
     */
    private AmapTTSController amapTTSController;
    private ShowPickDialog pickDialog;
    /**
     * File created at the root of external storage. The camera writes the photo into it, and the
     * camera branch of onActivityResult reads it back.
     */
    private static final String PHOTO_FILE_NAME = "personal_photo.jpg";
    /**
     * Set in pickPhone before the camera starts. The camera branch of onActivityResult depends on
     * it already pointing at the captured file.
     */
    private File tempFile;
    /**
     * The server's numeric exception state turned into a string. Values "1" to "4" choose the
     * label in updateui, and onAbnormalEvent forces it to "2".
     */
    private String exceptionState;
    /**
     * 照片路径
     */
    private Uri outImageUri;
    /**
     * initView must run before initData and initEvent, because both of those dereference the views
     * it looks up. Registering with EventBus comes last, so the subscriber methods only ever touch
     * views that already exist.
     */
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_home_driver_me);
        this.setStatusBarColor(this, this.getResources().getColor(R.color.bg_driver_title_bg));//设置状态栏的颜色
        this.initDriverview(HomeDriverMeActivity.class);
        addActivity(this);
        mContext=this;
        initView();
        initData();
        initEvent();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        title = findViewById(R.id.title);
        seek = findViewById(R.id.seek);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_driver_status = findViewById(R.id.iv_driver_status);
        ll_me_send_order = findViewById(R.id.ll_me_send_order);
        ll_me_receiving_order = findViewById(R.id.ll_me_receiving_order);
        ll_me_store_list = findViewById(R.id.ll_me_store_list);
        ll_me_abnormal = findViewById(R.id.ll_me_abnormal);
        ll_me_leave = findViewById(R.id.ll_me_leave);
        ll_me_nav = findViewById(R.id.ll_me_nav);
        tv_exception_tip=findViewById(R.id.tv_exception_tip);
        tv_leave_tip=findViewById(R.id.tv_leave_tip);

        ll_my_collection=findViewById(R.id.ll_my_collection);
        ll_update_password = findViewById(R.id.ll_update_password);
        ll_help = findViewById(R.id.ll_help);
        ll_user_advice = findViewById(R.id.ll_user_advice);
        ll_about = findViewById(R.id.ll_about);
        ll_layout = findViewById(R.id.ll_layout);
        ll_address_book=findViewById(R.id.ll_address_book);
        ll_history_collection=findViewById(R.id.ll_history_collection);
        ll_collection_water=findViewById(R.id.ll_collection_water);
        ll_my_rev_goods=findViewById(R.id.ll_my_rev_goods);
        ll_my_main_goods=findViewById(R.id.ll_my_main_goods);
        ll_unsubscribe=findViewById(R.id.ll_unsubscribe);
        iv_check_work=findViewById(R.id.iv_check_work);
    }

    /**
     * Shows the profile cached from the last successful updateui straight away, so the page has
     * content while the fresh request is still running.
     */
    private void  initData(){
        title.setText("我的");
        seek.setImageResource(R.drawable.icon_me_message);
        // Only the longitude is checked for emptiness, and then both stored strings are parsed.
        if (!TextUtils.isEmpty(SpUtils.getString(this, "storLng", null))) {
            shopLng = Double.parseDouble(SpUtils.getString(this, "storLng", null));
            shopLat = Double.parseDouble(SpUtils.getString(this, "storLat", null));
        }
        // "my_info" is the key updateui writes the raw response to when the code is 0, so this is
        // always the last accepted server answer.
        String my_info = SpUtils.getString(getApplication(), "my_info", "");

        if (!TextUtils.isEmpty(my_info)) {   //判断sp储存的主页数据是否为空
            //用gson 对json数据进行解析
            DriverInfoBean my_info_bean = BaseApplication.mGson.fromJson(my_info, DriverInfoBean.class);
            DriverInfoBean.ResultEntity result = my_info_bean.getResult();
            userIcon = result.getUserIcon();
            // An empty icon becomes "http", so a non-empty value is stored under facemaxUrl and
            // passed to the image loader. onLoadImageEvent uses the same "http" as its default
            // when it reads that key back.
            if (TextUtils.isEmpty(userIcon)){
                userIcon="http";
            }
            SpUtils.setString(getApplication(), "facemaxUrl", userIcon);
            GlideUtils.loadImageNoRound(getApplication(), userIcon, R.drawable.icon_driver_header, iv_head);
            tv_name.setText(result.getUserName());
            tv_phone.setText(result.getUserTel());

        }
        // Singleton speech controller shared through the application context; it is released in
        // onDestroy.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        amapTTSController.init();
        // Both requests are started independently. The help address and the profile arrive in
        // whatever order the server answers.
        getManualUrl();
        updateui();
    }

    private void initEvent() {
        seek.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        ll_me_send_order.setOnClickListener(this);
        ll_me_receiving_order.setOnClickListener(this);
        ll_me_store_list.setOnClickListener(this);
        ll_me_nav.setOnClickListener(this);

        ll_update_password.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        ll_user_advice.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_layout.setOnClickListener(this);
        ll_address_book.setOnClickListener(this);
        ll_collection_water.setOnClickListener(this);
        ll_history_collection.setOnClickListener(this);
        ll_my_collection.setOnClickListener(this);
        ll_my_rev_goods.setOnClickListener(this);
        ll_my_main_goods.setOnClickListener(this);
        ll_unsubscribe.setOnClickListener(this);

        iv_check_work.setOnClickListener(this);
    }

    /**
     * 获取我的信息
     */
    public void updateui(){
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> _json2 = server.get_myinfo();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GET_MYINFO, "get_myinfo",
                _json2, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {


                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                DriverInfoBean driverInfo = BaseApplication.mGson.fromJson(result, DriverInfoBean.class);
                                // Any non-zero code shows the server's error text and leaves the
                                // cached profile and the labels as they were.
                                if (driverInfo.getCode() == 0) {
                                    SpUtils.setString(getApplication(), "my_info", result); //将得到的json数据存储在sp中
                                    DriverInfoBean.ResultEntity result1 = driverInfo.getResult();
                                    userIcon = result1.getUserIcon();
                                    if (TextUtils.isEmpty(userIcon)){
                                        userIcon="http";
                                    }
                                    SpUtils.setString(getApplication(), "facemaxUrl", userIcon);
                                    GlideUtils.loadImageNoRound(getApplication(), userIcon, R.drawable.icon_driver_header, iv_head);
                                    tv_name.setText(result1.getUserName());
                                    tv_phone.setText(result1.getUserTel());
                                    // The value is concatenated with "" so it can be compared as a
                                    // string; for example, a state of 3 becomes "3" and shows
                                    // "已通过" (approved). Values outside 1 to 4 leave the label as
                                    // it was.
                                    exceptionState=result1.getExceptionState()+"";
                                    if("3".equals(exceptionState)){
                                        tv_exception_tip.setText("已通过");
                                        tv_exception_tip.setTextColor(Color.parseColor("#7DB75A"));
                                    }else if("4".equals(exceptionState)){
                                        tv_exception_tip.setText("已拒绝");
                                        tv_exception_tip.setTextColor(Color.parseColor("#DD5959"));
                                    }else if("1".equals(exceptionState)){
                                        tv_exception_tip.setText("点击申请");
                                        tv_exception_tip.setTextColor(Color.parseColor("#999999"));
                                    }else if("2".equals(exceptionState)){
                                        tv_exception_tip.setText("审核中");
                                        tv_exception_tip.setTextColor(Color.parseColor("#DD5959"));
                                    }
                                    // The coordinates are saved only when both are non-empty, so a
                                    // response with only one of them does not overwrite the stored
                                    // pair. The name is saved with them.
                                    if (!TextUtils.isEmpty(result1.getStorLng()) && !TextUtils.isEmpty(result1.getStorLat())) {
                                        SpUtils.setString(getApplication(), "storLng", result1.getStorLng());
                                        SpUtils.setString(getApplication(), "storLat", result1.getStorLat());
                                        SpUtils.setString(getApplication(), "storName", result1.getStorName());

                                        storLng = result1.getStorLng();
                                        storLat = result1.getStorLat();
                                        storName = result1.getStorName();
                                    }
                                } else {
                                    showToast(driverInfo.getError());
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

    private String manualUrl;
    /**
     * Fetches the help document address into manualUrl. Errors are ignored, so manualUrl stays
     * null and the help row shows the "no document" toast.
     */
    public void getManualUrl() {
        server= BaseApplication.gatService();
        Map<String,String> _json2 = server.manual();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.MANUAL, "manual", _json2, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if(result != null ){
                    try{
                        ManualBean bean = BaseApplication.mGson.fromJson(result, ManualBean.class);
                        if(bean != null ){
                            manualUrl=bean.getResult();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Each row opens its own screen. Three rows (send orders, store list and navigation) first
     * request location and external-storage permission with request code 1, and on denial show a
     * toast asking the user to grant location access in settings.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.seek:
                UiStartUtil.getInstance().startToActivity(getApplication(), MessageNotificationActivity.class, null);
                break;
            case R.id.iv_check_work://签到\签退
                startActivity(new Intent(this, CheckWorkActivity.class));

                break;
            case R.id.iv_head://设置头像
                UiStartUtil.getInstance().startToActivity(getApplication(), HeadSettingActivity.class, null);

                break;
            case R.id.ll_me_send_order:
                MPermissionUtils.requestPermissionsResult(this, 1,
                        new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Bundle bundle=new Bundle();
                                UiStartUtil.getInstance().startToActivity(getApplication(), MyDriverSaleOrderActivity.class, bundle);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeDriverMeActivity.this,"应用没有定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });

                break;
            case R.id.ll_me_receiving_order:
                // The receiving-order list is opened with type "1" in its bundle.
                Bundle bundle1=new Bundle();
                bundle1.putString("type","1");
                UiStartUtil.getInstance().startToActivity(getApplication(), MyDriverReceivingOrderActivity.class, bundle1);
                break;
            case R.id.ll_me_store_list:
                MPermissionUtils.requestPermissionsResult(this, 1,
                        new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                UiStartUtil.getInstance().startToActivity(getApplication(), StoresListActivity.class, null);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeDriverMeActivity.this,"应用没有定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.ll_me_nav://导航
                MPermissionUtils.requestPermissionsResult(this, 1,
                        new String[]{ Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Both stored strings must be non-empty. LatLng takes the latitude
                                // first and the longitude second, so the stored pair is read in
                                // that order. The Poi carries the stored warehouse name and an
                                // empty id, and the route page is started in driving mode with the
                                // built-in voice.
                                if (!TextUtils.isEmpty(SpUtils.getString(HomeDriverMeActivity.this, "storLng", null)) && !TextUtils.isEmpty(SpUtils.getString(HomeDriverMeActivity.this, "storLat", null))) {
                                    LatLng latLng = new LatLng(Double.parseDouble(SpUtils.getString(HomeDriverMeActivity.this, "storLat", null)), Double.parseDouble(SpUtils.getString(HomeDriverMeActivity.this, "storLng", null)));
                                    AmapNaviParams params = new AmapNaviParams(null, null, new Poi(SpUtils.getString(getApplication(), "storName", null), latLng, ""), AmapNaviType.DRIVER);
                                    params.setUseInnerVoice(true);
                                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, HomeDriverMeActivity.this);
                                } else {
                                    // Shown when no warehouse coordinates have been saved yet, for
                                    // example before any updateui has succeeded with both values.
                                    showToast("未获取到仓库经纬度");
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeDriverMeActivity.this,"应用没有定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });

                break;
            case R.id.ll_update_password://修改密码
                UiStartUtil.getInstance().startToActivity(getApplication(), PasswordchangeActivity.class, null);
                break;
            case R.id.ll_help://帮助
                // Opens the web view only for a non-empty address beginning with "http". Both
                // "http" and "https" addresses pass this check, while a value beginning with "ftp"
                // falls through to the "no document" toast.
                if (manualUrl != null && !"".equals(manualUrl) && manualUrl.startsWith("http")){
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "帮助文档");
                    bundle.putString("url", manualUrl);
                    UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);

                }else {
                    showToast("暂无文档");
                }

                break;
            case R.id.ll_user_advice://用户反馈
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverFeedbackActivity.class, null);
                break;
            case R.id.ll_about:
                UiStartUtil.getInstance().startToActivity(getApplication(), AboutusActivity.class, null);
                break;

            case R.id.ll_address_book://通讯录
                startActivity(new Intent(this, AddressBookActivity.class));
                break;
            case R.id.ll_history_collection://历史归集
                startActivity(new Intent(this, HistoryCollectionActivity.class));
                break;

            case R.id.ll_layout:
                // Asks for confirmation through BaseActivity's logout dialog before signing out.
                logoutDialog("确定退出当前账号？");
                break;

            case R.id.ll_my_rev_goods://我的接收货
                startActivity(new Intent(this, DriverReceiveGoodsActivity.class));
                break;
            case R.id.ll_my_main_goods://我的干线货
                startActivity(new Intent(this, DriverMainOrderActivity.class));

                break;
            case R.id.ll_unsubscribe://注销账户
                // The stored "isUnsubscribe" flag decides which screen opens: the success page
                // once cancellation has been recorded, the application page otherwise.
                if(SpUtils.getBooolean(this,"isUnsubscribe",false)){
                    UiStartUtil.getInstance().startToActivity(getApplication(), UnsubscribeSuccessActivity.class, null);
                }else {
                    UiStartUtil.getInstance().startToActivity(getApplication(), UnsubscribeActivity.class, null);
                }

                break;
            case R.id.ll_collection_water://归集流水
                startActivity(new Intent(this, CollectionWaterActivity.class));

                break;
            case R.id.ll_my_collection://我的归集
                startActivity(new Intent(this, MyDriverCollectionActivity.class));

                break;
            default:
                break;
        }
    }
    /**
     * Returns early while a dialog is still showing, so repeated taps cannot stack dialogs.
     * Otherwise it builds a new dialog each time.
     */
    public void show() {
        if (pickDialog != null && pickDialog.isShowing())
            return;
        pickDialog = new ShowPickDialog(this);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {

            @Override
            public void pickPhone() {
                // The camera is started only when external storage is mounted, because the output
                // file lives there. Otherwise a toast reports that there is no storage card. The
                // dialog is dismissed in both cases.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    outImageUri = ImageUtils.getUriForFile(HomeDriverMeActivity.this,tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                    startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                } else {
                    Toast.makeText(HomeDriverMeActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
                pickDialog.dismiss();
            }

            @Override
            public void choosePhone() {
                // Starts the system picker for any image type. The chosen URI comes back in the
                // result intent.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                Bitmap mBitmap=null;
                try {
                    int degree = ImageUtils.readPictureDegree(ImageUtils.getPath(this,uri));
                    //这里就可以对图片的角度进行纠正，防止图片出现旋转现象
                    mBitmap = ImageUtils.returnRotatePhoto(this,uri,degree);
                    //展示图片
                    iv_head.setImageBitmap(mBitmap);
                    load(mBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK) {
            Bitmap mBitmap=null;
            try {
                int degree = ImageUtils.readPictureDegree(tempFile.getPath());
                //这里就可以对图片的角度进行纠正，防止图片出现旋转现象
                mBitmap = ImageUtils.returnRotatePhoto(this,ImageUtils.getUriForFile(this,tempFile),degree);
                iv_head.setImageBitmap(mBitmap);
                load(mBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Converts the bitmap with ScreenUtils into the avatar_change parameters and posts them under
     * a loading dialog. The dialog is dismissed on success, on error, and when parsing throws.
     */
    public void load(Bitmap bitmap) {
        showLoadingDialog("上传图片中....");
        server = BaseApplication.gatService();
        Map<String, String> _json2 = server.avatar_change(ScreenUtils.Bitmapisconvertedtoabytestream(bitmap));
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.AVATAR_CHANGE, "avatar_change",
                _json2, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject js = new JSONObject(result);
                                // JSONObject.getString turns a numeric code into its text, so both
                                // 0 and "0" from the server count as success.
                                if ("0".equals(js.getString("code"))) {
                                    Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    String err = js.getString("error");
                                    showToast(err);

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
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Unregisters the EventBus subscription made in onCreate, releases the speech controller set
     * up in initData, and closes the route page if it is still open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        amapTTSController.destroy();
        if (AmapNaviPage.getInstance() !=null){
            AmapNaviPage.getInstance().exitRouteActivity();
        }
    }

    /**
     * Switches the label to the under-review state, the same as updateui's "2" branch, without
     * waiting for a server round trip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAbnormalEvent(AbnormalEvent event) {
        exceptionState = "2";
        tv_exception_tip.setText("审核中");
        tv_exception_tip.setTextColor(Color.parseColor("#DD5959"));
    }

    /**
     * Reloads the avatar from the address stored under facemaxUrl, using "http" when nothing is
     * stored. This reload passes the mrtx drawable, not the icon_driver_header used by initData
     * and updateui.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadImageEvent(LoadImageEvent event) {
        GlideUtils.loadImageNoRound(getApplication(), SpUtils.getString(getApplication(), "facemaxUrl", "http"), R.drawable.mrtx, iv_head);
    }

    /**
     * The INaviInfoCallback methods from here to the end are required because this activity is
     * passed to showRouteActivity. It takes no action on any navigation event, and the three
     * custom-view getters return null.
     */
    @Override
    public void onExitPage(int type) {

    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public void onArriveDestination(boolean flag) {

    }

    @Override
    public void onArrivedWayPoint(int index) {

    }

    @Override
    public void onBroadcastModeChanged(int mode) {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    public void onDayAndNightModeChanged(int mode) {

    }

    @Override
    public void onGetNavigationText(String text) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onMapTypeChanged(int type) {

    }

    @Override
    public void onNaviDirectionChanged(int direction) {

    }

    @Override
    public void onReCalculateRoute(int type) {

    }

    @Override
    public void onScaleAutoChanged(boolean enabled) {

    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onStrategyChanged(int strategy) {

    }

}
