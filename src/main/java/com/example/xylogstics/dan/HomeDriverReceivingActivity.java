/*
 * Shows a driver's receiving orders as a paged, searchable list split into four tabs, above a
 * strip of today's pending counts for other task types. The fields type (tab 0 to 3), nuber (page,
 * starting at 1) and keyValue (search text) make up every list request that requestDistrOrder
 * sends. Tab clicks, pull-to-refresh, load-more, the debounced search box and EventBus events each
 * adjust those fields and then call it. isxia records whether the last gesture was a refresh or a
 * load-more, so clearRefreshUi can close the right indicator. List rows open a detail screen by
 * order state, start store navigation, place phone calls, or post the list's current row order
 * back to the server.
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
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
import com.example.xylogistics.adapter.HomeDriverReceiptGoodAdapter;
import com.example.xylogistics.bean.DriverTodayCountBean;
import com.example.xylogistics.bean.HomeJumpBean;
import com.example.xylogistics.bean.JPushReceiverBean;
import com.example.xylogistics.bean.ReceiptGoodBean;
import com.example.xylogistics.bean.ReceivingGoodsReceiptEvent;
import com.example.xylogistics.bean.RequestSortBean;
import com.example.xylogistics.dialog.ShowPhoneDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.PermissionHelper;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogistics.util.ViewCalculateUtil;
import com.example.xylogistics.views.SimpleItemTouchHelperCallback;
import com.example.xylogistics.wd.DriverMainOrderActivity;
import com.example.xylogistics.wd.DriverReceiveGoodsActivity;
import com.example.xylogistics.wd.MyDriverCollectionActivity;
import com.example.xylogistiics.GPS.AmapTTSController;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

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
 * Implements View.OnClickListener for the tabs and count entries, and INaviInfoCallback so it can
 * be handed to the navigation page opened from a row.
 */
public class HomeDriverReceivingActivity extends BaseActivity implements View.OnClickListener , INaviInfoCallback {
private Context context;
    private LinearLayout ll_collection,ll_main,ll_receive,ll_send;
    private TextView tv_collection_num,tv_cancel,tv_main_num,tv_send_num,tv_receive_num,tv_not_receipt,tv_delivery,tv_finish;
    private LinearLayout ll_wait_do,layout_empty,ll_tab;
    private LinearLayout seek_handle;
    private RelativeLayout rl_not_receipt;
    private RelativeLayout rl_delivery,rl_finish,rl_cancel,rl_create,title_handle;
    private ImageView seek;
    private EditText seek_nr;
    private TextView title,cancel;
    private TextView tv_not_receipt_xia,tv_delivery_xia,tv_finish_xia,tv_cancel_xia;
    private Get2Api server;
    private List<ReceiptGoodBean.ResultEntity> mListData;
    private HomeDriverReceiptGoodAdapter adapter;
    private RecyclerView recycleView;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Holds the orderType read from a push payload in onCreate. It stays null when there is no
     * payload or the payload fails to parse.
     */
    private String massage;
    private String Jpushjson;
    /**
     * Selected tab, 0 to 3, sent as the list filter. onClick and the two EventBus handlers that
     * switch tabs are the only code that writes it.
     */
    private int type=0;
    /**
     * 1-based page number for requestDistrOrder. It is reset to 1 on refresh, tab change, search
     * and cancel, raised by load-more, and lowered again when a later page fails. A response for
     * page 1 replaces the list; later pages append to it.
     */
    private  int nuber=1;
    /**
     * True after pull-to-refresh and false after load-more. clearRefreshUi reads it to decide
     * which indicator to finish. Tab clicks and debounced searches leave it unchanged, so they
     * finish whichever indicator matches the last gesture.
     */
    private  boolean isxia=true;
    /**
     * Search keyword sent with every list request. It starts from the shopName extra and otherwise
     * stays empty until text is typed.
     */
    private String keyValue="";
    /**
     * Reused buffer for updateDistrSort, which clears it on every call before refilling it.
     */
    private List<RequestSortBean> mSortList = new ArrayList<>();
    private AmapTTSController amapTTSController;
    //创建handler对象
    MyHandler mHandler = new MyHandler(this);
    /**
     * Forwards each message to the activity's own handleMessage. Once the activity has been
     * collected, the message is dropped.
     */
    private static class MyHandler extends Handler{
        //持有弱引用HandlerActivity,GC回收时会被回收掉.
        WeakReference<HomeDriverReceivingActivity> mActivityReference;

