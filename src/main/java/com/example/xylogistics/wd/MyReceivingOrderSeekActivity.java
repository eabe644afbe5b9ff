/*
 * Searches the delivery driver's finished return orders by a typed keyword and shows them in a
 * paged list with pull-to-refresh. Each edit in the search box schedules message 1002 on MyHandler
 * one second later and cancels any earlier one, so a request goes out only after typing pauses.
 * The handler then resets to page 1 and calls UDriverAdapte. The pull-down and load-more listeners
 * set the shared fields isxia and nuber before calling the same method, and its callbacks read
 * those fields to decide whether to replace or append rows and which animation to stop. Tapping a
 * row opens the detail screen with that row's order id.
 */
package com.example.xylogistics.wd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.example.xylogistics.adapter.DriverMyReceivingOrderAdapter;
import com.example.xylogistics.bean.MyDriverReceivingOrderBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogstics.dan.HomeDriverReceivingFinishDetailActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 送货司机-已完成搜索退货单
 */
public class MyReceivingOrderSeekActivity extends BaseActivity  {

    private Context mContext;
    /**
     * Request body built for the most recent call to UDriverAdapte; onDestroy clears it.
     */
    private Map<String,String> params;
    private String url;
    private String tag;
    private Get2Api server;
    private Calendar calendar;
    /**
     * Date bounds passed to myorder; nothing in this class assigns them, so every request sends
     * them empty.
     */
    private String star="",end = "";
    private TextView tv_cancel;
    private ListView mListView;
    private List<MyDriverReceivingOrderBean.ResultEntity> mData;
    private DriverMyReceivingOrderAdapter driverMySaleOrderAdapter;
    /**
     * Current page, counted from 1. Load-more increments it; refresh, search and onActivityResult
     * reset it to 1; onError steps a failed load-more back down.
     */
    private int nuber = 1;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * True when the latest request came from a refresh or onActivityResult, false after load-more;
     * clearRefreshUi reads it to stop the matching animation.
     */
    private boolean isxia=true;
    /**
     * Posts the delayed search message; it holds the activity only through a WeakReference, so a
     * pending message does not keep a finished screen alive.
     */
    MyHandler mHandler = new MyHandler(this);
    private String type;
    private LinearLayout layout_empty;
    /**
     * Passed both to the adapter and to the request as the order-state filter; it stays 0 here.
     */
    private int orderState = 0;
    /**
     * Latest search text, updated on every edit and sent as the keyword with each request.
     */
    private String keyValue = "";
    private EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this); // 加入Activity容器
        setContentView(R.layout.activity_my_receiving_order_seek);
        setStatusBarColor(MyReceivingOrderSeekActivity.this, Color.parseColor("#ffffff"));
        mContext=this;
        initui();
        initdata();
        initEvent();
    }

    private void initui() {
        calendar = Calendar.getInstance();
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        et_search = (EditText) findViewById(R.id.et_search);
        mListView = (ListView) findViewById(R.id.listview);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down starts over from page 1; onSuccess clears the old rows when the page-1
        // response arrives.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                UDriverAdapte(false);
            }
        });
        // Load-more asks for the next page, e.g. 2 becomes 3; if that request fails, onError puts
        // nuber back to 2 so the next pull asks for page 3 again.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                UDriverAdapte(false);
            }
        });
    }

    private void initdata() {
        et_search.setHint("输入门店名称/退货单号");
        // The adapter is handed this same list, so every later change is made to mData and
        // followed by notifyDataSetChanged.
        mData = new ArrayList<MyDriverReceivingOrderBean.ResultEntity>();
        driverMySaleOrderAdapter = new DriverMyReceivingOrderAdapter(MyReceivingOrderSeekActivity.this, mData, orderState);
        mListView.setAdapter(driverMySaleOrderAdapter);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputWindow();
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
                // Debounce: typing "a" then "ab" within a second removes the first pending 1002,
                // so only one search runs, with "ab".
                keyValue = s.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000 * 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Appending "" turns the order id into a String for the bundle.
                bundle.putString("orderId",mData.get(position).getOrderId()+"");
                UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverReceivingFinishDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Called on the main thread by MyHandler; the boolean result is ignored there.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == 1002) {
            nuber = 1;
            UDriverAdapte(false);
        }
        return false;
    }

    /**
     * 加载数据接口
     * @param isCustom 下拉刷新时为false
     */
    public void UDriverAdapte(final boolean isCustom) {
        // Every call in this class passes false, so progress is shown only by the refresh header
        // or footer.
        if (isCustom) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // Captures the page this request asked for. A response is used only if nuber still equals
        // it, e.g. a late page-2 reply that arrives after a new search has reset nuber to 1 is
        // dropped.
        final int page = nuber;
        params = server.myorder(star, end, nuber + "", orderState + "", keyValue);
        url=ConstantsUrl.UNMYORDER;
        tag="unmyorder";
        VolleyRequest.requestPost(getApplication(), url,tag,params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                // mData becomes null in onDestroy, so replies that arrive after the screen is gone
                // stop here.
                if (mData == null || page != nuber) {
                    return;
                }
                // A page-1 reply replaces the list rather than appending, which is how a new
                // keyword swaps the results.
                if (nuber == 1) {
                    mData.clear();
                    driverMySaleOrderAdapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        MyDriverReceivingOrderBean data = BaseApplication.mGson.fromJson(result, MyDriverReceivingOrderBean.class);
                        if (data != null) {
                            if (data.getCode() == 0) {
                                List<MyDriverReceivingOrderBean.ResultEntity> mList = data.getResult();
                                if (mList != null) {
                                    mData.addAll(mList);
                                }
                                driverMySaleOrderAdapter.notifyDataSetChanged();
                                // A page of at least 5 rows keeps load-more enabled; 3 rows, or a
                                // null result, turns it off.
                                if (mList != null && mList.size() >= 5) {//一页显示5条数据
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                                // Swaps the list for the empty placeholder when no rows remain
                                // after this page.
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                            } else {
                                // A non-zero code keeps any rows already shown and shows the
                                // placeholder only if there are none.
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(getApplicationContext(),"没有更多数据",Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        if(mData.size() == 0){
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
                // Only a load-more that is still the current page is rolled back; page 1 is never
                // decremented.
                if (page > 1 && page == nuber) {
                    nuber--;
                }
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Stops whichever animation started the request, based on isxia, with a success state.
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
        // A request code of 0 reloads page 1 when the result is RESULT_OK and also when it is 0
        // (RESULT_CANCELED).
        if (requestCode == 0 && resultCode == RESULT_OK) {
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        } else if (requestCode == 0 && resultCode == 0) {
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        }
    }

    /**
     * Static so it holds no implicit reference to the activity; a message delivered after the
     * activity is collected is ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<MyReceivingOrderSeekActivity> mActivityReference;
        MyHandler(MyReceivingOrderSeekActivity activity) {
            mActivityReference = new WeakReference<MyReceivingOrderSeekActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final MyReceivingOrderSeekActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending search messages are removed so no request starts after the screen closes.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(null);
            mHandler = null;
        }
        // Clearing and nulling mData makes any in-flight onSuccess return early.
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
