/*
 * Shows a driver's delivery orders, paged from the server into a RecyclerView, along with today's
 * pending-task counts as shortcut tiles, and lets the driver batch-accept orders whose distrCustom
 * is "3" with photos attached. Shared fields steer list loading: nuber is the 1-based page,
 * keyValue the search text, type the filter, and isxia tells clearRefreshUi which indicator to
 * close. Refresh, load-more, a debounced search message and EventBus events set these fields and
 * call requestDistrOrder. In batch mode tv_sure leads through batchTakeOrder to a photo dialog
 * whose uploads fill picList, and thecargoloading then posts the selected ids with those URLs.
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.example.xylogistics.adapter.BaseAdapter2;
import com.example.xylogistics.adapter.HomeDriverSendAdapter;
import com.example.xylogistics.bean.DistrOrderBean;
import com.example.xylogistics.bean.DriverTodayCountBean;
import com.example.xylogistics.bean.GoodsReceiptEvent;
import com.example.xylogistics.bean.HomeJumpBean;
import com.example.xylogistics.bean.JPushReceiverBean;
import com.example.xylogistics.bean.RequestSortBean;
import com.example.xylogistics.bean.ShopGpsBean;
import com.example.xylogistics.dialog.BottomGoodsTakePhotoDialog2;
import com.example.xylogistics.dialog.ShowPhoneDialog;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.home.WebViewActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.NetUtil;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistics.util.PermissionHelper;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogistics.views.SimpleItemTouchHelperCallback;
import com.example.xylogistics.wd.DriverMainOrderActivity;
import com.example.xylogistics.wd.DriverReceiveGoodsActivity;
import com.example.xylogistics.wd.MyDriverCollectionActivity;
import com.example.xylogistics.ywy.StoresDetailsActivity;
import com.example.xylogistiics.GPS.GPSUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements INaviInfoCallback so it can be handed to the AMap route page in storeNav, and
 * implements View.OnClickListener for the tiles and batch controls registered in initEvent.
 */
public class HomeDriverSendActivity extends BaseActivity implements View.OnClickListener, INaviInfoCallback {

    private TextView title;
    private ImageView seek;
    private EditText et_search;
    private RecyclerView recycleView;
    private SmartRefreshLayout mSwipeLayout;
    private HomeDriverSendAdapter adapter;
    private Context context;
    private LinearLayout layout_empty;
    private FloatingActionButton floatbutton;
    /**
     * Reassigned from BaseApplication.gatService() at the start of every request method, then used
     * there to build request parameter maps.
     */
    private Get2Api server;
    /**
     * The four shortcut tiles open the matching screens in onClick; requestTodayCount shows each
     * one only when its count is above zero.
     */
    private LinearLayout ll_return, ll_receive, ll_main, ll_collection;
    private TextView tv_return_num, tv_receive_num, tv_main_num, tv_collection_num;
    /**
     * Container around the four tiles; requestTodayCount hides it when all four counts are zero or
     * the count request fails to parse.
     */
    private LinearLayout ll_wait_do;
    /**
     * tv_batch_take_order toggles batch mode, tv_sure starts batchTakeOrder, and ll_bottom_sure
     * holding them is visible only while batch mode is on.
     */
    private TextView tv_batch_take_order,tv_sure;
    private LinearLayout ll_bottom_sure;
    private LinearLayout ll_all_select;
    private ImageView iv_select;

