/*
 * Shows a paged list of orders fetched by POST from ConstantsUrl.ARTERY_GETLIST, ten rows per
 * page, filtered by the selected tab's state (2, 3 or 4) and an optional start/end date range.
 * Every reload goes through UDriverAdapte, which reads the shared fields orderState, nuber, star
 * and end, and whose response callback either replaces the list (page 1) or appends to it.
 * Pull-to-refresh, tab taps, the date dialog, EventBus events and activity results all reset to
 * page 1 before calling it, while load-more advances the page. Row taps open a detail screen, and
 * a row's navigation action opens the AMap route page toward that store.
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
import com.example.xylogistics.adapter.DriverMainOrdersAdapter;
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

public class DriverMainOrderActivity extends BaseActivity implements INaviInfoCallback {
    private TextView tv_title;
    private LinearLayout img_back, layout_empty, ll_date, ll_seek;
    private RelativeLayout rl_receive, rl_going, rl_down;
    private TextView tv_receive, tv_going, tv_down;
    private View view_receive_xia, view_going_xia, view_down_xia;
    private ListView mListView;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Backing list shared with driverMySaleOrderAdapter, which is built over this same list, so
     * every change here must be followed by notifyDataSetChanged; onDestroy sets it to null, which
     * onSuccess checks for.
     */
    private List<DriverReceiveGoodsBean.ResultBean> mData;
    private DriverMainOrdersAdapter driverMySaleOrderAdapter;
    private Context mContext;
    private Map<String, String> params;
    private String url, tag;

    private Get2Api server;
    /**
     * Sent as startDate and endDate; empty until the date dialog accepts a range, and kept across
     * tab switches since no tab handler resets them.
     */
    private String star = "", end = "";
    private TheDateFilterDialog dateFilterDialog;
    /**
     * One-based page number sent as "page"; page 1 means the response replaces mData, any higher
     * page appends to it.
     */
    private int nuber = 1;
    private Calendar calendar;
    /**
     * True for refresh-style loads and false only for load-more; clearRefreshUi uses it to pick
     * which indicator to end, and onError uses it to decide whether to roll the page back.
     */
    private boolean isxia = true;
    /**
     * Order state sent as "state"; 2, 3 and 4 match the three tabs, and 2 is the tab shown first.
     */
    private int orderState = 2;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_receive_goods);
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        mContext = this;
        // Order matters: initdata uses mListView found in initui, and initEvent attaches a
        // listener to the adapter that initdata creates, so swapping them would dereference null.
        initui();
        initdata();
        initEvent();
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
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh restarts from page 1 without the loading dialog, since the refresh
        // header already shows progress.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                UDriverAdapte(false);
            }
        });

        // Load-more increments the page first; if the request fails, onError moves it back so the
        // next attempt asks for the same page again.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                nuber = nuber + 1;
                UDriverAdapte(false);
            }
        });
    }

    private void initdata() {
        tv_title.setText("我的干线");
        mData = new ArrayList<>();

        driverMySaleOrderAdapter = new DriverMainOrdersAdapter(this, mData);
        mListView.setAdapter(driverMySaleOrderAdapter);
        // The initial load is the only call here that shows the loading dialog.
        UDriverAdapte(true);
    }
    private String keyValue = "";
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
                // Tapping the tab that is already selected does nothing, which avoids a redundant
                // reload; otherwise the page resets to 1 and the tab highlights move before
                // loading.
                if (orderState == 2) {
                    return;
                }
                isxia = true;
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
        });
        rl_going.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderState == 3) {
                    return;
                }
                isxia = true;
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
        });
        rl_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderState == 4) {
                    return;
                }
                isxia = true;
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
        });
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a dialog is still on screen so a second dialog is not stacked
                // over it.
                if (dateFilterDialog != null && dateFilterDialog.isShowing()) {//判断筛选是否展示
                    return;
                }
                //弹出筛选框
                dateFilterDialog = new TheDateFilterDialog(mContext, R.style.dialog, new TheDateFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean yes, String star, String end) {
                        if (yes) {
                            try {
                                // The chosen range is validated before it is stored: a negative
                                // gap means end precedes start, and a gap above 365 is refused. If
                                // parsing fails, the exception is only printed and the previous
                                // range stays in effect.
                                int count = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(star),
                                        DateUtil.getDateForYYYY_MM_DD(end));
                                if (count < 0) {
                                    Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (count > 365) {
                                    Toast.makeText(mContext, "开始时间结束时间不能超过1年", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Only a valid range reaches these fields; the page then resets to
                                // 1 so the filtered result replaces the current list.
                                DriverMainOrderActivity.this.star = star;
                                DriverMainOrderActivity.this.end = end;
                                nuber = 1;
                                isxia = true;
                                UDriverAdapte(false);
                            } catch (ParseException e) {
                                e.printStackTrace();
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
                startActivity(new Intent(DriverMainOrderActivity.this, MyMainOrderSeekActivity.class));
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Bundle bun = new Bundle();
                bun.putString("id", mData.get(i).getId()+ "");

                // Tab 4 rows open the finished-order detail screen, all other tabs open the
                // general detail screen; both receive the row's id as a string under "id".
                if(orderState==4) {//跳转装货完成订单详情
                    UiStartUtil.getInstance().startToActivity(DriverMainOrderActivity.this.getApplication(), DriverMainOrderFinishDetailActivity.class, bun);
                }else{
                    UiStartUtil.getInstance().startToActivity(DriverMainOrderActivity.this.getApplication(), DriverMainOrderDetailActivity.class, bun);
                }
            }
        });
        driverMySaleOrderAdapter.setOnOrderItemClickListener(new DriverMainOrdersAdapter.OnOrderItemClickListener() {
            @Override
            public void storeNav(String latitude,String longitude,String storeName ) {
                // Navigation starts only after the AMap location permissions are granted; the
                // callback returns null in both of its branches.
                PermissionHelper.INSTANCE.request(
                        DriverMainOrderActivity.this,
                        PermissionHelper.INSTANCE.getAmapLocationPermissions(),
                        () -> {
                            // Missing coordinates show a toast and stop here, so no route page
                            // opens without a destination.
                            if (longitude == null || latitude == null) {
                                Toast.makeText(DriverMainOrderActivity.this.getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                                return null;
                            }
                            // The strings are parsed as latitude then longitude, matching the
                            // LatLng constructor order.
                            LatLng storeLocation = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                            // 设置目的地
                            AmapNaviParams params = new AmapNaviParams(null, null, new Poi(storeName, storeLocation, ""), AmapNaviType.DRIVER);
                            // 设置使用内置语音。
                            params.setUseInnerVoice(true);
                            // The route page gets no start point or waypoints, only the store as
                            // destination, and this activity is passed as its INaviInfoCallback;
                            // every callback method below is empty or returns null.
                            AmapNaviPage.getInstance().showRouteActivity(DriverMainOrderActivity.this.getApplicationContext(), params, DriverMainOrderActivity.this);
                            return null;
                        }
                );
            }
        });

    }

    /**
     * Holds the activity through a WeakReference so a queued message cannot keep a destroyed
     * activity alive; if the activity is gone the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<DriverMainOrderActivity> mActivityReference;

        MyHandler(DriverMainOrderActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DriverMainOrderActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Message 1002 reloads page 1 without touching isxia, so the indicator that clearRefreshUi
     * ends depends on the last user action. The return value is ignored by MyHandler.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                nuber = 1;
                UDriverAdapte(false);
                break;
        }
        return false;
    }

    MyHandler mHandler = new MyHandler(this);

    /**
     * The loadding flag only controls the loading dialog; page, state and date range come from the
     * fields. The params map is rebuilt on every call, so stale values from a previous request
     * never leak in.
     */
    public void UDriverAdapte(boolean loadding) {
        if (loadding) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        params = new HashMap<>();
        params.put("startDate", star);
        params.put("endDate", end);
        params.put("state", "" + orderState);
        params.put("page", "" + nuber);
        // Page size is fixed at 10; onSuccess compares the returned count against the same 10 to
        // decide whether more pages exist.
        params.put("size", "10");

        url = ConstantsUrl.ARTERY_GETLIST;
        tag = "artery_getlist";
        VolleyRequest.requestPost(DriverMainOrderActivity.this.getApplication(), url, tag, params, new VolleyInterface(DriverMainOrderActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A response arriving after onDestroy finds mData null and is ignored.
                if (mData == null) {
                    return;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                // Page 1 clears the old rows before parsing, so a page-1 response that fails to
                // parse or has a nonzero code leaves the list empty and the empty view shown.
                if (nuber == 1) {
                    mData.clear();
                    driverMySaleOrderAdapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        DriverReceiveGoodsBean bean = BaseApplication.mGson.fromJson(result, DriverReceiveGoodsBean.class);
                        if (bean != null) {
                            if (bean.getCode() == 0) {
                                List<DriverReceiveGoodsBean.ResultBean> data = bean.getResult();
                                if (null != data) {
                                    mData.addAll(data);
                                }
                                driverMySaleOrderAdapter.notifyDataSetChanged();
                                // A full page keeps load-more enabled; a short one disables it.
                                // For example, page 3 returning 7 rows means no page 4 is
                                // requested, while exactly 10 rows allow one more request that may
                                // return none.
                                if (data != null && data.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                                // The empty view replaces the refresh layout only when no rows
                                // remain after merging, so an empty later page still shows the
                                // rows loaded earlier.
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                            } else {
                                // A nonzero code leaves existing rows in place and shows the
                                // server's error text.
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(getApplicationContext(), bean.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse exception only an empty list switches to the empty view; rows
                        // already shown stay.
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
                clearRefreshUi();
                dismissLoadingDialog();
                // Rolls the page back only for a failed load-more. Example: nuber goes from 2 to
                // 3, the request fails, nuber returns to 2, and the next load-more requests 3
                // again. Refresh-style loads are already on page 1.
                if (!isxia && nuber > 1) {
                    nuber = nuber - 1;
                }
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends whichever indicator the last load started, picked by isxia.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 0, both RESULT_OK and RESULT_CANCELED reload page 1; other codes and
        // results leave the list as it is.
        if(requestCode == 0 && resultCode== RESULT_OK) {
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        }  else if (requestCode == 0 && resultCode == RESULT_CANCELED)  {
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        }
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
    public void onScaleAutoChanged(boolean b) {

    }

    /**
     * Delivered on the main thread, so it can touch views directly; it reloads page 1 quietly,
     * without the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(ReceivingGoodsReceiptEvent event) {
        isxia = true;
        nuber = 1;
        UDriverAdapte(false);
    }
    @Override
    public View getCustomMiddleView() {
        return null;
    }

    /**
     * Unregisters from EventBus to match the register in onCreate, drops pending 1002 messages,
     * and nulls mData and params so late network callbacks see null and exit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(null);
            mHandler = null;
        }
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (params != null) {
            params.clear();
            params = null;
        }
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

}
