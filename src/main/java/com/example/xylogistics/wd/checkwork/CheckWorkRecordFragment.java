/*
 * Shows the clock-in records for one date in a list. A factory stores the date bean as a
 * serialized argument. On lazy load the fragment reads that bean back, wires a RecyclerView to an
 * adapter over the shared mListData list, and posts a request for that date's records. The success
 * callback refills mListData in place, notifies the adapter, and shows or hides the empty layout
 * by the list size; failures show a toast with the error or the server's message. The request is
 * skipped while mListData already holds records, so if lazyLoad runs again on this instance it
 * keeps the earlier results instead of fetching again.
 */
package com.example.xylogistics.wd.checkwork;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.LazyLoadFragment;
import com.example.xylogistics.adapter.CheckWorkListdapter;
import com.example.xylogistics.bean.CheckWorkDateBean;
import com.example.xylogistics.bean.ClockListBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckWorkRecordFragment extends LazyLoadFragment {

    private RecyclerView recycleView;

    private CheckWorkListdapter checkWorkListdapter;
    private LinearLayoutManager layoutManager_date;
    private List<ClockListBean.ClockRecordBean> mListData;
    private CheckWorkDateBean checkWorkDateBean;
    private LinearLayout layout_empty;


    /**
     * Builds a fragment for one date. The bean goes into the arguments under the key "bean", which
     * lazyLoad reads back, so both sides must use the same key and the bean must be Serializable.
     */
    public static CheckWorkRecordFragment getInstance(CheckWorkDateBean checkWorkDateBean) {
        CheckWorkRecordFragment fragment = new CheckWorkRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", checkWorkDateBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // Assumes the fragment was created through getInstance; without arguments, getArguments()
        // returns null and this line throws.
        checkWorkDateBean = (CheckWorkDateBean) getArguments().getSerializable("bean");

        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        // Keeps an existing list so records loaded earlier survive a second lazyLoad. The adapter
        // below is handed this same list object, so later clear and addAll calls appear after
        // notifyDataSetChanged.
        if (mListData == null) {
            mListData = new ArrayList<>();
        }
        checkWorkListdapter = new CheckWorkListdapter(getContext(), mListData, R.layout.item_check_work_list);
        //设置布局管理器
        layoutManager_date = new LinearLayoutManager(getContext());
        recycleView.setLayoutManager(layoutManager_date);
        recycleView.setAdapter(checkWorkListdapter);

        clockList(checkWorkDateBean.getDate());
    }

    /**
     * Fetches only when the list is empty, so calling this with another date while records are
     * shown does nothing.
     */
    public void clockList(String date) {
        if (mListData != null && mListData.size() > 0) {
            return;
        }
        showLoadingDialog("");
        Map<String, String> map = BaseApplication.gatService().mySignHistory(date);
        VolleyRequest.requestPost(getActivity().getApplication(), ConstantsUrl.MY_SIGN_HOSTORY,
                "clocklist",
                map,
                new VolleyInterface(getActivity().getApplication(),
                        VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            ClockListBean clockListBean =
                                    BaseApplication.mGson.fromJson(result, ClockListBean.class);
                            // Only code 0 with a non-null result counts as success; any other code
                            // shows the server's error text as a toast.
                            if (clockListBean.getCode() == 0 && clockListBean.getResult() != null) {
                                List<ClockListBean.ClockRecordBean> list = clockListBean.getResult();
                                // Clears in place instead of assigning a new list, because the
                                // adapter holds this exact reference.
                                mListData.clear();
                                if (list != null) {
                                    mListData.addAll(list);
                                }
                                checkWorkListdapter.notifyDataSetChanged();
                                // Example: a date with no records returns an empty result, the
                                // list stays at size 0, and the empty layout becomes visible.
                                if (mListData.size() == 0) {
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    layout_empty.setVisibility(View.GONE);
                                }

                            } else {
                                showToast(clockListBean.getError());
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // The fragment may have been detached by the time the reply arrives;
                        // without an activity there is no context for the toast, so the message is
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity().getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_check_work_record;
    }
}
