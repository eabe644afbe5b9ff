/*
 * Shows one delivery run's sales orders to a driver in a pending tab and a completed tab, and lets
 * the driver sign for pending orders with photos, reverse-sign completed ones, collect payment,
 * call or navigate to the shop and submit a shop-location correction. onCreate reads the ids,
 * binds views, builds both list adapters, starts GPS and speech, and fires the order, pay-code,
 * signature-switch and pending-count requests. UOrderAdapte is the central reload: it rebuilds
 * both lists and resets the selection counters. Sign, reverse-sign and payment successes end in
 * that reload, directly or through the GoodsReceiptEvent this activity both posts and receives.
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.DPoint;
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
import com.example.xylogistics.adapter.SalesSendDetailAdapter;
import com.example.xylogistics.adapter.SalesSendFinishOrderlAdapter;
import com.example.xylogistics.bean.DriverOrderBean;
import com.example.xylogistics.bean.DriverTodayCountBean;
import com.example.xylogistics.bean.GoodsReceiptEvent;
import com.example.xylogistics.bean.HomeJumpBean;
import com.example.xylogistics.bean.MapCheckEvent;
import com.example.xylogistics.bean.RejectionReasonListBean;
import com.example.xylogistics.bean.RequestGoodsReceiptBean;
import com.example.xylogistics.bean.RequestGoodsReverseSignBean;
import com.example.xylogistics.dialog.BottomGoodsTakePhotoDialog;
import com.example.xylogistics.dialog.BottomGoodsUnitsDialog;
import com.example.xylogistics.dialog.FinishCommomDialog;
import com.example.xylogistics.dialog.PaymentConfirmDialog;
import com.example.xylogistics.dialog.ShowPickAndCloudDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.NetUtil;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.CoordinateConversion;
import com.example.xylogistics.util.FileUtil;
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistics.util.MathUtils;
import com.example.xylogistics.util.PermissionHelper;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogistics.wd.DriverMainOrderActivity;
import com.example.xylogistics.wd.DriverReceiveGoodsActivity;
import com.example.xylogistics.wd.MyDriverCollectionActivity;
import com.example.xylogistics.ywy.StoresDetailsActivity;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送单详情
 */

public class SalesOrderSendListActivity extends BaseActivity implements INaviInfoCallback, View.OnClickListener {


    private LinearLayout img_back;
    private ExpandableListView mListView;
    private SalesSendDetailAdapter salesSendDetailAdapter;

    /**
     * Orders whose orderState is "4", in server order, backing the pending tab. The list object is
     * handed to SalesSendDetailAdapter once in initdate and is afterwards only cleared and
     * refilled in place, each time followed by notifyDataSetChanged, so replacing it with a new
     * list would leave the adapter drawing the old one.
     */
    private List<DriverOrderBean.Sale_listEntity> sale_list_send;
    /**
     * Delivery run id sent to the order query and used as pickingId in the reverse-sign request;
     * onNewIntent overwrites it and reloads, while shopId keeps its original value.
     */
    private String orderId;
    private String shopId;
    private TextView tv_submit, tv_title, tv_current_status;
    private LinearLayout ll_call_phone;
    /**
     * Shop coordinates kept as the strings the server returned and parsed on use; an empty value
     * stops navigation with a toast, and a non-numeric value makes the distance calculation fall
     * into its catch block.
     */
    private String shopLat;
    private String shopLng;
    private TextView tv_store_name;
    private LinearLayout ll_map_nav;
    private TextView tv_distrMilea;
    /**
     * Selected tab: "1" is the pending tab and any other value, in practice "2", is the completed
     * tab. updateUI, the tv_sure label, select-all and sureSign all branch on it.
     */
    private String orderType = "1";
    private static final String PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";

    /**
     * Request codes for startActivityForResult; onActivityResult matches each one together with a
     * specific result code, so the same code can lead to different actions depending on what the
     * launched screen returned.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final int PHOTO_REQUEST_CLOUD = 4;
    private static final int REQUEST_SELECT_ADDRESS_CODE = 5;
    /**
     * File of the most recent camera capture. The camera result reads its rotation and then adds
     * it to tempFileList so onDestroy can delete it.
     */
    private File tempFile;
    private Uri uritempFile;
    private RelativeLayout rl_sending_num;
    private TextView tv_sending_num;
    private TextView tv_sending_line;
    private RelativeLayout rl_finish_num;
    private TextView tv_finish_num;
    private TextView tv_finish_line;
    private ExpandableListView mListView_finish;
    private SalesSendFinishOrderlAdapter sendFinishOrderlAdapter;
    private List<DriverOrderBean.Sale_listEntity> sale_list_finish;
    private TextView tv_sure;
    private LinearLayout ll_refresh;
    private TextView tv_distance;
    private ImageView iv_refresh;
    /**
     * Coordinates returned by the address picker; Confirmthatthecalibration joins them as
     * "longitude,latitude" for the correction request.
     */
    private double longitude;
    private double latitude;
    /**
     * Address parts from the same picker result; an empty patch_state blocks the correction
     * request in both onActivityResult and Confirmthatthecalibration.
     */
    private String patch_state;
    private String patch_city;
    private String patch_town;
    private String patch_street;
    private String patch_address;
    private String patch_time = "";
    private String mCurrentLat;
    private String mCurrentLng;
    /**
     * Run status code from the last order load. "3", "4" and "6" are shown as the matching status
     * text, and the back button and back key use it to decide whether to leave directly or show a
     * reminder first.
     */
    private String distrCustom;
    private TextView tv_return_num;
    private LinearLayout ll_return;
    private LinearLayout ll_receive;
    private LinearLayout ll_main;
    private LinearLayout ll_collection;
    private TextView tv_receive_num;
    private TextView tv_main_num, tv_collection_num;
    private LinearLayout ll_wait_do, ll_all_select;
    private ShowPickAndCloudDialog pickDialog;
    private BottomGoodsTakePhotoDialog takePhotoDialog;
    /**
     * Metres between the driver and the shop from the last updateLocation. Its default of 0.0
     * means that before any successful measurement sureSign opens the photo dialog in its
     * within-800 m mode.
     */
    private double distance;
    private String storTel;
    private FinishCommomDialog finishCommomDialog;
    /**
     * Number of checked orders in each tab. They feed the tv_sure label, and sureSign refuses to
     * continue while the current tab's count is zero.
     */
    private int selectNum;
    private int selectFinishNum;
    /**
     * Read only by the back button and back key handling; while it is null those handlers decide
     * from distrCustom alone.
     */
    private String isRL;
    private String mCurrentPhotoPath;

