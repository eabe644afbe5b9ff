/*
 * Searches a paged history list by a keyword typed into a search box and shows the results in a
 * pull-to-refresh list with an empty placeholder. Each text change cancels the pending message
 * 1002 and reposts it one second later through MyHandler, and handleMessage then reloads page 1.
 * Pull-down resets nuber to 1 and pull-up increments it, and get_pay_history sends nuber with
 * keyValue. Its callbacks drop replies for a page that is no longer current, step nuber back on
 * failure, and end the refresh or load animation chosen by isxia. Tapping an item's child view
 * opens its image full-screen.
 */
package com.example.xylogstics.dan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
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
import com.example.xylogistics.adapter.CollectionWaterAdapter;
import com.example.xylogistics.bean.CollectionWaterBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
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
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollectionSeekActivity extends BaseActivity {
    private TextView tv_cancel;
    private EditText et_search;
    private RecyclerView listView;
    private Get2Api server;
    private CollectionWaterAdapter collectionWaterAdapter = new CollectionWaterAdapter();
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;
    /**
     * Current 1-based page. Pull-up increments it before the request, and failed requests
     * decrement it again.
     */
    private int nuber = 1;
    /**
     * The debounced search leaves this flag unchanged, so clearRefreshUi ends whichever gesture
     * ran last.
     */
    private boolean isxia = true;//true 表示下拉刷新   false表示上拉加载更多
    /**
     * Mirrors the adapter's rows; the child-click handler indexes into it by row position, so
     * every success path updates it together with the adapter.
     */
    private List<CollectionWaterBean.ResultBean.DataBean> mDataList;
    private String keyValue = "";//搜索关键字
    /**
     * Holds the activity only weakly, so a pending delayed search message does not keep a finished
     * activity reachable.
     */
    MyHandler mHandler = new MyHandler(this);
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_seek);
        addActivity(this);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initData();
        initEvent();
    }


    private void initUI() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        et_search = (EditText) findViewById(R.id.et_search);
        listView = (RecyclerView) findViewById(R.id.listView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));

        // Pull-down restarts at page 1 without the dialog, since the layout shows its own header.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                get_pay_history(false);
            }
        });

        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                nuber = nuber + 1;
                get_pay_history(false);
            }
        });
    }

    private void initData() {
        mDataList = new ArrayList<>();
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(collectionWaterAdapter);

        // Opens the tapped row's image as a one-item gallery; a row with an empty image URL shows
        // a toast instead.
        collectionWaterAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            ArrayList<String> u = new ArrayList<>();
            CollectionWaterBean.ResultBean.DataBean dataBean = mDataList.get(i);
            u.add(dataBean.getImage());
            if (!TextUtils.isEmpty(dataBean.getImage())) {
                ShowOriginPicActivity.navigateTo(CollectionSeekActivity.this, dataBean.getImage(), u);
            } else {
                Toast.makeText(CollectionSeekActivity.this, "暂无图片信息", Toast.LENGTH_LONG).show();
            }

        });

        collectionWaterAdapter.setList(mDataList);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

                // Debounce: typing "a" then "b" within a second removes the first pending 1002, so
                // only one request for "ab" runs one second after the last keystroke.
                keyValue = s.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });
    }

    /**
     * Invoked by MyHandler on the main thread, which ignores the return value. Only 1002 is
     * handled, and it resets to page 1 so a new keyword replaces the list.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                nuber = 1;
                get_pay_history(false);
                break;
        }
        return false;
    }

    private static class MyHandler extends Handler {
        WeakReference<CollectionSeekActivity> mActivityReference;

        MyHandler(CollectionSeekActivity activity) {
            mActivityReference = new WeakReference<CollectionSeekActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, the message is silently dropped.
            final CollectionSeekActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    };

    /**
     * Requests one page of ten rows for the current nuber and keyValue; the dialog appears only
     * when isShowDialog is true.
     */
    public void get_pay_history(boolean isShowDialog) {
        if (isShowDialog)
            showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        // Captures the requested page so the callbacks can tell whether nuber has moved on. If
        // page 2 is loading and a search resets nuber to 1, the page 2 reply fails the check and
        // is dropped.
        final int page = nuber;
        Map<String, String> getData = server.get_pay_history("10", nuber + "", 4 + "", "", "", keyValue);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GET_PAY_HISTORY, "get_pay_history", getData,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        // The refresh animation and dialog are ended before the stale check, so
                        // they stop even for dropped replies.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        if (page != nuber) {
                            return;
                        }
                        // The first page replaces earlier rows instead of appending to them.
                        if (nuber == 1) {
                            mDataList.clear();
                            collectionWaterAdapter.setList(mDataList);
                        }
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("code").equals("0")) {
                                    CollectionWaterBean orderBean = BaseApplication.mGson.fromJson(result, CollectionWaterBean.class);
                                    // Only the first element of result is read; an empty result
                                    // list throws and falls into the catch below.
                                    List<CollectionWaterBean.ResultBean.DataBean> data = orderBean.getResult().get(0).getData();
                                    mDataList.addAll(data);
                                    collectionWaterAdapter.addData(data);
                                    // A full page of ten means more may follow; for example seven
                                    // rows marks the list as having no more data.
                                    if (data != null && data.size() >= 10) {
                                        mSwipeLayout.setNoMoreData(false);
                                    } else {
                                        mSwipeLayout.setNoMoreData(true);
                                    }

                                    if (mDataList != null && mDataList.size() > 0) {
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                    } else {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // On a server error, an empty list shows the placeholder;
                                    // otherwise nuber steps back so the next pull-up retries the
                                    // same page, for example a failed page 3 leaves nuber at 2.
                                    if (mDataList.size() == 0) {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    } else {
                                        nuber--;
                                    }
                                    String error = jsonObject.getString("error");
                                    showToast(error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parse failures take the same path as a server error: placeholder
                                // when empty, rollback of nuber otherwise.
                                if (mDataList.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    nuber--;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        clearRefreshUi();
                        // Rolls back only when this request is still current and beyond page 1, so
                        // page 1 failures leave nuber at 1.
                        if (page > 1 && page == nuber) {
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * isxia was set by the last pull gesture and picks which of the two animations is ended.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }
}
