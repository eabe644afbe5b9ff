/*
 * Searches a paged list of orders by company name and shows it in a pull-to-refresh list with an
 * empty-state view. Typing in the search box is debounced through MyHandler: each change cancels
 * the pending message 1002 and reposts it one second later, and handling that message resets to
 * page 1 and calls UDriverAdapte. UDriverAdapte posts the date range, name filter, page and a page
 * size of 10. Its callbacks replace or append rows in mData, which the adapter reads directly, and
 * switch between the list and the empty view. The page counter nuber and the gesture flag isxia
 * are shared by the gesture listeners, the request callbacks and clearRefreshUi.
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
import com.example.xylogistics.adapter.DriverMainOrdersAdapter;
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

public class MyMainOrderSeekActivity extends BaseActivity {
    private ListView mListView;
    private List<DriverReceiveGoodsBean.ResultBean> mData;
    private DriverMainOrdersAdapter driverMySaleOrderAdapter;
    private SmartRefreshLayout mSwipeLayout;
    private Get2Api server;
    private Map<String, String> params;
    private Context mContext;
    private Calendar calendar;
    private String url;
    private String tag;
    /**
     * star and end are sent as startDate and endDate; nothing here assigns them, so both always go
     * out as empty strings.
     */
    private String star = "";
    private String end = "";
    /**
     * 1-based number of the page most recently requested. Load-more raises it before the request,
     * and the callbacks lower it again when that page fails, so a retry asks for the same page.
     */
    private int nuber = 1;
    /**
     * True after a pull-down refresh and false after a load-more; clearRefreshUi reads it to
     * decide which indicator to stop.
     */
    private boolean isxia = true;
    private String type;
    private TextView tv_cancel;
    private LinearLayout layout_empty;
    private EditText et_search;
    private int orderState = 0;
    /**
     * Current search text, sent as companyName.
     */
    private String keyValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_my_receiving_order_seek);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        // initdata needs et_search and mListView found by initui, and initEvent attaches listeners
        // to those same views, so this order is required. No request is made here, so the list
        // stays empty until a text change, a gesture or onActivityResult starts one.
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
        // Pull-down starts over from page 1. The old rows are replaced only in onSuccess, so they
        // stay visible until the response arrives.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                UDriverAdapte(false);
            }
        });

        // Example: at page 2 a failed load-more moves nuber to 3 and back to 2, so the next
        // pull-up asks for page 3 again.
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
        et_search.setHint("输入机构名称查询");
        mData = new ArrayList<>();
        // The adapter is given mData itself, so every clear or addAll on mData must be followed by
        // notifyDataSetChanged before the list shows it.
        driverMySaleOrderAdapter = new DriverMainOrdersAdapter(this, mData);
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
                // Debounce example: if "a" and then "ab" are typed 300 ms apart, the first message
                // is removed and only one fires, 1000 ms after "ab". Clearing the box also
                // triggers a search, with an empty name.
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
                // position indexes mData directly because the list adds no header rows; the id is
                // passed as a string under the key "id".
                bundle.putString("id", mData.get(position).getId() + "");
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverMainOrderDetailActivity.class, bundle);
            }
        });
    }

    MyHandler mHandler = new MyHandler(this);

    /**
     * Holds the activity only through a WeakReference and forwards each message to it; once the
     * activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<MyMainOrderSeekActivity> mActivityReference;

        MyHandler(MyMainOrderSeekActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MyMainOrderSeekActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Only 1002 is handled: it reloads page 1 with the current keyValue. isxia is left as it was,
     * so clearRefreshUi then stops whichever indicator the last gesture used. MyHandler ignores
     * the return value.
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
     * 请求订单列表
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
        params.put("state", "");
        // Records the page this request is for. The callbacks compare it with nuber to ignore a
        // superseded response, such as page 3 arriving after a refresh has reset nuber to 1.
        final int page = nuber;
        params.put("page", nuber + "");
        params.put("size", "10");
        params.put("companyName", keyValue);
        url = ConstantsUrl.ARTERY_GETLIST;
        tag = "receive_getlist";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The indicator and dialog are stopped before the stale check, so even an ignored
                // response ends the current animation.
                clearRefreshUi();
                dismissLoadingDialog();
                // mData is null after onDestroy. A mismatched page means a newer request is in
                // flight and will fill the list itself.
                if (mData == null || page != nuber) {
                    return;
                }
                // Page 1 replaces the list; later pages append to it.
                if (nuber == 1) {
                    mData.clear();
                    driverMySaleOrderAdapter.notifyDataSetChanged();
                }
                // A null result leaves the list as it is after the step above and does not change
                // the empty view.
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
                                // The page size is 10. A full page of 10 rows keeps load-more
                                // enabled; 7 rows or none marks the end of the data.
                                if (list_items != null && list_items.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                            } else {
                                // On a non-zero code the rows already shown are kept, a failed
                                // load-more page is rolled back and the server's error text is
                                // shown.
                                if (mData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                if (page > 1) {
                                    nuber--;
                                }
                                Toast.makeText(getApplicationContext(), arterialResponse.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is treated like a failed page: the page is rolled back
                        // and the empty view appears if nothing is loaded.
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
                clearRefreshUi();
                dismissLoadingDialog();
                // The page is rolled back only if no newer request has changed nuber. Example:
                // page 3 failing after a refresh set nuber to 1 leaves nuber at 1.
                if (page > 1 && page == nuber) {
                    nuber--;
                }
                // The same message is shown both in a dialog and in a toast.
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * true is passed on every path, including the failure paths, so the indicator always ends in
     * its success state.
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
        // For request code 0, both OK and CANCELED reload from page 1; any other result does
        // nothing.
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
        // Removes a pending debounced search so that it cannot start a request after destruction.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(null);
            mHandler = null;
        }
        // Once mData is null, any onSuccess that arrives later returns at its null check.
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