    private Context mcontext;
    private String mdname = "";
    /**
     * isMySaleOrder comes from the launching intent; when true, leaving a completed run skips the
     * payment reminder, and tapping a completed order opens its detail screen.
     */
    private boolean isRequest = false, isMySaleOrder;
    private Get2Api server;
    /**
     * maxSmallMoney is copied from each order load and passed to every payment dialog;
     * payQrcodeUrl starts empty and is filled by getPayQRCode, so a dialog opened before that
     * response gets an empty code.
     */
    private String maxSmallMoney, payQrcodeUrl = "";
    private AmapTTSController amapTTSController;
    private GPSUtils gpsUtils;
    /**
     * True only while the last rejection-reason query returned at least one normal or special
     * reason; combined with the orders' reject flags it decides whether the photo dialog offers
     * rejection.
     */
    private boolean havaRejectionReason;
    private String[] LOCATION_PERMISSION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    private String[] CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA};
    /**
     * Server paths of the images attached in the open photo dialog, in the order they were added.
     * Positions match the dialog's images, so deleteImage(t) drops the same index; it is cleared
     * when a new dialog opens and after any sign attempt, and the cloud picker caps it at 3.
     */
    private List<String> picList = new ArrayList<>();
    private ImageView iv_select;
    private boolean isAllSelect = false;
    private boolean isAllFnishSelect = false;
    /**
     * Running counter used to name camera files "0.jpg", "1.jpg" and so on, so each capture gets a
     * fresh file.
     */
    private int count;
    private Uri outImageUri;
    /**
     * Defaults to "2" and is overwritten only when an order load carries a non-empty value.
     */
    private String smallSwitch = "2";
    /**
     * Failure counter for updateLocation. It is only ever incremented, so once three failures have
     * happened during this activity's life, any later failure goes straight to the ">800m"
     * fallback without retrying.
     */
    private int updateLocationCount = 0;
    /**
     * Every camera file that produced an image; onDestroy deletes them.
     */
    private List<File> tempFileList = new ArrayList<>();
    private BottomGoodsUnitsDialog goodsUnitsDialog;

    private PaymentConfirmDialog paymentConfirmDialog;
    /**
     * Set to true by an order load in which every order has payState 2; the back handlers then
     * leave a completed run without the payment reminder.
     */
    private boolean isAllPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.addActivity(this);
        setContentView(R.layout.activity_salesorder_send_list);
        //获取传递数据
        this.orderId = getIntent().getExtras().getString("orderId");
        this.shopId = getIntent().getExtras().getString("shopId");
        this.isMySaleOrder = getIntent().getExtras().getBoolean("isMySaleOrder", false);
        this.mcontext = SalesOrderSendListActivity.this;
        // Order matters here: initui binds the views that initdate fills, and initEvent attaches
        // listeners to the two adapters that initdate creates. Registering with EventBus last
        // means GoodsReceiptEvent handling starts only once the lists and views exist; onDestroy
        // unregisters.
        initui();
        initdate();
        initEvent();
        EventBus.getDefault().register(this);

    }

    /**
     * Requests only the location permissions still missing; when all are granted it does nothing.
     */
    public void get_location_permission() {
        ArrayList<String> allPermission = getApplyPermission(LOCATION_PERMISSION);
        if (allPermission.size() != 0) {
            initPermission(allPermission);
        }
    }

    /**
     * Only binds views; it must run before initdate and initEvent, which dereference these fields.
     */
    public void initui() {
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_call_phone = (LinearLayout) findViewById(R.id.ll_call_phone);
        tv_current_status = (TextView) findViewById(R.id.tv_current_status);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_distrMilea = (TextView) findViewById(R.id.tv_distrMilea);
        ll_map_nav = (LinearLayout) findViewById(R.id.ll_map_nav);
        rl_sending_num = (RelativeLayout) findViewById(R.id.rl_sending_num);
        tv_sending_num = (TextView) findViewById(R.id.tv_sending_num);
        tv_sending_line = (TextView) findViewById(R.id.tv_sending_line);
        rl_finish_num = (RelativeLayout) findViewById(R.id.rl_finish_num);
        tv_finish_num = (TextView) findViewById(R.id.tv_finish_num);
        tv_finish_line = (TextView) findViewById(R.id.tv_finish_line);
        mListView = (ExpandableListView) findViewById(R.id.order_list);
        mListView_finish = (ExpandableListView) findViewById(R.id.order_list_finish);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        ll_all_select = (LinearLayout) findViewById(R.id.ll_all_select);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        ll_wait_do = (LinearLayout) findViewById(R.id.ll_wait_do);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        tv_return_num = (TextView) findViewById(R.id.tv_return_num);
        ll_receive = (LinearLayout) findViewById(R.id.ll_receive);
        tv_receive_num = (TextView) findViewById(R.id.tv_receive_num);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_main_num = (TextView) findViewById(R.id.tv_main_num);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        tv_collection_num = (TextView) findViewById(R.id.tv_collection_num);

    }


    public void initdate() {

        this.tv_title.setText("配送单详情");
        // tv_submit is reused as the calibration button with a navigation icon on its left;
        // tapping it opens the shop details screen (see onClick).
        this.tv_submit.setText("校准");
        this.tv_submit.setTextColor(Color.parseColor("#FFFFFF"));
        Drawable drawablessing = getResources().getDrawable(R.drawable.icon_title_nav);
        /// 这一步必须要做,否则不会显示.
        drawablessing.setBounds(0, 0, drawablessing.getMinimumWidth(), drawablessing.getMinimumHeight());
        this.tv_submit.setCompoundDrawablePadding(4);
        this.tv_submit.setCompoundDrawables(drawablessing, null, null, null);
        // The two lists are created before the adapters that receive them, and both stay the same
        // objects for the activity's lifetime.
        this.sale_list_send = new ArrayList<>();
        this.sale_list_finish = new ArrayList<>();
        salesSendDetailAdapter = new SalesSendDetailAdapter(getApplicationContext(), this.sale_list_send);
        mListView.setAdapter(salesSendDetailAdapter);
        sendFinishOrderlAdapter = new SalesSendFinishOrderlAdapter(getApplicationContext(), this.sale_list_finish);
        sendFinishOrderlAdapter.setMySaleOrder(isMySaleOrder);
        mListView_finish.setAdapter(sendFinishOrderlAdapter);
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        amapTTSController.init();
        // GPS is started here and stopped in onDestroy. updateLocation does not query this object;
        // it reads the "gps_latitude" and "gps_longitude" preference values.
        gpsUtils = new GPSUtils(getApplication());
        //开始定位
        gpsUtils.start();
        // These four requests run independently and may answer in any order. Only UOrderAdapte
        // shows a loading dialog, and the pay code and signature switch are read later, when the
        // driver pays or signs.
        UOrderAdapte();
        getPayQRCode();
        checksign();
        /**
         * 获取当前各状态的数量
         */
        requestTodayCount();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 获取门店拒退原因列表
        getRejectionReson();

    }

    /**
     * Rebuilds both tab labels from the current list sizes; for example, 3 pending and 5 finished
     * orders give "派送中(3)" and "已完成(5)" whichever tab is active. The active tab gets blue text and
     * its underline, only its list view is shown, and the select-all icon is reset to unselected.
     */
    private void updateUI() {

        if ("1".equals(orderType)) {
            tv_sending_num.setText("派送中(" + sale_list_send.size() + ")");
            tv_sending_num.setTextColor(Color.parseColor("#2E81F2"));
            tv_sending_line.setVisibility(View.VISIBLE);

            tv_finish_num.setText("已完成(" + sale_list_finish.size() + ")");
            tv_finish_num.setTextColor(Color.parseColor("#333333"));
            tv_finish_line.setVisibility(View.GONE);

            mListView.setVisibility(View.VISIBLE);
            mListView_finish.setVisibility(View.GONE);
            iv_select.setBackgroundResource(R.drawable.icon_item_unselect);
        } else {
            tv_sending_num.setText("派送中(" + sale_list_send.size() + ")");
            tv_sending_num.setTextColor(Color.parseColor("#333333"));
            tv_sending_line.setVisibility(View.GONE);

            tv_finish_num.setText("已完成(" + sale_list_finish.size() + ")");
            tv_finish_num.setTextColor(Color.parseColor("#2E81F2"));
            tv_finish_line.setVisibility(View.VISIBLE);

            mListView.setVisibility(View.GONE);
            mListView_finish.setVisibility(View.VISIBLE);
            iv_select.setBackgroundResource(R.drawable.icon_item_unselect);
        }
    }

    private void initEvent() {
        // Each tap target except the map and phone rows goes through this activity's onClick
        // switch; those two get their own listeners below.
        this.ll_return.setOnClickListener(this);
        this.ll_receive.setOnClickListener(this);
        this.ll_main.setOnClickListener(this);
        this.ll_collection.setOnClickListener(this);
        this.rl_sending_num.setOnClickListener(this);
        this.rl_finish_num.setOnClickListener(this);
        this.ll_all_select.setOnClickListener(this);
        this.ll_refresh.setOnClickListener(this);
        this.img_back.setOnClickListener(this);
        this.tv_submit.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        this.ll_map_nav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The navigation action is handed to PermissionHelper as the callback for AMap's
                // location permissions. It returns null to satisfy that callback's function type.
                PermissionHelper.INSTANCE.request(SalesOrderSendListActivity.this, PermissionHelper.INSTANCE.getAmapLocationPermissions(), () -> {
                    if (TextUtils.isEmpty(shopLng) || TextUtils.isEmpty(shopLat)) {
                        Toast.makeText(getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                        return null;
                    }
                    // Parses the shop coordinates; a non-numeric value throws
                    // NumberFormatException, which is not caught here.
                    LatLng shopPosition = new LatLng(Double.parseDouble(shopLat), Double.parseDouble(shopLng));
                    // Only a destination is supplied, a Poi named with the shop name, with driving
                    // mode and built-in voice. This activity is passed as the INaviInfoCallback,
                    // so spoken guidance text reaches onGetNavigationText.
                    AmapNaviParams mapNaviParams = new AmapNaviParams(null, null, new Poi(mdname, shopPosition, ""), AmapNaviType.DRIVER);
                    mapNaviParams.setUseInnerVoice(true);
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), mapNaviParams, SalesOrderSendListActivity.this);
                    return null;
                });
            }
        });
        this.ll_call_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Requests CALL_PHONE with request code 1. A null, empty or literal "false" shop
                // phone is treated as no number. The permission is checked again before
                // ACTION_CALL, because starting that intent without it is refused, so the method
                // returns quietly instead.
                MPermissionUtils.requestPermissionsResult(SalesOrderSendListActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE}//申请拨打电话权限
                        , new MPermissionUtils.OnPermissionListener() {

                            @Override
                            public void onPermissionGranted() {
                                //拨打电话
                                if (!(TextUtils.isEmpty(storTel)) && !storTel.equals("false")) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storTel));
                                    if (ActivityCompat.checkSelfPermission(SalesOrderSendListActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    startActivity(intent);

                                } else {
                                    Toast.makeText(getApplication(), "没有门店电话", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(SalesOrderSendListActivity.this, "应用没有拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        // Listener for the pending tab. Positions index sale_list_send, and each callback ends by
        // redrawing the adapter or the sign button.
        this.salesSendDetailAdapter.setOnItemCheckListener(new SalesSendDetailAdapter.OnItemCheckListener() {

            @Override
            public void onClickPay(int position) {
                DriverOrderBean.Sale_listEntity sale_listEntity = sale_list_send.get(position);
                // The payment dialog uses the order's own totals and small-amount fields plus
                // maxSmallMoney from the last order load, which may still be null if no load has
                // succeeded.
                payDialog(sale_listEntity.getOrderId(), sale_listEntity.getAmountTotal(), sale_listEntity.getBalanceTotal(), sale_listEntity.getSmallSwitch(), sale_listEntity.getSmallMoney(), maxSmallMoney);
            }

            @Override
            public void allReturn(int returnFrom) {
                salesSendDetailAdapter.notifyDataSetChanged();

            }

            @Override
            public void selectItem(int returnFrom) {

                // Recounts from scratch instead of adjusting by one, so the label is right
                // whatever changed; for example, orders 1 and 3 checked out of 4 give selectNum 2
                // and "签收(2)".
                selectNum = 0;
                for (int i = 0; i < sale_list_send.size(); i++) {
                    if (sale_list_send.get(i).isSelect()) {
                        selectNum++;
                    }
                }
                tv_sure.setText("签收(" + selectNum + ")");

            }

            @Override
            public void expandGroup(int index) {
                // The list view expands or collapses the group itself; the adapter is redrawn
                // afterwards, presumably so its group views reflect the new state.
                mListView.expandGroup(index);
                salesSendDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void collapseGroup(int index) {
                mListView.collapseGroup(index);
                salesSendDetailAdapter.notifyDataSetChanged();
            }

            @Override
            public void rejectProduct(DriverOrderBean.ProductEntity productBean) {
                // Refuses to open a second units dialog while one is showing. The dialog callbacks
                // ignore their arguments and only redraw the list.
                if (goodsUnitsDialog != null && goodsUnitsDialog.isShowing()) {
                    return;
                }
                goodsUnitsDialog = new BottomGoodsUnitsDialog(mcontext, productBean);
                goodsUnitsDialog.setOnItemClickListener(new BottomGoodsUnitsDialog.OnDialogProductClickListener() {
                    @Override
                    public void changeProductPrice(String price) {
                        salesSendDetailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void changeProductNum(String num) {
                        salesSendDetailAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void notifyDataChange() {
                        salesSendDetailAdapter.notifyDataSetChanged();
                    }
                });
                goodsUnitsDialog.show();
            }

            @Override
            public void messageTip(String msg) {
                showToast(msg);
            }
        });
        // Same callbacks for the completed tab, but counts go to selectFinishNum and the button
        // reads "反签收(n)", the reverse-sign action.
        this.sendFinishOrderlAdapter.setOnItemCheckListener(new SalesSendFinishOrderlAdapter.OnItemCheckListener() {

            @Override
            public void onClickPay(int position) {
                DriverOrderBean.Sale_listEntity sale_listEntity = sale_list_finish.get(position);
                payDialog(sale_listEntity.getOrderId(), sale_listEntity.getAmountTotal(), sale_listEntity.getBalanceTotal(), sale_listEntity.getSmallSwitch(), sale_listEntity.getSmallMoney(), maxSmallMoney);
            }

            @Override
            public void allReturn(int returnFrom) {
                sendFinishOrderlAdapter.notifyDataSetChanged();

            }

            @Override
            public void selectItem(int returnFrom) {

                selectFinishNum = 0;
                for (int i = 0; i < sale_list_finish.size(); i++) {
                    if (sale_list_finish.get(i).isSelect()) {
                        selectFinishNum++;
                    }
                }
                tv_sure.setText("反签收(" + selectFinishNum + ")");

            }

            @Override
            public void expandGroup(int index) {
                mListView_finish.expandGroup(index);
                sendFinishOrderlAdapter.notifyDataSetChanged();
            }

            @Override
            public void jumpDetail(String saleId) {
                // Order details are opened only for the driver's own orders, with type "3";
                // otherwise the tap does nothing.
                if (isMySaleOrder) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", saleId);
                    bundle.putString("type", "3");
                    UiStartUtil.getInstance().startToActivity(getApplication(), TheDriverHasCompletedTheDetailsActivity.class, bundle);
                }
            }

            @Override
            public void collapseGroup(int index) {
                mListView_finish.collapseGroup(index);
                sendFinishOrderlAdapter.notifyDataSetChanged();
            }

            @Override
            public void rejectProduct(DriverOrderBean.ProductEntity productBean) {
                // goodsUnitsDialog is shared with the pending tab, so a dialog open from either
                // tab blocks a second one from both.
                if (goodsUnitsDialog != null && goodsUnitsDialog.isShowing()) {
                    return;
                }
                goodsUnitsDialog = new BottomGoodsUnitsDialog(mcontext, productBean);
                goodsUnitsDialog.setOnItemClickListener(new BottomGoodsUnitsDialog.OnDialogProductClickListener() {
                    @Override
                    public void changeProductPrice(String price) {
                        sendFinishOrderlAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void changeProductNum(String num) {
                        sendFinishOrderlAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void notifyDataChange() {
                        sendFinishOrderlAdapter.notifyDataSetChanged();
                    }
                });
                goodsUnitsDialog.show();
            }

            @Override
            public void messageTip(String msg) {
                showToast(msg);
            }
        });

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A repeated launch replaces only orderId and reloads; shopId, isMySaleOrder and the
        // selected tab keep their earlier values.
        this.orderId = intent.getExtras().getString("orderId");
        UOrderAdapte();
    }

    public void confirmReceipt(RequestGoodsReceiptBean outBean) {
        // Sends the signing request built by goConfirmmReceipt. The server answers with a JSON
        // code, where "0" means success, and an error text otherwise.
        showLoadingDialog("正在加载中....");
        this.server = BaseApplication.gatService();
        Map<String, String> map = server.driver_put_confirm(outBean);
        //请求数据
        VolleyRequest.requestPost(getApplication(),
                ConstantsUrl.DRIVER_ONE_CONFIRM,
                "driver_one_confirm", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (("0").equals(object.getString("code"))) {

                                    // The success path does not close the loading overlay itself.
                                    // The posted event comes back to onEventBusMessage on the main
                                    // thread, which calls UOrderAdapte, and that reload closes the
                                    // overlay when it finishes.
                                    EventBus.getDefault().post(new GoodsReceiptEvent(0, "签收成功"));
                                    showToast("签收成功");
                                    selectNum = 0;
                                    tv_sure.setText("签收(0)");
                                    picList.clear();

                                } else {
                                    // On a refusal the photo dialog is closed, the rejection
                                    // reasons and the order list are reloaded, and the selection
                                    // count and attached images are reset, so the driver starts
                                    // the signing over.
                                    if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                                        takePhotoDialog.dismiss();
                                    }
                                    //重新查询门店拒退原因
                                    getRejectionReson();

                                    UOrderAdapte();
                                    selectNum = 0;
                                    tv_sure.setText("签收(0)");
                                    picList.clear();
                                    dismissLoadingDialog();
                                    // getString throws if "error" is missing, which lands in the
                                    // catch below and shows the generic data-error toast instead.
                                    if (!TextUtils.isEmpty(object.getString("error"))) {
                                        showToast(object.getString("error"));
                                    }
                                }

                            } catch (Exception e) {
                                dismissLoadingDialog();
                                e.printStackTrace();
                                showToast("数据异常");
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mcontext), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    public void confirmReverseSign(RequestGoodsReverseSignBean outBean) {
        // Sends the reverse-sign request built in sureSign. The overlay is closed as soon as any
        // answer arrives.
        showLoadingDialog("正在加载中....");
        this.server = BaseApplication.gatService();
        Map<String, String> map = server.driver_the_sign(outBean);
        //请求数据
        VolleyRequest.requestPost(getApplication(),
                ConstantsUrl.DRIVER_THE_SIGN,
                "driver_the_sign", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (("0").equals(object.getString("code"))) {
                                    // Success relies on the posted event to reload the lists
                                    // through onEventBusMessage; a refusal reloads directly,
                                    // resets the count and shows the server error.
                                    EventBus.getDefault().post(new GoodsReceiptEvent(0, "反签收成功"));

                                    showToast("反签收成功");
                                    selectFinishNum = 0;
                                    tv_sure.setText("反签收(0)");

                                } else {
                                    UOrderAdapte();
                                    selectFinishNum = 0;
                                    tv_sure.setText("反签收(0)");
                                    String msg = object.getString("error");
                                    showToast(msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("数据异常");
                            }

                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mcontext), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 此处执行上传至服务器
     */
    private void uploadOrderFile(File file, String ids, int postion) {

        // ids is the JSON array of the checked pending order ids. On success the returned server
        // path is appended to picList; on failure the image at postion is removed from the photo
        // dialog, which keeps the dialog and picList aligned. The loading overlay is closed in
        // both cases.
        SalesOrderSendListActivity.this.runOnUiThread(() -> new NetUtil().upload(SalesOrderSendListActivity.this, file, "sign", ids,
                bean -> {
                    dismissLoadingDialog();
                    String path = bean.getResult().getPath();
                    picList.add(path);
                    return null;
                }, () -> {
                    showToast("上传失败");
                    takePhotoDialog.deleteImage(postion);
                    dismissLoadingDialog();
                    return null;
                }));
    }

    /**
     * Loads the run and rebuilds everything derived from it: status text, shop name, phone,
     * coordinates, both order lists, per-product unit groups and totals, the selection counters
     * and isAllPay. A non-zero server code or a network error shows a dialog; a parse failure
     * shows a toast.
     */
    public void UOrderAdapte() {

        showLoadingDialog("");
        this.server = BaseApplication.gatService();
        Map<String, String> map = server.driver_order(orderId);
        //请求数据
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_ORDER,
                "driver_order", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                DriverOrderBean driverOrderBean = BaseApplication.mGson.fromJson(result, DriverOrderBean.class);

                                if (driverOrderBean.getCode() == 0) {
                                    DriverOrderBean.ResultEntity resultObject = driverOrderBean.getResult();
                                    /**
                                     * distrInfo  配送概要.
                                     */
                                    DriverOrderBean.DistrInfoEntity distrInfo = resultObject.getDistrInfo();
                                    // distrCustom "3", "4" and "6" set the status text; any other
                                    // code leaves the previous text showing.
                                    distrCustom = distrInfo.getDistrCustom();
                                    // An empty smallSwitch from the server keeps the current
                                    // value, so the default "2" or the last non-empty value
                                    // survives.
                                    if (!TextUtils.isEmpty(distrInfo.getSmallSwitch())) {
                                        smallSwitch = distrInfo.getSmallSwitch();
                                    }
                                    maxSmallMoney = distrInfo.getMaxSmallMoney();

                                    if ("3".equals(distrCustom)) {
                                        tv_current_status.setText("未接单");
                                    } else if ("4".equals(distrCustom)) {
                                        tv_current_status.setText("派送中");
                                    } else if ("6".equals(distrCustom)) {
                                        tv_current_status.setText("已完成");
                                    }
                                    storTel = distrInfo.getShopTel();
                                    if (distrInfo.getTour() != null) {
                                        // A null tour distance shows an empty label instead of
                                        // "nullkm".
                                        tv_distrMilea.setText(distrInfo.getTour() + "km");
                                    } else {
                                        tv_distrMilea.setText("");
                                    }

                                    mdname = distrInfo.getShopName();
                                    tv_store_name.setText(mdname);
                                    shopLng = distrInfo.getShopLng();
                                    shopLat = distrInfo.getShopLat();

                                    // When the response has no order list, both lists keep their
                                    // previous contents. Otherwise both are cleared and the
                                    // adapters redrawn at once, then refilled below.
                                    if (resultObject.getSale_list() != null) {
                                        sale_list_send.clear();
                                        sale_list_finish.clear();
                                        salesSendDetailAdapter.notifyDataSetChanged();
                                        sendFinishOrderlAdapter.notifyDataSetChanged();
                                        int orderHasPay = 0;
                                        for (int i = 0; i < resultObject.getSale_list().size(); i++) {
                                            DriverOrderBean.Sale_listEntity sale_list = resultObject.getSale_list().get(i);
                                            // Selection is cleared on every reload, which is why
                                            // the counters are zeroed afterwards.
                                            sale_list.setSelect(false);
                                            // orderHasPay counts orders with payState 2 and is
                                            // compared with the order count after the loop to set
                                            // isAllPay.
                                            if (sale_list.getPayState() == 2) {
                                                orderHasPay++;
                                            }
                                            for (int j = 0; j < sale_list.getProduct().size(); j++) {
                                                DriverOrderBean.ProductEntity products = sale_list.getProduct().get(j);
                                                // Units are reset first: selected and dialog counts
                                                // go to 0 and stock_qty to product_qty.
                                                // result_units_total is then a Gson round-trip copy
                                                // of that reset state, so later edits to the working
                                                // units cannot change it.
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> result_units_total = new ArrayList<>();
                                                for (int q = 0; q < products.getResult_units().size(); q++) {
                                                    products.getResult_units().get(q).setSelectNun(0);
                                                    products.getResult_units().get(q).setDialogSelectNum(0);
                                                    products.getResult_units().get(q).setStock_qty(products.getResult_units().get(q).getProduct_qty());

                                                }
                                                String json = BaseApplication.mGson.toJson(products.getResult_units());
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> result_unitsEntities = BaseApplication.mGson.fromJson(json, new TypeToken<List<DriverOrderBean.ProductEntity.Result_unitsEntity>>() {
                                                }.getType());
                                                result_units_total.addAll(result_unitsEntities);
                                                products.setResult_units_total(result_units_total);
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> result_units_ps = new ArrayList<>();
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> result_units_cl = new ArrayList<>();
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> result_units_zs = new ArrayList<>();
                                                List<DriverOrderBean.ProductEntity.Result_unitsEntity> result_units_dh = new ArrayList<>();
                                                // Splits the units into four groups by is_free: "0"
                                                // or "2" go to result_units_ps, "1" to zs, "4" to dh
                                                // and "3" to cl; any other value appears in none.
                                                // Each entry is a separate Gson copy, so editing a
                                                // unit in one group does not touch result_units or
                                                // the total copy.
                                                for (int p = 0; p < products.getResult_units().size(); p++) {
                                                    products.getResult_units().get(p).setSelectNun(0);
                                                    products.getResult_units().get(p).setStock_qty(products.getResult_units().get(p).getProduct_qty());
                                                    if ("0".equals(products.getResult_units().get(p).getIs_free()) || "2".equals(products.getResult_units().get(p).getIs_free())) {
                                                        result_units_ps.add(BaseApplication.mGson.fromJson(BaseApplication.mGson.toJson(products.getResult_units().get(p)), DriverOrderBean.ProductEntity.Result_unitsEntity.class));
                                                    } else if ("1".equals(products.getResult_units().get(p).getIs_free())) {
                                                        result_units_zs.add(BaseApplication.mGson.fromJson(BaseApplication.mGson.toJson(products.getResult_units().get(p)), DriverOrderBean.ProductEntity.Result_unitsEntity.class));
                                                    } else if ("4".equals(products.getResult_units().get(p).getIs_free())) {
                                                        result_units_dh.add(BaseApplication.mGson.fromJson(BaseApplication.mGson.toJson(products.getResult_units().get(p)), DriverOrderBean.ProductEntity.Result_unitsEntity.class));
                                                    } else if ("3".equals(products.getResult_units().get(p).getIs_free())) {
                                                        result_units_cl.add(BaseApplication.mGson.fromJson(BaseApplication.mGson.toJson(products.getResult_units().get(p)), DriverOrderBean.ProductEntity.Result_unitsEntity.class));
                                                    }
                                                }
                                                products.setResult_units_ps(result_units_ps);
                                                products.setResult_units_cl(result_units_cl);
                                                products.setResult_units_zs(result_units_zs);
                                                products.setResult_units_dh(result_units_dh);

                                                // Each group's total is the sum of product_qty times
                                                // units_sum; for example, 2 units with units_sum 12
                                                // plus 3 units with units_sum 1 give total_ps 27.
                                                int total_ps = 0;
                                                for (int l = 0; l < products.getResult_units_ps().size(); l++) {
                                                    total_ps += products.getResult_units_ps().get(l).getProduct_qty()
                                                            * products.getResult_units_ps().get(l).getUnits_sum();
                                                }
                                                products.setTotal_ps(total_ps);

                                                int total_cl = 0;
                                                for (int l = 0; l < products.getResult_units_cl().size(); l++) {
                                                    total_cl += products.getResult_units_cl().get(l).getProduct_qty()
                                                            * products.getResult_units_cl().get(l).getUnits_sum();
                                                }
                                                products.setTotal_cl(total_cl);

                                                int total_zs = 0;
                                                for (int l = 0; l < products.getResult_units_zs().size(); l++) {
                                                    total_zs += products.getResult_units_zs().get(l).getProduct_qty()
                                                            * products.getResult_units_zs().get(l).getUnits_sum();
                                                }
                                                products.setTotal_zs(total_zs);

                                                int total_dh = 0;
                                                for (int l = 0; l < products.getResult_units_dh().size(); l++) {
                                                    total_dh += products.getResult_units_dh().get(l).getProduct_qty()
                                                            * products.getResult_units_dh().get(l).getUnits_sum();
                                                }
                                                products.setTotal_dh(total_dh);

                                                // Adds a zero-quantity placeholder for each unit
                                                // defined in productInfo but missing from the group.
                                                // With productInfo units A (times 12) and B (times
                                                // 1) and a group holding only A, qty 2, total_ps is
                                                // 24 and getDifferListByMap returns [B]. B is added
                                                // with is_free "0", product_qty 0 and stock_qty 24 /
                                                // 1 = 24, then the group is sorted by the unit's own
                                                // ordering.
                                                if (products.getResult_units_ps().size() > 0) {

                                                    List<String> differListByMap = getDifferListByMap(products.getProductInfo(), products.getResult_units_ps());
                                                    DriverOrderBean.ProductEntity.Result_unitsEntity resultUnitsEntity;
                                                    for (int f = 0; f < products.getProductInfo().size(); f++) {
                                                        DriverOrderBean.ProductEntity.ProductInfoEntity productInfoEntity = products.getProductInfo().get(f);
                                                        for (int u = 0; u < differListByMap.size(); u++) {
                                                            if (productInfoEntity.getId().equals(differListByMap.get(u))) {
                                                                resultUnitsEntity = new DriverOrderBean.ProductEntity.Result_unitsEntity();
                                                                resultUnitsEntity.setUnits(productInfoEntity.getName());
                                                                resultUnitsEntity.setUnits_id(productInfoEntity.getId());
                                                                resultUnitsEntity.setUnits_sum(productInfoEntity.getTimes());
                                                                resultUnitsEntity.setIs_free("0");
                                                                resultUnitsEntity.setArr_index(0);
                                                                resultUnitsEntity.setDialogSelectNum(0);
                                                                resultUnitsEntity.setSelectNun(0);
                                                                resultUnitsEntity.setUnits_money(productInfoEntity.getPrice());
                                                                resultUnitsEntity.setProduct_qty(0);
                                                                resultUnitsEntity.setStock_qty(total_ps / productInfoEntity.getTimes());
                                                                products.getResult_units_ps().add(resultUnitsEntity);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    Collections.sort(products.getResult_units_ps());
                                                }
                                                if (products.getResult_units_cl().size() > 0) {

                                                    // Same placeholder filling for the cl group;
                                                    // placeholders get is_free "3" and stock_qty derived
                                                    // from total_cl.
                                                    List<String> differListByMap = getDifferListByMap(products.getProductInfo(), products.getResult_units_cl());
                                                    DriverOrderBean.ProductEntity.Result_unitsEntity resultUnitsEntity;
                                                    for (int f = 0; f < products.getProductInfo().size(); f++) {
                                                        DriverOrderBean.ProductEntity.ProductInfoEntity productInfoEntity = products.getProductInfo().get(f);
                                                        for (int u = 0; u < differListByMap.size(); u++) {
                                                            if (productInfoEntity.getId().equals(differListByMap.get(u))) {
                                                                resultUnitsEntity = new DriverOrderBean.ProductEntity.Result_unitsEntity();
                                                                resultUnitsEntity.setUnits(productInfoEntity.getName());
                                                                resultUnitsEntity.setUnits_id(productInfoEntity.getId());
                                                                resultUnitsEntity.setUnits_sum(productInfoEntity.getTimes());
                                                                resultUnitsEntity.setIs_free("3");
                                                                resultUnitsEntity.setArr_index(0);
                                                                resultUnitsEntity.setDialogSelectNum(0);
                                                                resultUnitsEntity.setSelectNun(0);
                                                                resultUnitsEntity.setUnits_money(productInfoEntity.getPrice());
                                                                resultUnitsEntity.setProduct_qty(0);
                                                                resultUnitsEntity.setStock_qty(total_cl / productInfoEntity.getTimes());
                                                                products.getResult_units_cl().add(resultUnitsEntity);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    Collections.sort(products.getResult_units_cl());
                                                }
                                                if (products.getResult_units_zs().size() > 0) {

                                                    // Same for the zs group, with is_free "1" and
                                                    // stock_qty derived from total_zs.
                                                    List<String> differListByMap = getDifferListByMap(products.getProductInfo(), products.getResult_units_zs());
                                                    DriverOrderBean.ProductEntity.Result_unitsEntity resultUnitsEntity;
                                                    for (int f = 0; f < products.getProductInfo().size(); f++) {
                                                        DriverOrderBean.ProductEntity.ProductInfoEntity productInfoEntity = products.getProductInfo().get(f);
                                                        for (int u = 0; u < differListByMap.size(); u++) {
                                                            if (productInfoEntity.getId().equals(differListByMap.get(u))) {
                                                                resultUnitsEntity = new DriverOrderBean.ProductEntity.Result_unitsEntity();
                                                                resultUnitsEntity.setUnits(productInfoEntity.getName());
                                                                resultUnitsEntity.setUnits_id(productInfoEntity.getId());
                                                                resultUnitsEntity.setUnits_sum(productInfoEntity.getTimes());
                                                                resultUnitsEntity.setIs_free("1");
                                                                resultUnitsEntity.setArr_index(0);
                                                                resultUnitsEntity.setDialogSelectNum(0);
                                                                resultUnitsEntity.setSelectNun(0);
                                                                resultUnitsEntity.setUnits_money(productInfoEntity.getPrice());
                                                                resultUnitsEntity.setProduct_qty(0);
                                                                resultUnitsEntity.setStock_qty(total_zs / productInfoEntity.getTimes());
                                                                products.getResult_units_zs().add(resultUnitsEntity);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    Collections.sort(products.getResult_units_zs());
                                                }

                                                if (products.getResult_units_dh().size() > 0) {

                                                    // Same for the dh group, with is_free "4" and
                                                    // stock_qty derived from total_dh.
                                                    List<String> differListByMap = getDifferListByMap(products.getProductInfo(), products.getResult_units_dh());
                                                    DriverOrderBean.ProductEntity.Result_unitsEntity resultUnitsEntity;
                                                    for (int f = 0; f < products.getProductInfo().size(); f++) {
                                                        DriverOrderBean.ProductEntity.ProductInfoEntity productInfoEntity = products.getProductInfo().get(f);
                                                        for (int u = 0; u < differListByMap.size(); u++) {
                                                            if (productInfoEntity.getId().equals(differListByMap.get(u))) {
                                                                resultUnitsEntity = new DriverOrderBean.ProductEntity.Result_unitsEntity();
                                                                resultUnitsEntity.setUnits(productInfoEntity.getName());
                                                                resultUnitsEntity.setUnits_id(productInfoEntity.getId());
                                                                resultUnitsEntity.setUnits_sum(productInfoEntity.getTimes());
                                                                resultUnitsEntity.setIs_free("4");
                                                                resultUnitsEntity.setArr_index(0);
                                                                resultUnitsEntity.setDialogSelectNum(0);
                                                                resultUnitsEntity.setSelectNun(0);
                                                                resultUnitsEntity.setUnits_money(productInfoEntity.getPrice());
                                                                resultUnitsEntity.setProduct_qty(0);
                                                                resultUnitsEntity.setStock_qty(total_dh / productInfoEntity.getTimes());
                                                                products.getResult_units_dh().add(resultUnitsEntity);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    Collections.sort(products.getResult_units_dh());
                                                }


                                            }
                                            // Pending orders keep server order, while finished
                                            // ones are inserted at index 0, so server order A, B
                                            // yields a finished list of B, A. Orders in any other
                                            // state are shown in neither tab.
                                            if ("4".equals(sale_list.getOrderState())) {
                                                sale_list_send.add(sale_list);
                                            } else if ("6".equals(sale_list.getOrderState())) {
                                                sale_list_finish.add(0, sale_list);
                                            }
                                        }
                                        // Counters and the button label are reset to match the
                                        // cleared selections, using the label of the tab currently
                                        // shown.
                                        selectNum = 0;
                                        selectFinishNum = 0;
                                        if ("1".equals(orderType)) {
                                            tv_sure.setText("签收(0)");
                                        } else {
                                            tv_sure.setText("反签收(0)");
                                        }
                                        updateUI();
                                        salesSendDetailAdapter.notifyDataSetChanged();
                                        sendFinishOrderlAdapter.notifyDataSetChanged();
                                        // Requires at least one order and every order paid; for
                                        // example, 3 orders all with payState 2 gives 3 == 3. The
                                        // flag is only ever set to true here, never back to false.
                                        if (orderHasPay != 0 && orderHasPay == resultObject.getSale_list().size()) {
                                            isAllPay = true;
                                        }

                                    }
                                } else {
                                    String error = driverOrderBean.getError();
                                    // A non-zero code shows the server error in a dialog and
                                    // leaves the lists as they were.
                                    showDialog(error, true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("数据异常");
                            }
                        }
                        dismissLoadingDialog();
                    }


                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // A network failure shows the same message both as a dialog and as a
                        // toast.
                        showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Returns ids that occur exactly once across both lists: each productInfo id starts at 1 and
     * each unit with that id adds 1. With info ids A, B, C and units A, A, the counts are A=3,
     * B=1, C=1, so the result is B and C in HashMap order. A unit id absent from productInfo also
     * counts 1 and is returned, but UOrderAdapte only acts on ids that match a productInfo entry.
     */
    public List<String> getDifferListByMap(List<DriverOrderBean.ProductEntity.ProductInfoEntity> list1, List<DriverOrderBean.ProductEntity.Result_unitsEntity> list2) {
        List<String> differ = new ArrayList<String>();
        Map<String, Integer> map = new HashMap<String, Integer>();
        // The elapsed time in milliseconds is printed to standard output on every call.
        long st = System.currentTimeMillis();
        for (DriverOrderBean.ProductEntity.ProductInfoEntity s1 : list1) {
            map.put(s1.getId(), 1);
        }

        for (DriverOrderBean.ProductEntity.Result_unitsEntity s2 : list2) {
            Integer cout = map.get(s2.getUnits_id());
            if (cout != null) {
                map.put(s2.getUnits_id(), ++cout);
            } else {
                map.put(s2.getUnits_id(), 1);
            }
        }
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                differ.add(entry.getKey());
            }
        }
        long ed = System.currentTimeMillis();
        System.out.println("使用map方式遍历, " + "对比耗时: " + (ed - st));
        return differ;
    }

    /**
     * Fetches the payment QR code for later payment dialogs. Any failure leaves payQrcodeUrl at
     * its previous value, an empty string at first.
     */
    public void getPayQRCode() {

        server = BaseApplication.gatService();
        Map<String, String> map = server.counterman_pay_type_list_v2();
        //请求数据
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_COLLECTION_CODE,
                "driver_collection_code", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getString("code").equals("0")) {
                                    payQrcodeUrl = object.getString("result");

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends an empty body; a result of "1" stores "isSign" as true, and anything else with code
     * "0" stores false. surePicture reads this preference to choose between the signature screen
     * and direct submission; until a response arrives, the previously stored value applies.
     */
    public void checksign() {
        server = BaseApplication.gatService();
        HashMap<String, String> map = new HashMap<String, String>();
        //请求数据。
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.CHECKSIGN,
                "checksign", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getString("code").equals("0")) {
                                    //判断电子签名是否开启
                                    if ("1".equals(object.getString("result"))) {
                                        SpUtils.setBooolean(mContext, "isSign", true);
                                    } else {
                                        SpUtils.setBooolean(mContext, "isSign", false);
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    public void payDialog(String orderId, String amountTotal, String balanceTotal, String smallSwitch, String smallMoney, String maxSmallMoney) {
        // Opens at most one payment dialog at a time.
        if (paymentConfirmDialog != null && paymentConfirmDialog.isShowing()) {
            return;
        }
        // The amount still due is amountTotal minus balanceTotal; for example, 100.00 minus 30.50
        // gives 69.5, which is formatted for display with the other two amounts. Non-numeric
        // strings throw NumberFormatException here.
        double payMoney = Double.parseDouble(amountTotal) - Double.parseDouble(balanceTotal);
        paymentConfirmDialog = new PaymentConfirmDialog(this,
                MathUtils.priceDataFormat(Double.parseDouble(amountTotal)),
                MathUtils.priceDataFormat(payMoney),
                MathUtils.priceDataFormat(Double.parseDouble(balanceTotal)),
                (dialog, confirm, payType, payAmount, payCode, payChannel, payRemark) -> {
                    // Confirming passes the dialog's values positionally to putPay and leaves the
                    // dialog open; putPay closes it only on success. Cancelling just closes it.
                    if (confirm)
                        putPay(orderId, payType, payAmount, payCode, payChannel, payRemark);
                    else
                        dialog.dismiss();
                });
        // The QR code and small-amount settings are applied before show(), so the dialog opens
        // with them.
        paymentConfirmDialog.setPayQrcode(payQrcodeUrl);
        paymentConfirmDialog.setSmallMoney(smallSwitch, smallMoney, maxSmallMoney);
        paymentConfirmDialog.show();
    }

    public void putPay(String orderId, String payType, String payUp, String calculate, String giveupDeduct, String payRemark) {
        // The dialog's payAmount, payCode and payChannel arrive as payUp, calculate and
        // giveupDeduct; their order must match server.put_pay. Success closes the dialog and
        // reloads the orders so the payment state is current; a refusal keeps the dialog open and
        // shows the server error.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.put_pay(orderId, payType, payUp, calculate, giveupDeduct, payRemark);
        //请求数据
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.PUT_PAY,
                "PUT_PAY", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getString("code").equals("0")) {
                                    if (paymentConfirmDialog != null && paymentConfirmDialog.isShowing()) {
                                        paymentConfirmDialog.dismiss();
                                    }
                                    showToast("收款成功");
                                    UOrderAdapte();
                                } else {
                                    String error = object.getString("error");
                                    showToast(error);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //调校
    public void Confirmthatthecalibration() {
        // Requires a stored GPS longitude and a picked address; either one missing shows the same
        // toast and sends nothing.
        if (TextUtils.isEmpty(SpUtils.getString(getApplication(), "gps_longitude", null))) {
            Toast.makeText(getApplication(), "未获取到门店位置!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(patch_state)) {
            Toast.makeText(getApplication(), "未获取到门店位置!", Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, longitude 113.2 and latitude 23.1 produce "113.2,23.1".
        String pointCorrect = longitude + "," + latitude;
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.put_shop_correct(shopId, pointCorrect, patch_state, patch_city, patch_town, patch_street, patch_address);
        //请求数据
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.PUT_SHOP_CORRECT,
                "put_shop_correct", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getString("code").equals("0")) {
                                    // Success posts a MapCheckEvent and closes the screen; a
                                    // refusal shows the server error in a dialog. A parse error
                                    // only prints the stack trace, and the overlay is closed
                                    // below.
                                    EventBus.getDefault().post(new MapCheckEvent(0, "校验成功"));
                                    showToast("校验成功，等待后台审核");
                                    finish();
                                } else {
                                    String msg = object.getString("error");
                                    showDialog(msg, true);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 接收签收事件，在UI主线程刷新订单
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(GoodsReceiptEvent message) {
        // Receives the events this activity posts after signing and reverse-signing, and any other
        // GoodsReceiptEvent posted while it is registered. Code 0 reloads the orders, clears the
        // pending count and closes the photo dialog.
        if (message.getCode() == 0) {
            UOrderAdapte();
            selectNum = 0;
            if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                takePhotoDialog.dismiss();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location and speech, then deletes each recorded camera file that still exists.
        if (gpsUtils != null)
            gpsUtils.stop();
        if (amapTTSController != null)
            amapTTSController.destroy();

        if (tempFileList != null) {
            // 删除拍照文件
            for (int i = 0; i < tempFileList.size(); i++) {
                File tempFile = tempFileList.get(i);
                if (tempFile != null && tempFile.exists()) {
                    tempFile.delete();
                }
            }

            tempFileList.clear();
        }
        //反注册EventBus
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isRL is set, "2" or "4" lets back close the screen, and so does a run status of
        // "3", "5" or "6". Otherwise back sends the app to the home screen instead of closing it.
        // Other keys fall through to the default handling.
        if (isRL != null) {
            if ("2".equals(isRL) || "4".equals(isRL)) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
            } else if ("3".equals(distrCustom) || "5".equals(distrCustom) || "6".equals(distrCustom)) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 回到桌面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                return true;
            }
        } else {
            // Without isRL, back on a finished run ("6") closes directly only if everything is
            // paid or the orders are the driver's own; otherwise it asks first, because payment
            // must then be collected from the driver's order list. Back on any other status closes
            // directly.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if ("6".equals(distrCustom)) {
                    if (isAllPay || isMySaleOrder) {
                        finish();
                    } else {
                        new FinishCommomDialog(this, R.style.dialog, "返回后需去我的配送单中进行收款，确认返回吗？",
                                new FinishCommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            finish();
                                            dialog.dismiss();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                }).setTitle("立即返回？").show();
                    }
                } else {
                    finish();
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);

    }


    /**
     * 计算当前位置与门店的距离并刷新显示，失败时最多重试两次
     */

    public void updateLocation() {
        try {

            Log.d("TAG", "门店：" + shopLat + "," + shopLng);
            Log.d("TAG", "当前位置：" + SpUtils.getString(getApplication(), "gps_longitude", "") + "," +
                    SpUtils.getString(getApplication(), "gps_latitude", ""));
            mCurrentLat = SpUtils.getString(getApplication(), "gps_latitude", "");
            mCurrentLng = SpUtils.getString(getApplication(), "gps_longitude", "");
            // Two distances are computed; only the calculateLineDistance result is stored and
            // drives the display, while the gps2m value is just logged for comparison. Empty or
            // non-numeric coordinates throw here.
            double distance2 = CoordinateConversion.gps2m(Double.parseDouble(shopLat), Double.parseDouble(shopLng),
                    Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng));
            distance = CoordinateConversion.calculateLineDistance(new DPoint(Double.parseDouble(shopLat), Double.parseDouble(shopLng)),
                    new DPoint(Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng)));
            Log.d("TAG", "distance= " + distance + " distance2=" + distance2);
            FileUtil.write2Log("shopName" + mdname + " shopId:" + shopId
                    + "-- Driver Current gps：" + SpUtils.getString(getApplication(), "gps_longitude", "")
                    + "," + SpUtils.getString(getApplication(), "gps_latitude", "") + " ---- shop gps：" + shopLng + "," + shopLat
                    + " ---  distance:" + distance + " (distance2:" + distance2 + ")");
            // 800 m is the threshold both for the label colour and refresh icon and for the photo
            // dialog mode in sureSign.
            if (distance <= 800) {
                tv_distance.setText("≤800m");
                tv_distance.setTextColor(mcontext.getResources().getColor(R.color.color_driver_black));
                iv_refresh.setImageResource(R.drawable.icon_refresh);
            } else {
                tv_distance.setText(">800m");
                tv_distance.setTextColor(mcontext.getResources().getColor(R.color.color_driver_unreceiving));
                iv_refresh.setImageResource(R.drawable.icon_refresh_red);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.write2Log("司机获取经纬度失败，计算门店距离失败 - " + e.getMessage().toString());
            // Each failure retries immediately. First failure: count 1, retry; second: count 2,
            // retry; third: count 3, which is greater than 2, so distance is forced to 801 and the
            // red ">800m" state is shown, which later makes sureSign treat the driver as outside
            // the 800 m range.
            updateLocationCount++;
            if (updateLocationCount > 2) {
                distance = 801;
                tv_distance.setText(">800m");
                tv_distance.setTextColor(mcontext.getResources().getColor(R.color.color_driver_unreceiving));
                iv_refresh.setImageResource(R.drawable.icon_refresh_red);
            } else {
                updateLocation();
            }
        }
    }

    public void updateDistance() {
        try {

            Log.d("TAG", "门店：" + shopLat + "," + shopLng);
            Log.d("TAG", "当前位置：" + SpUtils.getString(getApplication(), "gps_longitude", "") + "," +
                    SpUtils.getString(getApplication(), "gps_latitude", ""));
            mCurrentLat = SpUtils.getString(getApplication(), "gps_latitude", "");
            mCurrentLng = SpUtils.getString(getApplication(), "gps_longitude", "");
            // Same measurement without the retry or icon change; a failure is only printed,
            // leaving distance and the label unchanged.
            double distance2 = CoordinateConversion.gps2m(Double.parseDouble(shopLat), Double.parseDouble(shopLng),
                    Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng));
            distance = CoordinateConversion.calculateLineDistance(new DPoint(Double.parseDouble(shopLat), Double.parseDouble(shopLng)),
                    new DPoint(Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng)));
            Log.d("TAG", "distance= " + distance);
            FileUtil.write2Log("shopName:" + mdname + " shopId:" + shopId
                    + " 签收完成后-- Driver Current gps：" + SpUtils.getString(getApplication(), "gps_longitude", "")
                    + "," + SpUtils.getString(getApplication(), "gps_latitude", "") + " ---- shop gps：" + shopLng + "," + shopLat
                    + " ---  distance:" + distance + " (distance2:" + distance2 + ")");
            if (distance <= 800) {
                tv_distance.setText("≤800m");
                tv_distance.setTextColor(mcontext.getResources().getColor(R.color.color_driver_black));
            } else {
                tv_distance.setText(">800m");
                tv_distance.setTextColor(mcontext.getResources().getColor(R.color.color_driver_unreceiving));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show() {
        // Opens at most one picker, offering the gallery, the camera and cloud photos.
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickAndCloudDialog(mcontext);
        pickDialog.setOnItemClickListener(new ShowPickAndCloudDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                Intent picture = new Intent(Intent.ACTION_PICK);
                picture.setType("image/*");
                startActivityForResult(picture, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // The capture goes to a numbered file in the app's external cache
                        // directory, exposed through a content Uri built by ImageUtils.
                        // onActivityResult reads tempFile, mCurrentPhotoPath and outImageUri, so
                        // they must be set before the camera starts.
                        tempFile = new File(mcontext.getExternalCacheDir(),
                                (count++) + ".jpg");
                        mCurrentPhotoPath = tempFile.getAbsolutePath();
                        outImageUri = ImageUtils.getUriForFile(mcontext, tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent,
                                PHOTO_REQUEST_CAREMA);

                    } else {
                        Toast.makeText(mcontext,
                                "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未有发现相机");
                }
                pickDialog.dismiss();

            }

            @Override
            public void cloudSelect() {
                // The cloud picker receives the checked pending order ids as a JSON array and
                // answers with result code 1 and chosen photos, or 2 to take a new photo.
                List<String> salesIds = new ArrayList<>();
                for (int i = 0; i < sale_list_send.size(); i++) {
                    DriverOrderBean.Sale_listEntity sale_listEntity = sale_list_send.get(i);
                    if (sale_listEntity.isSelect())
                        salesIds.add(sale_listEntity.getOrderId());
                }
                Intent intent = new Intent(mcontext, CloudPhotoActivity.class);
                intent.putExtra("orders", BaseApplication.mGson.toJson(salesIds));
                startActivityForResult(intent, PHOTO_REQUEST_CLOUD);
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    /**
     * 获取 待处理 相关数量
     */
    public void requestTodayCount() {
        // Fetches four pending-work counts. Each count over zero shows its shortcut, the whole bar
        // hides when all four are zero, and a non-zero code or parse failure also hides the bar; a
        // network error only shows a toast.
        server = BaseApplication.gatService();
        HashMap<String, String> map = new HashMap<String, String>();
        //请求数据。
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_TODAYCOUNT,
                "driver_todaycount", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                DriverTodayCountBean driverTodayCountBean = BaseApplication.mGson.fromJson(result, DriverTodayCountBean.class);
                                if (driverTodayCountBean.getCode() == 0) {
                                    DriverTodayCountBean.ResultBean resultBean = driverTodayCountBean.getResult();
                                    int receive = resultBean.getReceive();
                                    int collection = resultBean.getCollection();
                                    int artery = resultBean.getArtery();
                                    int abnormal = resultBean.getAbnormal();
                                    tv_receive_num.setText(receive + "");
                                    tv_collection_num.setText(collection + "");
                                    tv_main_num.setText(artery + "");
                                    tv_return_num.setText(abnormal + "");
                                    if (abnormal > 0) {
                                        ll_return.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_return.setVisibility(View.GONE);
                                    }
                                    if (receive > 0) {
                                        ll_receive.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_receive.setVisibility(View.GONE);
                                    }
                                    if (artery > 0) {
                                        ll_main.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_main.setVisibility(View.GONE);
                                    }
                                    if (collection > 0) {
                                        ll_collection.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_collection.setVisibility(View.GONE);
                                    }
                                    if (artery == 0 && abnormal == 0 && receive == 0 && collection == 0) {
                                        ll_wait_do.setVisibility(View.GONE);
                                    } else {
                                        ll_wait_do.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    ll_wait_do.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ll_wait_do.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });

    }
    /**
     * 获取 拒退原因列表
     */
    public void getRejectionReson() {
        // The flag is cleared before the request, so a failed or empty answer leaves it false.
        // When no reasons come back and a photo dialog is open, the dialog is told there is no
        // rejection order.
        havaRejectionReason = false;
        server = BaseApplication.gatService();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GET_REJECTION_REASEON,
                "get_rejection_reaseon", server.getRejectionReason(), new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {

                            try {

                                JSONObject jsonObject = new JSONObject(result);
                                if ("0".equals(jsonObject.getString("code"))) {
                                    RejectionReasonListBean bean = BaseApplication.mGson.fromJson(result, RejectionReasonListBean.class);
                                    // Either a non-empty normal list or a non-empty special list
                                    // is enough to allow rejection.
                                    if (bean != null && bean.getResult() != null && ((bean.getResult().getNormal() != null && bean.getResult().getNormal().size() > 0) || (bean.getResult().getSpecial() != null && bean.getResult().getSpecial().size() > 0))) {
                                        havaRejectionReason = true;
                                    } else if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                                        takePhotoDialog.setHaveRejectionOrder(false);
                                    }
                                } else if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                                    takePhotoDialog.setHaveRejectionOrder(false);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                                    takePhotoDialog.setHaveRejectionOrder(false);
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // All taps bound in initEvent except the map and phone rows arrive here.
        switch (v.getId()) {
            case R.id.ll_return:
                // Posts a HomeJumpBean, opens the receiving screen with type "1" and closes this
                // one.
                EventBus.getDefault().post(new HomeJumpBean("跳转收货"));
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverReceivingActivity.class, bundle);
                finish();
                break;
            case R.id.ll_receive:
                startActivity(new Intent(mcontext, DriverReceiveGoodsActivity.class));
                break;
            case R.id.ll_main:
                startActivity(new Intent(mcontext, DriverMainOrderActivity.class));
                break;
            case R.id.ll_collection:
                startActivity(new Intent(mcontext, MyDriverCollectionActivity.class));
                break;
            case R.id.img_back:
                // The on-screen back button follows its own rules. For a run in delivery ("4"),
                // isRL "1" or "3" keeps the driver here with a message, while "2", "4" or null
                // closes the screen; any other isRL value does nothing. A finished run ("6") uses
                // the same payment reminder as the back key, and every other case closes the
                // screen.
                if (distrCustom != null) {
                    if (distrCustom.equals("4")) {
                        if (isRL != null) {
                            if (isRL.equals("2")) {
                                finish();
                            } else if (isRL.equals("1")) {
                                showDialog("您正在绕路中，请到达终点投放货物！", true);
                            } else if (isRL.equals("3")) {
                                showDialog("绕路申请审核通过，请到达终点投放货物！", true);
                            } else if (isRL.equals("4")) {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else if (distrCustom.equals("6")) {
                        if (isAllPay || isMySaleOrder) {
                            finish();
                        } else {
                            new FinishCommomDialog(SalesOrderSendListActivity.this, R.style.dialog, "返回后需去我的配送单中进行收款，确认返回吗？",
                                    new FinishCommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                finish();
                                                dialog.dismiss();
                                            } else {
                                                dialog.dismiss();
                                            }
                                        }
                                    }).setTitle("立即返回？").show();
                        }
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

                break;
            case R.id.rl_sending_num://派送中
                // Tapping the tab already shown does nothing; switching restores that tab's own
                // selection count in the button label.
                if ("1".equals(orderType)) {
                    return;
                }
                orderType = "1";
                updateUI();
                tv_sure.setText("签收(" + selectNum + ")");
                break;
            case R.id.rl_finish_num://已完成
                if ("2".equals(orderType)) {
                    return;
                }
                orderType = "2";
                updateUI();
                tv_sure.setText("反签收(" + selectFinishNum + ")");
                break;
            case R.id.ll_refresh:
                // Measures the distance only when location permission is already granted;
                // otherwise it requests permission, and the driver has to tap again to measure.
                ArrayList<String> allPermission = getApplyPermission(LOCATION_PERMISSION);
                if (allPermission.size() == 0) {
                    showToast("更新当前距离门店位置");
                    updateLocation();
                } else {
                    initPermission(allPermission);
                }
                break;
            case R.id.ll_all_select:
                if ("1".equals(orderType)) {
                    if (sale_list_send.size() == 0) {
                        return;
                    }
                    // The select-all flag toggles for the pending tab: on checks every order and
                    // sets the count to the list size, off unchecks them all. An empty list
                    // ignores the tap.
                    isAllSelect = !isAllSelect;
                    if (isAllSelect) {
                        for (int i = 0; i < sale_list_send.size(); i++) {
                            sale_list_send.get(i).setSelect(true);
                        }
                        salesSendDetailAdapter.notifyDataSetChanged();
                        tv_sure.setText("签收(" + sale_list_send.size() + ")");
                        iv_select.setBackgroundResource(R.drawable.icon_item_select);
                        selectNum = sale_list_send.size();
                    } else {
                        for (int i = 0; i < sale_list_send.size(); i++) {
                            sale_list_send.get(i).setSelect(false);
                        }
                        salesSendDetailAdapter.notifyDataSetChanged();
                        tv_sure.setText("签收(0)");
                        iv_select.setBackgroundResource(R.drawable.icon_item_unselect);
                        selectNum = 0;
                    }
                } else {
                    if (sale_list_finish.size() == 0) {
                        return;
                    }
                    isAllFnishSelect = !isAllFnishSelect;
                    // On the completed tab only orders with flag 0 are checked; for example, 5
                    // finished orders of which 2 have a non-zero flag give "反签收(3)". Turning the
                    // flag off unchecks every order.
                    if (isAllFnishSelect) {
                        selectFinishNum = 0;
                        for (int i = 0; i < sale_list_finish.size(); i++) {
                            DriverOrderBean.Sale_listEntity sale_listEntity = sale_list_finish.get(i);
                            if (sale_listEntity.getFlag() == 0) {
                                sale_listEntity.setSelect(true);
                                selectFinishNum++;
                            }
                        }
                        sendFinishOrderlAdapter.notifyDataSetChanged();
                        tv_sure.setText("反签收(" + selectFinishNum + ")");
                        iv_select.setBackgroundResource(R.drawable.icon_item_select);
                    } else {
                        for (int i = 0; i < sale_list_finish.size(); i++) {
                            sale_list_finish.get(i).setSelect(false);
                        }
                        sendFinishOrderlAdapter.notifyDataSetChanged();
                        tv_sure.setText("反签收(0)");
                        iv_select.setBackgroundResource(R.drawable.icon_item_unselect);
                        selectFinishNum = 0;
                    }
                }


                break;
            case R.id.tv_sure:
                sureSign();
                break;
            case R.id.tv_submit:
                // Opens the shop details screen for this shop with gpsState "4".
                Bundle bundlessss = new Bundle();
                bundlessss.putString("shopId", shopId);
                bundlessss.putString("gpsState", "4");
                Intent intent = new Intent(this.mcontext,
                        StoresDetailsActivity.class);
                intent.putExtras(bundlessss);
                this.mcontext.startActivity(intent);
                break;

        }
    }

    private void sureSign() {
        if ("1".equals(orderType)) {
            // Pending tab: at least one order must be checked and both camera and location
            // permission granted; missing permissions are requested and the driver has to tap
            // again.
            if (selectNum == 0) {
                showToast("请选择订单");
                return;
            }
            ArrayList<String> allPermission = getApplyPermission(CAMERA_PERMISSION);
            ArrayList<String> allPermission1 = getApplyPermission(LOCATION_PERMISSION);
            allPermission.addAll(allPermission1);
            if (allPermission.size() == 0) {

                if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                    return;
                }

                // Each new photo dialog starts with no attached images.
                picList.clear();
                boolean isContainReject = false;
                // True as soon as any pending order has a rejection, whether checked or not.
                // Combined with havaRejectionReason, this tells the dialog whether to offer
                // rejection.
                for (int i = 0; i < sale_list_send.size(); i++) {
                    if (sale_list_send.get(i).isHasReject()) {
                        isContainReject = true;
                        break;
                    } else {
                        isContainReject = false;
                    }
                }
                // Dialog mode 1 when the driver is within 800 m of the shop, 2 otherwise.
                takePhotoDialog = new BottomGoodsTakePhotoDialog(mcontext, distance <= 800 ? 1 : 2, isContainReject && havaRejectionReason);
                takePhotoDialog.setOnItemClickListener(new BottomGoodsTakePhotoDialog.OnDialogTakePhotoClickListener() {
                    @Override
                    public void takePhone() {
                        show();
                    }

                    @Override
                    public void surePicture(String putState, String reason, String refuseReason) {

                        // At least one uploaded image is required. With the "isSign" preference
                        // on, the checked orders and images go to the signature screen; otherwise
                        // the receipt is submitted here and the dialog closed.
                        if (picList != null && picList.size() == 0) {
                            showToast("请上传图片");
                            return;
                        }
                        if (SpUtils.getBooolean(mcontext, "isSign", false)) {
                            List<DriverOrderBean.Sale_listEntity> sale_lists = new ArrayList<>();
                            for (int i = 0; i < sale_list_send.size(); i++) {
                                DriverOrderBean.Sale_listEntity sale_listEntity = sale_list_send.get(i);
                                if (sale_listEntity.isSelect()) {
                                    sale_lists.add(sale_listEntity);
                                }
                            }
                            // The signature screen gets the checked orders and image paths as JSON
                            // along with the state, remark, refusal reason and shop id.
                            Intent intent = new Intent(mcontext, ConfirmSalesOrdeActivity.class);
                            intent.putExtra("jsonData", BaseApplication.mGson.toJson(sale_lists));
                            intent.putExtra("imageList", BaseApplication.mGson.toJson(picList));
                            intent.putExtra("putState", putState);
                            intent.putExtra("remark", reason);
                            intent.putExtra("refuseReson", refuseReason);
                            intent.putExtra("shopId", shopId);
                            startActivity(intent);
                        } else {
                            goConfirmmReceipt(putState, reason, refuseReason);
                            takePhotoDialog.dismiss();
                        }


                    }

                    @Override
                    public void uploadFile(File file, int postion) {
                        // Collects the checked pending order ids on the UI thread and uploads the
                        // file with them, so each image is tied to the orders checked at that
                        // moment.
                        SalesOrderSendListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<String> salesIds = new ArrayList<>();
                                for (int i = 0; i < sale_list_send.size(); i++) {
                                    DriverOrderBean.Sale_listEntity sale_listEntity = sale_list_send.get(i);
                                    if (sale_listEntity.isSelect())
                                        salesIds.add(sale_listEntity.getOrderId());
                                }
                                uploadOrderFile(file, BaseApplication.mGson.toJson(salesIds), postion);

                            }
                        });

                    }

                    @Override
                    public void deleteImage(int t) {
                        // Removes the image at the same position from picList; an empty list is
                        // left unchanged.
                        if (picList != null && picList.size() > 0) {
                            picList.remove(t);
                        }
                    }

                    @Override
                    public void showDialog() {
                        // The loading overlay is shown through runOnUiThread, since the dialog may
                        // call this from another thread.
                        SalesOrderSendListActivity.this.runOnUiThread(new Runnable() {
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
                // The dialog gets the shop coordinates, name and id before it is shown.
                takePhotoDialog.setShopLatAndLng(shopLat, shopLng, mdname, shopId);
                takePhotoDialog.show();
            } else {
                initPermission(allPermission);
            }
        } else {
            // Completed tab: at least one order must be checked, and only one confirmation dialog
            // can be open at a time.
            if (selectFinishNum == 0) {
                showToast("请选择订单");
                return;
            }
            if (finishCommomDialog != null && finishCommomDialog.isShowing()) {
                return;
            }
            finishCommomDialog = new FinishCommomDialog(SalesOrderSendListActivity.this, R.style.dialog, "反签收后签收状态改变且收款记录撤回，确定反签收吗？", new FinishCommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        RequestGoodsReverseSignBean requestGoodsReverseSignBean = new RequestGoodsReverseSignBean();
                        List<RequestGoodsReverseSignBean.GoodListBean> lineList = new ArrayList<>();

                        for (int i = 0; i < sale_list_finish.size(); i++) {

                            DriverOrderBean.Sale_listEntity sale_listEntity = sale_list_finish.get(i);
                            if (sale_listEntity.isSelect()) {

                                RequestGoodsReverseSignBean.GoodListBean goodListBean = new RequestGoodsReverseSignBean.GoodListBean();
                                goodListBean.setShopId(shopId);
                                goodListBean.setSaleId(sale_listEntity.getOrderId());

                                for (int m = 0; m < sale_listEntity.getProduct().size(); m++) {
                                    DriverOrderBean.ProductEntity productEntity = sale_listEntity.getProduct().get(m);
                                    // A product whose refuse_total_qty string is longer than one
                                    // character marks the whole order; for example, "0" does not,
                                    // while "2.0" does. The first match stops the scan for that
                                    // order.
                                    if (productEntity.getRefuse_total_qty() != null && productEntity.getRefuse_total_qty().length() > 1) {
                                        goodListBean.setRefuseFlag(true);
                                        break;
                                    }
                                }
                                lineList.add(goodListBean);
                            }
                        }

                        requestGoodsReverseSignBean.setLineList(lineList);
                        // The run id goes alongside the per-order lines as pickingId.
                        requestGoodsReverseSignBean.setPickingId(orderId);
                        confirmReverseSign(requestGoodsReverseSignBean);

                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            finishCommomDialog.show();
        }
    }


    public void goConfirmmReceipt(String putState, String reason, String refuseReason) {
        // Builds one line per checked pending order, listing every unit of every product from the
        // ps, zs, dh and cl groups with its selected count as refuseNum, including zero counts and
        // placeholder units.
        if (picList != null && picList.size() == 0) {
            showToast("请上传图片");
            return;
        }
        RequestGoodsReceiptBean requestGoodsReceiptBean = new RequestGoodsReceiptBean();
        List<RequestGoodsReceiptBean.GoodListBean> lineList = new ArrayList<>();
        for (int i = 0; i < sale_list_send.size(); i++) {
            DriverOrderBean.Sale_listEntity sale_listEntity = sale_list_send.get(i);
            if (sale_listEntity.isSelect()) {
                RequestGoodsReceiptBean.GoodListBean goodListBean = new RequestGoodsReceiptBean.GoodListBean();
                // The empty refuseList1 is attached to the line first and filled at the end with
                // the entries collected in refuseList, so the line sent is the same list object
                // that receives them.
                List<RequestGoodsReceiptBean.ReceiptGoodBean> refuseList1 = new ArrayList<>();
                goodListBean.setRefuseList(refuseList1);
                goodListBean.setOrderId(sale_listEntity.getOrderId());

                lineList.add(goodListBean);
                List<RequestGoodsReceiptBean.ReceiptGoodBean> refuseList = new ArrayList<>();
                for (int k = 0; k < sale_listEntity.getProduct().size(); k++) {
                    boolean aboveQtyFlag;
                    DriverOrderBean.ProductEntity productEntity = sale_listEntity.getProduct().get(k);

                    aboveQtyFlag = productEntity.isAboveQtyFlag();
                    for (int p = 0; p < productEntity.getResult_units_ps().size(); p++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(p);
                        RequestGoodsReceiptBean.ReceiptGoodBean receiptGoodBean = new RequestGoodsReceiptBean.ReceiptGoodBean();
                        receiptGoodBean.setUom(result_unitsEntity.getUnits_id() + "");
                        receiptGoodBean.setIsFree(result_unitsEntity.getIs_free());
                        receiptGoodBean.setRefuseNum(result_unitsEntity.getSelectNun() + "");

                        receiptGoodBean.setProductId(productEntity.getProductId() + "");
                        receiptGoodBean.setShopId(shopId);
                        // arr_index is the unit's position within its own group, so the same index
                        // can appear once in each of the four groups of a product.
                        receiptGoodBean.setArr_index(p);
                        if (aboveQtyFlag) {
                            // When the product's aboveQtyFlag is set, the price is units_sum times
                            // averagePrice at 6 decimals with trailing zeros stripped, and
                            // isChange is 1. For example, 12 × 1.5 gives 18, sent as "18.0".
                            // Otherwise the unit's own units_money is sent with isChange 0.
                            receiptGoodBean.setPrice(MathUtils.multiply2(result_unitsEntity.getUnits_sum(),productEntity.getAveragePrice(),6).stripTrailingZeros().doubleValue() + "");
                            receiptGoodBean.setIsChange(1);
                        } else {
                            receiptGoodBean.setPrice(result_unitsEntity.getUnits_money() + "");
                            receiptGoodBean.setIsChange(0);
                        }
                        refuseList.add(receiptGoodBean);
                    }

                    boolean aboveQtyFlag_zs = productEntity.isAboveQtyFlag_zs();
                    for (int p = 0; p < productEntity.getResult_units_zs().size(); p++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_zs().get(p);

                        RequestGoodsReceiptBean.ReceiptGoodBean receiptGoodBean = new RequestGoodsReceiptBean.ReceiptGoodBean();
                        receiptGoodBean.setUom(result_unitsEntity.getUnits_id() + "");
                        receiptGoodBean.setIsFree(result_unitsEntity.getIs_free());
                        receiptGoodBean.setRefuseNum(result_unitsEntity.getSelectNun() + "");

                        receiptGoodBean.setProductId(productEntity.getProductId() + "");
                        receiptGoodBean.setArr_index(p);
                        receiptGoodBean.setShopId(shopId);
                        // Units in the zs, dh and cl groups are always sent with price "0"; only
                        // their isChange follows the group's own flag.
                        receiptGoodBean.setPrice("0");
                        if (aboveQtyFlag_zs) {
                            receiptGoodBean.setIsChange(1);
                        } else {
                            receiptGoodBean.setIsChange(0);
                        }
                        refuseList.add(receiptGoodBean);
                    }

                    boolean aboveQtyFlag_dh = productEntity.isAboveQtyFlag_dh();
                    for (int p = 0; p < productEntity.getResult_units_dh().size(); p++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_dh().get(p);

                        RequestGoodsReceiptBean.ReceiptGoodBean receiptGoodBean = new RequestGoodsReceiptBean.ReceiptGoodBean();
                        receiptGoodBean.setUom(result_unitsEntity.getUnits_id() + "");
                        receiptGoodBean.setIsFree(result_unitsEntity.getIs_free());
                        receiptGoodBean.setRefuseNum(result_unitsEntity.getSelectNun() + "");

                        receiptGoodBean.setProductId(productEntity.getProductId() + "");
                        receiptGoodBean.setShopId(shopId);
                        receiptGoodBean.setArr_index(p);
                        receiptGoodBean.setPrice("0");
                        if (aboveQtyFlag_dh) {
                            receiptGoodBean.setIsChange(1);
                        } else {
                            receiptGoodBean.setIsChange(0);
                        }
                        refuseList.add(receiptGoodBean);
                    }

                    boolean aboveQtyFlag_cl = productEntity.isAboveQtyFlag_cl();
                    for (int p = 0; p < productEntity.getResult_units_cl().size(); p++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_cl().get(p);

                        RequestGoodsReceiptBean.ReceiptGoodBean receiptGoodBean = new RequestGoodsReceiptBean.ReceiptGoodBean();
                        receiptGoodBean.setUom(result_unitsEntity.getUnits_id() + "");
                        receiptGoodBean.setIsFree(result_unitsEntity.getIs_free());
                        receiptGoodBean.setRefuseNum(result_unitsEntity.getSelectNun() + "");

                        receiptGoodBean.setProductId(productEntity.getProductId() + "");
                        receiptGoodBean.setArr_index(p);
                        receiptGoodBean.setShopId(shopId);
                        receiptGoodBean.setPrice("0");
                        if (aboveQtyFlag_cl) {
                            receiptGoodBean.setIsChange(1);
                        } else {
                            receiptGoodBean.setIsChange(0);
                        }
                        refuseList.add(receiptGoodBean);
                    }
                }
                refuseList1.addAll(refuseList);
            }
        }

        requestGoodsReceiptBean.setLineList(lineList);
        // Images, state and both reasons are attached to the whole request; empty reasons are sent
        // as empty strings rather than left unset.
        requestGoodsReceiptBean.setImage_list(picList);
        requestGoodsReceiptBean.setPutState(putState);
        if (!TextUtils.isEmpty(reason)) {
            requestGoodsReceiptBean.setReason(reason);
        } else {
            requestGoodsReceiptBean.setReason("");
        }
        if (!TextUtils.isEmpty(refuseReason)) {
            requestGoodsReceiptBean.setRefuseReson(refuseReason);
        } else {
            requestGoodsReceiptBean.setRefuseReson("");
        }
        confirmReceipt(requestGoodsReceiptBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code -1 is Activity.RESULT_OK. Request 0 with result 0 just reloads the orders.
        if (requestCode == 0 && resultCode == 0) {
            UOrderAdapte();
        } else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == -1) {
            // A gallery image is rotated and decoded on a background thread and handed back on the
            // UI thread. It is added only if the photo dialog is still showing, otherwise it is
            // dropped.
            if (data != null) {
                // 得到图片的全路径
                final Uri uri = data.getData();
                if (uri != null) {
                    try {
                        String imgPath = ImageUtils.getPath(mcontext, uri);
                        final int angle = ImageUtils.readPictureDegree(imgPath);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap finalBitmap1 = ImageUtils.returnRotatePhoto2(mcontext, uri, angle);
                                    SalesOrderSendListActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                                                takePhotoDialog.addPicView(finalBitmap1, uri);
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
                if (tempFile != null) {
                    // The rotation is read from the captured file itself, and the bitmap is
                    // decoded through outImageUri. The file is recorded only after it has been
                    // added to the dialog, so onDestroy deletes just the files that produced an
                    // image.
                    int angle = ImageUtils.readPictureDegree(tempFile.getPath());//查看图片旋转角度
                    //设置抓拍图片的图片
                    Bitmap finalBitmap1 = ImageUtils.returnRotatePhoto2(mcontext, outImageUri, angle);
                    takePhotoDialog.addPicView(finalBitmap1, ImageUtils.getUriForFile(mcontext, new File(mCurrentPhotoPath)));
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == PHOTO_REQUEST_CLOUD && resultCode == 1) {
            // Cloud photos arrive as a JSON list. They are refused as a whole if they would exceed
            // 3 attached images: with 1 already attached, 3 - 1 = 2 is less than 3 chosen, so
            // nothing is added.
            String data_photo = data.getExtras().getString("jsonData");
            String baseUrl = data.getExtras().getString("baseUrl");
            if (!TextUtils.isEmpty(data_photo)) {
                List<String> photoList = BaseApplication.mGson.fromJson(data_photo, new TypeToken<List<String>>() {
                }.getType());
                if (3 - picList.size() < photoList.size()) {
                    showToast("超过了上传图片数量");
                    return;
                }
                for (int i = 0; i < photoList.size(); i++) {
                    takePhotoDialog.addPicView(photoList.get(i));
                    // Each photo is shown using its full address, while picList keeps it with
                    // baseUrl removed; for an entry baseUrl + "/x.jpg", the stored path is
                    // "/x.jpg".
                    String path = photoList.get(i).replace(baseUrl, "");
                    picList.add(path);
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CLOUD && resultCode == 2) {

            // Result code 2 from the cloud picker starts the camera, this time writing to a
            // numbered file at the top of external storage. The capture then returns through the
            // camera branch above.
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            (count++) + ".jpg");
                    mCurrentPhotoPath = tempFile.getAbsolutePath();
                    outImageUri = ImageUtils.getUriForFile(mcontext, tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                    startActivityForResult(intent,
                            PHOTO_REQUEST_CAREMA);

                } else {
                    Toast.makeText(mcontext,
                            "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {
                e.printStackTrace();
                showToast("未有发现相机");
            }

        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == -1) {
            if (data != null) {
                try {
                    // The crop result is read back from uritempFile, not from the returned intent,
                    // though the intent must still be non-null.
                    String imgPath = ImageUtils.getPath(mcontext, uritempFile);
                    int angle = ImageUtils.readPictureDegree(imgPath);
                    //设置抓拍图片的图片
                    Bitmap finalBitmap1 = ImageUtils.returnRotatePhoto2(mcontext, uritempFile, angle);

                    takePhotoDialog.addPicView(finalBitmap1, uritempFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_SELECT_ADDRESS_CODE && resultCode == 5) {
            if (data == null) {
                Toast.makeText(getApplication(), "无法获取定位数据!", Toast.LENGTH_LONG).show();
                return;
            }

            // Stores the picked position and address parts; a missing time extra throws on
            // toString. An empty province part aborts with a toast before the correction is sent.
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            patch_state = data.getStringExtra("patch_state");
            patch_city = data.getStringExtra("patch_city");
            patch_town = data.getStringExtra("patch_town");
            patch_street = data.getStringExtra("patch_street");
            patch_address = data.getStringExtra("patch_address");
            patch_time = data.getStringExtra("time").toString();

            if (TextUtils.isEmpty(patch_state)) {
                Toast.makeText(getApplication(), "手机GPS无法获取经纬度~!", Toast.LENGTH_LONG).show();
                return;
            }

            String address = "";
            if (!patch_state.toString().contains("null"))
                address += patch_state;
            if (!patch_city.toString().contains("null"))
                address += patch_city;
            if (!patch_town.toString().contains("null"))
                address += patch_town;
            if (!patch_street.toString().contains("null"))
                address += patch_street;

            if (!patch_address.toString().contains("null"))
                address += patch_address;

            if (address.toString().contains("null"))
                address = null;
            // The correction request reads the longitude, latitude and patch fields stored just
            // above.
            Confirmthatthecalibration();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public ArrayList<String> getApplyPermission(String[] permissions) {
        ArrayList<String> applyList = new ArrayList<>();
        // Below Android M, runtime permissions do not exist, so an empty list is returned and
        // callers treat everything as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {// 收集未授予的权限，列表为空表示都已授予
                    applyList.add(permission);
                }
            }
        }
        return applyList;
    }

    // 申请权限
    private void initPermission(ArrayList<String> permissions) {

        // Asks for every missing permission with request code 123; an empty list sends no request.
        String[] tempPermissions = new String[permissions.size()];

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(tempPermissions), 123);
        }
    }

    /**
     * The navigation callbacks below are required by INaviInfoCallback, and this activity leaves
     * them empty.
     */
    @Override
    public void onArriveDestination(boolean arg0) {

    }

    @Override
    public void onArrivedWayPoint(int arg0) {

    }

    @Override
    public void onGetNavigationText(String s) {
        // Spoken guidance from the navigation page is passed to the speech controller created in
        // initdate.
        amapTTSController.onGetNavigationText(s);
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onStartNavi(int arg0) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onBroadcastModeChanged(int arg0) {

    }

    @Override
    public void onCalculateRouteFailure(int arg0) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public View getCustomMiddleView() {
        // No custom view is supplied for the navigation page.
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public void onDayAndNightModeChanged(int arg0) {

    }

    @Override
    public void onExitPage(int arg0) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation arg0) {

    }

    @Override
    public void onMapTypeChanged(int arg0) {

    }

    @Override
    public void onNaviDirectionChanged(int arg0) {

    }

    @Override
    public void onReCalculateRoute(int arg0) {

    }

    @Override
    public void onScaleAutoChanged(boolean arg0) {

    }

    @Override
    public void onStrategyChanged(int arg0) {

    }

}
