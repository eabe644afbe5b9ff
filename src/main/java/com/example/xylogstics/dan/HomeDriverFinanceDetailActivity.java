/*
 * Shows the finance detail for one shop on one date, taken from the "shopId" and "date" extras set
 * by HomeDriverFinanceActivity and sent to DRIVER_FINANCE_ORDER_DETAIL. initData reads the extras
 * before creating the adapter and making a single request, whose reply either fills the expandable
 * list or shows the empty layout. There is no paging or refresh, and the back button only finishes
 * the activity.
 */
package com.example.xylogstics.dan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.FinanceDetailExpandListAdapter;
import com.example.xylogistics.bean.DriverFinanceDetailBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeDriverFinanceDetailActivity extends BaseActivity {

    private Context mContext;
    private TextView tv_title;
    private LinearLayout img_back,layout_empty;
    private int  nuber = 1;
    private boolean isxia = true;
    /**
     * Both stay null when the intent carries no extras, and they are then passed unchanged into
     * the request parameters.
     */
    private String shopId,date;
    private List<DriverFinanceDetailBean.FinaceDetailBean> mListData;
    private ExpandableListView exListView;
    private FinanceDetailExpandListAdapter adapter;
    private Get2Api server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_driver_finance_detail);
        setStatusBarColor(this,getResources().getColor(R.color.white));
        addActivity(this);
        mContext = this;
        initView();
        initData();
        initEvent();


    }

    private void initView(){
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        exListView = findViewById(R.id.exListView);
        layout_empty = findViewById(R.id.layout_empty);
    }
    private void initData(){
        tv_title.setText("详情");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            shopId = extras.getString("shopId");
            date = extras.getString("date");
        }
        mListData = new ArrayList<>();
        adapter = new FinanceDetailExpandListAdapter(HomeDriverFinanceDetailActivity.this,mListData);
        exListView.setAdapter(adapter);
        // This is the only request the screen makes, so its reply appends to a list that starts
        // empty.
        requestDriverGetDetail(true);
    }

    private void initEvent(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void requestDriverGetDetail(boolean isdialog){
        if(isdialog){
            showLoadingDialog("正在加载中...");
        }
        server = BaseApplication.gatService();
        Map<String, String> paramsMap = server.driver_finance_order_detail(shopId, date);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_FINANCE_ORDER_DETAIL, "driver_finance_order_detail", paramsMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if(result != null){
                    try {
                        DriverFinanceDetailBean data = BaseApplication.mGson.fromJson(result, DriverFinanceDetailBean.class);
                        // Code 0 with at least one row shows the list. Code 0 with a null or empty
                        // list shows the empty layout, and so does any non-zero code, which also
                        // shows the error text as a toast.
                        if(data.getCode() == 0){
                            List<DriverFinanceDetailBean.FinaceDetailBean > dataList = data.getResult();
                            if(dataList != null && dataList.size() > 0)
                            {

                                mListData.addAll(dataList);
                                adapter.notifyDataSetChanged();

                                layout_empty.setVisibility(View.GONE);
                                exListView.setVisibility(View.VISIBLE);
                            }else {
                                layout_empty.setVisibility(View.VISIBLE);
                                exListView.setVisibility(View.GONE);
                            }
                        }else {
                            layout_empty.setVisibility(View.VISIBLE);
                            exListView.setVisibility(View.GONE);
                            showToast(data.getError() + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                showDialog(VolleyErrorHelper.getMessage(error,mContext),true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error,mContext), Toast.LENGTH_SHORT).show();

            }

        });
    }


}
