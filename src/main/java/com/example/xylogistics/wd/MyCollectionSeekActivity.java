/*
 * Shows a searchable, paged list of collection records filtered by the shop name typed into the
 * search box, and opens a detail screen for the tapped record. Typing is debounced through
 * MyHandler: each edit replaces any pending message 1002, and that message starts a page-1 request
 * one second later. Pull-to-refresh, load-more and returning from another screen also go through
 * UDriverAdapte. UDriverAdapte posts the page number and the search text, then replaces the list
 * on page 1 or appends to it on later pages. A request sequence counter drops responses from
 * superseded requests, and nuber is rolled back when a later page fails.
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
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class MyCollectionSeekActivity  extends BaseActivity {
    private Context mContext;
    private Calendar calendar;// 用来装日期的
    private TextView tv_cancel;
    private LinearLayout layout_empty;
    private EditText et_search;
    private RecyclerView recycleView;
    private SmartRefreshLayout mSwipeLayout;
    private Get2Api server;
    private String url;
    private String tag;
    private Map<String, String> params;
    private String star = "";
    private String end = "";
    private MyCollectionAdapter driverMySaleOrderAdapter;
    private List<MyDriverCollectionBean.ResultBean> mData;
    /**
     * Page number sent as "page", starting at 1. Refresh and search reset it to 1, and load-more
     * raises it before the request is sent.
     */
    private int nuber = 1;
    /**
     * Number of the latest list request. Responses to older requests are ignored.
     */
    private int requestSeq;
    /**
     * True when the current load came from pull-to-refresh and false for load-more. clearRefreshUi
     * uses it to choose which indicator to finish.
     */
    private boolean isxia = true;
    private String type;
    private String shopName="";
    private int orderState=0;
    /**
     * Latest search box text, sent as shopName on every list request. It stays an empty string
     * until the user types.
     */
    private String keyValue = "";
    /**
     * Delivers the debounced search message back to this activity through a weak reference, so a
     * pending delayed message does not hold the activity in memory.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_my_collection_seek);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        initui();
        initdata();
        initEvent();
    }

    private void initui() {
        calendar = Calendar.getInstance();
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        layout_empty=(LinearLayout)findViewById(R.id.layout_empty);
        et_search=(EditText)findViewById(R.id.et_search);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1, so the success handler clears the list before
                // adding the new results.
                isxia = true;
                nuber = 1;
                UDriverAdapte(false);

            }
        });
        // 上拉加载
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isxia = false;
                // The page is advanced before the request. If the request fails, onError or the
                // parse-failure path puts it back: page 3 failing leaves nuber at 2, so the next
                // load-more asks for 3 again.
                nuber++;
                UDriverAdapte(false);
            }
        });

    }
    private void initdata() {
        et_search.setHint("输入门店名称");
        mData = new ArrayList<>();
        driverMySaleOrderAdapter = new MyCollectionAdapter(this, mData, R.layout.item_my_collectioin);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(driverMySaleOrderAdapter);

        driverMySaleOrderAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Routing depends on both the record state and orderType. States 2, 3 and 4 each
                // have a debt variant (orderType "1") and a regular variant, and any other state
                // opens nothing. For example, state 3 with orderType "1" opens
                // DriverDebtCollectionFinishActivity.
                MyDriverCollectionBean.ResultBean resultBean = mData.get(position);
                String id = resultBean.getId();
                String orderType = resultBean.getOrderType();
                orderState = resultBean.getState();
                if (orderState==2){
                    if ("1".equals(orderType)){
                        Intent intent = new Intent(mContext, DriverDebtCollectionActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, DriverCollectionActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }

                }else if (orderState==3){
                    if ("1".equals(orderType)){
                        Intent intent = new Intent(mContext, DriverDebtCollectionFinishActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, DriverCollectionFinishActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }

                }else if (orderState==4){
                    if ("1".equals(orderType)){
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

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInputWindow();
                finish();
            }
        });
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
                keyValue = s.toString();
                // Removing any queued 1002 before posting a new one means a search runs only after
                // one second without edits. Typing "abc" quickly sends a single request with
                // shopName "abc".
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });

    }

    /**
     * Called by MyHandler on the main thread. Message 1002 starts a new search from page 1 with
     * the current keyValue, and MyHandler does not read the return value.
     */
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1002:
                nuber = 1;
                UDriverAdapte(false);
                break;
        }
        return false;
    }

    /**
     * Builds the list request from the current nuber and keyValue and sends it, and isdialog only
     * decides whether a loading dialog is shown first. The call returns at once, and results
     * arrive later in onSuccess or onError.
     */
    public void UDriverAdapte(boolean isdialog) {
        if (isdialog) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        params = new HashMap<>();
        // state is sent empty and size is fixed at 20, so only page and shopName vary between
        // requests.
        params.put("state", "");
        params.put("page", nuber + "");
        params.put("size", "20");
        params.put("shopName", keyValue);

        url = ConstantsUrl.COLLECTION_GETLIST;
        tag = "collection_getlist";
        // page and seq are captured for each request. page tells the callback whether to replace
        // or append and what to roll back to, and a later request raises requestSeq so this
        // response is then ignored.
        final int page = nuber;
        final int seq = ++requestSeq;
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A newer request has started since this one, so this response would mix outdated
                // results into the list.
                if (seq != requestSeq) {
                    return;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                // Page 1 replaces the list. The clear happens before parsing, so if parsing then
                // fails, the list stays empty and the empty view is shown.
                if (page == 1) {
                    mData.clear();
                    driverMySaleOrderAdapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        MyDriverCollectionBean collectionBean = BaseApplication.mGson.fromJson(result, MyDriverCollectionBean.class);
                        if (collectionBean != null) {
                            if (collectionBean.getCode() == 0) {
                                List<MyDriverCollectionBean.ResultBean> result1 = collectionBean.getResult();
                                if (result1 != null) {
                                    mData.addAll(result1);
                                }
                                driverMySaleOrderAdapter.notifyDataSetChanged();

                                // A page with fewer than 5 items, or no result list at all, turns
                                // off further load-more. A page with 5 or more keeps it on.
                                if (result1 == null || result1.size() < 5) {
                                    mSwipeLayout.setNoMoreData(true);
                                } else {
                                    mSwipeLayout.setNoMoreData(false);
                                }
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }

                            } else {
                                // On a nonzero code the rows already shown stay in place. The
                                // empty view appears only if nothing has been loaded, and the
                                // server's error text is shown as a toast.
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(getApplicationContext(), collectionBean.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure on page 2 or later sets nuber back to the failed page
                        // minus one, the same as onError.
                        if (page > 1) {
                            nuber = page - 1;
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
            public void onError(VolleyError error) {
                // Same staleness check as in onSuccess. Because onDestroy raises requestSeq, this
                // also stops a late error from touching a destroyed screen.
                if (seq != requestSeq) {
                    return;
                }
                if (page > 1) {
                    nuber = page - 1;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                // The same error text is shown both as a dialog and as a toast.
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finishes the indicator of the last gesture recorded in isxia. A search started from typing
     * leaves isxia at its previous value.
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
        // 0xffffffff is -1 as an int, the value of Activity.RESULT_OK. Both it and RESULT_CANCELED
        // (0) with request code 0 reload the list from page 1.
        if (requestCode == 0 && resultCode == 0xffffffff) {
            this.isxia = true;
            nuber = 1;
            UDriverAdapte(false);

        }else if (requestCode == 0 && resultCode == 0) {
            this.isxia = true;
            nuber = 1;
            UDriverAdapte(false);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes any list response still in flight count as outdated.
        requestSeq++;
        // A pending debounced search is dropped so it cannot start a request after the list has
        // been cleared.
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
    private static class MyHandler extends Handler {
        WeakReference<MyCollectionSeekActivity> mActivityReference;

        MyHandler(MyCollectionSeekActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            final MyCollectionSeekActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
