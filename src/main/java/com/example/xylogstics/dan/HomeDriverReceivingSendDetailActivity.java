/*
 * Shows one delivery order to a driver and lets the driver confirm it with photos and a remark. On
 * start it loads the order's products, status, shop and supplier by the orderId from the intent,
 * and it separately loads today's task counts to show shortcut tiles. The driver can call the
 * shop, navigate to it with the AMap navigation page, or open a photo dialog. Pictures from the
 * gallery or camera go into that dialog, each is uploaded, and the returned paths are gathered in
 * picList. The remark and paths are then submitted, and camera files are deleted when the activity
 * is destroyed.
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.HomeOrderReceivingUnreceiptAdapter;
import com.example.xylogistics.bean.DriverTodayCountBean;
import com.example.xylogistics.bean.HomeJumpBean;
import com.example.xylogistics.bean.ReceivingDetailBean;
import com.example.xylogistics.bean.ReceivingGoodsReceiptEvent;
import com.example.xylogistics.dialog.BottomReceiveTakePhotoDialog;
import com.example.xylogistics.dialog.ShowPhoneDialog;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.NetUtil;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistics.util.PermissionHelper;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogistics.wd.DriverReceiveGoodsActivity;
import com.example.xylogistics.wd.MyDriverCollectionActivity;
import com.example.xylogistiics.GPS.AmapTTSController;
import com.example.xylogistiics.GPS.GPSUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements INaviInfoCallback only so that it can be passed as the callback to
 * AmapNaviPage.showRouteActivity; every callback method here is left empty.
 */
public class HomeDriverReceivingSendDetailActivity extends BaseActivity implements INaviInfoCallback {
    private LinearLayout img_back;
    private TextView tv_title;
    private ListView mListView;
    /**
     * Bound to productList; that same list instance is cleared and refilled after each load,
     * followed by notifyDataSetChanged, so the adapter never needs replacing.
     */
    private HomeOrderReceivingUnreceiptAdapter adapter;
    private List<ReceivingDetailBean.ProductEntity> productList;
    private LinearLayout ll_call_phone, ll_map_nav, ll_wait_do, ll_return, ll_receive, ll_main, ll_collection;
    private TextView tv_store_name, tv_product_num, tv_return_num, tv_receive_num, tv_main_num, tv_collection_num,
            tv_order_num, tv_supplier_name, tv_current_status,tv_sure;
    /**
     * Both numbers come from the loaded order. When otherTel is empty the shop is dialled
     * directly; otherwise a chooser dialog offers both numbers.
     */
    private String otherTel;
    private String storTel;
    public static final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Coordinates arrive from the server as strings and stay null until the order loads. They are
     * parsed only when navigation is tapped, latitude first.
     */
    private String shopLng, shopLat;
    private GPSUtils gpsUtils;
    private AmapTTSController amapTTSController;
    /**
     * orderId and exceptionState come from the intent extras. orderNum and mdname are filled by
     * the order load and later reused by the submit request and the navigation destination.
     */
    private String orderId,exceptionState,orderNum,mdname;
    /**
     * Both fields are set to this activity in onCreate and are used interchangeably.
     */
    private Context mContext, mcontext;
    /**
     * Both dialogs are kept in fields so a tap while one is already showing does not open a second
     * copy.
     */
    private BottomReceiveTakePhotoDialog takePhotoDialog;
    private ShowPickDialog pickDialog;
    /**
     * 文件名：当前时间毫秒数
     */
    private static final String PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
    /**
     * 用来标识请求照相功能的activity
     **/
    private static final int PHOTO_REQUEST_CAREMA = 1;
    /**
     * 用来标识请求从相册中选择的activity
     **/
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * 用来标识请求裁剪图片后的activity
     **/
    private static final int PHOTO_REQUEST_CUT = 3;
    private boolean isGetCameraPermissions = true;
    /**
     * picList and picPosList are parallel lists: picList[i] is the uploaded path of the dialog
     * picture at index picPosList[i]. Entries are added in the order uploads finish. For example,
     * if picture 1 finishes before picture 0, the lists become [p1, p0] and [1, 0].
     */
    private List<String> picList = new ArrayList<>();
    private List<Integer> picPosList = new ArrayList<>();
    private String remark;
    private Get2Api server;
    /**
     * These fields describe the most recent camera capture: the file, its absolute path and the
     * URI handed to the camera app. onActivityResult reads them back.
     */
    private File tempFile;
    private Uri uritempFile;
    private String mCurrentPhotoPath;
    private Uri outImageUri;
    private String[] LOCATION_PERMISSION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private String[] CAMERA_PERMISSION = new String[]{
            Manifest.permission.CAMERA
    };
    /**
     * Counter for camera file names: 0.jpg, 1.jpg and so on in the external cache directory. It
     * starts at 0 for each activity instance, so a new instance reuses the same names.
     */
    private int count = 0;
    /**
     * Every camera file that produced a picture is added here so onDestroy can delete it. Gallery
     * picks are not added because those files belong to the gallery.
     */
    private List<File> tempFileList = new ArrayList<>();

