/*
 * Shows the system notice list in a pull-to-refresh RecyclerView. On creation it fetches the first
 * page with a loading dialog and separately posts a request to the notice-read endpoint. Refresh
 * and load-more gestures set the shared page counter nuber and the mode flag isxia, then call
 * requestGetList. Its success path hands the parsed rows to getNoticeList, and every failure path
 * goes through showTips. Both of those read isxia to decide which indicator to finish and how to
 * treat the page, so isxia must be set before each request is sent.
 */
package com.example.xylogistics.wd;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.SystemNotifyAdapter;
import com.example.xylogistics.bean.BaseBean;
import com.example.xylogistics.bean.MessageNotifyBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNotifiActivity extends BaseActivity {
    private Context mContext;

    private LinearLayout img_back;
    private TextView tv_title;
    private LinearLayout layout_empty;
    private RecyclerView recycleView;
    private SystemNotifyAdapter adapter;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Page number sent as "page". It starts at 1, is reset to 1 on refresh, goes up by one on
     * load-more, and goes back down in showTips if that load-more fails.
     */
    private int nuber = 1;
    /**
     * When false, incoming rows are added to mList instead of replacing it, and the load-more
     * footer is the indicator that gets finished.
     */
    private boolean isxia = true;//true下拉刷新

    /**
     * Backing list handed to SystemNotifyAdapter in initData. It is changed in place and the
     * adapter is notified, so it must never be reassigned.
     */
    private List<MessageNotifyBean.DataBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notifiy);
        addActivity(this);
        mContext = this;
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // initView must run before initData, because initData sets tv_title and attaches the
        // adapter to the views that initView looks up.
        initView();
        initData();
        // Passing true shows the loading dialog for this first load only. Gesture-triggered loads
        // pass false because the header or footer already shows progress.
        requestGetList(true);
        // Sent independently of the list request, with an empty noticeId and flag "1". Its result
        // never changes the list.
        order_notice_read();
    }

    protected void initView() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        recycleView = findViewById(R.id.recycleView);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);

        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts over at page 1 and, through isxia, makes getNoticeList clear the
                // current rows before adding the new ones.
                isxia = true;
                nuber = 1;
                requestGetList(false);
            }

        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // If this load fails, showTips steps nuber back so the same page is requested on
                // the next try.
                isxia = false;
                nuber = nuber + 1;
                requestGetList(false);
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemNotifiActivity.this.finish();
            }
        });
    }

    /**
     * b controls only the loading dialog; the page comes from nuber and the size is fixed at
     * "1000". Code 0 passes result.data to getNoticeList. Any other code, or an exception while
     * parsing, goes to showTips so the running indicator is finished.
     */
    private void requestGetList(boolean b) {
        if (b) {
            showLoadingDialog("");
        }
        Map<String, String> map = new HashMap<>();
        map.put("page", nuber + "");
        map.put("size", "1000");
        VolleyRequest.requestPost(mContext, ConstantsUrl.GETNOTICELIST, "getnoticelist", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        BaseBean<MessageNotifyBean> bean = BaseApplication.mGson.fromJson(result, new TypeToken<BaseBean<MessageNotifyBean>>() {
                        }.getType());
                        if (bean.getCode() == 0) {
                            getNoticeList(bean.getResult().getData());
                        } else {
                            showTips(bean.getError());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTips("数据错误");
                    }
                }
                // Runs on every success callback, whether or not b showed a dialog.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // Network failures also go through showTips, which finishes the indicator and
                // undoes a load-more page step.
                showTips(VolleyErrorHelper.getMessage(error, mContext));
            }
        });
    }

    protected void initData() {
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        tv_title.setText("系统公告");
        adapter = new SystemNotifyAdapter(this, mList, R.layout.item_system_notify);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

    }


    /**
     * A code of "0" is checked but triggers nothing. The only visible effects are a logged JSON
     * parse failure or a toast on network error.
     */
    public void order_notice_read() {
        Map<String, String> map = new HashMap<>();
        map.put("noticeId", "");
        map.put("flag", "1");
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.ORDER_NOTICE_READ, "order_notice_read",
                map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject o = new JSONObject(result);
                                String status = o.getString("code");
                                if (status.equals("0")) {
                                    // code "0" 一键已读成功
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Finishes the running refresh or load-more indicator so it does not keep spinning after
     * a failed response, and steps the page number back after a failed load-more. The tips text
     * is not used here.
     */
    public void showTips(String tips) {
        // For example, a failed load-more of page 3 leaves nuber at 2, so the next load-more asks
        // for page 3 again.
        if (!isxia) {
            nuber = nuber - 1;
        }
        clearRefreshUi();
    }

    /**
     * Hides the whole refresh layout, so both the list and its pull gestures disappear. Only a
     * later getNoticeList call that leaves rows in mList makes the layout visible again.
     */
    public void showEmpty() {
        layout_empty.setVisibility(View.VISIBLE);
        mSwipeLayout.setVisibility(View.GONE);
    }

    /**
     * Finishes whichever indicator matches the current mode; the true argument reports the
     * operation as successful.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }


    /**
     * Finishes the indicator, then replaces the rows on refresh or keeps them on load-more. Fewer
     * than 20 received rows, or a null list, sets no-more-data so the footer stops offering
     * load-more. For example, 15 rows means no more data, while 20 rows still allows load-more.
     */
    public void getNoticeList(List<MessageNotifyBean.DataBean> dataList) {
        clearRefreshUi();
        if (isxia) {
            mList.clear();
        }
        if (dataList != null) {
            if (dataList.size() < 20) {
                mSwipeLayout.setNoMoreData(true);
            } else {
                mSwipeLayout.setNoMoreData(false);
            }
            // Reverses the received list in place before appending. For example, a page of [A, B,
            // C] is added as C, B, A before any rows already shown.
            Collections.reverse(dataList);
            // Inserting at index 0 places the new page above the rows already in mList, so on
            // load-more the existing rows end up below the new ones.
            mList.addAll(0, dataList);
        } else {
            mSwipeLayout.setNoMoreData(true);
        }

        // The check uses the combined list, so a load-more that returns nothing keeps the existing
        // rows visible.
        if (mList.size() == 0) {
            showEmpty();
        } else {
            layout_empty.setVisibility(View.GONE);
            mSwipeLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        if (mList.size() > 0) {
            // 延迟后滚动到最后一条
            BaseApplication.mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mList.size() is read when the runnable runs, so the scroll targets whatever
                    // row is last at that moment.
                    recycleView.scrollToPosition(mList.size() - 1);
                }
            }, 200);
        }

    }

}
