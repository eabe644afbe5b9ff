/*
 * Shows a paged list of payment records for a chosen date range, with a total sum above the list.
 * Tab clicks, pull-to-refresh and load-more set the shared state dataTag, startDate, endDate,
 * nuber and isxia, then call get_pay_history. That call posts a request whose reply comes back as
 * a message on MyHandler. handleMessage reads the same state to decide whether to clear the list,
 * append a page, roll back the page counter, and which refresh animation to finish. The custom tab
 * opens a date dialog and sends a request only after a valid range is confirmed.
 */
package com.example.xylogstics.dan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.CollectionWaterAdapter;
import com.example.xylogistics.bean.CollectionWaterBean;
import com.example.xylogistics.dialog.TheDateFilterDialog;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.ModelAnylize;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.net.VolleyResponse;
import com.example.xylogistics.util.DateUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CollectionWaterActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView title;
    private SmartRefreshLayout mSwipeLayout;
    private List<CollectionWaterBean.ResultBean.DataBean> mDataList;
    private LinearLayout img_back, layout_empty, ll_money;
    private RecyclerView listView;
    private Get2Api server;
    private TextView tv_today, tv_yesterday, tv_7_day, tv_user_defined, tv_current_collection_money, tv_today_xia, tv_yesterday_xia, tv_7_day_xia, tv_user_defined_xia;
    private RelativeLayout rl_today, rl_yesterday, rl_7_day, rl_user_defined;
    /**
     * dataTag selects the tab: 0, 1 and 2 for the three fixed tabs and 3 for the custom range.
     * nuber is the 1-based page requested next and is reset to 1 whenever the list must be
     * replaced.
     */
    private int dataTag = 0, nuber = 1;
    /**
     * isxia is true for a refresh and false for a load-more. It picks which animation
     * clearRefreshUi ends and whether a failed request rolls nuber back.
     */
    private boolean isxia = true;
    /**
     * Empty strings are sent for the fixed tabs; only a confirmed custom range, or a cancelled
     * dialog, fills them.
     */
    private String startDate = "", endDate = "";
    private ImageView iv_seek;

    /**
     * handleMessage adds each page both to mDataList and to the adapter, and item clicks index
     * mDataList by adapter position, so the two must stay in step.
     */
    private CollectionWaterAdapter collectionWaterAdapter = new CollectionWaterAdapter();
    /**
     * Built with a weak reference to this activity, so a reply arriving after the screen is gone
     * does not keep the activity in memory.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_collection_water);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // Order matters: initUI finds the views, including mSwipeLayout, that initData's first
        // request and initEvent's listeners rely on.
        initUI();
        initData();
        initEvent();

    }

    private void initUI() {
        title = findViewById(R.id.title);
        img_back = findViewById(R.id.img_back);
        iv_seek = findViewById(R.id.seek);
        rl_today = findViewById(R.id.rl_today);
        tv_today = findViewById(R.id.tv_today);
        tv_today_xia = findViewById(R.id.tv_today_xia);
        rl_yesterday = findViewById(R.id.rl_yesterday);
        tv_yesterday = findViewById(R.id.tv_yesterday);
        tv_yesterday_xia = findViewById(R.id.tv_yesterday_xia);
        rl_7_day = findViewById(R.id.rl_7_day);
        tv_7_day = findViewById(R.id.tv_7_day);
        tv_7_day_xia = findViewById(R.id.tv_7_day_xia);
        rl_user_defined = findViewById(R.id.rl_user_defined);
        tv_user_defined = findViewById(R.id.tv_user_defined);
        tv_user_defined_xia = findViewById(R.id.tv_user_defined_xia);
        ll_money = findViewById(R.id.ll_money);
        tv_current_collection_money = findViewById(R.id.tv_current_collection_money);
        listView = findViewById(R.id.listView);
        layout_empty = findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh restarts from page 1 without the loading dialog; the page-1 reply makes
        // handleMessage clear the old rows.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                get_pay_history(false);
            }
        });

        // Load-more advances the page before requesting, for example from 2 to 3. If that request
        // fails, handleMessage sets it back to 2, so the next pull asks for page 3 again.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                get_pay_history(false);
            }
        });
    }


    private void initData() {
        title.setText("收款流水");

        mDataList = new ArrayList<>();
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(collectionWaterAdapter);
        // Tapping an item child opens the record's image full size, passing it as a one-item list;
        // a record with an empty image only shows a toast.
        collectionWaterAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            ArrayList<String> strings = new ArrayList<>();
            CollectionWaterBean.ResultBean.DataBean dataBean = mDataList.get(position);
            strings.add(dataBean.getImage());
            if (!TextUtils.isEmpty(dataBean.getImage())) {
                ShowOriginPicActivity.navigateTo(this, dataBean.getImage(), strings);
            } else {
                Toast.makeText(this, "暂无图片信息", Toast.LENGTH_LONG).show();
            }
        });
        // The first load shows the loading dialog and uses the defaults dataTag 0, page 1 and
        // empty dates.
        get_pay_history(true);
        collectionWaterAdapter.setList(mDataList);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the search screen with a bare intent; no tab or date state is passed to it.
        iv_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CollectionWaterActivity.this, CollectionSeekActivity.class);
                startActivity(intent);
            }
        });
        rl_today.setOnClickListener(this);
        rl_yesterday.setOnClickListener(this);
        rl_7_day.setOnClickListener(this);
        rl_user_defined.setOnClickListener(this);
    }

    /**
     * Handles each reply to get_pay_history, using the nuber and isxia values that were set before
     * the request was sent.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // request failed
            case 6114:

                String error_msg = (String) msg.obj;
                // Only a failed load-more beyond page 1 rolls the page back; a failed refresh
                // stays on page 1.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                dismissLoadingDialog();
                clearRefreshUi();
                showToast(error_msg);
                break;
            // request succeeded
            case 6115:
                String json = (String) msg.obj;
                clearRefreshUi();
                dismissLoadingDialog();
                // A page-1 reply replaces everything, so the list and adapter are emptied before
                // new rows are added. This is what makes refreshes and tab changes show fresh data
                // instead of appending.
                if (nuber == 1) {
                    mDataList.clear();
                    collectionWaterAdapter.setList(mDataList);
                }
                if (json != null) {
                    try {
                        JSONObject jso = new JSONObject(json);
                        // Only a code field equal to "0" counts as data; any other code shows the
                        // error field as a toast.
                        if (jso.getString("code").equals("0")
                        ) {
                            CollectionWaterBean ret = BaseApplication.mGson.fromJson(json, CollectionWaterBean.class);
                            // Rows and the total sum are read from the first element of result; a
                            // missing element throws and is handled by the catch below.
                            List<CollectionWaterBean.ResultBean.DataBean> dataBeans = ret.getResult().get(0).getData();
                            tv_current_collection_money.setText(ret.getResult().get(0).getTotalSum());
                            mDataList.addAll(dataBeans);
                            collectionWaterAdapter.addData(dataBeans);
                            // Requests ask for 10 rows, so a full page means another page may
                            // exist. For example, a reply with 7 rows turns load-more off.
                            if (dataBeans != null && dataBeans.size() >= 10) {
                                mSwipeLayout.setNoMoreData(false);
                            } else {
                                mSwipeLayout.setNoMoreData(true);
                            }
                            // The empty view is decided by the whole accumulated list, not by this
                            // page, so an empty later page keeps earlier rows visible.
                            if (mDataList != null && mDataList.size() > 0) {
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                            } else {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // With nothing shown, the empty view appears; otherwise the page
                            // number steps back, because the requested page was not added. At page
                            // 1 the list was just cleared, so this branch never decrements there.
                            if (mDataList.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            } else {
                                nuber--;
                            }
                            showToast(jso.getString("error"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mDataList.size() == 0) {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        } else {
                            nuber--;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }


    /**
     * Sends a request for page nuber with page size "10", the tab in dataTag and the current
     * dates; isShow only controls the loading dialog. The reply reaches handleMessage through
     * ModelAnylize and mHandler.
     */
    public void get_pay_history(boolean isShow) {
        if (isShow) {
            showLoadingDialog("请求中");
        }
        server = BaseApplication.gatService();
        Map<String, String> map
                = server.get_pay_history("10", nuber + "", dataTag + "", startDate, endDate, "");
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GET_PAY_HISTORY, "get_pay_history", map, new VolleyResponse(new ModelAnylize(mHandler)));
    }

    /***
     * 关闭刷新
     */
    private void clearRefreshUi() {
        // Ends whichever animation started the request: refresh when isxia is true, load-more
        // otherwise.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each fixed tab returns at once if it is already selected, so tapping it again sends no
        // request. Otherwise it clears the dates, restarts at page 1, highlights only its own
        // label and underline, and requests again with the loading dialog.
        switch (v.getId()) {
            case R.id.rl_today:
                if (dataTag == 0) {
                    return;
                } else {
                    dataTag = 0;
                    startDate = "";
                    endDate = "";
                    nuber = 1;
                    tv_today.setTextColor(Color.parseColor("#2E81F2"));
                    tv_yesterday.setTextColor(Color.parseColor("#333333"));
                    tv_7_day.setTextColor(Color.parseColor("#333333"));
                    tv_user_defined.setTextColor(Color.parseColor("#333333"));
                    tv_today_xia.setVisibility(View.VISIBLE);
                    tv_yesterday_xia.setVisibility(View.INVISIBLE);
                    tv_7_day_xia.setVisibility(View.INVISIBLE);
                    tv_user_defined_xia.setVisibility(View.INVISIBLE);
                    get_pay_history(true);
                }
                break;
            case R.id.rl_yesterday:
                if (dataTag == 1) {
                    return;
                } else {
                    dataTag = 1;
                    startDate = "";
                    endDate = "";
                    nuber = 1;
                    tv_today.setTextColor(Color.parseColor("#333333"));
                    tv_yesterday.setTextColor(Color.parseColor("#2E81F2"));
                    tv_7_day.setTextColor(Color.parseColor("#333333"));
                    tv_user_defined.setTextColor(Color.parseColor("#333333"));
                    tv_today_xia.setVisibility(View.INVISIBLE);
                    tv_yesterday_xia.setVisibility(View.VISIBLE);
                    tv_7_day_xia.setVisibility(View.INVISIBLE);
                    tv_user_defined_xia.setVisibility(View.INVISIBLE);
                    get_pay_history(true);
                }
                break;
            case R.id.rl_7_day:
                if (dataTag == 2) {
                    return;
                } else {
                    dataTag = 2;
                    startDate = "";
                    endDate = "";
                    nuber = 1;
                    tv_today.setTextColor(Color.parseColor("#333333"));
                    tv_yesterday.setTextColor(Color.parseColor("#333333"));
                    tv_7_day.setTextColor(Color.parseColor("#2E81F2"));
                    tv_user_defined.setTextColor(Color.parseColor("#333333"));
                    tv_today_xia.setVisibility(View.INVISIBLE);
                    tv_yesterday_xia.setVisibility(View.INVISIBLE);
                    tv_7_day_xia.setVisibility(View.VISIBLE);
                    tv_user_defined_xia.setVisibility(View.INVISIBLE);
                    get_pay_history(true);
                }
                break;
            case R.id.rl_user_defined:
                dataTag = 3;
                startDate = "";
                endDate = "";
                nuber = 1;
                tv_today.setTextColor(Color.parseColor("#333333"));
                tv_yesterday.setTextColor(Color.parseColor("#333333"));
                tv_7_day.setTextColor(Color.parseColor("#333333"));
                tv_user_defined.setTextColor(Color.parseColor("#2E81F2"));
                tv_today_xia.setVisibility(View.INVISIBLE);
                tv_yesterday_xia.setVisibility(View.INVISIBLE);
                tv_7_day_xia.setVisibility(View.INVISIBLE);
                tv_user_defined_xia.setVisibility(View.VISIBLE);
                mSwipeLayout.setNoMoreData(true);
                // Choosing the custom tab clears the range and turns load-more off; nothing is
                // requested until the dialog is confirmed with a valid range.
                TheDateFilterDialog theDateFilterDialog = new TheDateFilterDialog(mContext, R.style.dialog, (dialog, confirm, startDate1, endDate1) -> {
                    if (confirm) {
                        try {
                            // The gap is computed from the two dialog strings, and a
                            // ParseException from either skips the request. A negative gap or a
                            // gap over 91 is refused with a toast, so a gap of 92 keeps the old
                            // dates and sends nothing, while 91 is accepted.
                            int days = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(startDate1), DateUtil.getDateForYYYY_MM_DD(endDate1));
                            if (days < 0) {
                                Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (days > 91) {
                                Toast.makeText(mContext, "开始时间结束时间不能超过三个月", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            startDate = startDate1;
                            endDate = endDate1;
                            nuber = 1;
                            // isxia is set to true so the reply ends the refresh animation and
                            // replaces the list from page 1.
                            isxia = true;
                            get_pay_history(true);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On cancel, both dates become today's date but no request is sent; the
                        // next refresh or load-more, still under dataTag 3, uses them.
                        startDate = DateUtil.getStringForYYYY_MM_DD(new Date());
                        endDate = DateUtil.getStringForYYYY_MM_DD(new Date());
                    }
                });
                if (!theDateFilterDialog.isShowing()) {
                    theDateFilterDialog.show();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages stops an already delivered reply from updating the views of a
        // destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mDataList != null) {
            mDataList.clear();
        }
    }

    /**
     * Forwards each message to the activity only while the weak reference still resolves; once the
     * activity has been collected, messages are ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<CollectionWaterActivity> mActivityReference;

        MyHandler(CollectionWaterActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            CollectionWaterActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(message);
            }
        }
    }
}
