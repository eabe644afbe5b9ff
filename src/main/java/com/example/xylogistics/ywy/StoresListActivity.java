/*
 * Shows the salesman's store list page by page, five stores per request, with pull-to-refresh,
 * load-more, a debounced text search and a jump to a map of the loaded stores. Every load goes
 * through UStoresListAdapte, which reads the shared fields nuber (page number), spgoods (search
 * text) and isxia (refresh or load-more) as the caller left them, and tags the request with a new
 * requestSeq. The reply handler drops stale replies, clears mListData on page 1, appends the page,
 * and marks no more data when fewer than five items arrive. Refresh, search and the map-check
 * event reset to page 1 before loading. Load-more advances the page, and the page is stepped back
 * on a network error, or on a server error while stores are listed.
 */
package com.example.xylogistics.ywy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.StoresListAdapter;
import com.example.xylogistics.bean.MapCheckEvent;
import com.example.xylogistics.bean.StoresListBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.PermissionHelper;
import com.example.xylogistics.wd.MapVisualizationActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 业务员-门店列表页面
 */
public class StoresListActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title, tv_submit;
    private Map<String, String> params;
    private Get2Api server;
    private String url;
    private String tag;
    private List<StoresListBean.ResultEntity> mListData;
    private StoresListAdapter storesListAdapter;
    private EditText et_search;
    /**
     * Current page number, starting at 1. Load-more increments it before requesting, and a reply
     * read while it is 1 replaces the list instead of appending.
     */
    private int nuber = 1;
    /**
     * Number of the latest page request. Replies to older requests are ignored.
     */
    private int requestSeq;
    private ListView mListView;
    /**
     * True when the pending load is a pull-to-refresh, false for load-more; clearRefreshUi uses it
     * to end the matching animation.
     */
    private boolean isxia = true;
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;
    /**
     * Search text sent with every page request; afterTextChanged updates it before the delayed
     * search fires.
     */
    private String spgoods = "";
    private TextView tv_add;
    private String[] LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);

        setContentView(R.layout.activity_driver_store_list);
        //修改状态栏颜色
        setStatusBarColor(StoresListActivity.this, getResources().getColor(R.color.bg_driver_title_bg));

        initui();
        initdata();
        initEvent();
        // Registration pairs with the unregister in onDestroy; onMapCheckEvent receives events
        // only while registered.
        EventBus.getDefault().register(this);
    }

    public void initui() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_add = (TextView) findViewById(R.id.tv_add);
        mListView = (ListView) findViewById(R.id.listview);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 so the reply replaces the whole list.
                isxia = true;
                nuber = 1;
                UStoresListAdapte(false);// 下拉刷新
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request. If the request fails, the reply
                // handlers move it back so the next load-more asks for the same page again.
                isxia = false;
                nuber += 1;
                UStoresListAdapte(false);// 上拉加载更多
            }
        });
    }

    //初始化数据
    public void initdata() {
        tv_title.setText("门店列表");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_submit.setText("地图可视化");
        // The adapter is given this list object, so the reply handler mutates it in place and
        // never assigns a new list.
        mListData = new ArrayList<>();
        storesListAdapter = new StoresListAdapter(getApplicationContext(), mListData, spgoods);
        mListView.setAdapter(storesListAdapter);
        //获取门店列表
        UStoresListAdapte(true);

    }

    private void initEvent() {
        // Tapping the empty layout reloads with the current page number and search text as they
        // stand, without resetting the page.
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UStoresListAdapte(false);
            }
        });
        //listview的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Bundle b = new Bundle();
                // position indexes mListData, the same list the adapter displays, so the detail
                // page gets that store's shopId and gpsState as strings.
                b.putString("shopId", "" + mListData.get(position).getShopId());
                b.putString("gpsState", "" + mListData.get(position).getGpsState());
                Intent intent = new Intent(getApplication(), StoresDetailsActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        //搜索功能
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change stores the text and restarts a one-second timer: any pending message
                // 1002 is removed and a new one posted, so only the last change within a second
                // triggers a search. Example: three letters typed 300 ms apart send one request,
                // one second after the third letter.
                spgoods = s.toString();
                //利用handler延迟发送更新数据
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map opens only after the permissions from getLocationAndRWPermissions are
                // granted. The loaded stores are passed as a JSON string extra, so only the pages
                // already fetched appear on the map.
                PermissionHelper.INSTANCE.request(
                        StoresListActivity.this,
                        PermissionHelper.INSTANCE.getLocationAndRWPermissions(),
                        () -> {
                            if (mListData == null || mListData.size() == 0) {
                                showToast("没有门店展示");
                                return null;
                            }
                            Intent intent = new Intent(getApplication(), MapVisualizationActivity.class);
                            intent.putExtra("arr", BaseApplication.mGson.toJson(mListData));
                            startActivity(intent);
                            return null;
                        }
                );
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), CreateClientInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Holds the activity through a weak reference, so delayed search messages still queued do not
     * keep a destroyed activity in memory.
     */
    MyHandler mHandler = new MyHandler(StoresListActivity.this);

    private static class MyHandler extends Handler {
        WeakReference<StoresListActivity> mActivityReference;

        MyHandler(StoresListActivity activity) {
            mActivityReference = new WeakReference<StoresListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            final StoresListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Runs the debounced search: message 1002 resets to page 1 in refresh mode, so the results
     * replace the current list. MyHandler ignores the return value.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == 1002) {
            nuber = 1;
            isxia = true;
            UStoresListAdapte(false);
        }
        return false;
    }


    public void UStoresListAdapte(boolean model) {
        // Only callers passing true show the blocking dialog; refresh, load-more, search and
        // reloads pass false.
        if (model) {
            showLoadingDialog("正在加载中");
        }
        server = BaseApplication.gatService();
        // Page number, search text and a page size of 5 are sent as strings. The size must match
        // the check for five items in the reply handler.
        params =
                server.get_line_shop(nuber + "", spgoods, "5");
        url = ConstantsUrl.GET_LINE_SHOP;
        tag = "get_line_shop";
        // Each call takes a new sequence number, and the callbacks compare it with the latest. If
        // a search fires while an earlier page is still loading, only the newer reply changes the
        // list.
        final int seq = ++requestSeq;
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(
                getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The animation and the dialog are ended before the staleness check, so stale
                // replies also stop them.
                clearRefreshUi();
                dismissLoadingDialog();
                if (seq != requestSeq || mListData == null) {
                    return;
                }
                // nuber is read when the reply arrives, not when the request was sent. Page 1
                // replaces the list; higher pages append to it.
                if (nuber == 1) {
                    mListData.clear();
                }
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // getString also converts a numeric JSON value, so both 0 and "0" count as
                        // success.
                        if (object.getString("code").equals("0")) {
                            List<StoresListBean.ResultEntity> tempList = BaseApplication.mGson.fromJson(result,
                                    StoresListBean.class).getResult();
                            mListData.addAll(tempList);

                            // The choice between the list and the empty layout uses the
                            // accumulated list, not just this page.
                            if (mListData.size() > 0) {
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                            } else {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }

                            // A full page of five means more may follow; fewer than five marks the
                            // end, so load-more stops. Example: 12 stores arrive as pages of 5, 5
                            // and 2, and the third reply sets no-more-data.
                            if (tempList != null && tempList.size() >= 5) {
                                mSwipeLayout.setNoMoreData(false);
                            } else {
                                mSwipeLayout.setNoMoreData(true);
                            }

                            storesListAdapter.notifyDataSetChanged();
                        } else {

                            // On a server error with stores already shown, the page number is
                            // stepped back so the next load-more retries that page; with an empty
                            // list the empty layout is shown instead.
                            if (mListData.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            } else {
                                nuber--;
                            }
                            storesListAdapter.notifyDataSetChanged();

                            String msg = object.getString("error");
                            showToast(msg + "");

                        }
                    } catch (Exception e) {
                        // A parse failure leaves the list as it stood after any page-1 clear,
                        // shows the empty layout if nothing remains, and keeps the page number
                        // unchanged.
                        e.printStackTrace();
                        if (mListData.size() == 0) {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                        storesListAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Only the latest request steps the page back, and only while it is above 1, so
                // the page stays at least 1 and a failed load-more retries the same page.
                if (seq == requestSeq && nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    //收尾动画
    private void clearRefreshUi() {
        // Ends the animation that matches the mode most recently set by a caller.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the current page when a launched activity returns with request code 0 and result
        // code 0.
        if (requestCode == 0 && resultCode == 0) {
            UStoresListAdapte(false);
        }
    }

    /**
     * Delivered on the main thread; a map-check event reloads from page 1 in refresh mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapCheckEvent(MapCheckEvent event) {
        isxia = true;
        nuber = 1;
        UStoresListAdapte(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending search messages so no delayed search runs after the activity is gone.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(null);
            mHandler = null;
        }
        if (params != null) {
            params.clear();
            params = null;
        }
        if (mListData != null) {
            mListData.clear();
            mListData = null;
        }
        // Unregistering stops further event deliveries to this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on request code 123, and only a denied first permission leads to the toast.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("未开启权限");
                return;
            }
        }
    }
}
