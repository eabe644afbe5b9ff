/*
 * Searches a paged list of received-goods records by supplier name in a pull-to-refresh list that
 * falls back to an empty-state view. Each text change cancels and reposts message 1002 with a
 * one-second delay. MyHandler forwards that message, which resets to page 1 and calls
 * UDriverAdapte. UDriverAdapte posts the filter, page and a page size of 10 to the receive
 * endpoint. Its callbacks fill mData, which the adapter reads directly, and stop the indicator
 * chosen by isxia. nuber tracks the requested page, is advanced by load-more and is rolled back
 * when a page fails.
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
import com.example.xylogistics.adapter.DriverReceiveGoodsAdapter;
import com.example.xylogistics.bean.DriverReceiveGoodsBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.UiStartUtil;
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

public class MyReceiveGoodsSeekActivity extends BaseActivity {
    private ListView mListView;
    private List<DriverReceiveGoodsBean.ResultBean> mData;
    private DriverReceiveGoodsAdapter driverMySaleOrderAdapter;
    private SmartRefreshLayout mSwipeLayout;
    private Get2Api server;
    private Map<String, String> params;
    private Context mContext;
    private Calendar calendar;
    private String url;
    private String tag;
    /**
     * Sent as startDate and endDate; nothing here assigns them, so both are always empty strings.
     */
    private String star = "";
    private String end = "";
    /**
     * 1-based page most recently requested; the callbacks compare it with the page captured for
     * each request.
     */
    private int nuber = 1;
    /**
     * True for pull-down refresh and false for load-more; it selects which indicator
     * clearRefreshUi stops.
     */
    private boolean isxia = true;
    private String type;
    private TextView tv_cancel;
    private LinearLayout layout_empty;
    private EditText et_search;
    /**
     * Search text, sent as supplierName.
     */
    private String keyValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_my_receiving_order_seek);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        // initdata and initEvent use views found in initui, so this order must be kept. No request
        // is made at creation, so the list stays empty until a search, a gesture or
        // onActivityResult starts one.
        initui();
        initdata();
        initEvent();
    }

    private void initui() {
        calendar = Calendar.getInstance(); //创建Calendar对象
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        et_search = (EditText) findViewById(R.id.et_search);
        mListView = (ListView) findViewById(R.id.listview);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Refresh resets to page 1. The rows are cleared only when that page's response arrives.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                UDriverAdapte(false);
            }
        });

        // The page is advanced before the request, so the callbacks must undo it if the page
        // fails.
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
        et_search.setHint("输入经销商名称");
        mData = new ArrayList<>();
        // The adapter wraps mData itself, so changes to mData need notifyDataSetChanged to appear.
        driverMySaleOrderAdapter = new DriverReceiveGoodsAdapter(this, mData);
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
                // Debounce: every keystroke removes the pending 1002 and reposts it with a 1000 ms
                // delay, so typing "abc" quickly issues a single request for "abc" one second
                // after the last key. An emptied box searches with an empty name.
                keyValue = s.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position maps directly onto mData; the id travels as a string under the key
                // "id".
                bundle.putString("id", mData.get(position).getId() + "");
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverReceiveGoodsDetailActivity.class, bundle);
            }
        });
    }

    MyHandler mHandler = new MyHandler(this);

    /**
     * Keeps only a weak reference to the activity, and skips messages that arrive after the
     * activity has been collected.
     */
    private static class MyHandler extends Handler {
        WeakReference<MyReceiveGoodsSeekActivity> mActivityReference;

        MyHandler(MyReceiveGoodsSeekActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MyReceiveGoodsSeekActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * 1002 reloads from page 1 with keyValue and leaves isxia unchanged. The boolean return is
     * ignored by MyHandler.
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
     * 请求收货单列表
     *
     * @param isDialog 是否显示加载框
     */
    public void UDriverAdapte(boolean isDialog) {
        if (isDialog) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        params = new HashMap<String, String>();
        params.put("startDate", star);
        params.put("endDate", end);
        params.put("supplierName", keyValue);
        params.put("state", "");
        // Captured so the callbacks can tell whether a newer request has since changed nuber.
        final int page = nuber;
        params.put("page", nuber + "");
        params.put("size", "10");
        url = ConstantsUrl.RECEIVE_GETLIST;
        tag = "receive_getlist";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The stale check comes before the UI is cleared here, so a superseded or
                // post-destroy response leaves the indicator and dialog for the newer request to
                // close.
                if (mData == null || page != nuber) {
                    return;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                // Page 1 replaces the rows; later pages append.
                if (nuber == 1) {
                    mData.clear();
                    driverMySaleOrderAdapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        DriverReceiveGoodsBean arterialResponse = BaseApplication.mGson.fromJson(result, DriverReceiveGoodsBean.class);
                        if (arterialResponse != null) {
                            if (arterialResponse.getCode() == 0) {
                                List<DriverReceiveGoodsBean.ResultBean> list_items = arterialResponse.getResult();
                                if (list_items != null) {
                                    mData.addAll(list_items);
                                }
                                driverMySaleOrderAdapter.notifyDataSetChanged();
                                // A full page of 10 rows keeps load-more enabled. Fewer rows, for
                                // example 4, or a null list marks no more data.
                                if (list_items != null && list_items.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                                // The empty view is shown only when no rows are loaded at all,
                                // counting earlier pages.
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                            } else {
                                // Rolls back the failed page so that the next load-more requests
                                // it again; page 1 is never rolled back.
                                if (page > 1 && page == nuber) {
                                    nuber--;
                                }
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(getApplicationContext(), arterialResponse.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A parse error rolls back a failed load-more page. The list keeps its
                        // rows unless none are loaded, in which case the empty view appears.
                        e.printStackTrace();
                        if (page > 1) {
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
            public void onError(VolleyError error) {
                // The rollback is skipped when a newer request has changed nuber. Example: page 4
                // failing after a refresh reset nuber to 1 leaves nuber at 1.
                if (page > 1 && page == nuber) {
                    nuber--;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                // The error text is shown both as a dialog and as a toast.
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Success is passed in every case, including failures, so the indicator always closes the same
     * way.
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
        // For request code 0, both OK and CANCELED reload page 1; other results are ignored.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending debounced search so no request starts after destruction.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(null);
            mHandler = null;
        }
        // With mData null, a callback that arrives later returns at its first check without
        // touching the views.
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
