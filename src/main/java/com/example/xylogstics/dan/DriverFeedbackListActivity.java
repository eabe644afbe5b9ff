/*
 * Shows the signed-in user's feedback entries as a paged list that loads page by page from the
 * server, sending the page number as the only POST parameter. Pull-to-refresh resets the page to 1
 * and pull-up load-more moves to the next page. Both feed one success handler that replaces or
 * extends mList, the list the adapter draws from. Tapping a row opens FeedbackDetailActivity with
 * that entry's id. A FeedbackSuccessBean event on the EventBus reloads page 1, with registration
 * in onCreate and unregistration in onDestroy.
 */
package com.example.xylogstics.dan;

import android.content.Context;
import android.content.Intent;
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
import com.example.xylogistics.adapter.BaseAdapter;
import com.example.xylogistics.adapter.DriverFeedbookAdapter;
import com.example.xylogistics.bean.BaseBean;
import com.example.xylogistics.bean.FeedbackListBean;
import com.example.xylogistics.bean.FeedbackSuccessBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DriverFeedbackListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout img_back;
    private TextView tv_title;
    private Context mContext;
    /**
     * Current page number, starting at 1; a response while it is 1 replaces the list, any later
     * page appends to it.
     */
    private int nuber = 1;
    private RecyclerView recyclerView;
    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;
    private Get2Api server;
    /**
     * Records which gesture started the request so clearRefreshUi closes the matching indicator;
     * it starts true, so the first load is treated like a refresh.
     */
    private boolean isxia = true;
    private DriverFeedbookAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<FeedbackListBean.DataBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_feedback_list);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        this.mContext = this;
        initUI();
        initDate();
        // Registered after the views and adapter exist, because the event handler calls
        // requestGetList, which uses them.
        EventBus.getDefault().register(this);
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        tv_title=findViewById(R.id.title);
        recyclerView=findViewById(R.id.recycleView);
        layout_empty=findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));//设置头部为经典Header
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));//设置经典底部
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Set before the request so the response finishes the header animation, not the
                // footer.
                isxia=true;
                nuber = 1;
                // The empty view is hidden while reloading; the success handler shows it again if
                // the list stays empty.
                layout_empty.setVisibility(View.GONE);
                //下拉刷新执行的代码-----重新查询反馈列表
                requestGetList(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {// 上拉执行的代码
                isxia=false;
                // The page is advanced before asking; if that page comes back empty while rows
                // already exist, the success handler steps it back, e.g. an empty page 3 resets
                // nuber to 2 so the next pull-up asks for 3 again.
                nuber++;
                requestGetList(false);
            }
        });
    }

    public void initDate() {
        //返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("用户反馈");
        adapter=new DriverFeedbookAdapter(this,mList,R.layout.item_driver_feedbook_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, FeedbackDetailActivity.class);
                // Position indexes mList directly, which matches the rows because the adapter was
                // built on this list.
                intent.putExtra("feedbackId",mList.get(position).getId());
                startActivity(intent);
            }
        });
        // Only this first load shows the dialog; refresh and load-more rely on their own header
        // and footer indicators.
        requestGetList(true);//获取反馈列表
    }

    /**
     *
     * 查询我的反馈列表请求
     */
    private void requestGetList(boolean showLoading) {
        if (showLoading) {
            showLoadingDialog("");
        }
        this.server = BaseApplication.gatService();
        final HashMap<String ,String> map = new HashMap<>();
        map.put("page", nuber + "");
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GETUSERFEEDBACKLIST,"getmyfeedback",map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Indicators and the dialog are cleared before parsing, so an error code
                        // or a parse exception still leaves no spinner running.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Page 1 starts from an empty list, whether reached by the first load, a
                        // refresh or the feedback event.
                        if (nuber == 1) {
                            mList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (result != null) {
                            try {
                                Type type = new TypeToken<BaseBean<FeedbackListBean>>() {
                                }.getType();
                                BaseBean<FeedbackListBean> bean = BaseApplication.mGson.fromJson(result, type);
                                // Code 0 is treated as success; any other code shows the server's
                                // error text in a toast and leaves the list as it was.
                                if (bean.getCode() == 0) {
                                    FeedbackListBean resultBean = bean.getResult();
                                    List<FeedbackListBean.DataBean> list = resultBean.getData();
                                    if (list != null && list.size() > 0) {
                                        mList.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        if (mList != null && mList.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        // A page of 20 or more rows counts as full, so load-more
                                        // stays enabled; with 12 rows setNoMoreData(true) marks
                                        // the end.
                                        if (list != null && list.size() >= 20) {
                                            mSwipeLayout.setNoMoreData(false);

                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }
                                    } else {
                                        // An empty page with no rows at all shows the empty view;
                                        // with rows already present it means the page was past the
                                        // end.
                                        if (mList.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            nuber--;
                                        }
                                    }
                                } else {
                                   showToast(bean.getError());
                                }
                            } catch (Exception e) {
                                // Parse errors and null-access exceptions are only printed; the
                                // indicators were already cleared above.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Network failures show the message VolleyErrorHelper builds from the
                        // error.
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 清除刷新UI
     */
    private void clearRefreshUi() {
        // isxia true ends the pull-down refresh, false ends the load-more footer.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);//结束下拉刷新
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }


    @Override
    public void onClick(View view) {
    }

    /**
     * Delivered on the main thread because the reload touches views; resetting to page 1 makes the
     * response replace the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackEvent(FeedbackSuccessBean feedbackSuccessBean ){
        nuber = 1;
        requestGetList(false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this finished activity and its views.
        EventBus.getDefault().unregister(this);
    }
}
