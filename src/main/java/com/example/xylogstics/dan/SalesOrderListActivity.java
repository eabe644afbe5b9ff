/*
 * Shows one delivery order to a driver and lets them confirm it with photos. onCreate reads
 * orderId, type and exceptionState from the intent, initui binds the views, and initdate attaches
 * listeners and then sends the order request and the task-count request, whose callbacks fill
 * sale_list and the counter rows. The order reply is reshaped per product into four unit groups
 * with base-unit totals and zero-quantity padding before the expandable list is refreshed. Photos
 * taken or picked through the bottom dialog are uploaded one by one. Their server paths are
 * gathered in picList, the dialog position of each in picPosList, and the confirm request sends
 * picList; back handling reads distrCustom and isRL, both set by the order reply.
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.SalesUnSendOrderAdapter;
import com.example.xylogistics.bean.DriverOrderBean;
import com.example.xylogistics.bean.DriverTodayCountBean;
import com.example.xylogistics.bean.GoodsReceiptEvent;
import com.example.xylogistics.bean.HomeJumpBean;
import com.example.xylogistics.dialog.BottomGoodsTakePhotoDialog2;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.NetUtil;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogistics.wd.DriverMainOrderActivity;
import com.example.xylogistics.wd.DriverReceiveGoodsActivity;
import com.example.xylogistics.wd.MyDriverCollectionActivity;
import com.example.xylogistics.ywy.ViewCargoDetailsActivity;
import com.example.xylogistiics.GPS.AmapTTSController;
import com.example.xylogistiics.GPS.GPSUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides showing the order, the screen is the click listener for the four counter rows, routed in
 * onClick. It also implements the map SDK's navigation callback interface, whose methods here are
 * empty or return null apart from onStopSpeaking.
 */
public class SalesOrderListActivity extends BaseActivity implements INaviInfoCallback, View.OnClickListener {

    private Context mContext;
    private Get2Api server;
    private ExpandableListView order_list_finish;
    /**
     * Created once in initdate and passed to the adapter's constructor; each order reply clears
     * and refills this instance instead of assigning a new list.
     */
    private List<DriverOrderBean.Sale_listEntity> sale_list;
    private SalesUnSendOrderAdapter homeOrderSendListAdapter;
    private BottomGoodsTakePhotoDialog2 takePhotoDialog;
    private AmapTTSController amapTTSController;
    private LinearLayout img_back;
    /**
     * Order id taken from the intent extras; sent with both the order request and the confirm
     * request.
     */
    private String orderId;
    private String orderNum;
    private String type;
    private String permissionInfo;
    public static final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Delivery status from the order reply's distrInfo; the reply labels "3", "4" and "6" as not
     * yet accepted, delivering and finished. Stays null until a reply with code 0 arrives, and the
     * back arrow treats null as free to close.
     */
    private String distrCustom;

    private String storTel;
    private TextView tv_sure;
    /**
     * Server-side paths of the uploaded pictures, in the order uploads succeed or cloud pictures
     * are added, sent as a JSON array by Thecargoloading; emptied each time a new photo dialog is
     * opened.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Dialog position of each entry in picList, at the same index.
     */
    private List<Integer> picPosList = new ArrayList<>();
    /**
     * Checked together with CAMERA_PERMISSION before the photo dialog may open.
     */
    private String[] LOCATION_PERMISSION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private String[] CAMERA_PERMISSION = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Chooser between gallery and camera, rebuilt by show() each time unless one is still visible.
     */
    private ShowPickDialog pickDialog;
    /**
     * A value of "1" also makes the back arrow close the screen before any status or detour check.
     */
    private String exceptionState;//装车页面跳转过来的 不用显示确定按钮


    /* 拍照请求码 */
    private static final int PHOTO_REQUEST_CAREMA = 1;
    /* 裁剪请求码 */
    private static final int PHOTO_REQUEST_CUT = 3;
    /* 拍照的照片存储位置 */
    private static final String PHOTO_FILE_NAME = (System.currentTimeMillis()) + ".jpg";
    private TextView tv_title;
    //检查是否绕路
    private String isRL;

    /**
     * Shop name, longitude and latitude as returned in distrInfo; the name is shown in
     * tv_store_name.
     */
    private String mdname;
    private String shopLng;
    private String shopLat;
    private GPSUtils gpsUtils;


    /**
     * Absolute path of the file the camera was told to write; used to rebuild the file URI handed
     * to the dialog after capture.
     */
    private String mCurrentPhotoPath;
    private TextView tv_store_name;
    private TextView tv_distrMilea;
    private LinearLayout ll_wait_do;
    private LinearLayout ll_return;
    private TextView tv_return_num;
    private LinearLayout ll_receive;
    private TextView tv_receive_num;
    private LinearLayout ll_main;
    private TextView tv_main_num;
    private LinearLayout ll_collection;
    private TextView tv_collection_num;

    private TextView tv_current_status;
    /**
     * 相册回调
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;

    /**
     * 拍照的图片文件
     */
    private File tempFile;
    private Uri uritempFile;

/**
 * Output URI given to the camera intent; the rotated bitmap is decoded from it when the capture
 * returns.
 */
private Uri outImageUri;
/**
 * Collects each camera file whose capture came back with RESULT_OK while tempFile was set.
 */
private List<File> tempFileList = new ArrayList<>();



