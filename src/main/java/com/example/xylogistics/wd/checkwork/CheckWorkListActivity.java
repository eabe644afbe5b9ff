/*
 * Shows clock-in records per day, using a horizontal strip of date chips and a ViewPager with one
 * CheckWorkRecordFragment per date. The dates come from DateUtil.getDateList called with today and
 * 90; the first is labelled today and the second yesterday. dateList, dateBeanList and
 * fragmentList share indexes, so a chip position and a page position refer to the same date
 * string. Tapping a chip, swiping a page or picking a date in the calendar dialog all move the
 * selection. The page listener rejects dates more than 90 days from today, marks the matching chip
 * and scrolls the strip to it. clockList loads the records for one date into the list adapter and
 * toggles the empty view.
 */
package com.example.xylogistics.wd.checkwork;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.BaseAdapter2;
import com.example.xylogistics.adapter.CheckWorkDatetdapter;
import com.example.xylogistics.adapter.CheckWorkListdapter;
import com.example.xylogistics.bean.CheckWorkDateBean;
import com.example.xylogistics.bean.ClockListBean;
import com.example.xylogistics.dialog.ShowCalendarViewDialog2;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.DateUtil;
import com.example.xylogistics.views.TopSmoothScroller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Desc   : 打卡记录
 */
public class CheckWorkListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout img_back;
    private TextView title;
    private String date = "";
    /**
     * Obtained from BaseApplication in clockList and used only to build the request parameter map.
     */
    private Get2Api server;
    private RecyclerView recycleView;
    private LinearLayout layout_empty;

    private RecyclerView recycleView_date;
    private CheckWorkListdapter checkWorkListdapter;
    /**
     * Rows shown by checkWorkListdapter. clockList refills this list in place, so it must stay the
     * same object the adapter holds.
     */
    private List<ClockListBean.ClockRecordBean> mListData;
    /**
     * Date strings in yyyy-MM-dd form: updateDate splits them on "-" and the listeners parse them
     * with that pattern. Index-aligned with dateBeanList and fragmentList.
     */
    private List<String> dateList = new ArrayList<>();
    private CheckWorkDatetdapter checkWorkDatetdapter;
    /**
     * Chip models for the date strip, index-aligned with dateList. updateDate appends to this list
     * without clearing it, and the shown code calls updateDate once, from initData.
     */
    private List<CheckWorkDateBean> dateBeanList = new ArrayList<>();
    private Context context;
    private LinearLayout ll_date;
    private ViewPager mVp_pager;// ViewPager

    private List<Fragment> fragmentList = new ArrayList<>();// Fragment集合
    /**
     * Kept as a field so the page and calendar listeners can start smooth scrolls on the date
     * strip.
     */
    private LinearLayoutManager layoutManager_date;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_work_list);

        addActivity(this);
        context = this;
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        // initView, initData and initEvent must run in this order. initData uses the views
        // initView looked up and creates checkWorkDatetdapter, which initEvent then attaches a
        // click listener to.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        View viewById = findViewById(R.id.title_color);
        viewById.setBackgroundResource(R.color.bg_driver_title_bg);
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.tv_title);
        recycleView = findViewById(R.id.recycleView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);

        recycleView_date = findViewById(R.id.recycleView_date);
        ll_date = findViewById(R.id.ll_date);
        mVp_pager = (ViewPager) findViewById(R.id.vp_pager);
    }

    private void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("打卡记录");

        mListData = new ArrayList<>();
        checkWorkListdapter = new CheckWorkListdapter(context, mListData, R.layout.item_check_work_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(checkWorkListdapter);
        updateDate(new Date());
    }


    /**
     * Rebuilds dateList and fragmentList from date, creates one chip model and one fragment per
     * entry, and installs new adapters on the strip and the pager. Index 0 is pre-selected.
     * Entries from index 2 on show the second and third "-" parts joined by "/": parts year, "03"
     * and "05" become "03/05".
     */
    public void updateDate(Date date) {
        dateList.clear();
        List<String> list = DateUtil.getDateList(date, 90);
        dateList.addAll(list);
        fragmentList.clear();
        for (int i = 0; i < dateList.size(); i++) {
            CheckWorkDateBean bean = new CheckWorkDateBean();
            bean.setSelect(false);
            bean.setDate(dateList.get(i));
            if (i == 0) {
                bean.setDateStr("今天");
                bean.setSelect(true);
            } else if (i == 1) {
                bean.setDateStr("昨天");
            } else {
                bean.setDateStr(dateList.get(i).split("-")[1] + "/" + dateList.get(i).split("-")[2]);
            }
            dateBeanList.add(bean);

            fragmentList.add(CheckWorkRecordFragment.getInstance(bean));
        }

        checkWorkDatetdapter = new CheckWorkDatetdapter(context, dateBeanList, R.layout.item_check_work_date,
                getWindowManager().getDefaultDisplay().getWidth());
        layoutManager_date = new LinearLayoutManager(this);
        layoutManager_date.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView_date.setLayoutManager(layoutManager_date);
        recycleView_date.setAdapter(checkWorkDatetdapter);
        // The pager adapter holds the same fragmentList object, so its page count equals the size
        // of dateList.
        mVp_pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList));


        mVp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                // Both dates are reduced to midnight by formatting and re-parsing with yyyy-MM-dd,
                // so the millisecond gap divided by 86,400,000 gives whole days. For example, a
                // page three days before today gives 259,200,000 / 86,400,000 = 3. A gap above 90
                // leaves the selection unchanged.
                try {
                    String str = dateList.get(position);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String dateSt = formatter.format(curDate);
                    Date date = formatter.parse(dateSt);
                    long originalTime = date.getTime();

                    Date newDate = formatter.parse(str);
                    long newTime = newDate.getTime();
                    long day = Math.abs((originalTime - newTime) / (24 * 60 * 60 * 1000));
                    if (day > 90) {
                        showToast("不能超过90天");
                        return;
                    }

                    // The page's date string is passed through DateUtil.getDateForYYYY_MM_DD
                    // twice, and the result is matched against dateList to find the chip to
                    // select.
                    String s = DateUtil.getDateForYYYY_MM_DD(DateUtil.getDateForYYYY_MM_DD(str));


                    // Every chip is cleared, and only entries matching s are selected and
                    // smooth-scrolled to with TopSmoothScroller. If nothing matches, no chip stays
                    // selected.
                    for (int j = 0; j < dateList.size(); j++) {
                        dateBeanList.get(j).setSelect(false);
                        if (dateList.get(j).equals(s)) {
                            dateBeanList.get(j).setSelect(true);
                            LinearSmoothScroller linearSmoothScroller =
                                    new TopSmoothScroller(CheckWorkListActivity.this);
                            linearSmoothScroller.setTargetPosition(j);
                            layoutManager_date.startSmoothScroll(linearSmoothScroller);
                        }
                    }
                    // Uses a full refresh because any number of chips may have changed their
                    // selection state.
                    checkWorkDatetdapter.notifyDataSetChanged();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 加载事件
     */
    private void initEvent() {
        ll_date.setOnClickListener(this);
        // A chip tap selects that chip and moves the pager to the same index. When the page
        // actually changes, the page listener repeats the selection and scroll for that date.
        checkWorkDatetdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CheckWorkDateBean bean = dateBeanList.get(position);
                for (int i = 0; i < dateBeanList.size(); i++) {
                    dateBeanList.get(i).setSelect(false);
                }
                dateBeanList.get(position).setSelect(true);
                checkWorkDatetdapter.notifyDataSetChanged();
                mVp_pager.setCurrentItem(position);
            }
        });
    }


    /**
     * Shows the loading dialog, builds the parameters with Get2Api.mySignHistory for the given
     * date and posts them. On code 0 with a non-null result, mListData is replaced, and the empty
     * view is shown only when no rows remain. Other codes show the server's error text as a toast.
     * The dialog is dismissed on both success and error.
     */
    public void clockList(String date) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = server.mySignHistory(date);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.MY_SIGN_HOSTORY, "clocklist", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    ClockListBean bean = BaseApplication.mGson.fromJson(result, ClockListBean.class);
                    if (bean.getCode() == 0 && bean.getResult() != null) {
                        List<ClockListBean.ClockRecordBean> list = bean.getResult();
                        mListData.clear();
                        if (list != null) {
                            mListData.addAll(list);
                        }
                        checkWorkListdapter.notifyDataSetChanged();
                        if (mListData.size() == 0) {
                            layout_empty.setVisibility(View.VISIBLE);
                        } else {
                            layout_empty.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(bean.getError());
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * ViewPager适配器
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        /**
         * The fragments are all created up front in updateDate; getItem only returns them by
         * position.
         */
        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @Override
    public void onClick(View v) {
        // A date picked in the calendar dialog goes through the same 90-day check as a page
        // selection, then is matched against dateList.
        if (v.getId() == R.id.ll_date) {
            ShowCalendarViewDialog2 dialog = new ShowCalendarViewDialog2(context);
            dialog.setOnCloseDialogListener(new ShowCalendarViewDialog2.OnCloseDialogListener() {
                @Override
                public void onItemSelect(String selectDate) {
                    try {

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                        String dateSt = formatter.format(curDate);
                        Date date = formatter.parse(dateSt);
                        long originalTime = date.getTime();

                        Date newDate = formatter.parse(selectDate);
                        long newTime = newDate.getTime();
                        long day = Math.abs((originalTime - newTime) / (24 * 60 * 60 * 1000));
                        if (day > 90) {
                            showToast("不能超过90天");
                            return;
                        }

                        // Normalized the same way as in onPageSelected, so both paths compare
                        // dateList entries in the same form.
                        String s = DateUtil.getDateForYYYY_MM_DD(DateUtil.getDateForYYYY_MM_DD(selectDate));
                        // If no dateList entry matches s, the pick is rejected and the current
                        // selection and page are kept.
                        int currentDate = dateList.indexOf(s);
                        if (currentDate < 0) {
                            showToast("不能超过90天");
                            return;
                        }
                        // The loop re-marks the chips and scrolls the strip. currentDate, already
                        // set from indexOf, ends at the last matching index.
                        for (int i = 0; i < dateList.size(); i++) {
                            dateBeanList.get(i).setSelect(false);
                            if (dateList.get(i).equals(s)) {
                                currentDate = i;
                                dateBeanList.get(i).setSelect(true);
                                LinearSmoothScroller linearSmoothScroller = new TopSmoothScroller(CheckWorkListActivity.this);
                                linearSmoothScroller.setTargetPosition(i);
                                layoutManager_date.startSmoothScroll(linearSmoothScroller);
                            }
                        }
                        checkWorkDatetdapter.notifyDataSetChanged();
                        // Moving to a different page also fires onPageSelected, which repeats the
                        // 90-day check and the chip selection for this date.
                        mVp_pager.setCurrentItem(currentDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            });
            dialog.show();
        }

    }
}
