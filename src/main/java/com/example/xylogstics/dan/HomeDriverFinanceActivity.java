/*
 * Shows a driver's finance list for a chosen date range and order type, loaded page by page from
 * DRIVER_FINANCE_GETLIST and displayed in an expandable list. The filter fields startDate, endDate
 * and order_type, together with the page counter nuber, are shared state that
 * requestDriverGetSendorder reads on every call. Each filter change from the title-bar popups or
 * the custom date dialog resets nuber to 1 and isxia to true before requesting, so the reply
 * replaces the rows instead of appending them. Pull-to-refresh and load-more drive the same
 * request, and isxia tells the reply which animation to stop and whether a failed page must be
 * rolled back. Tapping a child row opens HomeDriverFinanceDetailActivity with that row's shop id
 * and date.
 */
package com.example.xylogstics.dan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.FinanceExpandListAdapter;
import com.example.xylogistics.bean.DriverFinanceBean;
import com.example.xylogistics.dialog.SelectPopupWindowDialog;
import com.example.xylogistics.dialog.SettlementPopupWindowDialog;
import com.example.xylogistics.dialog.TheDateFilterDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.DataTools;
import com.example.xylogistics.util.DateUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HomeDriverFinanceActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private SelectPopupWindowDialog popupWindowDialogDate;
    /**
     * Index of the selected date preset, handed back to the date popup so it marks the current
     * choice: 0 is month to date, 1 today, 2 yesterday and 3 a custom range.
     */
    private int dateTag = 0; //日期
    /**
     * Selected order-type position, handed to the status popup; it starts at 3, the position that
     * maps to an empty order_type and so to no type filter.
     */
    private int orderTag = 3; // 订单类型
    private TheDateFilterDialog startTimeDialog;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Date strings in the hyphen-separated form produced by DateUtil and sent with every list
     * request; initData sets them to month to date before the first request.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Empty means all types, "1" the delivery type and "2" the receiving type, as set by the
     * status popup.
     */
    private String order_type = "";
    /**
     * Page number sent as the first request parameter, starting at 1; the page size is fixed at 10
     * in the request.
     */
    private int nuber = 1;
    /**
     * True when the pending request is a first page (pull-down or a new filter) and false for
     * load-more; it decides which animation clearRefreshUi ends and whether a failed request
     * undoes the nuber increment.
     */
    private boolean isxia = true;
    /**
     * Backing rows for the adapter; they are cleared or extended in place and the adapter is then
     * notified.
     */
    private List<DriverFinanceBean.ResultBean> mListData;
    private TextView tv_title, tv_titlebar_current_date,tv_titlebar_current_status,tv_totalMoney,tv_normal,tv_city;
    private LinearLayout ll_title_bar_date, ll_title_bar_status,layout_empty;
    private ExpandableListView exListView;
    private FinanceExpandListAdapter adapter;
    private Get2Api server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_driver_finance);
        initDriverview(HomeDriverFinanceActivity.class);
        setStatusBarColor(this,getResources().getColor(R.color.bg_driver_title_bg));
        addActivity(this);
        mContext = this;
        initView();
        initData();
        initEvent();


    }

    private void initView(){
        tv_title = findViewById(R.id.tv_title);
        ll_title_bar_date = findViewById(R.id.ll_title_bar_date);
        tv_titlebar_current_date = findViewById(R.id.tv_titlebar_current_date);
        ll_title_bar_status = findViewById(R.id.ll_title_bar_status);
        tv_titlebar_current_status = findViewById(R.id.tv_titlebar_current_status);
        tv_totalMoney = findViewById(R.id.tv_totalMoney);
        tv_normal = findViewById(R.id.tv_normal);
        tv_city = findViewById(R.id.tv_city);
        exListView = findViewById(R.id.exListView);
        layout_empty = findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container); // 刷新
    }
    private void initData(){
        tv_title.setText("财务");
        mListData = new ArrayList<>();
        adapter = new FinanceExpandListAdapter(HomeDriverFinanceActivity.this,mListData);
        exListView.setAdapter(adapter);
        // Month to date: the today string splits into year Y and month M, so startDate becomes
        // Y-M-01 and endDate stays today.
        String todayEnd = DateUtil.getStringForYYYY_MM_DD(new Date());// 今天结束的时间
        String[] arrs = todayEnd.split("-");
        startDate = arrs[0] + "-" + arrs[1]+"-01";//当前日期所在月的第一天
        endDate = todayEnd;
        // The first load shows the loading dialog; nuber is 1 and isxia is true from their
        // initializers, so the reply fills an empty list.
        requestDriverGetSendorder(true);

        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        //下拉刷新
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down restarts at page 1 without the loading dialog, and the reply drops the
                // old rows because nuber is 1.
                isxia = true;
                nuber = 1;
                requestDriverGetSendorder(false);
            }
        });
        //上拉加载
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more advances the page before requesting; if the request fails, the error
                // paths decrement nuber so the next attempt asks for the same page again.
                isxia = false;
                nuber++;
                requestDriverGetSendorder(false);
            }
        });

    }

    private void initEvent(){
        ll_title_bar_date.setOnClickListener(this);
        ll_title_bar_status.setOnClickListener(this);

        // Child rows report their shop id and order date, which become the "shopId" and "date"
        // extras that the detail screen reads back under the same keys.
        adapter.setOnItemClickListener(new FinanceExpandListAdapter.OnItemClickListener() {
            @Override
            public void OnChildItemClick(String shop_id, String order_date) {
                Intent intent = new Intent(mContext, HomeDriverFinanceDetailActivity.class);
                intent.putExtra("shopId", shop_id);
                intent.putExtra("date", order_date);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the current page, page size 10, order_type and the date range, then replaces the rows
     * for page 1 or appends them for later pages. isdialog only controls whether the blocking
     * loading dialog is shown; both callbacks call dismissLoadingDialog regardless.
     */
    private void requestDriverGetSendorder(boolean isdialog){
        if(isdialog){
            showLoadingDialog("正在加载中...");
        }
        server = BaseApplication.gatService();
        Map<String, String> paramsMap = server.driver_finance_getlist(""+nuber, "10",order_type,startDate,endDate);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_FINANCE_GETLIST, "driver_finance_getlist", paramsMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // Stops whichever animation isxia says is running before the body is parsed, so a
                // parse failure does not leave the spinner going.
                clearRefreshUi();

                // Page 1 replaces the list: the old rows are dropped here, before the body is even
                // checked.
                if (nuber == 1) {
                    mListData.clear();
                }
                if(result != null){
                    try {
                        DriverFinanceBean data = BaseApplication.mGson.fromJson(result, DriverFinanceBean.class);
                        // Code 0 means success; any other code is shown to the user as the reply's
                        // error text.
                        if(data.getCode() == 0){
                            DriverFinanceBean.FinaceBean finace = data.getResult();
                            // The header totals are taken from each reply, so a load-more page
                            // also updates them.
                            tv_totalMoney.setText(finace.getTotal_amount());
                            tv_city.setText(finace.getCity());
                            tv_normal.setText(finace.getNormal());
                            List<DriverFinanceBean.ResultBean > dataList = finace.getResult();
                            if(dataList != null )
                            {
                                mListData.addAll(dataList);
                                adapter.notifyDataSetChanged();
                                //设置没有更多了
                                if(dataList.size() >= 10){
                                    mSwipeLayout.setNoMoreData(false);
                                }else{
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            }

                            // The empty state is judged from the whole accumulated list, not from
                            // this page, so an empty later page keeps the existing rows on screen.
                            if(mListData.size() > 0){
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                            }else {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // A rejected load-more page is rolled back so that nuber points at the
                            // last page actually shown.
                            if (!isxia) {
                                nuber--;
                            }
                            showToast(data.getError() + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(mListData.size() > 0){
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            layout_empty.setVisibility(View.GONE);
                        }else {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                        // Needed because page 1 may have cleared mListData above without the
                        // adapter being told.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                clearRefreshUi();
                if (!isxia) {
                    nuber--;
                }
                showDialog(VolleyErrorHelper.getMessage(error,mContext),true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error,mContext), Toast.LENGTH_SHORT).show();

            }


        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_bar_date: // 日期
                // The header stays unclickable while the popup is open and becomes clickable again
                // 500 ms after the popup closes, so taps in that window are ignored.
                ll_title_bar_date.setClickable(false);
                // A new popup is built only if none exists or the previous one is closed;
                // otherwise the existing instance is reused for the calls below.
                if (popupWindowDialogDate == null || !popupWindowDialogDate.isShowing()) {
                    popupWindowDialogDate = new SelectPopupWindowDialog(this, new SelectPopupWindowDialog.OnSelectPostionListener() {
                        @Override
                        public void onSelectPosition(final int position) {
                            backgroundAlpha(1.0f);
                            dateTag = position;
                            // Presets 0 to 2 reset paging and request at once. Preset 3 only
                            // changes the label and opens the custom range dialog, which makes the
                            // request once a valid range is picked.
                            if (dateTag == 0) {
                                tv_titlebar_current_date.setText("本月");
                                nuber = 1;
                                isxia = true;
                                String todayEnd = DateUtil.getStringForYYYY_MM_DD(new Date());// 今天结束的时间
                                String[] arrs = todayEnd.split("-");
                                startDate = arrs[0] + "-" + arrs[1]+"-01";//当前日期所在月的第一天
                                endDate = todayEnd;
                                requestDriverGetSendorder(true);
                            } else if (dateTag == 1) {
                                tv_titlebar_current_date.setText("今日");
                                nuber = 1;
                                isxia = true;
                                startDate = DateUtil.getStringForYYYY_MM_DD(new Date());// 今天开始的时间
                                endDate =  DateUtil.getStringForYYYY_MM_DD(new Date());// 今天结束的时间
                                requestDriverGetSendorder(true);
                            } else if (dateTag == 2) {
                                tv_titlebar_current_date.setText("昨日");
                                nuber = 1;
                                isxia = true;
                                // Yesterday is today offset by -1, used as both start and end so
                                // the range covers that single date.
                                startDate = DateUtil.getStringForYYYY_MM_DD(DateUtil.offsetDay(new Date(), -1));// 昨天开始时间
                                endDate = DateUtil.getStringForYYYY_MM_DD(DateUtil.offsetDay(new Date(), -1));// 昨天结束的时间
                                requestDriverGetSendorder(true);
                            } else if (dateTag == 3) {
                                tv_titlebar_current_date.setText("自定义");
                                showBetweenDate();
                            }
                        }
                    });
                }
                backgroundAlpha(0.5f);
                popupWindowDialogDate.setSelect(dateTag);
                popupWindowDialogDate.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                        // The one-shot Timer runs its task off the UI thread, so the clickable
                        // change is posted back with runOnUiThread, and cancel ends the timer
                        // thread after its single run.
                        final Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_title_bar_date.setClickable(true);
                                    }
                                });
                                t.cancel();
                            }
                        }, 500);
                    }
                });
                // Drops the popup under the date label, shifted left by 70 dp converted to pixels.
                popupWindowDialogDate.showAsDropDown(tv_titlebar_current_date, -DataTools.dip2px(mContext, 70), 0);
                break;
            case R.id.ll_title_bar_status: // 订单类型
                ll_title_bar_status.setClickable(false);
                // Unlike the date popup, a new status popup is created on every tap.
                final SettlementPopupWindowDialog popupWindowDialodStatus = new SettlementPopupWindowDialog(mContext, new SettlementPopupWindowDialog.OnSelectPostionListener() {
                    @Override
                    public void onSelectPosition(final int position) {
                        // Positions 3, 2 and 1 map to order_type "", "2" and "1"; any other
                        // position changes no filter and sends no request.
                        if (position == 3) { //  全部
                            tv_titlebar_current_status.setText("全部");
                            order_type = "";
                            orderTag = position;
                            isxia = true;
                            nuber = 1;
                            requestDriverGetSendorder(true);
                        } else if (position == 2) { // 收货
                            tv_titlebar_current_status.setText("收货");
                            order_type = "2";
                            orderTag = position;
                            isxia = true;
                            nuber = 1;
                            requestDriverGetSendorder(true);
                        } else if (position == 1) { // 配送
                            tv_titlebar_current_status.setText("配送");
                            order_type = "1";
                            orderTag = position;
                            isxia = true;
                            nuber = 1;
                            requestDriverGetSendorder(true);
                        }

                    }
                });
                backgroundAlpha(0.5f);
                popupWindowDialodStatus.setSelect(orderTag);
                popupWindowDialodStatus.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                        final Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ll_title_bar_status.setClickable(true);
                                    }
                                });
                                t.cancel();
                            }
                        }, 500);
                    }
                });
                popupWindowDialodStatus.showAsDropDown(tv_titlebar_current_status, DataTools.dip2px(mContext, 1), 0);
                break;

        }
    }

    /**
     * 自定义日期
     */
    public void showBetweenDate() {
        // Returns if the custom range dialog is already on screen, so a second tap cannot open a
        // duplicate.
        if (startTimeDialog != null) {
            if (startTimeDialog.isShowing()) {
                return;
            }
        }
        startTimeDialog = new TheDateFilterDialog(this, R.style.dialog, new TheDateFilterDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean cameFrom, String bTime, String eTime) {
                // Only a true cameFrom applies the picked range; otherwise the callback does
                // nothing.
                if (cameFrom) {
                    try {
                        // The gap from bTime to eTime is checked first: a negative gap means the
                        // end is before the start, and a gap above 366, the one-year limit named
                        // in the toast, is rejected too; in both cases the previous range and list
                        // are kept.
                        int time = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(bTime), DateUtil.getDateForYYYY_MM_DD(eTime));
                        if (time < 0) {
                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (time > 366) {
                            Toast.makeText(mContext, "开始时间结束时间不能超过1年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        startDate = bTime;
                        endDate = eTime;
                        nuber = 1;
                        isxia = true;
                        requestDriverGetSendorder(true);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        startTimeDialog.show();
    }

    /**
     * Dims the whole activity window while a popup is open (0.5) and restores it (1.0) on dismiss
     * or selection.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Ends the pull-down animation for first-page requests and the load-more animation otherwise;
     * both request callbacks call it first.
     */
    private void clearRefreshUi(){
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }
}
