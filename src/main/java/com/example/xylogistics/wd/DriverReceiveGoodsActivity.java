/*
 * Shows a driver's paged list of goods-receipt orders from the server, filtered by one of three
 * state tabs (2, 3, 4) and an optional date range, with pull-to-refresh and load-more. Each reload
 * path sets the page counter nuber and the isxia flag and then calls UDriverAdapte. Its callback
 * replaces mData or appends to it depending on whether nuber is 1, and uses isxia to pick which
 * refresh animation to finish. Tapping a row opens a detail screen chosen by the current state,
 * and a store's navigation action opens AMap driving navigation with this activity as the
 * navigation callback. The list also reloads after a returning activity result with request code
 * 0, a ReceivingGoodsReceiptEvent from EventBus, or a handler message 1002.
 */
package com.example.xylogistics.wd;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.DriverReceiveGoodsAdapter;
import com.example.xylogistics.bean.DriverReceiveGoodsBean;
import com.example.xylogistics.bean.ReceivingGoodsReceiptEvent;
import com.example.xylogistics.dialog.TheDateFilterDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.DateUtil;
import com.example.xylogistics.util.PermissionHelper;
import com.example.xylogistics.util.UiStartUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriverReceiveGoodsActivity extends BaseActivity implements INaviInfoCallback{
    private Context mContext;
    private TextView tv_title;
    private LinearLayout img_back;
    private LinearLayout layout_empty,ll_date,ll_seek;
    private SmartRefreshLayout mSwipeLayout;
    private ListView mListView;
    private RelativeLayout rl_receive,rl_going,rl_down;
    private TextView tv_receive,tv_going,tv_down;
    private View view_receive_xia,view_going_xia,view_down_xia;
    /**
     * The same list instance is handed to the adapter in initdata, so changing it and then calling
     * notifyDataSetChanged updates the ListView. onDestroy sets it to null, and the request
     * callback checks for that.
     */
    private List<DriverReceiveGoodsBean.ResultBean> mData;
    private DriverReceiveGoodsAdapter driverMySaleOrderAdapter;
    private TheDateFilterDialog dateFilterDialog;
    private Calendar calendar;
    /**
     * Both dates stay empty until a range is confirmed in the date dialog; they are sent unchanged
     * as startDate and endDate.
     */
    private String star = "";//开始时间
    private String end = "";//结束时间
    /**
     * Sent as "page". When it is 1, a successful response replaces the list instead of extending
     * it.
     */
    private int nuber = 1;//第几页
    /**
     * True for a first load, a tab switch or a refresh, and false for load-more. It selects
     * finishRefresh or finishLoadMore in clearRefreshUi, and decides whether a failed request
     * rolls the page number back.
     */
    private boolean isxia = true ;//判断上滑，下滑
    /**
     * Only 2, 3 and 4 are set here, one per tab. The value 4 also routes row taps to the
     * finished-order detail screen.
     */
    private int orderState = 2;//订单状态
    private Map<String, String> params;
    private Get2Api server;
    private String url;//请求地址
    private String tag;//请求标签
    private String keyValue="";
    /**
     * Holds the activity weakly, so a queued message does not keep a destroyed activity alive.
     */
    MyHandler mHandler = new MyHandler(this);

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_receive_goods);
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        mContext =  this;
        // initui must run before initdata, because initdata sets the adapter on mListView.
        // initEvent must run after initdata, because it attaches a listener to the adapter that
        // initdata creates.
        initui();
        initdata();
        initEvent();
        // Registration is undone in onDestroy. Without that, events would keep arriving at a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    private void initui() {
        calendar = Calendar.getInstance();
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        layout_empty = findViewById(R.id.layout_empty);
        ll_date = findViewById(R.id.ll_date);
        ll_seek = findViewById(R.id.ll_seek);
        rl_receive = findViewById(R.id.rl_receive);
        tv_receive = findViewById(R.id.tv_receive);
        view_receive_xia = findViewById(R.id.view_receive_xia);
        rl_going = findViewById(R.id.rl_going);
        tv_going = findViewById(R.id.tv_going);
        view_going_xia = findViewById(R.id.view_going_xia);
        rl_down = findViewById(R.id.rl_down);
        tv_down = findViewById(R.id.tv_down);
        view_down_xia = findViewById(R.id.view_down_xia);
        mListView = findViewById(R.id.listview);
        mSwipeLayout = findViewById(R.id.swipe_container);//下拉刷新
        mSwipeLayout .setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down reload starts again at page 1 without the loading dialog; the
                // refresh header serves as the progress indicator.
                isxia = true;
                nuber = 1;
                UDriverAdapte(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before the request. If the request fails, onError
                // decrements it again.
                isxia = false;
                nuber = nuber + 1;
                UDriverAdapte(false);
            }
        });
    }

    private void initdata() {
        tv_title.setText("我的接货");
        mData = new ArrayList<>();
        driverMySaleOrderAdapter = new DriverReceiveGoodsAdapter(DriverReceiveGoodsActivity.this, mData);
        mListView.setAdapter(driverMySaleOrderAdapter);
        // The first load shows the blocking loading dialog, unlike the refresh paths.
        UDriverAdapte(true);
    }



    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rl_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already selected does nothing. Any other tab resets to
                // page 1, restyles the three tabs and reloads with the dialog. The chosen date
                // range is kept across tab switches.
                if (orderState == 2) {
                    return;
                } else {
                    isxia = true ;
                    nuber = 1;
                    orderState = 2;
                    tv_receive.setTextColor(Color.parseColor("#2E81F2"));
                    view_receive_xia.setVisibility(View.VISIBLE);
                    tv_going.setTextColor(Color.parseColor("#333333"));
                    view_going_xia.setVisibility(View.GONE);
                    tv_down.setTextColor(Color.parseColor("#333333"));
                    view_down_xia.setVisibility(View.GONE);
                    UDriverAdapte(true);
                }
            }
        });
        rl_going.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderState == 3) {
                    return;
                } else {
                    isxia = true ;
                    nuber = 1;
                    orderState = 3;
                    tv_receive.setTextColor(Color.parseColor("#333333"));
                    view_receive_xia.setVisibility(View.GONE);
                    tv_going.setTextColor(Color.parseColor("#2E81F2"));
                    view_going_xia.setVisibility(View.VISIBLE);
                    tv_down.setTextColor(Color.parseColor("#333333"));
                    view_down_xia.setVisibility(View.GONE);
                    UDriverAdapte(true);
                }
            }
        });
        rl_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderState == 4) {
                    return;
                } else {
                    isxia = true ;
                    nuber = 1;
                    orderState = 4;
                    tv_receive.setTextColor(Color.parseColor("#333333"));
                    view_receive_xia.setVisibility(View.GONE);
                    tv_going.setTextColor(Color.parseColor("#333333"));
                    view_going_xia.setVisibility(View.GONE);
                    tv_down.setTextColor(Color.parseColor("#2E81F2"));
                    view_down_xia.setVisibility(View.VISIBLE);
                    UDriverAdapte(true);
                }
            }
        });
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a date dialog is already showing, a second tap does not open another one.
                if (dateFilterDialog != null) if (dateFilterDialog.isShowing()) return;
                dateFilterDialog = new TheDateFilterDialog(mContext, R.style.dialog, new TheDateFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String s, String e) {
                        if (confirm) {
                            try {
                                // gapCount is the day span from start to end. A negative value
                                // means the end precedes the start. A span of 400 days fails the
                                // 365 check. Both cases only show a toast and leave the filter
                                // unchanged; a ParseException is logged and also leaves it
                                // unchanged.
                                int gapCount = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(s), DateUtil.getDateForYYYY_MM_DD(e));
                                if (gapCount < 0) {
                                    Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                } else if (gapCount > 365) {
                                    Toast.makeText(mContext, "开始时间结束时间不能超过1年", Toast.LENGTH_SHORT).show();
                                } else {
                                    star = s;
                                    end = e;
                                    nuber = 1;
                                    isxia = true ;
                                    UDriverAdapte(false);
                                }
                            } catch (ParseException p) {
                                p.printStackTrace();
                            }
                        }
                    }
                });
                dateFilterDialog.show();
            }
        });
        ll_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DriverReceiveGoodsActivity.this,MyReceiveGoodsSeekActivity.class));
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The order id is passed as a string under the key "id", whichever detail screen
                // opens.
                bundle.putString("id",(mData.get(i).getId()+""));
                if(orderState == 4) {//已完成
                    UiStartUtil.getInstance().startToActivity(getApplication(), DriverReceiveGoodsFinishDetailActivity.class, bundle);
                }else{
                    UiStartUtil.getInstance().startToActivity(getApplication(), DriverReceiveGoodsDetailActivity.class, bundle);
                }
            }
        });
        driverMySaleOrderAdapter.setOnOrderItemClickListener(new DriverReceiveGoodsAdapter.OnOrderItemClickListener() {



            @Override
            public void storeNav(String lat, String lng, String storeName) {

                // The lambda runs once the location permissions are handled. It returns null in
                // both paths because the callback expects a return value.
                PermissionHelper.INSTANCE.request(DriverReceiveGoodsActivity.this, PermissionHelper.INSTANCE.getAmapLocationPermissions(), () -> {
                    if (lng == null || lat == null) {
                        Toast.makeText(getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                        return null;
                    }
                    // lat and lng arrive as strings and are parsed as decimal degrees.
                    LatLng end = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    // Only the destination is given, as a Poi made from the store name and its
                    // coordinates. Driving mode is used with the SDK's built-in voice.
                    AmapNaviParams params = new AmapNaviParams(
                            null,
                            null,
                            new Poi(storeName, end, ""),
                            AmapNaviType.DRIVER
                    );
                    params.setUseInnerVoice(true);
                    AmapNaviPage.getInstance().showRouteActivity(
                            getApplicationContext(),
                            params,
                            DriverReceiveGoodsActivity.this
                    );
                    return null;
                });

            }
        });
    }

    /**
     * Called by MyHandler. Only message 1002 is acted on: it reloads from page 1, and isxia keeps
     * whatever value it already had. The method always returns false.
     */
    public boolean handleMessage(Message message) {
        //刷新列表
        if(message.what == 1002){
            nuber = 1;
            UDriverAdapte(false);
        }
        return false;
    }

    /**
     * Sends the current date range, state, page and a fixed page size of 10 as POST parameters.
     * The same 10 is the threshold used below to detect the last page.
     */
    public void UDriverAdapte(boolean isShowDialog) {
        if (isShowDialog) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        params = new HashMap<>();
        params.put("startDate", star);
        params.put("endDate", end);
        params.put("state", orderState + "");
        params.put("page", nuber + "");
        params.put("size", "10");
        url = ConstantsUrl.RECEIVE_GETLIST;
        tag = "receive_getlist";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // mData is null only after onDestroy, so a response that arrives late is dropped
                // before any view is touched.
                if (mData == null) return;
                clearRefreshUi();
                dismissLoadingDialog();
                // On page 1 the list is cleared before the response is parsed. As a result, a
                // failed parse during a refresh leaves the list empty and shows the empty layout.
                if (nuber == 1) {
                    mData.clear();
                    driverMySaleOrderAdapter.notifyDataSetChanged();
                }
                if(result != null){
                    try {
                        DriverReceiveGoodsBean driverOrderBean = BaseApplication.mGson.fromJson(result, DriverReceiveGoodsBean.class);
                        if (driverOrderBean != null) {
                            if (driverOrderBean.getCode() == 0) {
                                List<DriverReceiveGoodsBean.ResultBean> results = driverOrderBean.getResult();
                                if (results != null) {
                                    mData.addAll(results);
                                }
                                driverMySaleOrderAdapter.notifyDataSetChanged();
                                // A page shorter than the page size ends load-more. For example, 4
                                // items on page 3 set no-more-data. A full page of 10 keeps the
                                // footer active, even if the next page later turns out to be
                                // empty.
                                if (results == null || results.size() < 10){
                                    mSwipeLayout.setNoMoreData(true);
                                }else{
                                    mSwipeLayout.setNoMoreData(false);
                                }
                                // The empty layout replaces the refresh container only when
                                // nothing at all has been loaded, not when just the last page was
                                // empty.
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                            } else {
                                // For a non-zero code the server's error text is shown. Rows
                                // already loaded from earlier pages stay visible.
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(getApplicationContext(), driverOrderBean.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if (mData.size() == 0) {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                        driverMySaleOrderAdapter.notifyDataSetChanged();
                    }
                }




            }

            @Override
            public void onError(VolleyError error) {
                // Undoes the load-more increment. For example, if load-more moves nuber from 2 to
                // 3 and the request fails, nuber returns to 2, so the next load-more asks for page
                // 3 again. Refreshes leave nuber unchanged.
                if (!isxia && nuber > 1) nuber = nuber - 1;
                clearRefreshUi();
                dismissLoadingDialog();
                // The same error message is shown twice, once as a dialog and once as a toast.
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void clearRefreshUi() {
        // Must match the gesture that started the request. Otherwise the header or footer would
        // keep spinning.
        if (isxia) mSwipeLayout.finishRefresh(true);
        else mSwipeLayout.finishLoadMore(true);
    }

    //界面跳转回传
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches do the same thing. Any return with request code 0, whether confirmed or
        // cancelled, reloads page 1 without the dialog.
        if (requestCode == 0 && resultCode == RESULT_OK) {//刷新订单
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        }else if (requestCode == 0 && resultCode == RESULT_CANCELED) {//刷新订单
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        }
    }

    //收到接货单事件，刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(ReceivingGoodsReceiptEvent events) {
        // Runs on the main thread because of ThreadMode.MAIN, so it can start the reload directly.
        // The list always restarts at page 1.
        isxia = true;
        nuber = 1;
        UDriverAdapte(false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and drops any pending 1002 message. Nulling mData makes any
        // in-flight request's onSuccess return early.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        if (null != mHandler) {
            mHandler.removeCallbacks(null);
            mHandler = null;
        }
        if (null != mData) {
            mData.clear();
            mData = null;
        }
        if (null != params) {
            params.clear();
            params = null;
        }
    }

    /**
     * Forwards each message to the activity's handleMessage only while the activity is still
     * reachable. Once the activity has been collected, messages are ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<DriverReceiveGoodsActivity> mActivityReference;

        MyHandler(DriverReceiveGoodsActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DriverReceiveGoodsActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    ///////////////////////////// 导航回调//////////////////

    @Override
    public View getCustomMiddleView() {
        // This and the next two overrides return null, so the navigation page gets no custom
        // middle, bottom or navigation view from this activity.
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
     * This and the remaining navigation callbacks have empty bodies, so arrival, route, location
     * and mode events from the navigation page leave this screen's list and state unchanged.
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
