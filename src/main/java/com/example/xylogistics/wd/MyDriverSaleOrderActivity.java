/*
 * Shows the driver's delivery orders in a paged, pull-to-refresh list that reloads from the server
 * whenever the filters change. onCreate reads an optional date range from the launching intent,
 * builds the views and adapter, then requests page one. Every later load goes through
 * UDriverAdapte, which posts the current range, page number, order state and search text, then
 * merges the JSON reply into mData. The nuber and isxia fields are shared by all callers: refresh,
 * search, the date filter, EventBus events and returned results reset to page one, while load-more
 * advances the page and steps it back if the request fails. Search typing is debounced through
 * MyHandler, and tapping a row opens one of three order screens chosen by the row's distrCustom
 * value.
 */
package com.example.xylogistics.wd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.DriverMySaleOrderAdapter;
import com.example.xylogistics.bean.GoodsReceiptEvent;
import com.example.xylogistics.bean.MyDriverSaleOrderBean;
import com.example.xylogistics.dialog.TheDateFilterDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.DateUtil;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogstics.dan.SalesOrderFinishListActivity;
import com.example.xylogstics.dan.SalesOrderListActivity;
import com.example.xylogstics.dan.SalesOrderSendListActivity;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDriverSaleOrderActivity extends BaseActivity {

    private Context mContext;
    private TextView tv_title;
    private LinearLayout img_back;
    private LinearLayout layout_empty;
    private ListView mListView;
    private EditText et_search;

    private String type;
    /**
     * Start and end of the date filter as yyyy-MM-dd strings, sent with every request; when the
     * intent supplies neither, both default to today.
     */
    private String star;
    private String end;

    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout ll_date;
    private Calendar calendar;

    /**
     * One-based page number sent to the server; a value of 1 also tells onSuccess to replace the
     * list rather than append to it.
     */
    private int nuber = 1;
    private Get2Api server;
    private Map<String, String> params;
    private DriverMySaleOrderAdapter driverMySaleOrderAdapter;
    private TheDateFilterDialog dateFilterDialog;
    private String url;
    private String tag;
    /**
     * Backing list shared with the adapter, so it is mutated in place and followed by
     * notifyDataSetChanged. It is set to null in onDestroy, which makes late responses return
     * early.
     */
    private List<MyDriverSaleOrderBean.ResultEntity> mData;

    // true 下拉刷新，false 上拉加载
    private boolean isxia = true;
    /**
     * Order state sent with each request; nothing in this class changes it from 1.
     */
    private int orderState = 1;
    /**
     * Current search text, empty until the user types, and passed to the server unchanged.
     */
    private String keyValue = "";

    /**
     * Delivers the debounced search message (what == 1002) back to this activity's handleMessage.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(MyDriverSaleOrderActivity.this);
        setContentView(R.layout.activity_my_driver_sale_order);
        setStatusBarColor(MyDriverSaleOrderActivity.this, getResources().getColor(R.color.bg_driver_title_bg));
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString("type");
            star = getIntent().getExtras().getString("star");
            end = getIntent().getExtras().getString("end");
        }
        mContext = MyDriverSaleOrderActivity.this;
        // initui must run before initdata, because initdata uses the list view and calendar it
        // creates; initdata then fires the first request with a loading dialog.
        initui();
        initdata();
        initEvent();
        // Registered last and paired with the unregister in onDestroy, so onEventBusMessage can
        // reload the list.
        EventBus.getDefault().register(this);
    }

    private void initui() {
        calendar = Calendar.getInstance();
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        et_search = (EditText) findViewById(R.id.et_search);

        // Gives the title focus so the search field does not take focus when the screen opens.
        tv_title.setFocusableInTouchMode(true);
        tv_title.requestFocus();

        mListView = (ListView) findViewById(R.id.listview);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        //下拉刷新
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page one, and isxia tells clearRefreshUi to end the refresh
                // header rather than the load-more footer.
                isxia = true;
                nuber = 1;
                UDriverAdapte(false);
            }
        });
        //上拉加载
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more requests the next page; if that request fails, onError or a non-zero
                // code steps nuber back so the next pull asks for the same page again.
                isxia = false;
                nuber++;
                UDriverAdapte(false);
            }
        });
    }

    private void initdata() {
        tv_title.setText("我的配送单");
        et_search.setHint("门店名称/配送地址");
        mData = new ArrayList<MyDriverSaleOrderBean.ResultEntity>();
        driverMySaleOrderAdapter = new DriverMySaleOrderAdapter(MyDriverSaleOrderActivity.this, mData);
        mListView.setAdapter(driverMySaleOrderAdapter);
        if (star == null && end == null) {
            // Builds today's date with zero padding. Calendar months count from 0, so month index
            // 2 becomes 3 and then "03", and day 7 becomes "07". The default applies only when
            // both extras are missing.
            star = end = calendar.get(Calendar.YEAR) + "-" +
                    ((calendar.get(Calendar.MONTH) + 1 > 9) ? (calendar.get(Calendar.MONTH) + 1) : ("0" + (calendar.get(Calendar.MONTH) + 1))) + "-" +
                    (calendar.get(Calendar.DAY_OF_MONTH) > 9 ? "" + calendar.get(Calendar.DAY_OF_MONTH) : "0" + calendar.get(Calendar.DAY_OF_MONTH));
        }
        UDriverAdapte(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke cancels any pending search message and schedules a new one 1000
                // ms later, so only a pause in typing triggers a request. For example, typing
                // three letters quickly sends one request, one second after the last letter.
                keyValue = s.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });
        //选择日期范围
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a dialog is already open, so dialogs are not stacked.
                if (dateFilterDialog != null && dateFilterDialog.isShowing()) {
                    return;
                }
                dateFilterDialog = new TheDateFilterDialog(mContext, R.style.dialog, new TheDateFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean isCommit, String orderStart, String orderEnd) {
                        if (isCommit) {
                            try {
                                // The range is checked in whole days. An end before the start is
                                // rejected, as is a span over 365 days, while exactly 365 is
                                // accepted. Both fields are assigned only after the check passes.
                                int count = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(orderStart), DateUtil.getDateForYYYY_MM_DD(orderEnd));
                                if (count < 0) {
                                    Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (count > 365) {
                                    Toast.makeText(mContext, "开始时间结束时间不能超过1年", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                star = orderStart;
                                end = orderEnd;
                                // An accepted range reloads from page one in refresh mode, which
                                // replaces the current list.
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
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle1 = new Bundle();
                // The rows are read by position from mData, which stays aligned with the adapter
                // because the adapter was built on this same list.
                bundle1.putString("orderId", "" + mData.get(position).getDistrId());
                bundle1.putString("shopId", mData.get(position).getShopId());
                String distrCustom = "" + mData.get(position).getDistrCustom();
                List<MyDriverSaleOrderBean.OrderInfoBean> orderInfo = mData.get(position).getOrderInfo();
                // Picks the target screen from distrCustom. A value of 4 always opens the send
                // list, and 3 opens the order list. A value of 6 opens the send list only if at
                // least one orderInfo entry has flag false; otherwise, including when orderInfo is
                // null, it opens the finish list. Any other value does nothing.
                if ("4".equals(distrCustom)) {
                    bundle1.putBoolean("isMySaleOrder", true);
                    UiStartUtil.getInstance().startToActivity(getApplication(), SalesOrderSendListActivity.class, bundle1);
                } else if ("6".equals(distrCustom)) {
                    if (orderInfo != null) {
                        boolean canSend = false;
                        for (int i = 0; i < orderInfo.size(); i++) {
                            if (!orderInfo.get(i).isFlag()) {
                                canSend = true;
                                break;
                            }
                        }
                        if (canSend) {
                            bundle1.putBoolean("isMySaleOrder", true);
                            UiStartUtil.getInstance().startToActivity(getApplication(), SalesOrderSendListActivity.class, bundle1);
                        } else {
                            UiStartUtil.getInstance().startToActivity(getApplication(), SalesOrderFinishListActivity.class, bundle1);
                        }
                    } else {
                        UiStartUtil.getInstance().startToActivity(getApplication(), SalesOrderFinishListActivity.class, bundle1);
                    }
                } else if ("3".equals(distrCustom)) {
                    UiStartUtil.getInstance().startToActivity(getApplication(), SalesOrderListActivity.class, bundle1);
                }
            }
        });
    }

    /**
     * Called through MyHandler when the search delay expires. It resets to page one so the new
     * keyword replaces the list rather than appending to it.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == 1002) {
            nuber = 1;
            UDriverAdapte(false);
        }
        return false;
    }

    /**
     * 请求数据
     */
    public void UDriverAdapte(boolean isShowDialog) {
        if (isShowDialog)
            showLoadingDialog("正在加载");
        // The parameters are rebuilt from the current fields on every call, so callers only need
        // to set nuber, isxia and the filters before calling.
        server = BaseApplication.gatService();
        params = server.myorder(star, end, nuber + "", orderState + "", keyValue);
        url = ConstantsUrl.MYORDER;
        tag = "myorder";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            // 请求成功回调
            @Override
            public void onSuccess(String result) {
                // The refresh indicator and loading dialog are closed before any parsing, so they
                // end even when the reply is empty or malformed.
                clearRefreshUi();
                dismissLoadingDialog();
                if (mData == null) {
                    return;
                }
                // Page one clears the list before the reply is added, so refresh, search and
                // filter changes show fresh results, while later pages append.
                if (nuber == 1) {
                    mData.clear();
                }
                if (null != result) {
                    try {
                        MyDriverSaleOrderBean mMyDriverSaleOrderBean = BaseApplication.mGson.fromJson(result, MyDriverSaleOrderBean.class);
                        if (mMyDriverSaleOrderBean != null) {
                            // Code 0 means success. Any other code shows the server's error text
                            // and rolls the page back.
                            if (mMyDriverSaleOrderBean.getCode() == 0) {
                                List<MyDriverSaleOrderBean.ResultEntity> mDataTmp = mMyDriverSaleOrderBean.getResult();
                                if (mDataTmp != null) {
                                    mData.addAll(mDataTmp);
                                }
                                driverMySaleOrderAdapter.notifyDataSetChanged();
                                // Fewer than 5 rows in a reply is taken as the last page. For
                                // example, a page of 3 rows disables load-more, while a page of 5
                                // or more keeps it enabled.
                                if (mDataTmp != null && mDataTmp.size() >= 5) {//判断是否有更多数据
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                                // Swaps the list for the empty layout whenever no rows are held in
                                // total, not just on this page.
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                            } else {
                                if (!isxia && nuber > 1) {
                                    nuber--;
                                }
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(getApplicationContext(), mMyDriverSaleOrderBean.getError() + "", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed leaves the rows loaded so far in place and
                        // shows the empty layout only if there are none.
                        e.printStackTrace();
                        if (mData.size() == 0) {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                        driverMySaleOrderAdapter.notifyDataSetChanged();
                    }
                }
            }

            // 请求失败回调
            @Override
            public void onError(VolleyError error) {
                // The rollback applies only to load-more. For example, if page 3 fails, nuber
                // returns to 2, and the next pull increments it back to 3.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clearRefreshUi() {
        // isxia records which gesture started the request, so only the matching indicator is
        // finished.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * Runs on the main thread because it touches the UI state and starts a request. Only events
     * with code 0 reload the list from page one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(GoodsReceiptEvent goodsReceiptEvent) {
        if (goodsReceiptEvent.getCode() == 0) {
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        }
    }

    /**
     * 接受返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a RESULT_OK result and a result code of 0 for request code 0 reload page one in
        // refresh mode.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        } else if (requestCode == 0 && resultCode == 0) {
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending search message stops a debounced request from firing after the
        // screen is gone.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);

        }
        mHandler.removeCallbacks(null);
        mHandler = null;

        // Once mData is null, the null check in onSuccess discards any response that arrives after
        // destruction.
        if (mData != null) {
            mData.clear();
            mData = null;
        }

        if (params != null) {
            params.clear();
            params = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * 防止handler引起的内存泄露
     */
    private static class MyHandler extends Handler {
        /**
         * Holds the activity weakly, so a queued message does not keep a finished activity alive.
         */
        WeakReference<MyDriverSaleOrderActivity> mActivityReference;

        MyHandler(MyDriverSaleOrderActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are forwarded only while the activity is still reachable; otherwise they
            // are silently dropped.
            final MyDriverSaleOrderActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