        MyHandler(HomeDriverReceivingActivity activity){
            mActivityReference= new WeakReference<HomeDriverReceivingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final HomeDriverReceivingActivity activity = mActivityReference.get();
            if (activity != null){
                activity.handleMessage(msg);
            }
        }
    }
    /**
     * Order matters here. initView binds the views that initData styles and fills, and initData
     * creates the adapter that initEvent attaches listeners to, so reordering these calls would
     * dereference null fields. The extras are read first so that a shopName passed in becomes the
     * keyword of the very first list request, which initData issues.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_driver_reception);
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        initDriverview(HomeDriverReceivingActivity.class);
        addActivity(this);
        context=this;
        // 获取推送的信息
        Intent intent=getIntent();
        // A push payload arrives under the JPush extra key, and only its orderType is read.
        // Malformed JSON or a missing key throws JSONException, which is caught and leaves massage
        // null.
        if (intent.getExtras()!=null){
            String value = intent.getExtras().getString("cn.jpush.android.EXTRA");
            if (value!=null) {
                Jpushjson=value;
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    massage=jsonObject.getString("orderType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The "" default means this extra can never make keyValue null.
            keyValue=intent.getExtras().getString("shopName","");
        }
        initView();
        initData();
        initEvent();
        // Registered last. The @Subscribe methods below receive events from here until onDestroy
        // unregisters them.
        EventBus.getDefault().register(this);
    }


    /**
     * Only message 1002 is handled: it restarts at page 1 and reloads without the loading dialog.
     * The boolean result is ignored by MyHandler.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                nuber=1;
                requestDistrOrder(false);
                break;
        }
        return false;
    }

    private void initView() {
        seek_handle=(LinearLayout) findViewById(R.id.seek_handle);
        title_handle=(RelativeLayout) findViewById(R.id.title_handle);
        title = (TextView) findViewById(R.id.title);
        cancel=(TextView) findViewById(R.id.cancel);
        seek=(ImageView) findViewById(R.id.seek);
        seek_nr=(EditText) findViewById(R.id.seek_nr);

        //tab
        ll_tab=(LinearLayout) findViewById(R.id.ll_tab);
        rl_not_receipt = (RelativeLayout) findViewById(R.id.rl_not_receipt);
        tv_not_receipt = (TextView) findViewById(R.id.tv_not_receipt);
        tv_not_receipt_xia = (TextView) findViewById(R.id.tv_not_receipt_xia);
        rl_delivery=(RelativeLayout) findViewById(R.id.rl_delivery);
        tv_delivery = (TextView) findViewById(R.id.tv_delivery);
        tv_delivery_xia= (TextView) findViewById(R.id.tv_delivery_xia);
        rl_finish=(RelativeLayout) findViewById(R.id.rl_finish);
        tv_finish= (TextView) findViewById(R.id.tv_finish);
        tv_finish_xia = (TextView) findViewById(R.id.tv_finish_xia);
        rl_cancel=(RelativeLayout) findViewById(R.id.rl_cancel);
        tv_cancel= (TextView) findViewById(R.id.tv_cancel);
        tv_cancel_xia = (TextView) findViewById(R.id.tv_cancel_xia);
        rl_create=(RelativeLayout) findViewById(R.id.rl_create);

        ll_send=(LinearLayout) findViewById(R.id.ll_send);
        tv_send_num=(TextView) findViewById(R.id.tv_send_num);
        ll_receive=(LinearLayout) findViewById(R.id.ll_receive);
        tv_receive_num=(TextView) findViewById(R.id.tv_receive_num);
        ll_main=(LinearLayout) findViewById(R.id.ll_main);
        tv_main_num=(TextView) findViewById(R.id.tv_main_num);
        ll_collection=(LinearLayout) findViewById(R.id.ll_collection);
        tv_collection_num=(TextView) findViewById(R.id.tv_collection_num);

        ll_wait_do=(LinearLayout) findViewById(R.id.ll_wait_do);

        recycleView=(RecyclerView) findViewById(R.id.recycleView);
        layout_empty=(LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh marks the gesture as a refresh, starts again from page 1 and also
        // reloads today's counts.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
                isxia=true;
                nuber=1;
                requestDistrOrder(false);
                requestTodayCount();
            }
        });
        // Load-more asks for the next page. If that page fails, requestDistrOrder takes nuber back
        // so the same page is requested next time. Example: with page 2 loaded, a pull moves nuber
        // to 3, and an error puts it back to 2.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
                isxia=false;
                nuber++;
                requestDistrOrder(false);
                requestTodayCount();
            }
        });
    }

    /**
     * Styles tab 0 as selected (20sp with its marker shown, the others 16sp) to match type's
     * initial value of 0, then sends the first list and count requests.
     */
    private void initData() {
        title.setText("收货");
        seek_nr.setHint("门店名称/配送单号");
        mListData = new ArrayList<>();
        adapter=new HomeDriverReceiptGoodAdapter(HomeDriverReceivingActivity.this, mListData, R.layout.item_home_driver_receipt);
        recycleView.setLayoutManager(new LinearLayoutManager(HomeDriverReceivingActivity.this));
        recycleView.setAdapter(adapter);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recycleView);
        tv_not_receipt.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        tv_not_receipt_xia.setVisibility(View.VISIBLE);
        tv_delivery.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tv_finish.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        // The TTS controller comes from a shared instance and is initialised here. onDestroy is
        // where it is released.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        amapTTSController.init();
        // The first load is one of the few calls that shows the loading dialog; tab clicks are the
        // others. Refreshes, searches and events pass false.
        requestDistrOrder(true);
        requestTodayCount();
    }

    private void initEvent() {
        rl_not_receipt.setOnClickListener(this);
        rl_delivery.setOnClickListener(this);
        rl_finish.setOnClickListener(this);
        rl_cancel.setOnClickListener(this);
        rl_create.setOnClickListener(this);

        ll_send.setOnClickListener(this);
        ll_receive.setOnClickListener(this);
        ll_main.setOnClickListener(this);
        ll_collection.setOnClickListener(this);

        // Only swaps the title bar for the search bar. No request is sent until the text changes.
        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_handle.setVisibility(View.GONE);
                seek_handle.setVisibility(View.VISIBLE);
            }
        });
        seek_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounce: each edit stores the text and restarts a 1000 ms timer. Typing "abc"
                // quickly therefore sends one request about a second after the last key, not
                // three. Any setText on this field, including clearing it, also passes through
                // here.
                keyValue=editable.toString();
                if (mHandler.hasMessages(1002)){
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002,1000);
            }
        });
        // Closes the search bar and reloads page 1 with no keyword. Because setText("") goes
        // through the watcher, a second debounced reload is also queued for about a second later.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_handle.setVisibility(View.VISIBLE);
                seek_handle.setVisibility(View.GONE);
                seek_nr.setText("");
                keyValue="";
                seek_nr.setText("");
                nuber=1;
                requestDistrOrder(false);
            }
        });
        //子项点击事件
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Location and storage permissions are requested before any detail screen opens.
                // If they are denied, only a toast appears.
                MPermissionUtils.requestPermissionsResult(HomeDriverReceivingActivity.this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {

                                Bundle bundle=new Bundle();
                                bundle.putString("orderId",""+mListData.get(position).getOrderId());
                                // The order state string picks the detail screen. "4" opens the
                                // in-progress screen and "3" the unreceived screen. "5", "6", "7",
                                // "-1" and "-2" open the finished screen. Any other value opens
                                // nothing, but the search bar is still collapsed below.
                                String orderState=mListData.get(position).getOrderState();
                                if ("4".equals(orderState)){
                                    //收货中
                                    UiStartUtil.getInstance().startToActivity(getApplication(),HomeDriverReceivingSendDetailActivity.class,bundle);
                                }else if ("5".equals(orderState)||"6".equals(orderState)||"-1".equals(orderState)||"-2".equals(orderState)||"7".equals(orderState)){
                                    //已收货
                                    UiStartUtil.getInstance().startToActivity(getApplication(),HomeDriverReceivingFinishDetailActivity.class,bundle);
                                }else if ("3".equals(orderState)){
                                    //未收货
                                    UiStartUtil.getInstance().startToActivity(getApplication(),HomeDriverReceivingUnreceiedDetailActivity.class,bundle);
                                }
                                // If the search bar was open, it is closed and the keyword
                                // cleared. No request is sent directly here, but clearing the
                                // field queues the debounced page-1 reload.
                                if (seek_handle.getVisibility() == View.VISIBLE) {
                                    title_handle.setVisibility(View.VISIBLE);
                                    seek_handle.setVisibility(View.GONE);
                                    seek_nr.setText("");
                                    keyValue="";
                                    seek_nr.setText("");
                                    nuber=1;
                                }
                            }
                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeDriverReceivingActivity.this, "应用没有定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        //一些操作回调
        adapter.setOnOrderItemClickListener(new HomeDriverReceiptGoodAdapter.OnOrderItemClickListener() {
            @Override
            public void storeNav(String storeLat, String storeLng, String storeName) {
                // Every path of the lambda returns null, because the helper's callback type
                // requires a return value. Navigation needs both coordinates; if either is empty,
                // the driver only sees a toast.
                PermissionHelper.INSTANCE.request(HomeDriverReceivingActivity.this,
                        PermissionHelper.INSTANCE.getAmapLocationPermissions(),
                        () -> {
                            if (TextUtils.isEmpty(storeLng) || TextUtils.isEmpty(storeLat)) {
                                Toast.makeText(HomeDriverReceivingActivity.this.getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                                return null;
                            }
                            // Non-empty coordinates go through Double.parseDouble, so a
                            // non-numeric string throws NumberFormatException here.
                            LatLng jtpoint1 = new LatLng(Double.parseDouble(storeLat), Double.parseDouble(storeLng));
                            Poi jtpoi1 = new Poi(storeName,jtpoint1, "");
                            // The store is passed as the end point, with the first two arguments
                            // left null. This activity is passed as the INaviInfoCallback, and its
                            // callback methods below are all empty.
                            AmapNaviParams params = new AmapNaviParams(null, null, jtpoi1, AmapNaviType.DRIVER);
                            params.setUseInnerVoice(true);
                            AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, HomeDriverReceivingActivity.this);
                            return null;
                        });
            }

            @Override
            public void callPhone(String storePhone, String ddyTel) {
                // Possible outcomes: with both numbers empty, a toast appears. With only a store
                // number, it is dialled directly unless it is empty or the literal "false". When
                // ddyTel is non-empty, ShowPhoneDialog lets the driver pick one of the two
                // numbers.
                MPermissionUtils.requestPermissionsResult(HomeDriverReceivingActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                if (TextUtils.isEmpty(storePhone) && TextUtils.isEmpty(ddyTel)){
                                    Toast.makeText(context,"没有门店电话",Toast.LENGTH_SHORT).show();
                                }else {
                                    if (TextUtils.isEmpty(ddyTel)){
                                        //联系门店
                                        if (!TextUtils.isEmpty(storePhone)&&!storePhone.equals("false")) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storePhone));
                                            // ACTION_CALL dials immediately, so CALL_PHONE is
                                            // checked again before each startActivity. If the
                                            // permission is missing, the call is skipped without
                                            // any message.
                                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            context.startActivity(intent);
                                        }else {
                                            Toast.makeText(context,"没有门店电话",Toast.LENGTH_SHORT).show();
                                        }
                                    }else {
                                        ShowPhoneDialog mPhoneDialog=new ShowPhoneDialog(context,storePhone,ddyTel);
                                        mPhoneDialog.setOnItemClickListener(new ShowPhoneDialog.OnItemClickListener() {
                                            @Override
                                            public void callStorePhone(String phone) {
                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                    return;
                                                }
                                                context.startActivity(intent);
                                            }

                                            @Override
                                            public void callOtherPhone(String phone) {
                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                    return;
                                                }
                                                context.startActivity(intent);
                                            }
                                        });
                                        mPhoneDialog.show();
                                    }
                                }

                            }
                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeDriverReceivingActivity.this, "应用没有拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void updateDistrSort() {
                // Rebuilds mSortList from the current order of mListData, pairing each order id
                // with its index. Example: rows A, B, C give (A,0), (B,1), (C,2), and the whole
                // list is sent as one JSON string.
                mSortList.clear();
                for (int i = 0; i < mListData.size(); i++) {
                    RequestSortBean mSort=new RequestSortBean();
                    mSort.setDistrId(mListData.get(i).getOrderId());
                    mSort.setSortNum(i);
                    mSortList.add(mSort);
                }
                requsetUpdateDistrSort(BaseApplication.mGson.toJson(mSortList));
            }
        });
    }
    /**
     * Posts the JSON order list under the "lines" key. Only a code other than "0" gives feedback,
     * by showing the server's error text as a toast. Success and network errors are silent, and
     * the local list is not reloaded.
     */
    public void requsetUpdateDistrSort(String data){
        server= BaseApplication.gatService();
        Map<String, String> mapStringLine= new HashMap<>();
        mapStringLine.put("lines",data);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DISTR_UPDATEDISTRSORT, "distr_updatedistrsort", mapStringLine,
                new VolleyInterface(getApplication(),VolleyInterface.mListener,VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            String code=jsonObject.getString("code");
                            if (!code.equals("0")){
                                showToast(jsonObject.getString("error"));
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
    /**
     * Loads one page for the current tab, page and keyword through server.unorder. It shows the
     * loading dialog only when asked to. The same callbacks handle the first load, refresh,
     * load-more, search and tab change.
     */
    public void requestDistrOrder(boolean mTheFirstTime) {
        if (mTheFirstTime){
            showLoadingDialog("正在加载中...");
        }
        server= BaseApplication.gatService();
        Map<String, String> mapString= server.unorder(""+nuber,""+type,keyValue);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.UNORDER, "unorder", mapString,
                new VolleyInterface(getApplication(),VolleyInterface.mListener,VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // The list is cleared before parsing, so a page-1 response always replaces
                        // what is shown, even if it then fails to parse.
                        if (nuber==1){
                            mListData.clear();
                        }
                        if (result!=null){
                            try {
                                ReceiptGoodBean mResult=BaseApplication.mGson.fromJson(result,ReceiptGoodBean.class );
                                if (0==mResult.getCode()){
                                    List<ReceiptGoodBean.ResultEntity> list = mResult.getResult();
                                    mListData.addAll(list);
                                    adapter.notifyDataSetChanged();
                                    // A page with fewer than 5 rows turns load-more off. Example:
                                    // a response of 3 rows calls setNoMoreData(true), and a
                                    // response of 5 or more keeps load-more on.
                                    if (list!=null&&list.size()>= 5){
                                        mSwipeLayout.setNoMoreData(false);
                                    }else {
                                        mSwipeLayout.setNoMoreData(true);
                                    }
                                    // The list view and the empty layout are switched as a pair,
                                    // so exactly one of them is visible after a successful code.
                                    if (mListData!=null&&mListData.size()>0){
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                    }else {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    // For a non-zero code, the empty layout appears if nothing is
                                    // shown; on page 1 this is always the case, because the list
                                    // was just cleared. Otherwise the page counter steps back so
                                    // the next load-more retries the same page.
                                    if (mListData.size()==0){
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }else {
                                        nuber-=1;
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }catch (Exception e){
                                // A parse failure is handled the same way as a non-zero code:
                                // empty layout when nothing is shown, page counter stepped back
                                // otherwise.
                                e.printStackTrace();
                                if (mListData.size()==0){
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }else {
                                    nuber-=1;
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // On a network error the list stays as it was, a load-more page number is
                        // taken back, and the message is shown both as a dialog and as a toast.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        if (nuber>1){
                            nuber-=1;
                        }
                        showDialog(VolleyErrorHelper.getMessage(error,mContext),true);
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error,mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Fetches today's four counters with an empty parameter map and writes them into the strip.
     * Each entry is shown only when its count is above zero, and the whole strip is hidden when
     * all four are zero. Example: receive 2 and the others 0 shows only the receive entry, and
     * ll_wait_do stays visible.
     */
    public  void  requestTodayCount(){
        server= BaseApplication.gatService();
        HashMap<String ,String> mapString = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_TODAYCOUNT, "driver_todaycount", mapString,
                new VolleyInterface(getApplication(),VolleyInterface.mListener,VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result!=null){
                            try {
                                DriverTodayCountBean mResult=BaseApplication.mGson.fromJson(result,DriverTodayCountBean.class );
                                if (0==mResult.getCode()){
                                    DriverTodayCountBean.ResultBean bean = mResult.getResult();
                                    int receive = bean.getReceive();
                                    int collection = bean.getCollection();
                                    int artery = bean.getArtery();
                                    int distr = bean.getDistr();
                                    tv_receive_num.setText(""+receive);
                                    tv_collection_num.setText(""+collection);
                                    tv_main_num.setText(""+artery);
                                    tv_send_num.setText(""+distr);
                                   if (distr>0){
                                       ll_send.setVisibility(View.VISIBLE);
                                   }else {
                                       ll_send.setVisibility(View.GONE);
                                   }
                                    if (receive>0){
                                        ll_receive.setVisibility(View.VISIBLE);
                                    }else {
                                        ll_receive.setVisibility(View.GONE);
                                    }
                                    if (artery>0){
                                        ll_main.setVisibility(View.VISIBLE);
                                    }else {
                                        ll_main.setVisibility(View.GONE);
                                    }
                                    if (collection>0){
                                        ll_collection.setVisibility(View.VISIBLE);
                                    }else {
                                        ll_collection.setVisibility(View.GONE);
                                    }
                                    if (artery==0&&distr==0&&receive==0&&collection==0){
                                        ll_wait_do.setVisibility(View.GONE);
                                    }else {
                                        ll_wait_do.setVisibility(View.VISIBLE);
                                    }

                                }else {
                                    ll_wait_do.setVisibility(View.GONE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                ll_wait_do.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error,mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * Tab clicks (type 0 to 3) act only when the tab actually changes; clicking the selected tab
     * does nothing. A change restyles the tabs, goes back to page 1 and reloads with the loading
     * dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_not_receipt:
                if (type!=0) {
                    type=0;
                    nuber=1;
                    tv_not_receipt_xia.setVisibility(View.VISIBLE);
                    tv_delivery_xia.setVisibility(View.GONE);
                    tv_finish_xia.setVisibility(View.GONE);
                    tv_cancel_xia.setVisibility(View.GONE);
                    tv_not_receipt.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                    tv_delivery.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    tv_finish.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    requestDistrOrder(true);
                }
                break;
            case R.id.rl_delivery:
                if (type!=1) {
                    type=1;
                    nuber=1;
                    tv_not_receipt_xia.setVisibility(View.GONE);
                    tv_delivery_xia.setVisibility(View.VISIBLE);
                    tv_finish_xia.setVisibility(View.GONE);
                    tv_cancel_xia.setVisibility(View.GONE);
                    tv_not_receipt.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    tv_delivery.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                    tv_finish.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    requestDistrOrder(true);
                }
                break;
            case R.id.rl_finish:
                if (type!=2) {
                    type=2;
                    nuber=1;
                    tv_not_receipt_xia.setVisibility(View.GONE);
                    tv_delivery_xia.setVisibility(View.GONE);
                    tv_finish_xia.setVisibility(View.VISIBLE);
                    tv_cancel_xia.setVisibility(View.GONE);
                    tv_not_receipt.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    tv_delivery.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    tv_finish.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                    tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    requestDistrOrder(true);
                }
                break;
            case R.id.rl_cancel:
                if (type!=3) {
                    type=3;
                    nuber=1;
                    tv_not_receipt_xia.setVisibility(View.GONE);
                    tv_delivery_xia.setVisibility(View.GONE);
                    tv_finish_xia.setVisibility(View.GONE);
                    tv_cancel_xia.setVisibility(View.VISIBLE);
                    tv_not_receipt.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    tv_delivery.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    tv_finish.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
                    requestDistrOrder(true);
                }
                break;

            case R.id.rl_create:
                startActivity(new Intent(this,CreateReturnActivity.class));
                break;

            // Opening the send screen also finishes this one. The other count entries open their
            // screens on top of this one.
            case R.id.ll_send:
                UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverSendActivity.class,new Bundle());
                finish();
                break;

            case R.id.ll_receive:
                 startActivity(new Intent(this, DriverReceiveGoodsActivity.class));

                break;
            case R.id.ll_main:
                startActivity(new Intent(this, DriverMainOrderActivity.class));
                break;

            case R.id.ll_collection:
                startActivity(new Intent(this, MyDriverCollectionActivity.class));
                break;
        }
    }

    /**
     * Called first in both response paths of requestDistrOrder, so the indicator for the last
     * gesture stops whether the request succeeds or fails.
     */
    private void clearRefreshUi(){
        if (isxia){
            mSwipeLayout.finishRefresh(true);
        }else {
            mSwipeLayout.finishLoadMore(true);
        }
    }
    /**
     * Removes any pending search message so no reload is sent after the screen is gone. It also
     * releases the TTS controller set up in initData and unregisters from EventBus, matching the
     * registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler.hasMessages(1002)){
            mHandler.removeMessages(1002);
        }
        if (amapTTSController != null) {
            amapTTSController.destroy();
        }
        if (mListData!=null){
            mListData.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code 0 moves to tab 1 and code 1 moves to tab 0, each starting from page 1 as a refresh. Any
     * other code changes no tab. Today's counts are reloaded for every code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)    //在ui线程执行
    public void onEventBusMessage(ReceivingGoodsReceiptEvent event) {
        //收到信息后更新信息
        if (event.getCode()==0){
            // Switches the tab and starts again from page 1.
            type=1;
            isxia=true;
            nuber=1;
            ViewCalculateUtil.setTextSize2(tv_not_receipt, 16);
            tv_not_receipt_xia.setVisibility(View.GONE);
            ViewCalculateUtil.setTextSize2(tv_delivery, 20);
            tv_delivery_xia.setVisibility(View.VISIBLE);
            ViewCalculateUtil.setTextSize2(tv_finish, 16);
            tv_finish_xia.setVisibility(View.GONE);
            ViewCalculateUtil.setTextSize2(tv_cancel, 16);
            tv_cancel_xia.setVisibility(View.GONE);
            // Only this branch hides the empty layout before its reload.
            layout_empty.setVisibility(View.GONE);
            requestDistrOrder(false);
        }else if (event.getCode()==1){
            type=0;
            isxia=true;
            nuber=1;
            ViewCalculateUtil.setTextSize2(tv_not_receipt, 20);
            tv_not_receipt_xia.setVisibility(View.VISIBLE);
            ViewCalculateUtil.setTextSize2(tv_delivery, 16);
            tv_delivery_xia.setVisibility(View.GONE);
            ViewCalculateUtil.setTextSize2(tv_finish, 16);
            tv_finish_xia.setVisibility(View.GONE);
            ViewCalculateUtil.setTextSize2(tv_cancel, 16);
            tv_cancel_xia.setVisibility(View.GONE);
            requestDistrOrder(false);
        }
        requestTodayCount();
    }

    /**
     * Only code 1 acts, returning to tab 0 at page 1. Unlike onEventBusMessage, it does not reload
     * today's counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)    //在ui线程执行
    public void onJPushReceiverMessage(JPushReceiverBean bean) {
        //收到信息后更新信息
        if (bean.getCode()==1){
            type=0;
            isxia=true;
            nuber=1;
            ViewCalculateUtil.setTextSize2(tv_not_receipt, 20);
            tv_not_receipt_xia.setVisibility(View.VISIBLE);
            ViewCalculateUtil.setTextSize2(tv_delivery, 16);
            tv_delivery_xia.setVisibility(View.GONE);
            ViewCalculateUtil.setTextSize2(tv_finish, 16);
            tv_finish_xia.setVisibility(View.GONE);
            ViewCalculateUtil.setTextSize2(tv_cancel, 16);
            tv_cancel_xia.setVisibility(View.GONE);
            requestDistrOrder(false);
        }
    }
    /**
     * Any HomeJumpBean event closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)    //在ui线程执行
    public void onHomeMessage(HomeJumpBean bean) {
        finish();
    }


    /**
     * These INaviInfoCallback methods serve the route page started in storeNav. All are empty, so
     * navigation events change nothing on this screen.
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

    /**
     * This hook and the next two return null, so no custom views are supplied to the navigation
     * page.
     */
    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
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
}