    /**
     * The order matters: initView looks up the views, initData creates the list and adapter and
     * fires the first requests, and initEvent attaches listeners to that adapter, so initEvent
     * must run after initData. EventBus registration comes last and is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_driver_send);
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        initDriverview(HomeDriverSendActivity.class);
        context = this;
        addActivity(this);
        initView();
        initData();
        initEvent();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        seek = (ImageView) findViewById(R.id.seek);
        seek.setVisibility(View.GONE);
        et_search = (EditText) findViewById(R.id.et_search);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        floatbutton = findViewById(R.id.floatbutton);

        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        tv_return_num = (TextView) findViewById(R.id.tv_return_num);
        ll_receive = (LinearLayout) findViewById(R.id.ll_receive);
        tv_receive_num = (TextView) findViewById(R.id.tv_receive_num);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_main_num = (TextView) findViewById(R.id.tv_main_num);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        tv_collection_num = (TextView) findViewById(R.id.tv_collection_num);
        ll_wait_do = findViewById(R.id.ll_wait_do);
        tv_batch_take_order = findViewById(R.id.tv_batch_take_order);
        tv_sure = findViewById(R.id.tv_sure);
        ll_bottom_sure = findViewById(R.id.ll_bottom_sure);
        ll_all_select = findViewById(R.id.ll_all_select);
        iv_select = findViewById(R.id.iv_select);

        // 设置刷新样式
        ClassicsHeader mClassicsHeader = new ClassicsHeader(this);
        // The classic footer draws the load-more indicator that clearRefreshUi closes with
        // finishLoadMore.
        mSwipeLayout.setRefreshHeader(mClassicsHeader);
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // 下拉刷新
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            // Pull-to-refresh restarts at page 1 and sets isxia so the response closes the refresh
            // header. No loading dialog is shown because the header already shows progress. The
            // pending-task counts are refreshed at the same time.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                requestDistrOrder(false);
                requestTodayCount();
            }
        });
        // 上拉加载
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            // Load-more advances the page before requesting; if that page fails or returns an
            // error code, requestDistrOrder's handlers step nuber back so the next pull asks for
            // the same page again.
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                requestDistrOrder(false);
                requestTodayCount();
            }
        });

    }

    private void initData() {
        title.setText("配送");
        mShopGpsData = new ArrayList<ShopGpsBean.ResultEntity>();
        // The same list instance is passed to the adapter and is afterwards only cleared or
        // appended to, never reassigned, so notifyDataSetChanged shows exactly what the request
        // handlers put here.
        mListData = new ArrayList<>();
        adapter = new HomeDriverSendAdapter(HomeDriverSendActivity.this, this.mListData, R.layout.item_home_driver_send_1);
        recycleView.setLayoutManager(new LinearLayoutManager(HomeDriverSendActivity.this));
        recycleView.setAdapter(adapter);

        // The touch helper is built around the adapter; the adapter's updateDistrSort callback
        // later uploads the list order to the server.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recycleView);

        // The three startup requests run independently and their responses may arrive in any
        // order. Only the order list shows the loading dialog.
        requset_distr_shop_gps();
        requestDistrOrder(true);
        requestTodayCount();

        // Giving focus to the title keeps the search field from starting out focused.
        title.setFocusableInTouchMode(true);
        title.requestFocus();

        //启动时获取当前定位
        if(SpUtils.getString(getApplication(),"gps_latitude",null) == null){
            // A location fix is only sought when no latitude is stored under "gps_latitude". Once
            // permissions are granted, the work handed to io starts GPSUtils, sleeps 3000 ms and
            // stops it, which is why it is not run directly in this callback.
            PermissionHelper.INSTANCE.request(HomeDriverSendActivity.this, PermissionHelper.INSTANCE.getLocationAndRWPermissions(), () -> {
                io(() -> {
                    GPSUtils gpsStart= new GPSUtils(getApplication());
                    gpsStart.start();
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    gpsStart.stop();
                    return null;
                });
                return null;
            });
        }

        // With the list still empty, no row is selected, so tv_sure starts with its translucent
        // colour.
        updateTvSureUI();
    }

    private List<DistrOrderBean.ResultEntity> mListData;
    MyHandler mHandler = new MyHandler(this);

    /**
     * Holds the activity only through a WeakReference, so a delayed search message still queued
     * does not keep a finished activity reachable. Messages that arrive after the activity has
     * been collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<HomeDriverSendActivity> mActivityReference;

        MyHandler(HomeDriverSendActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final HomeDriverSendActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private void initEvent() {
        ll_return.setOnClickListener(this);
        ll_receive.setOnClickListener(this);
        ll_main.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        tv_batch_take_order.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        ll_all_select.setOnClickListener(this);

        // 搜索
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounces the search: each change cancels any pending message 1002 and posts a
                // new one 1000 ms later. Typing "a" and then "ab" within a second therefore yields
                // a single page-1 request with keyValue "ab".
                keyValue = s.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });

        // Every tap first requests location permission, and the lambda runs only after it is
        // granted. In batch mode a tap toggles selection, but only on rows whose distrCustom is
        // "3"; other rows ignore it.
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PermissionHelper.INSTANCE.request(HomeDriverSendActivity.this, PermissionHelper.INSTANCE.getLocatioPermissions(), () -> {
                    if(isBatchTakeOrder){
                        // A selection change repaints the whole list and recolours tv_sure through
                        // updateTvSureUI.
                        DistrOrderBean.ResultEntity resultEntity = mListData.get(position);
                        if(resultEntity != null){
                            if("3".equals(resultEntity.getDistrCustom())){
                                resultEntity.setSelected(!resultEntity.isSelected());
                                adapter.notifyDataSetChanged();
                                updateTvSureUI();
                            }
                        }
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", "" + mListData.get(position).getDistrId());
                        bundle.putString("shopId",mListData.get(position).getShopId());
                        //判断 跳转哪个CustomActivity
                        String distrCustom = mListData.get(position).getDistrCustom();
                        // distrCustom picks the detail screen: "4" opens the send list, "6" the
                        // finished list and "3" the receive list. Any other value opens nothing
                        // but still clears the search below.
                        if("4".equals(distrCustom)){
                            // 销售发货（待配送）
                            UiStartUtil.getInstance().startToActivity(getApplication(), SalesOrderSendListActivity.class, bundle);
                        }else if("6".equals(distrCustom)){
                            //  销售完成   已到达 （配送完成）
                            UiStartUtil.getInstance().startToActivity(getApplication(), SalesOrderFinishListActivity.class, bundle);
                        }else if("3".equals(distrCustom)){
                            //  销售收货   待接单
                            UiStartUtil.getInstance().startToActivity(getApplication(), SalesOrderListActivity.class, bundle);
                        }

                        // Clearing the field fires the TextWatcher, so one second later the list
                        // reloads at page 1 without a filter.
                        if (!TextUtils.isEmpty(et_search.getText().toString())) {
                            et_search.setText("");
                        }
                    }
                    return null;
                });
            }
        });

        // Builds the route string for the web page: the stored store position "storLng,storLat"
        // first, then "&lng,lat" for each shop from requset_distr_shop_gps. For example, a store
        // at 1,2 with shops at 3,4 and 5,6 gives "1,2&3,4&5,6". A missing preference is
        // concatenated as the text "null".
        floatbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gps = SpUtils.getString(getApplicationContext(), "storLng", null) + "," +
                        SpUtils.getString(getApplicationContext(), "storLat", null);
                for (int i = 0; i < mShopGpsData.size(); i++) {
                    gps = gps + "&" + mShopGpsData.get(i).getShop_Lng() +
                            "," + mShopGpsData.get(i).getShop_Lat();
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", "司机途径点");
                bundle.putString("url", ConstantsUrl.POINT + "?gps=" + gps);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
            }
        });

        adapter.setOnOrderItemClickListener(new HomeDriverSendAdapter.OnOrderItemClickListener() {
            @Override
            public void correctAddress(String shopId) {
                PermissionHelper.INSTANCE.request(HomeDriverSendActivity.this, PermissionHelper.INSTANCE.getLocationAndRWPermissions(),()->{
                    Bundle bundle = new Bundle();
                    bundle.putString("shopId", shopId);
                    bundle.putString("gpsState", "4");
                    Intent intent = new Intent(context, StoresDetailsActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    return null;
                });
            }

            @Override
            public void storeNav(String latitude,String longtitude,String mShopAddress) {
                PermissionHelper.INSTANCE.request(HomeDriverSendActivity.this, PermissionHelper.INSTANCE.getAmapLocationPermissions(), () -> {
                    if(latitude == null || longtitude == null){
                        Toast.makeText(getApplication(),"导航失败未获取到门店经纬度",Toast.LENGTH_LONG).show();
                        return null;
                    }
                    LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longtitude));
                    Poi end = new Poi(mShopAddress, latLng, "");

                    AmapNaviParams params = new AmapNaviParams(null, null, end, AmapNaviType.DRIVER);
                    params.setUseInnerVoice(true);     //设置使用SDK内部语音播报
                    AmapNaviPage.getInstance().showRouteActivity(HomeDriverSendActivity.this.getApplicationContext(), params, HomeDriverSendActivity.this);

                    return null;
                });
            }

            // Chooses a call path once call permission is granted. With both numbers empty it
            // shows a toast. With only the shop number set it dials directly, unless that number
            // is the literal "false". Whenever mOtherPhone is set, it shows a chooser dialog, even
            // if the shop number is empty.
            @Override
            public void callPhone(String mShopPhone, String mOtherPhone) {
                //拨打电话
                PermissionHelper.INSTANCE.request(HomeDriverSendActivity.this, PermissionHelper.INSTANCE.getCallPermissions(),()->{
                    if (TextUtils.isEmpty(mShopPhone) && TextUtils.isEmpty(mOtherPhone)) {
                        Toast.makeText(context, "没有门店电话", Toast.LENGTH_SHORT).show();
                        return null;
                    } else if (TextUtils.isEmpty(mOtherPhone)) {
                        if (!TextUtils.isEmpty(mShopPhone) && !mShopPhone.equals("false")) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mShopPhone));
                            // ACTION_CALL needs CALL_PHONE, so the grant is checked again, and the
                            // call is silently skipped if it is missing.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return null;
                            }else{
                                context.startActivity(intent);
                            }
                        } else {
                            Toast.makeText(context, "没有门店电话", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ShowPhoneDialog mShowPhoneDialog = new ShowPhoneDialog(HomeDriverSendActivity.this, mShopPhone, mOtherPhone);
                        mShowPhoneDialog.setOnItemClickListener(new ShowPhoneDialog.OnItemClickListener() {
                            @Override
                            public void callStorePhone(String phoneNumber) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                HomeDriverSendActivity.this.context.startActivity(intent);
                            }

                            @Override
                            public void callOtherPhone(String phoneNumber) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                HomeDriverSendActivity.this.context.startActivity(intent);
                            }
                        });
                        mShowPhoneDialog.show();
                    }
                    return null;
                });

            }

            @Override
            public void updateDistrSort() {
                // The list is rebuilt from scratch each time, so sortNum is simply the row's
                // current position: rows A, B, C are sent as A→0, B→1, C→2.
                mSortList.clear();
                for (int i = 0; i < mListData.size(); i++) {
                    RequestSortBean requestSortBean = new RequestSortBean();
                    requestSortBean.setDistrId(mListData.get(i).getDistrId());
                    requestSortBean.setSortNum(i);
                    mSortList.add(requestSortBean);
                }
                // The whole list is serialised with the shared Gson instance and sent as the
                // "lines" parameter.
                requsetUpdateDistrSort(BaseApplication.mGson.toJson(mSortList));
            }

            @Override
            public void actionOrder(int type, String shopName) {
                // Type 1 opens the receiving screen for the shop and finishes this one. Type 2
                // opens the collection screen and keeps this one. Any other type does nothing.
                if (type == 1) {
                    Intent intent = new Intent(context, HomeDriverReceivingActivity.class);
                    intent.putExtra("shopName",shopName);
                    startActivity(intent);
                    finish();
                }else if(type == 2){
                    Intent intent = new Intent(context, MyDriverCollectionActivity.class);
                    intent.putExtra("shopName",shopName);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The order-list filter sent with every list request; the only assignment here is the reset to
     * 0 when a push event arrives.
     */
    private int type = 0;
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and cloud-album results
     * apart.
     */
    private final static int PHOTO_REQUEST_CAREMA = 1;// 拍
    private final static int PHOTO_REQUEST_GALLERY = 2;// 相册
    private final static int PHOTO_REQUEST_CUT = 3;// 结果
    private final static int PHOTO_REQUEST_CLOUD = 4;// 相册
    private static final String PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
    private File tempFile;
    private Uri uritempFile;
    /**
     * Current 1-based page sent to the order list; reset to 1 on refresh, search and events,
     * raised on load-more, and lowered again on failures.
     */
    private int nuber = 1;
    /**
     * True when the last gesture was pull-to-refresh and false for load-more; clearRefreshUi reads
     * it to decide which indicator to finish.
     */
    private boolean isxia = true;
    private String keyValue = "";
    /**
     * Set in pickPhone before the camera starts and read back in onActivityResult once the photo
     * has been taken.
     */
    private String mCurrentPhotoPath;
    private Uri outImageUri;

