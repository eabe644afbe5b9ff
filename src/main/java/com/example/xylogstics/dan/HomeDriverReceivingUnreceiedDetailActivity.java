/*
 * Shows one receiving order, identified by the "orderId" intent extra, and lets the driver confirm
 * or cancel it, call the store, or jump to other task lists. onCreate finds the views, then
 * initData sends two independent POST requests. The product-info request fills the header labels,
 * the status label, the two phone fields and the list shared with the adapter. The today-count
 * request shows or hides four shortcut rows. The confirm and cancel actions each post a
 * ReceivingGoodsReceiptEvent on EventBus (0 or 1) and close the screen when the server answers
 * code "0".
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.HomeOrderReceivingUnreceiptAdapter;
import com.example.xylogistics.bean.DriverTodayCountBean;
import com.example.xylogistics.bean.HomeJumpBean;
import com.example.xylogistics.bean.ReceivingDetailBean;
import com.example.xylogistics.bean.ReceivingGoodsReceiptEvent;
import com.example.xylogistics.dialog.ShowPhoneDialog;
import com.example.xylogistics.dialog.TowCommomDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogistics.wd.DriverMainOrderActivity;
import com.example.xylogistics.wd.DriverReceiveGoodsActivity;
import com.example.xylogistics.wd.MyDriverCollectionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the click listener for the four shortcut rows, which are dispatched by
 * view id in onClick at the bottom; the back, call, confirm and cancel buttons use anonymous
 * listeners set in initEvent.
 */
public class HomeDriverReceivingUnreceiedDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back;
    private TextView tv_title;
    private ListView mListView;
    private LinearLayout ll_call_phone;
    private TextView tv_current_status;
    private TextView tv_store_name;
    private TextView tv_order_num;
    private TextView tv_product_num;
    private TextView tv_supplier_name;
    private HomeOrderReceivingUnreceiptAdapter adapter;
    private Get2Api server;
    /**
     * The adapter is given this same list instance in initData, and UnOrderAdapte clears and
     * refills it in place before calling notifyDataSetChanged, so it must be mutated rather than
     * reassigned or the adapter would keep showing the old list.
     */
    private List<ReceivingDetailBean.ProductEntity> productList;
    /**
     * Store phone taken from the latest product-info response; it stays null until that response
     * arrives, and the call handler treats null, empty or the literal text "false" as no number.
     */
    private String storTel;
    /**
     * Second phone from the same response; when it is non-empty the call handler opens a chooser
     * dialog instead of dialing directly.
     */
    private String otherTel;
    private Context context;
    private TextView tv_sure;
    /**
     * Read once in onCreate and sent as the parameter of the info, confirm and cancel requests.
     */
    private String orderId;
    private TextView tv_cancel;
    private TextView tv_send_num;
    private LinearLayout ll_send;
    private TextView tv_receive_num;
    private LinearLayout ll_receive;
    private TextView tv_main_num;
    private LinearLayout ll_main;
    private TextView tv_collection_num;
    private LinearLayout ll_collection;
    private LinearLayout ll_wait_do;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_home_driver_receiving_unreceied_detail);
        // Callers must start this activity with extras holding an "orderId" string, because
        // getExtras returns null when the Intent carries no extras.
        Bundle extras = getIntent().getExtras();
        orderId = extras.getString("orderId");
        // Assigned before initUI and initEvent so the dialogs and phone callbacks created there
        // have a Context.
        context = this;
        // Order matters: initUI must find the views first because initData attaches the adapter to
        // mListView, and the responses it triggers write into the labels.
        initUI();
        initData();
        initEvent();
    }

    //控件的初始化
    private void initUI() {
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title.setText("收货单详情");
        ll_call_phone = (LinearLayout) findViewById(R.id.ll_call_phone);
        tv_current_status = (TextView) findViewById(R.id.tv_current_status);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_product_num = (TextView) findViewById(R.id.tv_product_num);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_supplier_name = (TextView) findViewById(R.id.tv_supplier_name);
        mListView = (ListView) findViewById(R.id.order_list);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        // The send, receive, main and collection rows with their count labels are filled and shown
        // or hidden only by requestTodayCount.
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        tv_send_num = (TextView) findViewById(R.id.tv_send_num);
        ll_receive = (LinearLayout) findViewById(R.id.ll_receive);
        tv_receive_num = (TextView) findViewById(R.id.tv_receive_num);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_main_num = (TextView) findViewById(R.id.tv_main_num);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        tv_collection_num = (TextView) findViewById(R.id.tv_collection_num);

        // Container for the four shortcut rows; it is hidden when every count is zero.
        ll_wait_do = (LinearLayout) findViewById(R.id.ll_wait_do);
    }

    //数据的初始化
    private void initData() {
        // The list is created before the adapter so both hold the same instance from the start.
        productList = new ArrayList<>();
        adapter = new HomeOrderReceivingUnreceiptAdapter(this, productList);
        mListView.setAdapter(adapter);
        // Passing true only shows the loading dialog; the list is cleared on every successful
        // response whatever the flag.
        UnOrderAdapte(true);
        // Sent right after the info request without waiting for it, so the two responses can
        // arrive in either order; they touch different views.
        requestTodayCount();
    }

    //事件的初始化
    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //需要运行时权限的手机拨打电话功能
                MPermissionUtils.requestPermissionsResult(HomeDriverReceivingUnreceiedDetailActivity.this,
                        1,
                        new String[]{Manifest.permission.CALL_PHONE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {

                                // Example: otherTel empty and storTel "123" dials 123 directly;
                                // otherTel empty and storTel null, "" or "false" shows the
                                // no-store-phone toast; any non-empty otherTel shows the dialog
                                // with both numbers.
                                if (TextUtils.isEmpty(otherTel)) {//如果其他电话是空的
                                    if (!TextUtils.isEmpty(storTel) && !storTel.equals("false")) {//并且门店的电话不是空的 直接拨打门店电话
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storTel));
                                        // ACTION_CALL needs CALL_PHONE at the moment startActivity
                                        // runs, so the grant is checked again and the call is
                                        // silently skipped if it is missing.
                                        if (ActivityCompat.checkSelfPermission(HomeDriverReceivingUnreceiedDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        startActivity(intent);
                                    }else {
                                        Toast.makeText(getApplication(),"没有门店电话",Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    //如果其他电话不为空，弹出选择电话的对话框
                                    ShowPhoneDialog showPhoneDialog = new ShowPhoneDialog(context, storTel, otherTel);
                                    showPhoneDialog.setOnItemClickListener(new ShowPhoneDialog.OnItemClickListener() {
                                        @Override
                                        public void callStorePhone(String storTel) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storTel));
                                            // Same grant check as the direct call, repeated inside
                                            // each dialog callback.
                                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            context.startActivity(intent);
                                        }

                                        @Override
                                        public void callOtherPhone(String otherTel) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + otherTel));
                                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            context.startActivity(intent);
                                        }
                                    });
                                    showPhoneDialog.show();
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeDriverReceivingUnreceiedDetailActivity.this, "应用没有拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subims();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelOrder runs only when the positive button reports confirm as true; this
                // listener does nothing else for the negative button.
                new TowCommomDialog(context, R.style.dialog, "取消该收货单将被取消，确定取消收货吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            cancelOrder();
                        }
                    }
                }).setTitle("提示").setPositiveButton("确定").setNegativeButton("取消").setNegativeNameColor("#333333").setPositiveNameColor("#2E81F2").show();
            }
        });

        // These four rows route to this activity's onClick.
        ll_send.setOnClickListener(this);
        ll_receive.setOnClickListener(this);
        ll_main.setOnClickListener(this);
        ll_collection.setOnClickListener(this);

    }

    //未处理的订单
    public void UnOrderAdapte(boolean isClearData) {
        if (isClearData) {
            showLoadingDialog("正在加载中...");
        }
        // The service object builds the POST parameter map for the order id; the tag string passed
        // with the request names this call.
        server = BaseApplication.gatService();
        Map<String, String> mSetParGroupId = server.unorder_untreated(orderId);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.UNORDER_GET_ORDER_PRODUCT_INFO, "unorder_get_order_product_info", mSetParGroupId, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // Cleared before parsing so a repeated load replaces the rows instead of
                        // appending duplicates.
                        productList.clear();
                        ReceivingDetailBean objectBean = BaseApplication.mGson.fromJson(result, ReceivingDetailBean.class);
                        // Code 0 means success; any other code shows the server's "error" text as
                        // a toast and leaves the labels unchanged.
                        if (objectBean.getCode() == 0) {
                            ReceivingDetailBean.ResultEntity getdata = objectBean.getResult();
                            int customState = getdata.getCustomState();
                            // States 2, 3, -2 and -1 use red #FD7A82, 4 and 5 blue #2E81F2, and 6
                            // and 7 grey #999999; any other value matches no case, so the label
                            // keeps its previous text and color.
                            switch (customState) {
                                case 2:
                                    tv_current_status.setText("待指派");
                                    tv_current_status.setTextColor(Color.parseColor("#FD7A82"));
                                    break;
                                case 3:
                                    tv_current_status.setText("未接单");
                                    tv_current_status.setTextColor(Color.parseColor("#FD7A82"));
                                    break;
                                case -2:
                                    tv_current_status.setText("已拒绝");
                                    tv_current_status.setTextColor(Color.parseColor("#FD7A82"));
                                    break;
                                case -1:
                                    tv_current_status.setText("已取消");
                                    tv_current_status.setTextColor(Color.parseColor("#FD7A82"));
                                    break;
                                case 4:
                                    tv_current_status.setText("派送中");
                                    tv_current_status.setTextColor(Color.parseColor("#2E81F2"));
                                    break;
                                case 5:
                                    tv_current_status.setText("已投放");
                                    tv_current_status.setTextColor(Color.parseColor("#2E81F2"));
                                    break;
                                case 6:
                                    tv_current_status.setText("已完成");
                                    tv_current_status.setTextColor(Color.parseColor("#999999"));
                                    break;
                                case 7:
                                    tv_current_status.setText("已入库");
                                    tv_current_status.setTextColor(Color.parseColor("#999999"));
                                    break;
                            }
                            // The phone fields are overwritten on each successful load, so the
                            // call button always uses the latest response.
                            storTel = getdata.getShopTel();
                            otherTel = getdata.getOtherTel();
                            tv_order_num.setText(getdata.getOrderName());
                            tv_store_name.setText(getdata.getShopName());
                            tv_supplier_name.setText(getdata.getSupplierName());
                            // The total is shown with the suffix "种", for example a qty_total of 3
                            // becomes "3种".
                            tv_product_num.setText(getdata.getQty_total() + "种");
                            // A null product array leaves the list empty and skips the adapter
                            // notification.
                            if (objectBean.getResult().getProduct() != null) {
                                productList.addAll(objectBean.getResult().getProduct());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String errorStr = objectBean.getError();
                            showToast(errorStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for a null result as well, so the loading dialog never stays open after a
                // response.
                clearRefreshUi();
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // VolleyErrorHelper turns the Volley error into the toast text.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 确认收货的接口
    public void subims() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> mSetParGroupId = server.unconfirm(orderId);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.UNCONFIRM, "unconfirm", mSetParGroupId, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // getString turns a numeric code into text, so both 0 and "0" match; a
                        // missing "code" throws JSONException, which is caught below.
                        if (json.getString("code").equals("0")) {
                            // The event is posted before finish so subscribers can react while
                            // this activity closes; 0 is the value this confirm path sends.
                            EventBus.getDefault().post(new ReceivingGoodsReceiptEvent(0, "装货成功"));
                            finish();
                        } else {
                            // A missing "error" field throws JSONException, which is caught below,
                            // and then no toast is shown.
                            String errorStr = json.getString("error");
                            showToast(errorStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                clearRefreshUi();
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 取消的接口
    public void cancelOrder() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> mSetParGroupId = server.uncancel(orderId);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.UNCANCEL, "unconfirm", mSetParGroupId, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getString("code").equals("0")) {
                            // Value 1 lets subscribers tell a cancellation apart from the confirm
                            // path's 0.
                            EventBus.getDefault().post(new ReceivingGoodsReceiptEvent(1, "取消成功"));
                            finish();
                        } else {
                            String errorStr = json.getString("error");
                            showToast(errorStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                clearRefreshUi();
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void clearRefreshUi() {
    }

    //获取 今日有效订单数量的接口
    public void requestTodayCount() {
        Map<String, String> mSetParGroupId;
        server = BaseApplication.gatService();
        mSetParGroupId = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_TODAYCOUNT, "driver_todaycount", mSetParGroupId, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        DriverTodayCountBean driverTodayCountBean = BaseApplication.mGson.fromJson(result, DriverTodayCountBean.class);
                        if (driverTodayCountBean.getCode() == 0) {
                            DriverTodayCountBean.ResultBean resultBean = driverTodayCountBean.getResult();
                            // Mapping of counts to rows: receive to ll_receive, collection to
                            // ll_collection, artery to ll_main, distr to ll_send.
                            int receive = resultBean.getReceive();
                            int collection = resultBean.getCollection();
                            int artery = resultBean.getArtery();
                            int distr = resultBean.getDistr();
                            // Appending "" turns the int into text; setText with a bare int would
                            // be read as a string resource id.
                            tv_receive_num.setText(receive + "");
                            tv_collection_num.setText(collection + "");
                            tv_main_num.setText(artery + "");
                            tv_send_num.setText(distr + "");
                            // Each row is visible only for a count above zero, for example receive
                            // 2 and the other three 0 shows only ll_receive.
                            if (distr > 0) {
                                ll_send.setVisibility(View.VISIBLE);
                            } else {
                                ll_send.setVisibility(View.GONE);
                            }
                            if (receive > 0) {
                                ll_receive.setVisibility(View.VISIBLE);
                            } else {
                                ll_receive.setVisibility(View.GONE);
                            }
                            if (artery > 0) {
                                ll_main.setVisibility(View.VISIBLE);
                            } else {
                                ll_main.setVisibility(View.GONE);
                            }
                            if (collection > 0) {
                                ll_collection.setVisibility(View.VISIBLE);
                            } else {
                                ll_collection.setVisibility(View.GONE);
                            }

                            // ll_wait_do is hidden only when all four counts are zero, so in the
                            // example above it stays visible around the single receive row.
                            if (artery == 0 && distr == 0 && receive == 0 && collection == 0) {
                                ll_wait_do.setVisibility(View.GONE);
                            }else {
                                ll_wait_do.setVisibility(View.VISIBLE);
                            }

                        }

                    } catch (Exception e) {
                        // On a nonzero code or a parse failure, the rows keep their layout
                        // visibility and text.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_send:
                EventBus.getDefault().post(new HomeJumpBean("跳转配送"));
                UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverSendActivity.class, new Bundle());
                finish();
                break;
            case R.id.ll_collection:
                startActivity(new Intent(HomeDriverReceivingUnreceiedDetailActivity.this, MyDriverCollectionActivity.class));
                break;
            case R.id.ll_main:
                startActivity(new Intent(HomeDriverReceivingUnreceiedDetailActivity.this, DriverMainOrderActivity.class));
                break;
            case R.id.ll_receive:
                startActivity(new Intent(HomeDriverReceivingUnreceiedDetailActivity.this, DriverReceiveGoodsActivity.class));
                break;
            case R.id.rl_create:
                startActivity(new Intent(HomeDriverReceivingUnreceiedDetailActivity.this, CreateReturnActivity.class));
                break;
        }
    }
}
