/*
 * Shows a picker for waybill rejection reasons: it fetches reasons from the server, fills a
 * "normal" and a "special" list, lets the user pick one, and on confirm posts the picked bean
 * through EventBus and closes. onCreate calls initui, initdata and initEvent in that order, and
 * initdata ends by starting the request. Each adapter is built around a list that the response
 * later fills in place. Both click handlers share the `result` field and clear the other list's
 * selected flags, so only one reason is marked across the two sections.
 */
package com.example.xylogstics.dan;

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
import com.example.xylogistics.adapter.BaseAdapter2;
import com.example.xylogistics.adapter.RejectionReasonListAdapter;
import com.example.xylogistics.bean.RejectionReasonListBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 运单拒收的原因
 */
public class RejectionReasonListActivity extends BaseActivity {

    private TextView tv_title;
    private LinearLayout img_back;
    private LinearLayout layout_empty;//查询无结果

    private LinearLayout ll_normal_reason;
    private LinearLayout ll_other_reason;

    private RecyclerView rvNormal;
    private RecyclerView rvSpecial;

    private Get2Api server;
    private Map<String, String> params;
    private String url;
    private String tag;
    /**
     * Backing list of the normal adapter; the adapter is given this same instance, so rows appear
     * only through addAll on it followed by notifyDataSetChanged.
     */
    private List<RejectionReasonListBean.RejectionReasonBean> mListData;

    private RejectionReasonListAdapter rejectionReasonListAdapter;
    /**
     * Last reason picked from either list; it stays null until a row is clicked, and the confirm
     * button does nothing while it is null.
     */
    private RejectionReasonListBean.RejectionReasonBean result;