    private List<View> picViewList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getExtras() must be non-null, so the launching intent has to carry at least orderId.
        // exceptionState may be absent.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_home_driver_receiving_send_detail);
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        exceptionState = bundle.getString("exceptionState");
        mContext = this;
        mcontext = this;
        // initUI has to run first because initData and initEvent use the views it looks up. The
        // location request only asks for permissions not yet granted.
        initUI();
        get_location_permission();
        initData();
        initEvent();
    }

    /**
     * Requests fine location only when it is missing. When nothing is missing, no dialog appears.
     */
    public void get_location_permission() {
        ArrayList<String> applystr = getApplyPermission(LOCATION_PERMISSION);
        if (applystr.size() != 0) {
            initPermission(applystr);
        }
    }

    private void initUI() {
        // Tints the status bar with the driver title colour so it matches the title area.
        setStatusBarColor(this, getResources()
                .getColor(R.color.bg_driver_title_bg));
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        tv_title.setText("收货单详情");
        ll_map_nav = findViewById(R.id.ll_map_nav);
        ll_call_phone = findViewById(R.id.ll_call_phone);
        tv_current_status = findViewById(R.id.tv_current_status);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_product_num = findViewById(R.id.tv_product_num);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_supplier_name = findViewById(R.id.tv_supplier_name);
        mListView =  findViewById(R.id.order_list);
        tv_sure = findViewById(R.id.tv_sure);
        ll_wait_do = findViewById(R.id.ll_wait_do);
        ll_return = findViewById(R.id.ll_return);
        tv_return_num = findViewById(R.id.tv_return_num);
        ll_receive = findViewById(R.id.ll_receive);
        tv_receive_num = findViewById(R.id.tv_receive_num);
        ll_main = findViewById(R.id.ll_main);
        tv_main_num = findViewById(R.id.tv_main_num);
        ll_collection = findViewById(R.id.ll_collection);
        tv_collection_num = findViewById(R.id.tv_collection_num);
    }

    private void initData() {
        // An exceptionState of "1" hides the confirm button, which removes the only path to the
        // photo dialog and the submit request.
        if (!TextUtils.isEmpty(exceptionState) && exceptionState.equals("1")){
            tv_sure.setVisibility(View.GONE);
        }
        // The adapter is attached to an empty list before the load starts, so rows appear once
        // UnOrderAdapte fills the list.
        productList = new ArrayList<>();
        adapter = new HomeOrderReceivingUnreceiptAdapter(this, productList);
        mListView.setAdapter(adapter);
        // The order load and the today-count load run as two independent requests; neither waits
        // for the other.
        UnOrderAdapte(true);
        requestTodayCount();

    }

    /**
     * Posts an empty parameter map. On code 0, each tile shows its count and is visible only when
     * that count is above zero. The outer "waiting" container is hidden when all four counts are
     * zero. For example, counts of receive 3 and the rest 0 show only the receive tile plus the
     * container.
     */
    public void requestTodayCount() {
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_TODAYCOUNT, "driver_todaycount", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null body, a non-zero code or a parse failure leaves the tiles as they were;
                // exceptions are only printed.
                if (result != null) {
                    try {
                        DriverTodayCountBean todayCountBean = BaseApplication.mGson.fromJson(result, DriverTodayCountBean.class);
                        if (todayCountBean.getCode() == 0) {
                            DriverTodayCountBean.ResultBean resultBean = todayCountBean.getResult();
                            int receiveNumber = resultBean.getReceive();
                            int collectionNumber = resultBean.getCollection();
                            int mainNumber = resultBean.getArtery();
                            // The value read with getDistr is the one shown on the return tile.
                            int returnNumber = resultBean.getDistr();
                            tv_receive_num.setText(receiveNumber + "");
                            tv_collection_num.setText(collectionNumber + "");
                            tv_main_num.setText(mainNumber + "");
                            tv_return_num.setText(returnNumber + "");
                            if (returnNumber > 0) {
                                ll_return.setVisibility(View.VISIBLE);
                            } else {
                                ll_return.setVisibility(View.GONE);
                            }
                            if (receiveNumber > 0) {
                                ll_receive.setVisibility(View.VISIBLE);
                            } else {
                                ll_receive.setVisibility(View.GONE);
                            }
                            if (mainNumber > 0) {
                                ll_main.setVisibility(View.VISIBLE);
                            } else {
                                ll_main.setVisibility(View.GONE);
                            }
                            if (collectionNumber > 0) {
                                ll_collection.setVisibility(View.VISIBLE);
                            } else {
                                ll_collection.setVisibility(View.GONE);
                            }
                            if (mainNumber == 0 && returnNumber == 0 && receiveNumber == 0 && collectionNumber == 0) {
                                ll_wait_do.setVisibility(View.GONE);
                            } else {
                                ll_wait_do.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Network failures only raise a toast; the tiles keep their layout defaults.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initEvent() {
        // The return tile posts a HomeJumpBean event, opens HomeDriverReceivingActivity with type
        // "1", and closes this screen.
        ll_return.setOnClickListener(v -> {
            EventBus.getDefault().post(new HomeJumpBean("跳转收货"));
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverReceivingActivity.class, bundle);
            finish();
        });
        // The receive tile and the main tile both open DriverReceiveGoodsActivity.
        ll_receive.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DriverReceiveGoodsActivity.class);
            startActivity(intent);
        });
        ll_main.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DriverReceiveGoodsActivity.class);
            startActivity(intent);
        });
        ll_collection.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MyDriverCollectionActivity.class);
            startActivity(intent);
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ACTION_CALL dials without user confirmation, so CALL_PHONE is requested first. Denial
        // only shows a toast.
        ll_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPermissionUtils.requestPermissionsResult(HomeDriverReceivingSendDetailActivity.this, 1,
                        new String[]{Manifest.permission.CALL_PHONE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                if (TextUtils.isEmpty(otherTel)) {
                                    // Besides an empty value, the literal string "false" is also
                                    // treated as no shop number.
                                    if (TextUtils.isEmpty(storTel) || storTel.equals("false")) {
                                        Toast.makeText(HomeDriverReceivingSendDetailActivity.this.getApplication(), "没有门店电话", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storTel));
                                        //开启系统拨号器
                                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        startActivity(intent);
                                    }
                                } else {
                                    // Only reached when otherTel is set. The dialog gets both
                                    // numbers and calls back with the one chosen.
                                    ShowPhoneDialog phoneDialog = new ShowPhoneDialog(mContext, storTel, otherTel);
                                    phoneDialog.setOnItemClickListener(new ShowPhoneDialog.OnItemClickListener() {
                                        @Override
                                        public void callStorePhone(String phone) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                            //开启系统拨号器
                                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            mContext.startActivity(intent);
                                        }

                                        @Override
                                        public void callOtherPhone(String phone) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                            //开启系统拨号器
                                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            mContext.startActivity(intent);

                                        }
                                    });
                                    phoneDialog.show();
                                }

                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeDriverReceivingSendDetailActivity.this, "应用没有拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });

        ll_map_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block runs once the AMap location permissions are held. It returns null to
                // satisfy the callback's return type.
                PermissionHelper.INSTANCE.request(HomeDriverReceivingSendDetailActivity.this, PermissionHelper.INSTANCE.getAmapLocationPermissions(), () -> {
                    // Coordinates are missing until the order load succeeds, or when the server
                    // omitted them.
                    if (shopLng == null || shopLat == null) {
                        Toast.makeText(getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                        return null;
                    }
                    LatLng latLng;
                    // A coordinate that is not a number, for example an empty string, ends up here
                    // and shows the same toast as missing data.
                    try {
                        latLng = new LatLng(Double.parseDouble(shopLat), Double.parseDouble(shopLng));
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                        return null;
                    }
                    // Start point and waypoints are passed as null and only the destination is
                    // given. The Poi takes the shop name and an empty id, and the route page uses
                    // its built-in voice.
                    AmapNaviParams params = new AmapNaviParams(null, null, new Poi(mdname,
                            latLng, ""), AmapNaviType.DRIVER);
                    params.setUseInnerVoice(true);
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, HomeDriverReceivingSendDetailActivity.this);
                    return null;
                });
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when camera permission is already held. Otherwise the
                // first tap only asks for the permission, and the driver has to tap again.
                ArrayList<String> applystr = getApplyPermission(CAMERA_PERMISSION);
                if (applystr.size() == 0) {
                    // A second tap while the dialog is open does nothing, so the current pictures
                    // and lists survive.
                    if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                        return;
                    }
                    // Each new dialog starts with no pictures, so any earlier uploaded paths are
                    // forgotten here.
                    picList.clear();
                    picPosList.clear();
                    takePhotoDialog = new BottomReceiveTakePhotoDialog(mcontext);
                    takePhotoDialog.setOnItemClickListener(new BottomReceiveTakePhotoDialog.OnDialogTakePhotoClickListener() {
                        @Override
                        public void takePhone() {
                            show();
                        }

                        @Override
                        public void surePicture(String wz) {
                            remark = wz;
                            updateui();
                        }

                        @Override
                        public void deleteImage(int index) {
                            if (picList != null && picList.size() > 0) {
                                // Uploads add URLs in the order they finish, so the URL is found
                                // through the dialog index recorded with it in picPosList.
                                dropPicture(index);
                            }
                        }

                        @Override
                        public void uploadFile(final File file, final int position) {
                            // The dialog may call back from a worker thread, so the upload is
                            // started on the UI thread.
                            HomeDriverReceivingSendDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadOrderFile(file, position);
                                }
                            });
                        }

                        @Override
                        public void showDialog() {
                            // Only shows the loading dialog; uploadOrderFile dismisses it when the
                            // upload succeeds or fails.
                            HomeDriverReceivingSendDetailActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDialog("");
                                }
                            });
                        }
                    });
                    takePhotoDialog.show();
                } else {
                    initPermission(applystr);
                }
            }
        });
    }
    /**
     * Forgets the dialog's picture at position: its uploaded path, if any, leaves picList, and the
     * positions recorded after it move down by one, as the dialog's own do.
     */
    private void dropPicture(int position) {
        // Example: picPosList [0, 2, 1] and picList [a, c, b], then dropping 1. The entry at i = 2
        // is removed, giving [0, 2] and [a, c]. The loop then lowers 2 to 1, so the surviving
        // picture c matches its new dialog index.
        int i = picPosList.indexOf(position);
        if (i >= 0) {
            picList.remove(i);
            picPosList.remove(i);
        }
        // The shift runs even when no upload is recorded for position, because the dialog still
        // removes that picture and moves the later indexes down.
        for (int j = 0; j < picPosList.size(); j++) {
            if (picPosList.get(j) > position) {
                picPosList.set(j, picPosList.get(j) - 1);
            }
        }
    }

    /**
     * Uploads with type "unorder". Success and failure both end by dismissing the loading dialog
     * shown through the dialog's showDialog callback.
     */
    private void uploadOrderFile(File file, int position) {
        this.runOnUiThread(() -> {
            new NetUtil().upload(this, file, "unorder", (bean) -> {
                dismissLoadingDialog();
                String imgurl = bean.getResult().getPath();
                // Position and path are appended together so the parallel lists stay aligned. A
                // later delete can then find the path by dialog index.
                picPosList.add(position);
                picList.add(imgurl);
                return null;
            }, () -> {
                showToast("上传失败");
                // On failure the picture is removed from the dialog too. dropPicture then finds no
                // entry for this position and only shifts the later indexes.
                takePhotoDialog.deleteImage(position);
                dropPicture(position);
                dismissLoadingDialog();
                return null;
            });

        });
    }
    /**
     * 未处理订单情况获取数据
     */
    public void UnOrderAdapte(boolean isShowLoadingDialog) {
        // The flag only controls the loading dialog. The dialog is dismissed at the end of both
        // the success and the error path.
        if (isShowLoadingDialog) {
            showLoadingDialog("正在加载中...");
        }
        server = BaseApplication.gatService();
        // Request parameters for this order id come from the Get2Api service. The same service
        // field is reused later by updateui.
        Map<String, String> map = server.unorder_untreated(orderId);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.UNORDER_GET_ORDER_PRODUCT_INFO
                , "unorder_get_order_product_info", map, new VolleyInterface(getApplication(), VolleyInterface.mListener
                                , VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                // The list is cleared before parsing. A non-zero code or a parse
                                // error therefore empties the data without calling
                                // notifyDataSetChanged.
                                productList.clear();
                                ReceivingDetailBean bean = BaseApplication.mGson.fromJson(result, ReceivingDetailBean.class);
                                if (bean.getCode() == 0) {
                                    ReceivingDetailBean.ResultEntity entity = bean.getResult();
                                    int tabStatus = entity.getCustomState();
                                    // Each known customState sets a label and one of three
                                    // colours. A value not listed leaves the status text as the
                                    // layout or an earlier load set it.
                                    switch (tabStatus) {
                                        case -2:
                                            tv_current_status.setText("已拒绝");
                                            tv_current_status.setTextColor(Color.parseColor("#FD7A82"));
                                            break;
                                        case -1:
                                            tv_current_status.setText("已取消");
                                            tv_current_status.setTextColor(Color.parseColor("#FD7A82"));
                                            break;
                                        case 2:
                                            tv_current_status.setText("待指派");
                                            tv_current_status.setTextColor(Color.parseColor("#FD7A82"));
                                            break;
                                        case 3:
                                            tv_current_status.setText("未接单");
                                            tv_current_status.setTextColor(Color.parseColor("#FD7A82"));
                                            break;
                                        case 4:
                                            tv_current_status.setText("派送中");
                                            tv_current_status.setTextColor(Color.parseColor("#2E81F2"));
                                            break;
                                        case 5:
                                            tv_current_status.setText("已投放");
                                            tv_current_status.setTextColor(Color.parseColor("#2E81F2"));
                                            break;
                                        case 6:
                                            tv_current_status.setText("已完成");
                                            tv_current_status.setTextColor(Color.parseColor("#999999"));
                                            break;
                                        case 7:
                                            tv_current_status.setText("已入库");
                                            tv_current_status.setTextColor(Color.parseColor("#999999"));
                                            break;
                                    }
                                    storTel = entity.getShopTel();
                                    otherTel = entity.getOtherTel();
                                    tv_order_num.setText(entity.getOrderName());
                                    orderNum = entity.getOrderName();
                                    tv_store_name.setText(entity.getShopName());
                                    mdname = entity.getShopName();
                                    tv_supplier_name.setText(entity.getSupplierName());
                                    // Shows the product-type total with a counting suffix
                                    // appended.
                                    tv_product_num.setText(entity.getQty_total() + "种");
                                    // Voice output and GPS start only after a successful load.
                                    // onDestroy stops them and checks for null in case the load
                                    // never succeeded.
                                    amapTTSController = AmapTTSController.getInstance(getApplicationContext());
                                    amapTTSController.init();
                                    gpsUtils = new GPSUtils(getApplication());
                                    gpsUtils.start();
                                    shopLng = entity.getShopLng();
                                    shopLat = entity.getShopLat();
                                    // A missing product array leaves the list empty, as cleared
                                    // above.
                                    if (bean.getResult().getProduct() != null) {
                                        productList.addAll(bean.getResult().getProduct());
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A non-zero code shows the server's error text in a dialog.
                                    String mgsStr = bean.getError();
                                    showDialog(mgsStr, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        dismissLoadingDialog();
                        // Errors are reported twice, in a dialog and in a toast, with the same
                        // message.
                        showDialog(VolleyErrorHelper.getMessage(volleyError, mContext), true);
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
    /**
     * Relies on server having been set by the loads started in initData. The button cannot be used
     * before onCreate finishes, so this holds.
     */
    private void updateui() {
        showLoadingDialog("请求中 ....");
        // Sends the order id, the literal "2", the loaded order name, the remark and the uploaded
        // paths. The paths are in upload-finish order, not dialog order, and orderNum is null if
        // the load failed.
        Map<String, String> map = server.unsubmit(orderId, "2", orderNum, remark, picList);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.UNSUBMIT, "unsubmit", map, new VolleyInterface(getApplication(), VolleyInterface.mListener
                        , VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // getString turns a numeric code into text, so both 0 and "0" in
                                // the JSON count as success.
                                String code = jsonObject.getString("code");
                                if (code.equals("0")) {
                                    // Announces the result on the event bus before finishing, so
                                    // screens listening for ReceivingGoodsReceiptEvent can react.
                                    // It then shows a toast and closes this screen.
                                    EventBus.getDefault().post(new ReceivingGoodsReceiptEvent(0, "投放成功"));
                                    showToast("投放成功");
                                    finish();
                                } else {
                                    String msg = jsonObject.getString("error");
                                    showDialog(msg, true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        // Dismissed after every response, including a null body or a JSON error.
                        // Those two cases show no message and leave the screen open.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
    /**
     * 上传订单图片列表
     */
    public void putImage(List<String> picList, String orderId) {
        server = BaseApplication.gatService();
        // The path list is sent as one JSON array string in a single parameter. Both response
        // callbacks are empty, so the outcome is not reported.
        String arr = BaseApplication.mGson.toJson(picList);
        Map<String, String> map = server.put_image(orderId, arr);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.PUT_UNORDER_IMAGE
                , "put_image", map, new VolleyInterface(getApplication(), VolleyInterface.mListener
                                , VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                    }
                }
        );
    }
    /**
     * The three view hooks return null, so no custom view is added to the navigation page.
     */
    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    /**
     * The navigation events below are received and ignored; nothing on this screen depends on
     * route progress or arrival.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviDirectionChanged(int i) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    /**
     * Returns the subset of permissions not yet granted. Below API 23 permissions are granted at
     * install time, so the list is empty. A null array also yields an empty list.
     */
    public ArrayList<String> getApplyPermission(String[] permissions) {
        ArrayList<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23) {
            if (permissions != null) {
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(HomeDriverReceivingSendDetailActivity.this, permissions[i])
                            != PackageManager.PERMISSION_GRANTED) {
                        list.add(permissions[i]);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Uses request code 123. An empty list sends no request, so callers may pass the result of
     * getApplyPermission directly.
     */
    private void initPermission(ArrayList<String> permission) {
        String[] permissionList = new String[permission.size()];
        if (!permission.isEmpty()) {
            ActivityCompat.requestPermissions(HomeDriverReceivingSendDetailActivity.this, permission.toArray(permissionList), 123);
        }
    }

    /**
     * Dialog 选择
     */
    public void show() {
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(mcontext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The gallery result carries the chosen image URI in data.getData().
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try{
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo is written to the external cache directory, so the camera is only
                    // launched when external storage is mounted.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // count++ gives each capture a new name, so earlier shots are not
                        // overwritten.
                        tempFile = new File(mcontext.getExternalCacheDir(), count++ + ".jpg");
                        mCurrentPhotoPath = tempFile.getAbsolutePath();
                        // The camera app saves into outImageUri. The result intent then carries no
                        // image, which is why the path is kept in fields.
                        outImageUri = ImageUtils.getUriForFile(mcontext, tempFile);
                        //指定照片保存路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mcontext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("未有发现相机");
                }
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }
    /**
     * 从图库选择图片或拍照之后的回调函数
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // A resultCode of -1 is Activity.RESULT_OK; a cancelled pick or shot is ignored.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == -1) {
            if (data != null) {
                final Uri uri = data.getData();
                if (uri != null) {
                    try {
                        String path = ImageUtils.getPath(mcontext, uri);
                        // The path and rotation are read on the UI thread. The rotated bitmap is
                        // decoded on a worker thread and handed back to the UI thread.
                        final int angle = ImageUtils.readPictureDegree(path);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final Bitmap finalBitmap = ImageUtils.returnRotatePhoto2(mcontext, uri, angle);
                                    HomeDriverReceivingSendDetailActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dialog may have closed while decoding ran; the
                                            // picture is then dropped.
                                            if (takePhotoDialog != null && takePhotoDialog.isShowing()) {

                                                takePhotoDialog.addPicView(finalBitmap, uri);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == -1) {
            try {
                // tempFile is set by pickPhone before the camera launches. The bitmap is decoded
                // on the UI thread, and addPicView is called without checking that the dialog is
                // still open.
                if (tempFile != null) {
                    int angle = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap finalBitma = ImageUtils.returnRotatePhoto2(mcontext, outImageUri, angle);
                    // The URI is rebuilt from mCurrentPhotoPath and points to the same file as
                    // tempFile.
                    takePhotoDialog.addPicView(finalBitma, ImageUtils.getUriForFile(mcontext, new File(mCurrentPhotoPath)));
                    // The file is recorded only after it was added to the dialog, so a failed
                    // decode leaves it in the cache.
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards for null because GPS and voice output exist only if the order load succeeded.
        if (gpsUtils != null) {
            gpsUtils.stop();
        }
        if (amapTTSController!=null){
            amapTTSController.destroy();
        }
        // Deletes every camera file recorded during this screen. Files whose decode failed were
        // never recorded and are not deleted.
        if (tempFileList != null) {
            for (int i = 0; i < tempFileList.size(); i++) {
                File file = tempFileList.get(i);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
            tempFileList.clear();
        }
    }
}
