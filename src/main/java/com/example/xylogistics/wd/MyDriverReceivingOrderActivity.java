/*
 * Lists reverse-receiving orders in a paged, pull-to-refresh list, filtered by a date range and by
 * one of three order-state tabs. Every load goes through UDriverAdapte, which posts the shared
 * fields star, end, nuber, orderState and keyValue through Volley. When nuber is 1 the response
 * replaces the list; otherwise it is appended. Callers set isxia and nuber before each load:
 * pull-down, tab switches, the date filter, returned results and an EventBus event restart at page
 * 1, while pull-up advances the page. The response callback closes whichever refresh indicator
 * isxia names and switches between the list and the empty view. Tapping a row opens one of three
 * detail screens, chosen by that row's own state.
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

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.DriverMyReceivingOrderAdapter;
import com.example.xylogistics.bean.MyDriverReceivingOrderBean;
import com.example.xylogistics.bean.ReceivingGoodsReceiptEvent;
import com.example.xylogistics.dialog.TheDateFilterDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.DateUtil;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogstics.dan.HomeDriverReceivingFinishDetailActivity;
import com.example.xylogstics.dan.HomeDriverReceivingSendDetailActivity;
import com.example.xylogstics.dan.HomeDriverReceivingUnreceiedDetailActivity;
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

/**
 * The screen state lives in mutable fields that the click handlers and the network callback share,
 * so each request reads whatever values they hold at the moment it is built.
 */
public class MyDriverReceivingOrderActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title;
    private LinearLayout layout_empty;
    private LinearLayout ll_date;
    private LinearLayout ll_seek;
    private RelativeLayout rl_finish;
    private TextView tv_finish;
    private View view_finish_xia;
    private RelativeLayout rl_cancel;
    private TextView tv_cancel;
    private View view_cancel_xia;
    private RelativeLayout rl_my;
    private TextView tv_my;
    private View view_my_xia;

    private ListView mListView;
    private SmartRefreshLayout mSwipeLayout;


    private Context mContext;
    private String type;
    /**
     * star and end are the yyyy-MM-dd bounds sent with every request; they come from the intent
     * extras or default to today in initdata.
     */
    private String star;
    private String end;
    /**
     * nuber is the 1-based page number sent to the server; page 1 also tells onSuccess to clear
     * the list before adding rows.
     */
    private int nuber = 1;
    /**
     * isxia is true for a refresh from page 1 and false for a load-more, so clearRefreshUi and
     * onError know which kind of load just ended.
     */
    private boolean isxia = true;


    /**
     * mData is the same list instance handed to the adapter, so changing it and calling
     * notifyDataSetChanged is how the list view is updated.
     */
    private List<MyDriverReceivingOrderBean.ResultEntity> mData;

    private DriverMyReceivingOrderAdapter driverMySaleOrderAdapter;
    /**
     * orderState selects the tab (1, 2 or 3); it is sent to the server and passed to the adapter
     * so rows render for the current tab.
     */
    private int orderState = 1;
    /**
     * Sent as the key value of every request; it stays empty on this screen.
     */
    private String keyValue = "";

    private Calendar calendar;  //日历类，用于日期选择处理
    private TheDateFilterDialog dateFilterDialog;

    private Get2Api server;
    private Map<String, String> params;
    private String url;
    private String tag;



    /**
     * The handler holds the activity only through a WeakReference, so a queued message does not
     * keep a destroyed activity alive.
     */
    MyHandler mHandler = new MyHandler(this);
    private static class MyHandler extends Handler {

        WeakReference<MyDriverReceivingOrderActivity> mActivityReference;

        MyHandler(MyDriverReceivingOrderActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been collected, and in that case the
            // message is dropped.
            final MyDriverReceivingOrderActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Message 1002 reloads page 1 without the loading dialog; isxia keeps whatever value it last
     * had, which decides which refresh indicator is closed afterwards.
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_my_driver_receivingorder);
        //设置状态栏颜色
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        // getString with a default returns "" for a missing key, so star and end stay null only
        // when the intent carried no extras at all; that is the case initdata fills with today's
        // date.
        if (getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString("type", "1");
            star = getIntent().getExtras().getString("star", "");
            end = getIntent().getExtras().getString("end", "");

        }

        mContext = this;

        initui();
        initdata();
        initEvent();

        // Registration here is paired with unregister in onDestroy, so ReceivingGoodsReceiptEvent
        // reaches this screen only while it exists.
        EventBus.getDefault().register(this);
    }

    /**
     * 绑定控件
     */
    private void initui() {
        calendar = Calendar.getInstance();   //初始化日历类为当前日历
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        ll_seek = findViewById(R.id.ll_seek);
        rl_finish = findViewById(R.id.rl_finish);
        tv_finish = findViewById(R.id.tv_finish);
        view_finish_xia = findViewById(R.id.view_finish_xia);
        rl_cancel = findViewById(R.id.rl_cancel);
        tv_cancel = findViewById(R.id.tv_cancel);
        view_cancel_xia = findViewById(R.id.view_cancel_xia);
        rl_my = findViewById(R.id.rl_my);
        tv_my = findViewById(R.id.tv_my);
        view_my_xia = findViewById(R.id.view_my_xia);

        mListView = (ListView) findViewById(R.id.listview);
        mSwipeLayout = findViewById(R.id.swipe_container);

        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));

        // A pull-down restarts at page 1; with nuber at 1, onSuccess clears the old rows before
        // adding the new ones.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isxia = true;
                nuber = 1;
                UDriverAdapte(false);
            }
        });

        // A pull-up asks for the next page and leaves the current rows in place; if the request
        // fails, onError steps nuber back.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isxia = false;
                nuber++;
                UDriverAdapte(false);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        tv_title.setText("我的反向收货");

        mData = new ArrayList<>();
        // The adapter gets the initial tab so its rows match orderState from the first load.
        driverMySaleOrderAdapter = new DriverMyReceivingOrderAdapter(this, mData, orderState);
        mListView.setAdapter(driverMySaleOrderAdapter);

        // Both bounds are filled with the same day, so with no extras the first request covers
        // only today.
        if (star == null && end == null) {
            // The month index is zero-based and both parts are zero-padded: month index 2 with day
            // 5 becomes "03" and "05", giving YYYY-03-05.
            star = calendar.get(Calendar.YEAR) + "-" + ((calendar.get(Calendar.MONTH) + 1) <= 9 ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : (calendar.get(Calendar.MONTH) + 1)) + "-" + (calendar.get(Calendar.DAY_OF_MONTH) <= 9 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH));
            end = calendar.get(Calendar.YEAR) + "-" + ((calendar.get(Calendar.MONTH) + 1) <= 9 ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : (calendar.get(Calendar.MONTH) + 1)) + "-" + (calendar.get(Calendar.DAY_OF_MONTH) <= 9 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH));
        }
        //网络请求
        UDriverAdapte(true);
    }

    /**
     * 点击事件
     */
    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already selected does nothing, so it fires no duplicate
                // request.
                if (orderState == 1) {
                    return;
                }
                isxia = true;
                nuber = 1;
                // The page is reset to 1 before the state changes, so the next response replaces
                // the rows from the previous tab instead of appending to them.
                orderState = 1;
                driverMySaleOrderAdapter.setOrderState(orderState);
                tv_finish.setTextColor(Color.parseColor("#2E81F2"));
                view_finish_xia.setVisibility(View.VISIBLE);
                tv_cancel.setTextColor(Color.parseColor("#333333"));
                view_cancel_xia.setVisibility(View.GONE);
                tv_my.setTextColor(Color.parseColor("#333333"));
                view_my_xia.setVisibility(View.GONE);
                // Tab switches show the loading dialog because the whole list content is about to
                // change.
                UDriverAdapte(true);
            }
        });
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderState == 2) {
                    return;
                }
                isxia = true;
                nuber = 1;
                orderState = 2;
                driverMySaleOrderAdapter.setOrderState(orderState);
                tv_finish.setTextColor(Color.parseColor("#333333"));
                view_finish_xia.setVisibility(View.GONE);
                tv_cancel.setTextColor(Color.parseColor("#2E81F2"));
                view_cancel_xia.setVisibility(View.VISIBLE);
                tv_my.setTextColor(Color.parseColor("#333333"));
                view_my_xia.setVisibility(View.GONE);
                UDriverAdapte(true);
            }
        });

        rl_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderState == 3) {
                    return;
                }
                isxia = true;
                nuber = 1;
                orderState = 3;
                driverMySaleOrderAdapter.setOrderState(orderState);
                tv_finish.setTextColor(Color.parseColor("#333333"));
                view_finish_xia.setVisibility(View.GONE);
                tv_cancel.setTextColor(Color.parseColor("#333333"));
                view_cancel_xia.setVisibility(View.GONE);
                tv_my.setTextColor(Color.parseColor("#2E81F2"));
                view_my_xia.setVisibility(View.VISIBLE);
                UDriverAdapte(true);
            }
        });


        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While a date dialog is showing, further taps are ignored, so only one dialog is
                // open at a time.
                if (dateFilterDialog != null && dateFilterDialog.isShowing()) {
                    return;
                }

                dateFilterDialog = new TheDateFilterDialog(mContext, R.style.dialog, new TheDateFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String strDateStar, String strDateEnd) {
                        if (confirm) {
                            // The range is checked before star and end are stored, so a rejected
                            // or unparsable range is neither requested nor kept.
                            try {
                                // Both strings are parsed as yyyy-MM-dd; a parse failure goes to
                                // the catch block before any field changes.
                                int number = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(strDateStar), DateUtil.getDateForYYYY_MM_DD(strDateEnd));
                                // A negative gap means the end date comes before the start date.
                                if (number < 0) {
                                    Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Ranges longer than 365 by this gap count are refused; a gap of
                                // exactly 365 is still accepted.
                                if (number > 365) {
                                    Toast.makeText(mContext, "开始时间结束时间不能超过1年", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                star = strDateStar;
                                end = strDateEnd;
                                // A new range always restarts at page 1 as a refresh, so the list
                                // is replaced rather than extended.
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
                startActivity(new Intent(MyDriverReceivingOrderActivity.this, MyReceivingOrderSeekActivity.class));
            }
        });

        // position indexes mData directly, which works because mData is the list the adapter
        // displays.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", mData.get(position).getOrderId() + "");
                int clickAble = mData.get(position).getClickAble();
                // This local orderState is the tapped row's own state and hides the tab field of
                // the same name inside this method.
                int orderState = mData.get(position).getOrderState();
                // Rows whose clickAble is not 1 do nothing; otherwise row state 3 and 4 each open
                // their own detail screen and every other state opens the third one, with the
                // order id passed as a string.
                if (clickAble == 1) {
                    if (orderState == 3) {
                        UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverReceivingUnreceiedDetailActivity.class, bundle);
                    } else if (orderState == 4) {
                        UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverReceivingSendDetailActivity.class, bundle);
                    } else {
                        UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverReceivingFinishDetailActivity.class, bundle);
                    }
                }
            }
        });
    }

    /**
     * 网络请求数据的
     */
    public void UDriverAdapte(boolean isSee) {
        // isSee only controls the blocking loading dialog; pull gestures, the date filter and
        // event reloads pass false because the refresh header already shows progress.
        if (isSee) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // Parameters are built from the current field values, so callers must set star, end, nuber
        // and orderState before calling.
        params = server.myorder(star, end, nuber + "", orderState + "", keyValue);
        url = ConstantsUrl.UNMYORDER;// 网络请求类封装，调用Volley
        tag = "unmyorder";
        // Requests are posted under the tag "unmyorder"; the callbacks below run with fields that
        // may have changed since the request was sent.
        VolleyRequest.requestPost(getApplication(), url, tag, params,
                new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        if (mData == null) {
                            return;
                        }
                        // Page 1 means a refresh, so stale rows are removed before the new result
                        // is appended.
                        if (nuber == 1) {
                            mData.clear();
                            driverMySaleOrderAdapter.notifyDataSetChanged();
                        }
                        if (result != null) {
                            try {
                                // The whole parse and update sits inside the try, so malformed
                                // JSON falls through to the catch block instead of ending the
                                // callback.
                                MyDriverReceivingOrderBean MyDriverReceivingOrderBean = BaseApplication.mGson.fromJson(result, com.example.xylogistics.bean.MyDriverReceivingOrderBean.class);
                                if (MyDriverReceivingOrderBean != null) {
                                    // Only code 0 counts as success; any other code keeps the rows
                                    // already shown and displays the server's error text.
                                    if (MyDriverReceivingOrderBean.getCode() == 0) {
                                        List<MyDriverReceivingOrderBean.ResultEntity> result1 = MyDriverReceivingOrderBean.getResult();
                                        if (result1 != null) {
                                            mData.addAll(result1);
                                        }
                                        driverMySaleOrderAdapter.notifyDataSetChanged();

                                        // Fewer than 5 rows in a response is read as the last
                                        // page: with 3 rows, load-more is turned off, while with 5
                                        // it stays enabled.
                                        if (result1 != null && result1.size() >= 5) {
                                            mSwipeLayout.setNoMoreData(false);//恢复上拉状态
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }

                                        // The empty view replaces the list only when nothing is
                                        // loaded in total, so an empty later page still leaves the
                                        // earlier rows visible.
                                        if (mData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // On an error code the empty view appears only if the list
                                        // is already empty, for example after page 1 was cleared
                                        // above.
                                        if (mData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        Toast.makeText(getApplicationContext(), MyDriverReceivingOrderBean.getError(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                // After a parse failure the list may already have been cleared for
                                // page 1, so the empty view is shown and the adapter is refreshed
                                // to match.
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
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // A failed load-more moves the page back. If page 3 fails, nuber returns
                        // to 2, so the next pull-up asks for page 3 again.
                        if (!isxia && nuber > 1) {
                            nuber--;
                        }
                        // The error text is shown both as a dialog and as a toast.
                        showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

                    }

                });


    }

    /**
     * Closes the refresh header when isxia is true and the load-more footer otherwise; both the
     * success and error callbacks call it first so neither indicator stays spinning.
     */
    private void clearRefreshUi() {
        if (isxia) {
            //刷新
            mSwipeLayout.finishRefresh(true);
        } else {
            //加载更多
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 0, both a result of OK and a cancel reload page 1 without the loading
        // dialog.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        } else if (requestCode == 0 && resultCode == RESULT_CANCELED) {
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        }
    }

    /**
     * Runs on the main thread because it touches views through UDriverAdapte; each event reloads
     * page 1 silently.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(ReceivingGoodsReceiptEvent touristLoginEvent) {

        isxia = true;
        nuber = 1;
        UDriverAdapte(false);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering first stops new events from starting requests during teardown.
        EventBus.getDefault().unregister(this);
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(null);
            mHandler = null;
        }
        // mData is set to null here, and onSuccess checks for that and returns early when a
        // response arrives after the screen is destroyed.
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (params != null) {
            params.clear();
            params = null;
        }
    }



}