    /**
     * Only message 1002 (the debounced search) is handled: it reloads page 1 with the current
     * keyValue and leaves isxia as the last gesture set it. The return value is ignored by
     * MyHandler.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                nuber = 1;
                requestDistrOrder(false);
                break;

            default:
                break;
        }
        return false;
    }

    private List<RequestSortBean> mSortList = new ArrayList<>();

    /**
     * Posts the new sort order. A "0" code changes nothing locally, because mListData already
     * holds that order; other codes show the server's "error" text, and parse failures are only
     * logged.
     */
    public void requsetUpdateDistrSort(String json) {

        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("lines", json);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DISTR_UPDATEDISTRSORT, "distr_updatedistrsort", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("code").equals("0")) {

                            } else {
                                showToast(object.getString("error"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, HomeDriverSendActivity.this), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads shop coordinates into mShopGpsData for the route button. The list is cleared before
     * parsing, so an error code or parse failure leaves it empty, while a network error leaves the
     * previous contents untouched.
     */
    public void requset_distr_shop_gps() {

        server = BaseApplication.gatService();
        Map<String, String> map = server.distr_shop_gps();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DISTR_SHOP_GPS, "DISTR_SHOP_GPS", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            mShopGpsData.clear();
                            JSONObject object = new JSONObject(response);
                            if (object.getString("code").equals("0")) {
                                ShopGpsBean bean = BaseApplication.mGson.fromJson(response, ShopGpsBean.class);
                                mShopGpsData.addAll(bean.getResult());
                            } else {
                                showToast(object.getString("error"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    private List<ShopGpsBean.ResultEntity> mShopGpsData;

    /**
     * Requests page nuber filtered by type and keyValue. Only the first load passes true to show a
     * blocking loading dialog; refresh paths rely on the refresh indicators instead.
     */
    public void requestDistrOrder(boolean needLoadingUI) {
        if (needLoadingUI) {
            showLoadingDialog("正在加载中...");
        }
        server = BaseApplication.gatService();
        Map<String, String> map = server.distr_order_list( nuber + "", type + "", keyValue);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DISTR_ORDER_LIST, "distr_order_list", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String response) {

                        // Both the refresh indicator and the loading dialog are closed before
                        // parsing, so they close even when the response is rejected.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // On page 1 the old rows are dropped before the new ones are added, so a
                        // refresh or a new search replaces the list instead of appending to it.
                        if (nuber == 1) {
                            mListData.clear();
                        }
                        if (response == null) return;
                        try {
                            DistrOrderBean bean = BaseApplication.mGson.fromJson(response, DistrOrderBean.class);

                            if (bean.getCode() == 0) {

                                List<DistrOrderBean.ResultEntity> result = bean.getResult();
                                mListData.addAll(result);

                                adapter.notifyDataSetChanged();

                                // 是否全部加载完成
                                if (result != null && result.size() >= 5) {
                                    // A page of at least five rows means more may follow. For
                                    // example, 5 rows keeps load-more enabled, while 3 rows marks
                                    // the list complete.
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }

                                if (mListData == null || mListData.size() <= 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                            } else {
                                // On an error code with no rows the empty view is shown. With rows
                                // already loaded, the page counter is stepped back so the page
                                // that failed can be requested again.
                                if (mListData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    nuber--;
                                }
                                adapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mListData.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            } else {
                                nuber--;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // The page is only stepped back above 1, so nuber never drops below 1; for
                        // example, a failed load of page 3 leaves nuber at 2.
                        if (nuber > 1) {
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, HomeDriverSendActivity.this), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts with no parameters and drives the four tiles from the counts in the reply.
     */
    public void requestTodayCount() {

        server = BaseApplication.gatService();
        HashMap<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_TODAYCOUNT, "driver_todaycount", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String response) {

                        if (response == null) return;
                        try {
                            DriverTodayCountBean bean = BaseApplication.mGson.fromJson(response, DriverTodayCountBean.class);

                            if (bean.getCode() == 0) {

                                DriverTodayCountBean.ResultBean result = bean.getResult();

                                // Each tile is shown only for a count above zero. For example,
                                // receive 2 with the others 0 shows just the receive tile plus the
                                // surrounding ll_wait_do.
                                int reservationNum = result.getReceive();    // 待收货
                                int collectionNum = result.getCollection(); // 待回收
                                int arteryNum = result.getArtery();        // 动脉
                                int returnNum = result.getAbnormal();
                                tv_receive_num.setText(reservationNum + "");
                                tv_collection_num.setText(collectionNum + "");
                                tv_main_num.setText(arteryNum + "");
                                tv_return_num.setText(returnNum + "");


                                if (returnNum > 0) {
                                    ll_return.setVisibility(View.VISIBLE);
                                } else {
                                    ll_return.setVisibility(View.GONE);
                                }

                                if (reservationNum > 0) {
                                    ll_receive.setVisibility(View.VISIBLE);
                                } else {
                                    ll_receive.setVisibility(View.GONE);
                                }

                                if (arteryNum > 0) {
                                    ll_main.setVisibility(View.VISIBLE);
                                } else {
                                    ll_main.setVisibility(View.GONE);
                                }

                                if (collectionNum > 0) {
                                    ll_collection.setVisibility(View.VISIBLE);
                                } else {
                                    ll_collection.setVisibility(View.GONE);
                                }

                                if (arteryNum == 0 && returnNum == 0 && reservationNum == 0 && collectionNum == 0) {
                                    ll_wait_do.setVisibility(View.GONE);
                                } else {
                                    ll_wait_do.setVisibility(View.VISIBLE);
                                }

                            } else {
                                // An error code or a parse failure hides the whole pending-task
                                // area, while a network error below only shows a toast and keeps
                                // the last visibility.
                                ll_wait_do.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ll_wait_do.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The return tile opens the receiving screen with type "1" and finishes this activity;
            // the other tiles keep it on the back stack.
            case R.id.ll_return:
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverReceivingActivity.class, bundle);
                finish();
                break;

            case R.id.ll_receive:
                Intent reservation = new Intent(context, DriverReceiveGoodsActivity.class);
                startActivity(reservation);
                break;

            case R.id.ll_main:
                Intent main = new Intent(context, DriverMainOrderActivity.class);
                startActivity(main);
                break;

            case R.id.ll_collection:
                Intent collection = new Intent(context, MyDriverCollectionActivity.class);
                startActivity(collection);
                break;

            case R.id.tv_batch_take_order://批量接单
                updateBatchTakeOrder();
                break;

            case R.id.tv_sure:
                batchTakeOrder();
                break;

            case R.id.ll_all_select:
                allOrderSelect();
                break;

        }
    }

    /**
     * The permissions batchTakeOrder needs before opening the photo dialog: location plus camera
     * and storage.
     */
    private String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Collects the ids of selected rows whose distrCustom is "3". With none selected it shows a
     * toast, and with an empty list it does nothing at all.
     */
    private void batchTakeOrder() {
        if(mListData != null && mListData.size() > 0){
            List<String> batchList = new ArrayList<>();
            for(DistrOrderBean.ResultEntity resultEntity :mListData){
                if(resultEntity != null){
                    if("3".equals(resultEntity.getDistrCustom()) && resultEntity.isSelected()){
                        batchList.add(resultEntity.getDistrId());
                    }
                }
            }
            if(batchList.size() > 0){
                // Only permissions not yet granted are collected. If any are missing, they are
                // requested and the dialog is not opened by this call.
                ArrayList<String> permissions = getApplyPermission(CAMERA_PERMISSION);
                ArrayList<String> locationPermission = getApplyPermission(LOCATION_PERMISSION);
                permissions.addAll(locationPermission);
                if (permissions.size() == 0) {
                    // A dialog that is already showing is left alone, so a second tap cannot stack
                    // dialogs. picList is emptied so a new dialog starts without earlier upload
                    // URLs.
                    if(takePhotoDialog!=null && takePhotoDialog.isShowing())return;
                    picList.clear();
                    takePhotoDialog = new BottomGoodsTakePhotoDialog2(HomeDriverSendActivity.this);
                    takePhotoDialog.setOnItemClickListener(new BottomGoodsTakePhotoDialog2.OnDialogTakePhotoClickListener() {
                        @Override
                        public void takePhone() {
                            // The dialog's callbacks route back here: taking a photo opens the
                            // source picker, confirming runs thecargoloading, and each image is
                            // uploaded through uploadOrderFile.
                            show();
                        }

                        @Override
                        public void surePicture() {
                            thecargoloading();
                        }

                        @Override
                        public void uploadFile(File file, int index) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadOrderFile(file,"",index);
                                }
                            });
                        }

                        @Override
                        public void deleteImage(int index) {
                            // Removes by the dialog's image index, so positions in picList are
                            // expected to match the dialog's image order.
                            if(picList != null && picList.size() > 0){
                                picList.remove(index);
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
                    initPermission(permissions);
                }
            }else{
                showToast("请选择配送单");
            }
        }
    }


    private BottomGoodsTakePhotoDialog2 takePhotoDialog;
    private boolean isSelectAll;

    /**
     * Flips the select-all state and its icon, then applies the new state to every row whose
     * distrCustom is "3"; rows of other kinds keep their selection.
     */
    private void allOrderSelect() {
        if(isSelectAll){
            iv_select.setImageResource(R.drawable.icon_item_unselect);
        }else{
            iv_select.setImageResource(R.drawable.icon_item_select);
        }
        isSelectAll = !isSelectAll;
        if(mListData == null)return;
        for(DistrOrderBean.ResultEntity resultEntity :mListData){
            if(resultEntity != null){
                if("3".equals(resultEntity.getDistrCustom())){
                    resultEntity.setSelected(isSelectAll);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        updateTvSureUI();
    }


    private boolean isBatchTakeOrder = false;

    /**
     * Leaving batch mode hides the bottom bar and clears the selection of every row. Entering it
     * shows the bar and resets the select-all flag and icon. The adapter is told the mode in both
     * directions.
     */
    private synchronized void updateBatchTakeOrder() {
        if(isBatchTakeOrder){
            ll_bottom_sure.setVisibility(View.GONE);
            tv_batch_take_order.setText("批量接单");
            if(mListData != null && mListData.size() > 0){
                for(DistrOrderBean.ResultEntity resultEntity :mListData){
                    resultEntity.setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
            adapter.setBatch(false);
            isBatchTakeOrder = false;
        }else{
            ll_bottom_sure.setVisibility(View.VISIBLE);
            tv_batch_take_order.setText("取消");
            adapter.setBatch(true);
            isBatchTakeOrder = true;
            isSelectAll = false;
            iv_select.setImageResource(R.drawable.icon_item_unselect);
        }
    }

    /**
     * tv_sure is drawn full colour when any row is selected. Otherwise it uses the same colour
     * with alpha 0x55 in #AARRGGBB form (about one third opacity), marking that there is nothing
     * to confirm.
     */
    private void updateTvSureUI() {
        if(mListData == null)return;
        boolean hasSelect = false;
        for(DistrOrderBean.ResultEntity resultEntity :mListData){
            if(resultEntity.isSelected()){
                hasSelect = true;
                break;
            }
        }
        if(hasSelect){
            tv_sure.setBackgroundColor(Color.parseColor("#2E81F2"));
        }else{
            tv_sure.setBackgroundColor(Color.parseColor("#552E81F2"));
        }
    }

    private void clearRefreshUi() {
        // Closes whichever indicator the last gesture opened: the header after a refresh, the
        // footer after load-more.
        if (isxia) {
            //清除下拉刷新
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * Cancels a pending search message so it cannot start a request after destruction, and deletes
     * the camera temp files recorded in tempFileList. The finally block empties that list even if
     * a delete throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }

        if (mListData != null) {
            mListData.clear();
        }

        if (mShopGpsData != null) {
            mShopGpsData.clear();
        }

        if(tempFileList != null){
            try{
                for(int i = 0;i<tempFileList.size();i++){
                    File file = tempFileList.get(i);
                    if(file != null && file.exists()){
                        file.delete();
                    }
                }
                tempFileList.clear();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if(tempFileList != null)tempFileList.clear();
            }
        }
        // Matches the register call in onCreate; without it EventBus would keep delivering events
        // to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code 0 reloads page 1. thecargoloading posts such an event after a successful batch accept,
     * so this activity also refreshes its own list that way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(GoodsReceiptEvent event) {
        if (event.getCode() == 0) {
            isxia = true;
            nuber = 1;
            requestDistrOrder(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJPushReceiverMessage(JPushReceiverBean event) {
        // A push message reloads page 1 like the receipt event, but also resets the filter type to
        // 0.
        if (event.getCode() == 0) {
            type = 0;
            isxia = true;
            nuber = 1;
            requestDistrOrder(false);
        }
    }

    //页面跳转
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeMessage(HomeJumpBean event) {
        // Any HomeJumpBean closes this screen, whatever it contains.
        finish();
    }

    /**
     * Returns only the permissions not yet granted. Before API level 23 (M), and for a null array,
     * it returns an empty list, which callers read as "all granted".
     */
    public ArrayList<String> getApplyPermission(String[] premission) {
        ArrayList<String> applyPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && premission != null) {
            for (String per : premission) {
                if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                    applyPermissions.add(per);
                }
            }
        }
        return applyPermissions;
    }

    private ShowPickDialog pickDialog;

    /**
     * Returns early when the picker is already showing, so taps cannot open it twice.
     */
    public void show() {
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(HomeDriverSendActivity.this);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                // The gallery result comes back with PHOTO_REQUEST_GALLERY and is handled in
                // onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                // The camera writes into a file in the external cache directory named after the
                // count counter (0.jpg, 1.jpg, ...). The file, its path and its content URI are
                // kept in fields so onActivityResult can read the photo. Without mounted external
                // storage, a toast is shown and no camera starts.
                try {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_MOUNTED)) {
                        tempFile = new File(getExternalCacheDir(), count++ + ".jpg");
                        mCurrentPhotoPath = tempFile.getAbsolutePath();
                        outImageUri = ImageUtils.getUriForFile(HomeDriverSendActivity.this, tempFile);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intentFromCapture, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(HomeDriverSendActivity.this, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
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

    private List<String> picList = new ArrayList<>();

    // 确认帐货
    public void thecargoloading() {

        // Recomputes the selection, because rows may have changed since the dialog opened. With an
        // empty list nothing is sent.
        if (mListData != null && mListData.size() > 0) {
            List<String> batchList = new ArrayList<>();
            for(DistrOrderBean.ResultEntity resultEntity :mListData){
                if(resultEntity != null){
                    if("3".equals(resultEntity.getDistrCustom()) && resultEntity.isSelected()){
                        batchList.add(resultEntity.getDistrId());
                    }
                }
            }

            if (batchList.size() <= 0) {
                showToast("请选择配送单");
                return;
            }

            showLoadingDialog("正在加载....");
            server = BaseApplication.gatService();

            // The selected ids and the uploaded photo URLs are each sent as JSON arrays built with
            // the shared Gson instance.
            Map<String, String> map = server.batchConfirm(BaseApplication.mGson.toJson(batchList),BaseApplication.mGson.toJson(picList));

            VolleyRequest.requestPost(getApplication(), ConstantsUrl.BATCH_CONFIRM, "batch_confirm", map,
                    new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                        @Override
                        public void onSuccess(String response) {
                            if (response != null) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // On success the GoodsReceiptEvent reaches this activity's own
                                    // subscriber, which reloads page 1. Other codes show the
                                    // server's error in a dialog.
                                    if ("0".equals(json.getString("code"))) {
                                        EventBus.getDefault().post(new GoodsReceiptEvent(0, "批量接单成功"));
                                        showToast("批量接单成功");
                                    } else {
                                        String error = json.getString("error");
                                        showDialog(error, true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The loading dialog is dismissed after the try, so it also closes
                            // when the reply is null or fails to parse.
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                            dismissLoadingDialog();
                        }
                    });
        }
    }

    /**
     * 上传订单图片
     */
    private void uploadOrderFile(File file,String isSignature,int position) {
        // Uploads one image under the "receive" category. On success the returned path is appended
        // to picList, in the order uploads finish. On failure the image at that position is
        // removed from the dialog. Both paths close the loading dialog.
        runOnUiThread(() -> {
            NetUtil netUtil = new NetUtil();
            netUtil.upload(HomeDriverSendActivity.this, file, "receive", isSignature, (uploadImageBean) -> {
                dismissLoadingDialog();

                String url = uploadImageBean.getResult().getPath();
                picList.add(url);

                return null;
            }, () -> {
                showToast("上传失败");
                takePhotoDialog.deleteImage(position);
                dismissLoadingDialog();
                return null;
            });
        });
    }

    /**
     * Requests the missing permissions with request code 123; an empty list requests nothing.
     */
    private void initPermission(ArrayList<String> permissions) {
        String[] premissions = new String[permissions.size()];
        if (!permissions.isEmpty())
            ActivityCompat.requestPermissions(this, permissions.toArray(premissions), 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Activity.RESULT_CANCELED && resultCode == Activity.RESULT_CANCELED) {

        } else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {// 相册
            // Reads the EXIF rotation of the chosen image and passes the rotated bitmap to the
            // photo dialog, but only while that dialog is showing.
            if (data != null) {
                Uri originalUri = data.getData();
                if (originalUri != null) {
                    try {
                        String path = ImageUtils.getPath(this,originalUri);
                        int degree = ImageUtils.readPictureDegree(path);
                        Bitmap bitmap = ImageUtils.returnRotatePhoto2(HomeDriverSendActivity.this, originalUri,degree);
                        if(takePhotoDialog != null && takePhotoDialog.isShowing()) {
                            takePhotoDialog.addPicView(bitmap, originalUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK) {
            // Uses the file prepared in pickPhone. The file is recorded in tempFileList so
            // onDestroy deletes it; gallery images are not recorded.
            try {
                if(tempFile != null){
                    int degree = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap bitmap = ImageUtils.returnRotatePhoto2(HomeDriverSendActivity.this,outImageUri,degree);
                    takePhotoDialog.addPicView(bitmap, ImageUtils.getUriForFile(HomeDriverSendActivity.this, new File(mCurrentPhotoPath)));
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == PHOTO_REQUEST_CLOUD && resultCode == 1) { //本地云相册
            // resultCode 1 comes from the cloud album and carries a JSON list of image URLs plus a
            // baseUrl.
            Bundle extras = data.getExtras();
            String jsonData = extras.getString("jsonData");
            String baseUrl = extras.getString("baseUrl");
            if (!TextUtils.isEmpty(jsonData)) {
                List<String> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<String>>() {
                }.getType());
                // Enforces a maximum of three images. For example, with two URLs already in
                // picList and two chosen, picSize is 1, which is less than 2, so a toast is shown
                // and nothing is added. The gallery and camera branches here do not check this
                // limit.
                int picSize = 3 - (picList.size());
                if (picSize < list.size()) {
                    showToast("超过了上传图片数量");
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    takePhotoDialog.addPicView(list.get(i));
                    picList.add(list.get(i).split(baseUrl)[0]);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Counter that names the camera files; it starts again at 0 for each activity instance.
     */
    private int count = 0;
    /**
     * Camera files created for this screen, deleted in onDestroy.
     */
    private List<File> tempFileList = new ArrayList<>();


    /**
     * The three view hooks return null, so the navigation page uses its default views.
     */
    @Override
    public View getCustomMiddleView() {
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

    /**
     * The remaining navigation callbacks are left empty; events from the route page are not acted
     * on here.
     */
    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onInitNaviFailure() {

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
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onStrategyChanged(int i) {

    }
}
