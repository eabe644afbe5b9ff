/*
 * Shows a paged list of collection records fetched from the server, one list per state tab, and
 * opens a detail screen for a tapped record. Every load goes through UDriverAdapte, which posts
 * the current state, page number, a fixed page size of 20 and the shop name. The response either
 * replaces the list (page 1) or is appended to it (later pages). The shared fields nuber, isxia
 * and orderState steer each load. Pull-to-refresh, a tab change, an activity result with request
 * code 0, a ReceivingGoodsReceiptEvent and handler message 1002 all reload page 1; load-more
 * fetches the next page.
 */
package com.example.xylogistics.wd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.BaseAdapter;
import com.example.xylogistics.adapter.MyCollectionAdapter;
import com.example.xylogistics.bean.MyDriverCollectionBean;
import com.example.xylogistics.bean.ReceivingGoodsReceiptEvent;
import com.example.xylogistics.dialog.TheDateFilterDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDriverCollectionActivity extends BaseActivity {
    private Context mContext;
    private RecyclerView recycleView;
    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Current 1-based page, sent as "page". Refreshes and tab changes reset it to 1, load-more
     * adds one, and a failed load-more subtracts one again so the same page is retried.
     */
    private int nuber = 1;
    private String url;
    private String tag;
    /**
     * Handler that holds the activity only weakly; message 1002 is routed to handleMessage and
     * reloads page 1. onDestroy sets it to null.
     */
    MyHandler mHandler = new MyHandler(this);
    /**
     * The adapter is built on this same list object, so callbacks change it in place and then
     * notify the adapter. onDestroy sets it to null, which makes late network callbacks return
     * early.
     */
    private List<MyDriverCollectionBean.ResultBean> mData;
    private MyCollectionAdapter driverMySaleOrderAdapter;
    private Get2Api server;
    /**
     * True for a refresh or first-page load and false for load-more. It decides which indicator
     * clearRefreshUi finishes and whether a failure undoes the page increment.
     */
    private boolean isxia = true;
    private LinearLayout img_back,ll_seek;
    private String type,star,end;
    private TextView tv_title;
    private Map<String, String> params;
    private Calendar calendar;
    private TheDateFilterDialog dateFilterDialog;
    private String startDate;
    private String endDate;
    private RelativeLayout rl_finish,rl_cancel,rl_my;
    private TextView tv_finish,tv_cancel,tv_my;
    private View view_finish_xia,view_cancel_xia,view_my_xia;
    /**
     * State sent as "state": 2 is set by the rl_my tab, 3 by rl_finish and 4 by rl_cancel. It also
     * selects which detail screen an item click opens.
     */
    private int orderState = 2;
    private String keyValue = "";
    /**
     * Filled from the "shopName" intent extra, or left as "" when absent, and sent with every
     * request.
     */
    private String shopName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_my_driver_collection);
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        mContext = this;
        // initui must run before initdata, which uses the views it finds. initEvent must come
        // after initdata because it attaches a listener to the adapter that initdata creates.
        initui();
        initdata();
        initEvent();
        // Registered after the first request has started; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initui() {
        calendar = Calendar.getInstance();
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        recycleView = findViewById(R.id.recycleView);
        layout_empty = findViewById(R.id.layout_empty);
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
        mSwipeLayout =  findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));   //设置刷新样式
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this)); //设置刷新底部样式
        // Pull-down reloads page 1 without the loading dialog, since the refresh header already
        // shows progress.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                UDriverAdapte(false);
            }
        });

        // Load-more requests the next page, for example page 2 becomes 3. If that request fails,
        // the callbacks return nuber to 2.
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
        tv_title.setText("我的收款");
        mData = new ArrayList<>();
        driverMySaleOrderAdapter = new MyCollectionAdapter(this, mData, R.layout.item_my_collectioin);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(driverMySaleOrderAdapter);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shopName = extras.getString("shopName", "");
        }
        // The first load shows the loading dialog.
        UDriverAdapte(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected returns without a request. Otherwise
                // paging is reset, the three tabs are restyled and page 1 of state 3 is loaded
                // with the dialog.
                if(orderState == 3)return;
                isxia = true;
                nuber = 1;
                orderState = 3;
                tv_finish.setTextColor(Color.parseColor("#2E81F2"));
                view_finish_xia.setVisibility(View.VISIBLE);
                tv_cancel.setTextColor(Color.parseColor("#333333"));
                view_cancel_xia.setVisibility(View.GONE);
                tv_my.setTextColor(Color.parseColor("#333333"));
                view_my_xia.setVisibility(View.GONE);
                UDriverAdapte(true);
            }
        });

        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the other tabs, for state 4.
                if(orderState == 4)return;
                isxia = true;
                nuber = 1;
                orderState = 4;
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
            public void onClick(View v) {
                // Same pattern, for state 2, which is the starting value of orderState.
                if(orderState == 2)return;
                isxia = true;
                nuber = 1;
                orderState = 2;
                tv_finish.setTextColor(Color.parseColor("#333333"));
                view_finish_xia.setVisibility(View.GONE);
                tv_cancel.setTextColor(Color.parseColor("#333333"));
                view_cancel_xia.setVisibility(View.GONE);
                tv_my.setTextColor(Color.parseColor("#2E81F2"));
                view_my_xia.setVisibility(View.VISIBLE);
                UDriverAdapte(true);
            }
        });

        ll_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDriverCollectionActivity.this, MyCollectionSeekActivity.class);
                startActivity(intent);
            }
        });


        driverMySaleOrderAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes mData directly. The detail screen depends on orderState and
                // on whether orderType is exactly "1" (Debt screen) or anything else, including
                // null. For example, state 3 with type "1" opens
                // DriverDebtCollectionFinishActivity, and the record id goes along as "id".
                MyDriverCollectionBean.ResultBean collectionList = mData.get(position);
                String id = collectionList.getId();
                String orderType = collectionList.getOrderType();
                if(orderState == 2){
                    if ("1".equals(orderType)){
                        Intent intent = new Intent(mContext, DriverDebtCollectionActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, DriverCollectionActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }

                }else if(orderState == 3){
                    if ("1".equals(orderType)) {
                        Intent intent = new Intent(mContext, DriverDebtCollectionFinishActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, DriverCollectionFinishActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                }else if(orderState == 4){
                    if ("1".equals(orderType)) {
                        Intent intent = new Intent(mContext, DriverDebtCollectionCancelActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, DriverCollectionCancelActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Reached through MyHandler. Message 1002 resets to page 1 and reloads silently, leaving isxia
     * unchanged. The method returns false for every message.
     */
    public boolean handleMessage(Message message) {
        if (message.what == 1002) {
            nuber = 1;
            UDriverAdapte(false);
        }

        return false;
    }


    /**
     * The parameter map is rebuilt on each call from the current fields, so the state, page and
     * shop name always reflect the latest tab and paging. isShow only controls the loading dialog.
     */
    public void UDriverAdapte(boolean isShow) {
        if (isShow) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        params = new HashMap<>();
        params.put("state",""+orderState);
        params.put("page", "" + nuber);
        params.put("size", "20");
        params.put("shopName",shopName);
        url = ConstantsUrl.COLLECTION_GETLIST;
        tag = "collection_getlist";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                // After onDestroy, mData is null, so a response that arrives late is dropped
                // before any view is touched.
                if (mData == null) {
                    return;
                }
                // The indicators and the dialog are closed before parsing, so they close even if
                // parsing throws.
                clearRefreshUi();
                dismissLoadingDialog();

                // A page-1 response replaces the list instead of appending to it.
                if (nuber == 1) {
                    mData.clear();
                    driverMySaleOrderAdapter.notifyDataSetChanged();
                }


                if (response != null) {
                    try {


                        MyDriverCollectionBean myLogisticsOrderDriverBean = BaseApplication.mGson.fromJson(response, MyDriverCollectionBean.class);
                        if (myLogisticsOrderDriverBean != null) {
                            // Code 0 means success. Any other code keeps the current rows and
                            // shows the server's error text.
                            if(myLogisticsOrderDriverBean.getCode() == 0){
                                List<MyDriverCollectionBean.ResultBean> result = myLogisticsOrderDriverBean.getResult();

                                if (result != null) {
                                    mData.addAll(result);
                                }
                                driverMySaleOrderAdapter.notifyDataSetChanged();
                                // Load-more stays enabled only when the page returned at least 5
                                // rows. For example, 12 rows leave it enabled, while 3 rows or a
                                // null result mark no more data.
                                if (result != null && result.size() >= 5) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }

                                // The empty layout replaces the list whenever no rows remain after
                                // appending.
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                            }else {
                                // Undoes the load-more increment so the next pull asks for the
                                // same page again.
                                if (!isxia) {
                                    nuber--;
                                }
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(getApplicationContext(), myLogisticsOrderDriverBean.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is handled like an error code but without a toast. The
                        // adapter is notified because page 1 may already have cleared the list.
                        e.printStackTrace();
                        if (!isxia) {
                            nuber--;
                        }
                        if (mData.size() == 0) {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                        driverMySaleOrderAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onError(VolleyError e) {
                // Same late-callback guard as onSuccess.
                if (mData == null) {
                    return;
                }
                // On a network error the page increment is rolled back and both indicators close.
                // The message appears twice: once in a dialog and once in a toast.
                if (!isxia) {
                    nuber--;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                showDialog(VolleyErrorHelper.getMessage(e, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(e, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Finishes only the indicator that matches the current request: the header when isxia is true,
     * the footer when it is false.
     */
    private void clearRefreshUi() {
        if(isxia) {
            mSwipeLayout.finishRefresh(true);
        }else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With request code 0, both OK and CANCELED reload page 1 silently. Other result codes
        // cause no reload.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        }else if (requestCode == 0 && resultCode == RESULT_CANCELED) {
            isxia = true;
            nuber = 1;
            UDriverAdapte(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(ReceivingGoodsReceiptEvent receivingBean) {
        isxia = true;
        nuber = 1;
        UDriverAdapte(false);
    }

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

        // Setting mData to null is what makes onSuccess and onError return early for requests
        // still in flight.
        if (mData != null) {
            mData.clear();
            mData = null;
        }

        if (params != null) {
            params.clear();
            params = null;
        }


    }


    /**
     * Declared static so it holds no implicit reference to the activity. Messages queued after the
     * activity is gone therefore do not keep it in memory.
     */
    private static class MyHandler extends Handler {
        WeakReference<MyDriverCollectionActivity> mActivityReference;

        MyHandler(MyDriverCollectionActivity activity) {
            mActivityReference = new WeakReference<MyDriverCollectionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MyDriverCollectionActivity activity = mActivityReference.get();
            // If the activity has already been collected, the message is dropped.
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