    private TextView tv_add;
    /**
     * Backing list for the special reasons shown in rvSpecial; it follows the same fill-in-place
     * rule as mListData.
     */
    private List<RejectionReasonListBean.RejectionReasonBean> mListOtherData;
    private RejectionReasonListAdapter otherRejectionReasonListAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initui must run before initdata, because initdata sets text, listeners and adapters on
        // the views that initui looks up.
        super.onCreate(savedInstanceState);
        // 添加activity到 BaseActivity
        addActivity(this);
        setContentView(R.layout.activity_rejection_reason_list);
        setStatusBarColor(RejectionReasonListActivity.this, getResources().getColor(R.color.white));
        initui();
        initdata();
        initEvent();
    }

    public void initui() {
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        tv_add = findViewById(R.id.tv_add);
        rvNormal = findViewById(R.id.listview);
        rvSpecial = findViewById(R.id.lv_special);
        layout_empty = findViewById(R.id.layout_empty);
        ll_normal_reason = findViewById(R.id.ll_normal_reason);
        ll_other_reason = findViewById(R.id.ll_other_reason);
        // Both sections start hidden and are only shown once the response proves their lists are
        // non-empty.
        ll_normal_reason.setVisibility(View.GONE);
        ll_other_reason.setVisibility(View.GONE);
    }

    public void initdata() {
        tv_title.setText("请选择拒收原因");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListData = new ArrayList<>();
        // The adapter receives the application context, not the activity.
        rejectionReasonListAdapter = new RejectionReasonListAdapter(getApplicationContext(),mListData);
        rvNormal.setLayoutManager(new LinearLayoutManager(this));
        rvNormal.setAdapter(rejectionReasonListAdapter);

        mListOtherData = new ArrayList<>();
        otherRejectionReasonListAdapter = new RejectionReasonListAdapter(getApplicationContext(),mListOtherData);
        rvSpecial.setLayoutManager(new LinearLayoutManager(this));
        rvSpecial.setAdapter(otherRejectionReasonListAdapter);

        rejectionReasonListAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selection goes by id, not by position: every bean whose id equals the clicked
                // one is marked and stored in result, and all others are cleared. For example,
                // clicking row 1 of [A,B,C] marks only B and sets result to B.
                RejectionReasonListBean.RejectionReasonBean bean = mListData.get(position);
                if (null != bean) {
                    for (RejectionReasonListBean.RejectionReasonBean rejectionReasonBean : mListData) {
                        if (rejectionReasonBean.getId().equals(bean.getId())) {
                            rejectionReasonBean.setSelected(true);
                            result = rejectionReasonBean;
                        }else{
                            rejectionReasonBean.setSelected(false);
                        }
                    }

                    // Clearing every flag in the special list keeps a single selection across both
                    // sections.
                    for (RejectionReasonListBean.RejectionReasonBean otherRejectionReasonBean : mListOtherData) {
                       otherRejectionReasonBean.setSelected(false);
                    }
                    if (null != result){
                        tv_add.setBackgroundColor(Color.parseColor("#2E81F2"));
                    }
                    // Both adapters are refreshed because flags changed in both lists.
                    rejectionReasonListAdapter.notifyDataSetChanged();
                    otherRejectionReasonListAdapter.notifyDataSetChanged();
                }
            }
        });

        otherRejectionReasonListAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Mirror of the normal handler: this one selects within the special list and
                // clears every flag in the normal list.
                RejectionReasonListBean.RejectionReasonBean bean = mListOtherData.get(position);
                if (null != bean) {
                    for (RejectionReasonListBean.RejectionReasonBean rejectionReasonBean : mListOtherData) {
                        if (rejectionReasonBean.getId().equals(bean.getId())) {
                            rejectionReasonBean.setSelected(true);
                            result = rejectionReasonBean;
                        }else{
                            rejectionReasonBean.setSelected(false);
                        }
                    }

                    for (RejectionReasonListBean.RejectionReasonBean otherRejectionReasonBean : mListData) {
                        otherRejectionReasonBean.setSelected(false);
                    }
                    if (null != result){
                        tv_add.setBackgroundColor(Color.parseColor("#2E81F2"));
                    }
                    otherRejectionReasonListAdapter.notifyDataSetChanged();
                    rejectionReasonListAdapter.notifyDataSetChanged();
                }
            }
        });
        // The first load passes true, so the loading dialog is shown.
        getData(true);
    }

    private void initEvent() {
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData(true);
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No reason has been picked yet, so the tap is ignored and the screen stays open.
                if (null == result){
                    return;
                }
                // The picked bean is delivered to any EventBus subscriber for its type, and the
                // screen then closes.
                EventBus.getDefault().post(result);
                finish();
            }
        });
    }

    /**
     * The flag only controls whether the loading dialog is shown; both callbacks dismiss the
     * dialog either way.
     */
    public void getData(boolean b) {
        // 显示加载框
        if (b) {
            showLoadingDialog("正在加载中");
        }
        // 获取接口的实例对象
        server = BaseApplication.gatService();
        // The request parameters come from the service object, and url and tag are kept in fields
        // for this request.
        params = server.getRejectionReason();
        url = ConstantsUrl.GET_REJECTION_REASEON;
        tag = "get_rejection_reaseon";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // A null body is ignored. Any exception from JSON or Gson parsing is only printed,
                // so neither the lists nor a toast change in that case.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // code is read as a string and compared to "0". If the key is missing,
                        // getString throws, and the catch below handles it.
                        if ("0".equals(jsonObject.getString("code"))) {
                            RejectionReasonListBean rejectionReasonListBean = BaseApplication.mGson.fromJson(result, RejectionReasonListBean.class);
                            List<RejectionReasonListBean.RejectionReasonBean> allList = rejectionReasonListBean.getResult().getNormal();
                            if (allList != null) {
                                // New reasons are appended, not substituted, so the adapters see
                                // the same list object.
                                mListData.addAll(allList);
                            }
                            // A null normal or special list is skipped, so the other list and the
                            // section visibility are still updated.
                            List<RejectionReasonListBean.RejectionReasonBean> specialList = rejectionReasonListBean.getResult().getSpecial();
                            if (specialList != null) {
                                mListOtherData.addAll(specialList);
                            }

                            // Each section is shown only when its list holds at least one reason
                            // after the append.
                            if (mListData.size() > 0) {
                                ll_normal_reason.setVisibility(View.VISIBLE);
                            } else {
                                ll_normal_reason.setVisibility(View.GONE);
                            }

                            if (mListOtherData.size() > 0) {
                                ll_other_reason.setVisibility(View.VISIBLE);
                            } else {
                                ll_other_reason.setVisibility(View.GONE);
                            }

                            rejectionReasonListAdapter.notifyDataSetChanged();
                            otherRejectionReasonListAdapter.notifyDataSetChanged();

                        } else {
                            // When code is not "0", the lists are left as they were but still
                            // refreshed, and the server's "error" text is shown.
                            rejectionReasonListAdapter.notifyDataSetChanged();
                            otherRejectionReasonListAdapter.notifyDataSetChanged();
                            String error = jsonObject.optString("error", "加载失败");
                            showToast(error+"");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                // The message text comes from VolleyErrorHelper, and a duration of 0 is
                // Toast.LENGTH_SHORT.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), 0).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lists and the parameter map are cleared and dropped once the screen is destroyed.
        if (null != params) {
            params.clear();
            params = null;
        }
        if (null != mListData) {
            mListData.clear();
            mListData = null;
        }
        if (null != mListOtherData) {
            mListOtherData.clear();
            mListOtherData = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
