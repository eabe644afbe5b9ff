/*
 * Shows a message-notification screen whose list holds one system-announcement row built from the
 * notice-list endpoint, kept in mListData and rendered by the adapter bound in initView. Loading
 * runs at start-up; tapping the row opens SystemNotifiActivity and clears its badge count locally.
 * The title-right button posts a mark-all-read request through order_notice_read and, when the
 * server answers code "0", reloads the list without a loading dialog. order_notice_info fetches
 * entries from a second endpoint and appends them to the same list, and both reloads switch
 * between the empty layout and the list view by list size.
 */
package com.example.xylogistics.wd;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.MessageNotificationAdapter;
import com.example.xylogistics.bean.BaseBean;
import com.example.xylogistics.bean.MessageNotifiBean;
import com.example.xylogistics.bean.MessageNotifyBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.UiStartUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network callback mutates mListData and then calls notifyDataSetChanged, since the adapter
 * reads the same list instance.
 */
public class MessageNotificationActivity extends BaseActivity {

    private Context mContext;
    private LinearLayout img_back, layout_empty;
    private TextView tv_title, tv_title_right;
    private ListView listView;
    private MessageNotificationAdapter messageNotificationAdapter;
    /**
     * Shared by the adapter, the click listener and all three response handlers; the adapter holds
     * this reference, so it is cleared and refilled rather than replaced.
     */
    private List<MessageNotifiBean.ResultEntity> mListData;
    /**
     * Set from BaseApplication.gatService() before each request; only order_notice_info reads from
     * it to build its parameters.
     */
    private Get2Api server;

    /**
     * setContentView must run before initView so findViewById can resolve the views, and initView
     * must run before initEvent so the listeners attach to non-null views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notification);
        addActivity(MessageNotificationActivity.this);
        mContext = this;
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initView();
        initEvent();
    }

    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        listView = (ListView) findViewById(R.id.listView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);

        tv_title.setText("消息通知");
        // The list is created empty and handed to the adapter before the first request, so the
        // screen renders an empty list until the response arrives.
        mListData = new ArrayList<>();
        messageNotificationAdapter = new MessageNotificationAdapter(this, mListData);
        listView.setAdapter(messageNotificationAdapter);

        // The first load shows the loading dialog; later reloads pass false.
        requestGetList(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty noticeId with flag "1" is what the title-right button sends; the read
                // call reloads the list on success.
                order_notice_read("", "1");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the announcement row reacts to taps; the row's label string decides it, not
                // the position.
                String value = mListData.get(position).getValue();
                if ("系统公告".equals(value)) {
                    Bundle bundle = new Bundle();
                    UiStartUtil.getInstance()
                            .startToActivity(mContext, SystemNotifiActivity.class, bundle);
                    // Zeroes the count on the first row so the badge disappears at once, without
                    // waiting for a reload.
                    mListData.get(0).setNum(0);
                    messageNotificationAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Loads the first page of notices and reduces it to a single summary row; canShowLoadingDialog
     * only controls showing the dialog, while the dismiss at the end runs either way.
     */
    private void requestGetList(boolean canShowLoadingDialog) {
        if (canShowLoadingDialog) {
            showLoadingDialog("");
        }
        // Fixed paging: page "1" with size "20", so the summary reflects the first page only.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("page", "1");
        paramsMap.put("size", "20");
        VolleyRequest.requestPost(mContext, ConstantsUrl.GETNOTICELIST, "getnoticelist", paramsMap, new VolleyInterface(
                getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        // Parses the body into the generic BaseBean wrapper via a TypeToken so the
                        // nested result type survives erasure; any parse failure lands in the
                        // catch below.
                        BaseBean<MessageNotifyBean> baseBean = BaseApplication.mGson.fromJson(response, new TypeToken<BaseBean<MessageNotifyBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            MessageNotifyBean messageNotifyBean = baseBean.getResult();
                            List<MessageNotifyBean.DataBean> datas = messageNotifyBean.getData();
                            // Cleared before adding, so repeated reloads never stack duplicate
                            // summary rows.
                            mListData.clear();
                            if (datas != null && datas.size() > 0) {
                                // The row takes date and title from the first returned notice and
                                // its badge from the response's total field, e.g. a total of 5
                                // shows 5 even if only 20 items were paged.
                                MessageNotifyBean.DataBean dataBean = datas.get(0);
                                MessageNotifiBean.ResultEntity resultEntity = new MessageNotifiBean.ResultEntity();
                                resultEntity.setValue("系统公告");
                                resultEntity.setDate(dataBean.getDate());
                                resultEntity.setInfo(dataBean.getTitle());
                                resultEntity.setNum(messageNotifyBean.getTotal());
                                mListData.add(resultEntity);
                                messageNotificationAdapter.notifyDataSetChanged();
                            } else {
                                // With no notices a placeholder row is still added, with an empty
                                // date, a no-new-messages text and count 0, so the list keeps one
                                // tappable entry.
                                MessageNotifiBean.ResultEntity resultEntity = new MessageNotifiBean.ResultEntity();
                                resultEntity.setValue("系统公告");
                                resultEntity.setDate("");
                                resultEntity.setInfo("暂无新的消息");
                                resultEntity.setNum(0);
                                mListData.add(resultEntity);
                                messageNotificationAdapter.notifyDataSetChanged();
                            }
                            if (mListData.size() == 0) {
                                layout_empty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                layout_empty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-zero code shows the server's error text and leaves the current
                            // list untouched.
                            showToast(baseBean.getError());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据错误");
                    }
                }
                // Runs for both the null-response and the parsed cases so the dialog never stays
                // up after a reply.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // Network failures dismiss first, then show the message that VolleyErrorHelper
                // derives from the error.
                dismissLoadingDialog();
                showToast(VolleyErrorHelper.getMessage(error, mContext));
            }
        });
    }


    /**
     * Requests notice info with parameters produced by the service object and appends the returned
     * entries to mListData without clearing it.
     */
    public void order_notice_info() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> paramsMap = server.order_notice_info();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.ORDER_NOTICE_INFO,
                "counterman_get_info", paramsMap, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");

                                // The code is read as a string through JSONObject before the Gson
                                // parse, so a missing "code" key throws and is caught below.
                                if (code.equals("0")) {
                                    MessageNotifiBean.MessageInfoBean messageInfoBean = BaseApplication
                                            .mGson.fromJson(result, MessageNotifiBean.class).getResult();
                                    // addAll appends to whatever rows are already present, so
                                    // calling this after requestGetList yields the summary row
                                    // plus these entries.
                                    mListData.addAll(messageInfoBean.getData());
                                    messageNotificationAdapter.notifyDataSetChanged();

                                    if (mListData.size() == 0) {
                                        layout_empty.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        layout_empty.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // A non-zero code shows the server error in a dialog rather
                                    // than a toast.
                                    String error = jsonObject.getString("error").toString();
                                    showDialog(error, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("返回数据异常");
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts a read-status update for one notice or, with the arguments the title button uses, a
     * bulk flag; noticeId and flag are sent as given.
     */
    public void order_notice_read(String noticeId, String flag) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("noticeId", noticeId);
        paramsMap.put("flag", flag);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.ORDER_NOTICE_READ,
                "order_notice_read", paramsMap, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // Only code "0" counts as success; the list is then reloaded
                                // silently and a success toast shown.
                                if (code.equals("0")) {
                                    // Passing false avoids opening a second dialog while this
                                    // request's own dialog is still showing.
                                    requestGetList(false);
                                    showToast("更新成功");
                                } else {
                                    String error = jsonObject.getString("error").toString();
                                    showToast(error);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