    /**
     * The counter restarts at zero for each new instance of this screen, so names begin again at
     * 0.jpg in the same external cache directory.
     */
    private int count = 0;//避免照片名称重复 相机拍照
    /**
     * Request code for the picture picker whose reply is accepted only with result code 1 and
     * carries jsonData and baseUrl extras.
     */
    private static final int PHOTO_REQUEST_CLOUD = 4;
    /**
     * The extras must be read before initui, which hides tv_sure from exceptionState, and initui
     * must run before initdate, which attaches listeners to the bound views. getExtras() returning
     * null here would throw a NullPointerException. getPersimmions sits between them and does not
     * touch the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_salesorderlist);
        orderId = getIntent().getExtras().getString("orderId");
        type = getIntent().getExtras().getString("type");
        exceptionState = getIntent().getExtras().getString("exceptionState");
        initui();
        getPersimmions();
        initdate();
    }

    /**
     * Binds the views and sets mContext, which the dialogs and error messages later use; no data
     * is loaded here.
     */
    public void initui() {
        setStatusBarColor(this,getResources().getColor(R.color.bg_driver_title_bg));
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title.setText("配送单详情");
        mContext = this;
        tv_current_status=findViewById(R.id.tv_current_status);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_distrMilea = findViewById(R.id.tv_distrMilea);
        ll_wait_do = findViewById(R.id.ll_wait_do);
        order_list_finish = (ExpandableListView) findViewById(R.id.order_list_finish);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        ll_return = findViewById(R.id.ll_return);
        tv_return_num = findViewById(R.id.tv_return_num);
        ll_receive = findViewById(R.id.ll_receive);
        tv_receive_num = findViewById(R.id.tv_receive_num);
        ll_main = findViewById(R.id.ll_main);
        tv_main_num = findViewById(R.id.tv_main_num);
        ll_collection = findViewById(R.id.ll_collection);
        tv_collection_num = findViewById(R.id.tv_collection_num);
        // Opening from the loading screen with exceptionState "1" removes the confirm button, so
        // no photo dialog or confirm request can start from this screen.
        if (!TextUtils.isEmpty(exceptionState) && exceptionState.equals("1")) {
            tv_sure.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the adapter is built on the empty sale_list and set on the list view,
     * listeners are attached, and only then are the two requests sent, so their replies find the
     * adapter and views ready.
     */
    public void initdate() {
        //左下 右下布局控制点击事件
        ll_return.setOnClickListener(this);
        ll_receive.setOnClickListener(this);
        ll_main.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        sale_list = new ArrayList<>();
        homeOrderSendListAdapter = new SalesUnSendOrderAdapter(getApplicationContext(), sale_list);
        order_list_finish.setAdapter(homeOrderSendListAdapter);
        //返回的点击事件
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(exceptionState) && exceptionState.equals("1")) {
                    finish();
                }else if(distrCustom!=null){
                    if (distrCustom.equals("4")) {
                        if(isRL!=null) {
                            if (isRL.equals("2")) {
                                finish();
                            } else if (isRL.equals("1")) {
                                //绕路中 提示司机需要到达终点
                                showDialog("您正在绕路中，请到达终点投放货物！", true);
                            } else if (isRL.equals("3")) {
                                //绕路申请通过 提示司机需要到达终点
                                showDialog("绕路申请审核通过，请到达终点投放货物！", true);
                            } else if (isRL.equals("4")) {
                                finish();
                            }
                        }else{
                            finish();
                        }
                    }else{
                        finish();
                    }
                }else{
                    finish();
                }
            }
        });

        // Camera, storage and location permissions are all checked; if any is missing they are
        // requested and the dialog is not opened, so the driver has to tap again after granting. A
        // dialog that is still showing is left alone, so a second one is not stacked over it.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止没有拍照权限不能进入拍照界面  先申请
                ArrayList<String> cameraPermissions = getApplyPermission(CAMERA_PERMISSION);
                ArrayList<String> locations = getApplyPermission(LOCATION_PERMISSION);
                cameraPermissions.addAll(locations);
                if (cameraPermissions.size() == 0) {
                    if (takePhotoDialog != null) {
                        if (takePhotoDialog.isShowing()) {
                            return;
                        }
                    }
                    // A new dialog starts with no pictures, so both lists are emptied together,
                    // keeping picList and picPosList the same length with aligned indexes.
                    picList.clear();
                    picPosList.clear();
                    takePhotoDialog = new BottomGoodsTakePhotoDialog2(mContext);
                    takePhotoDialog.setOnItemClickListener(new BottomGoodsTakePhotoDialog2.OnDialogTakePhotoClickListener() {
                        @Override
                        public void takePhone() {
                            show();
                        }

                        @Override
                        public void surePicture() {
                            Thecargoloading();
                        }

                        @Override
                        public void uploadFile(File file, int pos) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    List<String> orderList = new ArrayList<String>();
                                    for (int i = 0; i < sale_list.size(); i++) {
                                        DriverOrderBean.Sale_listEntity list = sale_list.get(i);
                                        if (list.isSelect()) {
                                            orderList.add(list.getOrderId());
                                        }
                                    }
                                    uploadOrderFile(file, BaseApplication.mGson.toJson(orderList),pos);
                                }
                            });
                        }

                        @Override
                        public void deleteImage(int pos) {
                            if (picList != null) {
                                dropPicture(pos);
                            }
                        }

                        @Override
                        public void showDialog() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDialog("");
                                }
                            });
                        }

                        @Override
                        public void dismissDialog() {
                            dismissLoadingDialog();
                        }
                    });
                    takePhotoDialog.show();
                } else {
                    initPermission(cameraPermissions);
                }
            }
        });
        // Expand and collapse requests from the adapter change the list view's group state first,
        // then the adapter is told to redraw.
        homeOrderSendListAdapter.setOnItemCheckListener(new SalesUnSendOrderAdapter.OnItemCheckListener() {
            @Override
            public void expandGroup(int i) {
                order_list_finish.expandGroup(i);
                homeOrderSendListAdapter.notifyDataSetChanged();
            }

            @Override
            public void jumpDetail(String orderId) {
                // The id is concatenated with "" so a null id reaches the detail screen as the
                // text "null" rather than a null extra.
                Bundle bundle = new Bundle();
                bundle.putString("orderId", "" + orderId);
                UiStartUtil.getInstance().startToActivity(getApplication(), ViewCargoDetailsActivity.class, bundle);
            }

            @Override
            public void collapseGroup(int i) {
                order_list_finish.collapseGroup(i);
                homeOrderSendListAdapter.notifyDataSetChanged();
            }
        });
        UOrderAdapte();
        //顶部菜单 右侧数量
        requestTodayCount();
    }


    /**
     * Posts driver_order for orderId and rebuilds sale_list from the reply. Code 0 fills the
     * header and status, then reshapes every product of every order; any other code shows the
     * server's error text. Exceptions during parsing are printed and swallowed, leaving sale_list
     * with only the orders finished before the failure. It is also re-run from onActivityResult
     * when request code 0 comes back cancelled.
     */
    public void UOrderAdapte() {


        server = BaseApplication.gatService();
        //提交请求的参数
        Map<String, String> map = server.driver_order(orderId);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_ORDER, "driver_order",
                map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                // Cleared first so the reply replaces the earlier contents instead
                                // of appending to them.
                                sale_list.clear();
                                DriverOrderBean bean = BaseApplication.mGson.fromJson(result, DriverOrderBean.class);
                                if (bean.getCode() == 0) {
                                    DriverOrderBean.ResultEntity detail = bean.getResult();
                                    DriverOrderBean.DistrInfoEntity distrInfo = detail.getDistrInfo();
                                    distrCustom = distrInfo.getDistrCustom();
                                    // Only these three codes change the label; any other value
                                    // keeps the previous text.
                                    if ("3".equals(distrCustom)) {
                                        tv_current_status.setText("未接单");
                                    } else if ("4".equals(distrCustom)) {
                                        tv_current_status.setText("派送中");
                                    } else if ("6".equals(distrCustom)) {
                                        tv_current_status.setText("已完成");
                                    }
                                    storTel = distrInfo.getShopTel();
                                    orderNum = distrInfo.getDistrOrigin();
                                    // Distance is the tour value with "km" appended, e.g. a tour
                                    // of 12.5 shows as "12.5km".
                                    tv_distrMilea.setText(distrInfo.getTour() + "km");
                                    mdname = distrInfo.getShopName();
                                    tv_store_name.setText(mdname);
                                    shopLng = distrInfo.getShopLng();
                                    shopLat = distrInfo.getShopLat();
                                    // Detour state that, together with distrCustom, decides what
                                    // the back arrow and the back key do.
                                    isRL = distrInfo.getRoundState();
                                    if (detail.getSale_list() != null) {
                                        homeOrderSendListAdapter.notifyDataSetChanged();
                                        for (int i = 0; i < detail.getSale_list().size(); i++) {
                                            DriverOrderBean.Sale_listEntity model = detail.getSale_list().get(i);
                                            // Every order starts unselected, whatever the reply
                                            // holds.
                                            model.setSelect(false);
                                            for (int j = 0; j < model.getProduct().size(); j++) {
                                                DriverOrderBean.ProductEntity product = model.getProduct().get(j);

                                                // Before copying, each unit's selected and dialog
                                                // counts are zeroed and its stock is set to its
                                                // ordered quantity. The Gson round trip then builds
                                                // result_units_total from separate objects, so later
                                                // edits to result_units do not reach it.
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> result_units_total = new ArrayList<>();
                                                /**先把选择数量设置成0 库存设置成订单数量*/
                                                for (int l = 0; l < product.getResult_units().size(); l++) {
                                                    product.getResult_units().get(l).setSelectNun(0);
                                                    product.getResult_units().get(l).setDialogSelectNum(0);
                                                    product.getResult_units().get(l).setStock_qty(product.getResult_units().get(l).getProduct_qty());
                                                }
                                                String json = BaseApplication.mGson.toJson(product.getResult_units());
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> datas = BaseApplication.mGson.fromJson(json, new TypeToken<List<DriverOrderBean.ProductEntity.Result_unitsEntity>>() {
                                                }.getType());
                                                result_units_total.addAll(datas);
                                                //这里的通过深拷贝新建一个集合
                                                product.setResult_units_total(result_units_total);
                                                //这里单位要区分 0派送  1赠送  3差量  4兑换
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> result_units_ps = new ArrayList<>();
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> result_units_cl = new ArrayList<>();
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> result_units_zs = new ArrayList<>();
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> result_units_dh = new ArrayList<>();
                                                // Each unit is zeroed again and sorted by is_free;
                                                // the copies made below therefore start with a
                                                // selected count of 0 and stock equal to
                                                // product_qty.
                                                for (int k = 0; k < product.getResult_units().size(); k++) {
                                                    DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = product.getResult_units().get(k);

                                                    result_unitsEntity.setSelectNun(0);
                                                    result_unitsEntity.setStock_qty(result_unitsEntity.getProduct_qty());
                                                    // is_free "0" and "2" both go to the delivery group,
                                                    // "1" to gifts, "4" to exchange and "3" to
                                                    // difference; any other value joins no group.
                                                    if ("0".equals(result_unitsEntity.getIs_free()) || "2".equals(result_unitsEntity.getIs_free())) {
                                                        // Each grouped unit is a Gson copy, independent of
                                                        // result_units and of the other groups.
                                                        DriverOrderBean.ProductEntity.Result_unitsEntity psObject = BaseApplication.mGson.fromJson(
                                                                BaseApplication.mGson.toJson(result_unitsEntity),
                                                                DriverOrderBean.ProductEntity.Result_unitsEntity.class);
                                                        result_units_ps.add(psObject);

                                                    } else if ("1".equals(result_unitsEntity.getIs_free())) {
                                                        DriverOrderBean.ProductEntity.Result_unitsEntity zsObject = BaseApplication.mGson.fromJson(
                                                                BaseApplication.mGson.toJson(result_unitsEntity),
                                                                DriverOrderBean.ProductEntity.Result_unitsEntity.class);
                                                        result_units_zs.add(zsObject);

                                                    } else if ("4".equals(result_unitsEntity.getIs_free())) {
                                                        DriverOrderBean.ProductEntity.Result_unitsEntity dhObject = BaseApplication.mGson.fromJson(
                                                                BaseApplication.mGson.toJson(result_unitsEntity),
                                                                DriverOrderBean.ProductEntity.Result_unitsEntity.class);
                                                        result_units_dh.add(dhObject);

                                                    } else if ("3".equals(result_unitsEntity.getIs_free())) {
                                                        DriverOrderBean.ProductEntity.Result_unitsEntity clObject = BaseApplication.mGson.fromJson(
                                                                BaseApplication.mGson.toJson(result_unitsEntity),
                                                                DriverOrderBean.ProductEntity.Result_unitsEntity.class);
                                                        result_units_cl.add(clObject);

                                                    }
                                                }
                                                product.setResult_units_ps(result_units_ps);
                                                product.setResult_units_cl(result_units_cl);
                                                product.setResult_units_zs(result_units_zs);
                                                product.setResult_units_dh(result_units_dh);

                                                //派送
                                                int total_ps = 0;
                                                // Group totals are in base units: product_qty times
                                                // units_sum, summed over the group. Example: 2 units
                                                // of size 12 and 3 of size 1 give 2*12 + 3*1 = 27.
                                                for (int l = 0; l < product.getResult_units_ps().size(); l++) {
                                                    DriverOrderBean.ProductEntity.Result_unitsEntity units = product.getResult_units_ps().get(l);
                                                    total_ps += units.getProduct_qty() * units.getUnits_sum();
                                                }
                                                // These totals are the stock figures from which the
                                                // padded units below get their stock.
                                                product.setTotal_ps(total_ps);

                                                //差量
                                                int total_cl = 0;
                                                for (int l = 0; l < product.getResult_units_cl().size(); l++) {
                                                    DriverOrderBean.ProductEntity.Result_unitsEntity units = product.getResult_units_cl().get(l);
                                                    total_cl += units.getProduct_qty() * units.getUnits_sum();
                                                }
                                                product.setTotal_cl(total_cl);

                                                //赠送
                                                int total_zs = 0;
                                                for (int l = 0; l < product.getResult_units_zs().size(); l++) {
                                                    DriverOrderBean.ProductEntity.Result_unitsEntity units = product.getResult_units_zs().get(l);
                                                    total_zs += units.getProduct_qty() * units.getUnits_sum();
                                                }
                                                product.setTotal_zs(total_zs);

                                                //兑换
                                                int total_dh = 0;
                                                for (int l = 0; l < product.getResult_units_dh().size(); l++) {
                                                    DriverOrderBean.ProductEntity.Result_unitsEntity units = product.getResult_units_dh().get(l);
                                                    total_dh += units.getProduct_qty() * units.getUnits_sum();
                                                }
                                                product.setTotal_dh(total_dh);
                                                //添加没有装车的单位
                                                if (product.getResult_units_ps().size() > 0) {
                                                    //进行添加操作
                                                    List<String> listId = getDifferListByMap(product.getProductInfo(), product.getResult_units_ps());
                                                    // Padding: every productInfo unit whose id is in
                                                    // listId gets a zero-quantity delivery entry priced
                                                    // from productInfo, with stock total_ps / times in
                                                    // integer division. Example: total_ps 27 with a unit
                                                    // of times 12 gives stock 2, and the remainder 3 is
                                                    // dropped. Ids that appear only in the group have no
                                                    // productInfo match and add nothing. A times of 0
                                                    // throws ArithmeticException, caught by the outer
                                                    // catch, which stops the rest of the reply.
                                                    for (int l = 0; l < product.getProductInfo().size(); l++) {
                                                        DriverOrderBean.ProductEntity.ProductInfoEntity info = product.getProductInfo().get(l);
                                                        for (int k = 0; k < listId.size(); k++) {
                                                            if (info.getId().equals(listId.get(k))) {
                                                                DriverOrderBean.ProductEntity.Result_unitsEntity crrentBean = new DriverOrderBean.ProductEntity.Result_unitsEntity();
                                                                crrentBean.setUnits(info.getName());
                                                                crrentBean.setUnits_id(info.getId());
                                                                crrentBean.setUnits_sum(info.getTimes());
                                                                crrentBean.setIs_free("0");
                                                                crrentBean.setArr_index(0);
                                                                //选择数量清零 为接下来数量增减做准备
                                                                crrentBean.setDialogSelectNum(0);
                                                                crrentBean.setSelectNun(0);
                                                                //	0	派送
                                                                //  1      赠送
                                                                //  2      组合
                                                                //  3      差量
                                                                //  4      兑换
                                                                crrentBean.setUnits_money(info.getPrice());
                                                                crrentBean.setProduct_qty(0);
                                                                crrentBean.setStock_qty(total_ps / info.getTimes());
                                                                product.getResult_units_ps().add(crrentBean);
                                                                // listId holds each id once, so after the first
                                                                // match the inner scan can stop.
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    // Sorted with the unit entity's own ordering, so
                                                    // padded entries sit among the loaded ones instead
                                                    // of at the end.
                                                    Collections.sort(product.getResult_units_ps());


                                                }
                                                // Same padding for the difference group, marked
                                                // is_free "3" with stock from total_cl. It runs only
                                                // when the reply had at least one difference unit,
                                                // so an empty group stays empty.
                                                if (product.getResult_units_cl().size() > 0) {
                                                    //进行添加操作
                                                    List<String> listId = getDifferListByMap(product.getProductInfo(), product.getResult_units_cl());
                                                    for (int l = 0; l < product.getProductInfo().size(); l++) {
                                                        DriverOrderBean.ProductEntity.ProductInfoEntity info = product.getProductInfo().get(l);


                                                        for (int k = 0; k < listId.size(); k++) {
                                                            if (info.getId().equals(listId.get(k))) {
                                                                DriverOrderBean.ProductEntity.Result_unitsEntity crrentBean = new DriverOrderBean.ProductEntity.Result_unitsEntity();

                                                                crrentBean.setUnits(info.getName());
                                                                crrentBean.setUnits_id(info.getId());
                                                                crrentBean.setUnits_sum(info.getTimes());
                                                                crrentBean.setIs_free("3");
                                                                crrentBean.setArr_index(0);
                                                                //选择数量清零 为接下来数量增减做准备
                                                                crrentBean.setDialogSelectNum(0);
                                                                crrentBean.setSelectNun(0);
                                                                //	0	派送
                                                                //  1      赠送
                                                                //  2      组合
                                                                //  3      差量
                                                                //  4      兑换
                                                                crrentBean.setUnits_money(info.getPrice());
                                                                crrentBean.setProduct_qty(0);
                                                                crrentBean.setStock_qty(total_cl / info.getTimes());
                                                                product.getResult_units_cl().add(crrentBean);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    Collections.sort(product.getResult_units_cl());
                                                }
                                                // Same padding for the gift group, marked is_free
                                                // "1" with stock from total_zs, and skipped when the
                                                // group is empty.
                                                if (product.getResult_units_zs().size() > 0) {
                                                    //进行添加操作
                                                    List<String> listId = getDifferListByMap(product.getProductInfo(), product.getResult_units_zs());
                                                    for (int l = 0; l < product.getProductInfo().size(); l++) {
                                                        DriverOrderBean.ProductEntity.ProductInfoEntity info = product.getProductInfo().get(l);


                                                        for (int k = 0; k < listId.size(); k++) {
                                                            if (info.getId().equals(listId.get(k))) {
                                                                DriverOrderBean.ProductEntity.Result_unitsEntity crrentBean = new DriverOrderBean.ProductEntity.Result_unitsEntity();
                                                                crrentBean.setUnits(info.getName());
                                                                crrentBean.setUnits_id(info.getId());
                                                                crrentBean.setUnits_sum(info.getTimes());
                                                                crrentBean.setIs_free("1");
                                                                crrentBean.setArr_index(0);
                                                                //选择数量清零 为接下来数量增减做准备
                                                                crrentBean.setDialogSelectNum(0);
                                                                crrentBean.setSelectNun(0);
                                                                //	0	派送
                                                                //  1      赠送
                                                                //  2      组合
                                                                //  3      差量
                                                                //  4      兑换
                                                                crrentBean.setUnits_money(info.getPrice());
                                                                crrentBean.setProduct_qty(0);
                                                                crrentBean.setStock_qty(total_zs / info.getTimes());
                                                                product.getResult_units_zs().add(crrentBean);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    Collections.sort(product.getResult_units_zs());
                                                }
                                                // Same padding for the exchange group, marked
                                                // is_free "4" with stock from total_dh, and skipped
                                                // when the group is empty.
                                                if (product.getResult_units_dh().size() > 0) {
                                                    //进行添加操作
                                                    List<String> listId = getDifferListByMap(product.getProductInfo(), product.getResult_units_dh());
                                                    for (int l = 0; l < product.getProductInfo().size(); l++) {
                                                        DriverOrderBean.ProductEntity.ProductInfoEntity info = product.getProductInfo().get(l);
                                                        for (int k = 0; k < listId.size(); k++) {
                                                            if (info.getId().equals(listId.get(k))) {
                                                                DriverOrderBean.ProductEntity.Result_unitsEntity crrentBean = new DriverOrderBean.ProductEntity.Result_unitsEntity();
                                                                crrentBean.setUnits(info.getName());
                                                                crrentBean.setUnits_id(info.getId());
                                                                crrentBean.setUnits_sum(info.getTimes());
                                                                crrentBean.setIs_free("4");
                                                                crrentBean.setArr_index(0);
                                                                //选择数量清零 为接下来数量增减做准备
                                                                crrentBean.setDialogSelectNum(0);
                                                                crrentBean.setSelectNun(0);
                                                                //	0	派送
                                                                //  1      赠送
                                                                //  2      组合
                                                                //  3      差量
                                                                //  4      兑换
                                                                crrentBean.setUnits_money(info.getPrice());
                                                                crrentBean.setProduct_qty(0);
                                                                crrentBean.setStock_qty(total_dh / info.getTimes());
                                                                product.getResult_units_dh().add(crrentBean);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    Collections.sort(product.getResult_units_dh());

                                                }


                                            }
                                            // An order enters sale_list only after all its
                                            // products are reshaped.
                                            sale_list.add(model);

                                        }
                                        // One notify after the whole list is built.
                                        homeOrderSendListAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    String error = bean.getError();
                                    showDialog(error, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The same error text goes to both a dialog and a toast.
                        showDialog((VolleyErrorHelper.getMessage(error, mContext)), true);
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Forgets the dialog's picture at pos: its uploaded path, if any, leaves picList, and the
     * positions recorded after it move down by one, as the dialog's own do.
     */
    private void dropPicture(int pos) {
        // Example: with picPosList [0, 2, 3] and pos 2, index 1 is removed from both lists,
        // leaving [0, 3]; then 3 is above 2 and becomes 2, giving [0, 2]. A pos with no recorded
        // path, such as one whose upload has not finished, removes nothing but still shifts the
        // later positions.
        int i = picPosList.indexOf(pos);
        if (i >= 0) {
            picList.remove(i);
            picPosList.remove(i);
        }
        for (int j = 0; j < picPosList.size(); j++) {
            if (picPosList.get(j) > pos) {
                picPosList.set(j, picPosList.get(j) - 1);
            }
        }
    }

    /**
     * Runs the upload on the UI thread with the label "sign" and the selected order ids. On
     * success the loading dialog closes and the returned path is stored with the dialog position.
     * On failure a toast is shown, the picture is removed from the dialog and from the
     * bookkeeping, and the loading dialog closes. Because paths are added as uploads finish,
     * picList order can differ from dialog order; picPosList records the mapping.
     */
    private void uploadOrderFile(File file, String orders,int pos) {
        runOnUiThread(()->{
            NetUtil netUtil = new NetUtil();
        netUtil.upload(this, file, "sign", orders, baseBean -> {
            dismissLoadingDialog();
            String path = baseBean.getResult().getPath();
            picList.add(path);
            picPosList.add(pos);
            return null;
        }, () -> {
            showToast("上传失败");
            // The dialog deletes its picture before dropPicture runs, so both shift their later
            // positions for the same removal.
            takePhotoDialog.deleteImage(pos);
            dropPicture(pos);
            dismissLoadingDialog();
            return null;

        });
        });
    }

    /**
     * 把两个集合中不同的元素查找出来并且封装到新集合(返回)中
     * <p>使用Map实现
     * <p>时间复杂度: O(n)
     *
     * @param productInfos 集合 list1
     * @param resultUnits    集合 list2
     * @return 只在其中一个集合中出现的单位id
     */
    public List<String> getDifferListByMap(List<DriverOrderBean.ProductEntity.ProductInfoEntity> productInfos, List<DriverOrderBean.ProductEntity.Result_unitsEntity> resultUnits) {
        // 返回值
        List<String> differIds = new ArrayList<>();
        // Counts each id: productInfo ids are put with 1, and each unit id raises its count or
        // starts at 1; ids left at 1 are returned. Example: info ids [a, b, c] and unit ids [a, d]
        // give a=2, b=1, c=1, d=1, so b, c and d are returned, in HashMap order, which is
        // unspecified. A unit id listed twice but absent from productInfo reaches 2 and is not
        // returned, while duplicate info ids stay at 1.
        Map<String, Integer> map = new HashMap<>();
        // The elapsed time is only printed to standard output and does not affect the result.
        long timeOne = System.currentTimeMillis();
        //先遍历第一个集合
        for (DriverOrderBean.ProductEntity.ProductInfoEntity user : productInfos) {
            map.put(user.getId(), 1);
        }

        //遍历第二个集合,在遍历第二个集合时
        for (DriverOrderBean.ProductEntity.Result_unitsEntity userBean : resultUnits) {

            Integer mapId = map.get(userBean.getUnits_id());
            if (mapId != null) {
                map.put(userBean.getUnits_id(), ++mapId);
                continue;
            }
            map.put(userBean.getUnits_id(), 1);
        }

        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                differIds.add(entry.getKey());
            }
        }

        long timeTwo = System.currentTimeMillis();
        System.out.println("使用map方式遍历, 对比耗时: " + (timeTwo - timeOne));

        return differIds;
    }

    /**
     * Shows a loading dialog and posts the confirmation with orderId and picList as JSON; an empty
     * picList is sent as "[]". Code "0" posts a GoodsReceiptEvent on EventBus and then closes the
     * screen, and any other code shows the error field. The loading dialog is dismissed after any
     * reply, null or not, and on a network error.
     */
    public void Thecargoloading() {

        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        //提交请求的参数
        Map<String, String> map = server.put_distr_confirm(orderId, BaseApplication.mGson.toJson(picList));
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.PINK_CONFRIM, "pink_confrim",
                map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {

                                //进行解析返回数据
                                JSONObject jsObjResult = new JSONObject(result);
                                String code = jsObjResult.getString("code");
                                if (code.equals("0")) {
                                    // The event is posted before finish, so subscribers hear of
                                    // the confirmation as this screen closes.
                                    EventBus.getDefault().post(new GoodsReceiptEvent(0, "接单成功"));
                                    finish();
                                } else {
                                    String error = jsObjResult.getString("error");
                                    showDialog(error, true);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * On API 23 and above, fine and coarse location are added when not granted. Storage and phone
     * state go through addPermission, which skips a permission that is granted or whose rationale
     * should be shown, and appends a note to permissionInfo in both of those cases. The collected
     * permissions are requested in one call with code 127; nothing is asked below API 23.
     */
    @TargetApi(23)
    private void getPersimmions() {

        if (Build.VERSION.SDK_INT >= 23) {
            // 动态权限  因为6.0以前 没有运行时权限的概念

            ArrayList<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

            }

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }

            // 读取电话状态权限
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    /**
     * Returns false only after adding a missing permission to the list. It returns true both for a
     * granted permission and for a missing one whose rationale should be shown, and that one is
     * not added.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {


        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }

        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onStopSpeaking() {
        amapTTSController.stopSpeaking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gpsUtils != null) {
            gpsUtils.stop();
        }
        if (sale_list != null) {
            sale_list.clear();
        }
        //在ondestroy 中注销
        EventBus.getDefault().unregister(this);
    }

    /**导航期间红绿灯通告消息**/
    @Override
    public void onGetNavigationText(String s) {
    }

    /**到达目的地后回调函数*/
    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStrategyChanged(int i) {
    }

    @Override
    public void onArrivedWayPoint(int i) {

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
     * Back key rules: with isRL "2" or "4" the screen closes; otherwise statuses "3", "5" and "6"
     * close it; any other case sends the user to the home screen and keeps this screen alive. With
     * isRL null it closes. Example: isRL "1" with status "4" goes to the home screen. Keys other
     * than back go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(isRL!=null) {
            if (isRL.equals("2") || isRL.equals("4")) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
            } else if (distrCustom.equals("3") || distrCustom.equals("5") || distrCustom.equals("6")) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //回到桌面 不关闭页面
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                    return true;
                }
            }
        }else{
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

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
     * Returns the permissions not yet granted; below API 23 or with a null array it returns an
     * empty list, which callers read as all granted.
     */
    public ArrayList<String> getApplyPermission(String[] permissions) {
        ArrayList<String> mPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != permissions) {
            for (String permission : permissions) {
                //未获得的权限加入列表
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissions.add(permission);
                }
            }
        }
        return mPermissions;
    }

    /**
     * 申请列表中尚未获得的权限
     */
    private void initPermission(ArrayList<String> permissions) {

        // 定义申请的权限数组
        String[] permists = new String[permissions.size()];

        // 判断集合
        if (!permissions.isEmpty()) {
            // 申请权限 打开相机的请求码 = ‘123’
            ActivityCompat.requestPermissions(this, permissions.toArray(permists), 123);
        }
    }

    /**
     * Opens the gallery-or-camera chooser unless one is already showing. The gallery choice starts
     * an image pick. The camera choice writes into a numbered file in the external cache directory
     * through a URI from ImageUtils and needs mounted external storage, otherwise a toast
     * explains. A failure to start the camera is caught and shown as a toast, and both choices
     * close the chooser.
     */
    public void show() {
        if (pickDialog != null) {
            if (pickDialog.isShowing()) {
                return;
            }
        }
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                //相册选取图片
                Intent getAlbum = new Intent(Intent.ACTION_PICK);
                getAlbum.setType(("image/*"));
                startActivityForResult(getAlbum, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    //使用系统自带的照相机，启动拍照，照相后的照片需要回调到该程序中
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // Post-increment: the first capture of this instance writes 0.jpg and the
                        // next 1.jpg, so earlier pictures from the same instance are not
                        // overwritten.
                        tempFile = new File(mContext.getExternalCacheDir(), count++ + ".jpg");

                        mCurrentPhotoPath = tempFile.getAbsolutePath();
                        outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intentFromCapture, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mContext,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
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

    /**
     * Routes each returned result. Request code 0 coming back cancelled reloads the order. A
     * gallery pick is rotated by the degree ImageUtils reads from its file and is added to the
     * photo dialog only if that dialog is showing. A camera capture is rotated the same way from
     * tempFile. A cloud pick with result code 1 adds server URLs directly to picList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_CANCELED) {
            UOrderAdapte();
        } else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                // 得到图片的全路径 适配部分机型 有一部分的手机相册选择以后无法拿取图片文件
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        //根据uri取出图片路径
                        String photoPath = ImageUtils.getPath(mContext, uri);
                        //根据图片路径获取图片的旋转角度
                        int rotaingImageView = ImageUtils.readPictureDegree(photoPath);
                        //旋转角度bitmap
                        Bitmap rotateBitmap = ImageUtils.returnRotatePhoto2(mContext, uri, rotaingImageView);
                        if (takePhotoDialog != null) {
                            if (takePhotoDialog.isShowing()) {
                                takePhotoDialog.addPicView(rotateBitmap, uri);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            //调用系统相机照片回调
            try {
                // tempFile stays null until the camera choice first gets past the storage check.
                if(null != tempFile) {
                    int rotaingImageView = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap rotateBitmap = ImageUtils.returnRotatePhoto2(mContext, outImageUri, rotaingImageView);
                    takePhotoDialog.addPicView(rotateBitmap,ImageUtils.getUriForFile(mContext, new File(mCurrentPhotoPath)));
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == PHOTO_REQUEST_CLOUD && resultCode == 1) {
            String jsonData = data.getExtras().getString("jsonData");
            String baseUrl = data.getExtras().getString("baseUrl");
            //这些都是网络地址
            if (!TextUtils.isEmpty(jsonData)) {
                List<String> datas = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<String>>() {
                }.getType());
                // At most three pictures in total: the pick is refused when the remaining room is
                // smaller than the number chosen. Example: with 2 paths held and 2 chosen, 3 - 2 =
                // 1 is less than 2, so a toast is shown and nothing is added.
                if (3 - picList.size() < datas.size()) {
                    showToast("超过了上传图片数量");
                    // Returning here skips super.onActivityResult for this result.
                    return;
                }
                for (int k = 0; k < datas.size(); k++) {
                    takePhotoDialog.addPicView(datas.get(k));
                    // A URL starting with baseUrl is stored without that prefix; other URLs are
                    // kept whole.
                    picList.add(datas.get(k).startsWith(baseUrl) ? datas.get(k).substring(baseUrl.length()) : datas.get(k));
                    // The recorded position is the index the new entry takes in picList.
                    picPosList.add(picList.size() - 1);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //顶部菜单 右侧数量
    public void requestTodayCount() {
        // Posts driver_todaycount with no parameters and shows each of the four counts. A row is
        // visible only when its count is above zero, and the container is hidden when all four are
        // zero. Example: abnormal 0 and receive 2 show only the receive row, with the container
        // visible. A non-zero code changes nothing.
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<String, String>();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_TODAYCOUNT, "driver_todaycount",
                map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                DriverTodayCountBean bean = BaseApplication.mGson.fromJson(result, DriverTodayCountBean.class);
                                if (bean.getCode() == 0) {
                                    DriverTodayCountBean.ResultBean resultBean = bean.getResult();
                                    //异常
                                    int abnormal = resultBean.getAbnormal();
                                    //收货
                                    int receive = resultBean.getReceive();
                                    //回款
                                    int collection = resultBean.getCollection();
                                    //主干道
                                    int artery = resultBean.getArtery();
                                    tv_receive_num.setText(receive + "");
                                    tv_collection_num.setText(collection + "");
                                    tv_main_num.setText(artery + "");
                                    tv_return_num.setText(abnormal + "");
                                    if (abnormal>0) {
                                        ll_return.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_return.setVisibility(View.GONE);
                                    }
                                    if (receive>0) {
                                        ll_receive.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_receive.setVisibility(View.GONE);
                                    }
                                    if (artery>0) {
                                        ll_main.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_main.setVisibility(View.GONE);
                                    }
                                    if (collection>0) {
                                        ll_collection.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_collection.setVisibility(View.GONE);
                                    }
                                    //当右侧列表数量都是0的时候强制隐藏掉
                                    if (artery == 0 && abnormal == 0 && receive == 0 && collection == 0) {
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
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * The abnormal row also posts a HomeJumpBean on EventBus, opens HomeDriverReceivingActivity
     * with type "1" and closes this screen. The other three rows open their screens and keep this
     * one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                //异常
                EventBus.getDefault().post(new HomeJumpBean("跳转收货"));
                Bundle bundle3 = new Bundle();
                bundle3.putString("type", "1");
                //跳转收货页面 异常
                UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverReceivingActivity.class, bundle3);
                finish();
                break;
            case R.id.ll_receive:
                startActivity(new Intent(mContext, DriverReceiveGoodsActivity.class));
                break;
            case R.id.ll_main:
                startActivity(new Intent(mContext, DriverMainOrderActivity.class));
                break;
            case R.id.ll_collection:
                startActivity(new Intent(mContext, MyDriverCollectionActivity.class));
                break;
            default:

                break;
        }
    }

}
