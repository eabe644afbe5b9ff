/*
 * Shows the detail of one receiving order, chosen by the "orderId" string extra, together with the
 * driver's shortcut counts for today. onCreate binds the views, attaches an adapter to productList
 * and starts two POST requests. The order request fills the header, status label, product rows and
 * phone numbers, and for finished states adds a footer with pictures and a remark. The count
 * request shows or hides the shortcut rows. Click handlers open other screens or dial the numbers
 * stored by the order response; before that response arrives both numbers are null, so the call
 * button only shows the "no store phone" toast.
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.HomeOrderUnReceivingUnreceiptAdapter;
import com.example.xylogistics.bean.DriverTodayCountBean;
import com.example.xylogistics.bean.HomeJumpBean;
import com.example.xylogistics.bean.UnReceivingDetailBean;
import com.example.xylogistics.dialog.ShowPhoneDialog;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogistics.wd.DriverReceiveGoodsActivity;
import com.example.xylogistics.wd.MyDriverCollectionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HomeDriverReceivingFinishDetailActivity extends BaseActivity {
    private ListView mListView;
    private LinearLayout img_back;
    private TextView tv_title;
    private LinearLayout ll_call_phone;
    private TextView tv_current_status;
    private TextView tv_return_num, tv_receive_num, tv_main_num, tv_collection_num;
    private LinearLayout ll_wait_do, ll_return, ll_receive, ll_main, ll_collection;
    private String orderId;
    private Context mContext;
    /**
     * The adapter holds this same list instance, so responses refill it with clear and addAll and
     * must never assign a new list.
     */
    private List<UnReceivingDetailBean.ProductEntity> productList;
    private HomeOrderUnReceivingUnreceiptAdapter adapter;
    private TextView tv_store_name;
    private TextView tv_product_num;
    private TextView tv_order_num;
    private TextView tv_supplier_name;
    /**
     * Starts as the view in the activity layout, but is reassigned to the footer's remark row when
     * a finished order's footer is built.
     */
    private LinearLayout ll_remark;
    private TextView tv_reason;
    /**
     * Only set when a finished-order footer is inflated; addPicView writes into it, so it must be
     * assigned before any picture is added.
     */
    private LinearLayout ll_container_pic;
    private TextView tv_sure;
    /**
     * Set from the order response; the call button treats an empty value or the literal text
     * "false" as no store number.
     */
    private String storTel;
    /**
     * When not empty, the call button shows a dialog offering both numbers instead of dialing the
     * store directly.
     */
    private String otherTel;
    /**
     * Reassigned from BaseApplication on every request; only the order request uses it to build
     * its parameters.
     */
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_home_driver_receiving_finish_detail);
        // Callers must pass the id as a string extra named "orderId"; it is read before any
        // request is made, because the order request sends it.
        orderId = getIntent().getExtras().getString("orderId");

        mContext = this;
        // initUI must run first: initData attaches the adapter to mListView, and initEvent sets
        // listeners on views that initUI looks up.
        initUI();
        initData();
        initEvent();

    }

    /**
     * Looks up every view in the activity layout and sets the status bar colour and the fixed
     * title; it sets no data or listeners.
     */
    private void initUI() {
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        tv_title.setText("收货单详情");
        ll_call_phone = findViewById(R.id.ll_call_phone);
        tv_current_status = findViewById(R.id.tv_current_status);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_product_num = findViewById(R.id.tv_product_num);
        tv_order_num = findViewById(R.id.tv_order_num);
        tv_supplier_name = findViewById(R.id.tv_supplier_name);
        ll_remark = findViewById(R.id.ll_remark);
        mListView = findViewById(R.id.order_list);
        tv_sure = findViewById(R.id.tv_sure);
        ll_wait_do = findViewById(R.id.ll_wait_do);
        ll_return = findViewById(R.id.ll_return);
        tv_return_num = findViewById(R.id.tv_return_num);
        ll_receive = findViewById(R.id.ll_receive);
        tv_receive_num = findViewById(R.id.tv_receive_num);
        ll_main = findViewById(R.id.ll_main);
        tv_main_num = findViewById(R.id.tv_main_num);
        ll_collection = findViewById(R.id.ll_collection);
        tv_collection_num = findViewById(R.id.tv_collection_num);
    }

    /**
     * Attaches the adapter before the first response so that notifyDataSetChanged in UnOrderAdapte
     * has a bound list to refresh.
     */
    private void initData() {

        productList = new ArrayList<>();
        adapter = new HomeOrderUnReceivingUnreceiptAdapter(this, productList);
        mListView.setAdapter(adapter);
        // Passing true shows the loading dialog; UnOrderAdapte closes it in both its success and
        // error callbacks.
        UnOrderAdapte(true);
        requestTodayCount();
    }

    /**
     * Sends an empty parameter map and, on response code 0, writes the four counts into their
     * labels. Each shortcut row is visible only when its count is above zero, and the enclosing
     * ll_wait_do is hidden only when all four are zero. For example, receive=3 and the others 0
     * leaves ll_receive and ll_wait_do visible and the other three rows gone.
     */
    public void requestTodayCount() {
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        String tag = "driver_todaycount";
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_TODAYCOUNT, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        DriverTodayCountBean bean = BaseApplication.mGson.fromJson(result, DriverTodayCountBean.class);
                        // A non-zero code leaves every count view unchanged; a parse failure is
                        // caught and only printed.
                        if (bean.getCode() == 0) {
                            DriverTodayCountBean.ResultBean resultBean = bean.getResult();
                            int receive = resultBean.getReceive();
                            int collection = resultBean.getCollection();
                            int artery = resultBean.getArtery();
                            int distr = resultBean.getDistr();
                            tv_receive_num.setText("" + receive);
                            tv_collection_num.setText("" + collection);
                            tv_main_num.setText("" + artery);
                            // The distr value feeds the return row, which is also the row whose
                            // click goes back to the receiving list.
                            tv_return_num.setText("" + distr);
                            if (distr > 0) {
                                ll_return.setVisibility(View.VISIBLE);
                            } else {
                                ll_return.setVisibility(View.GONE);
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
                            if (artery == 0 && distr == 0 && receive == 0 && collection == 0) {
                                ll_wait_do.setVisibility(View.GONE);
                            } else {
                                ll_wait_do.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Failures only raise a toast; the counts and rows keep their layout values.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initEvent() {
        // Posts the jump event before starting the receiving list with type "1", then finishes
        // this screen, so back navigation does not return here.
        ll_return.setOnClickListener(v -> {
            EventBus.getDefault().post(new HomeJumpBean("跳转收货"));
            Bundle bundle = new Bundle();
            bundle.putString("type", "1");
            UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverReceivingActivity.class, bundle);
            finish();
        });
        ll_receive.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DriverReceiveGoodsActivity.class);
            startActivity(intent);
        });
        // Opens the same screen as the receive row, also with no extras.
        ll_main.setOnClickListener(v -> {
            Intent intent1 = new Intent(mContext, DriverReceiveGoodsActivity.class);
            startActivity(intent1);
        });
        ll_collection.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MyDriverCollectionActivity.class);
            startActivity(intent);
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests CALL_PHONE under request code 1. When granted, an empty otherTel dials
                // storTel directly, and a non-empty otherTel shows ShowPhoneDialog with both
                // numbers. When denied, a toast asks the user to grant the permission in settings.
                MPermissionUtils.requestPermissionsResult(HomeDriverReceivingFinishDetailActivity.this, 1,
                        new String[]{Manifest.permission.CALL_PHONE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                if (TextUtils.isEmpty(otherTel)) {
                                    if (!TextUtils.isEmpty(storTel) && !storTel.equals("false")) {
                                        // ACTION_CALL dials at once rather than opening the
                                        // dialer, which is why the permission is needed.
                                        Intent intentPhone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + storTel));
                                        // Re-checks the permission just before dialing and returns
                                        // silently if it is missing; the same check guards both
                                        // dialog callbacks.
                                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            return;
                                        }
                                        startActivity(intentPhone);
                                    } else {
                                        Toast.makeText(getApplication(), "没有门店电话", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // The dialog receives storTel as it stands, even if it is
                                    // empty, and hands the chosen number back to one of the two
                                    // callbacks below.
                                    ShowPhoneDialog dialog = new ShowPhoneDialog(mContext, storTel, otherTel);
                                    dialog.setOnItemClickListener(new ShowPhoneDialog.OnItemClickListener() {
                                        @Override
                                        public void callStorePhone(String phone) {
                                            Intent intentPhone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            // Dials whichever number the dialog passes in, not the
                                            // storTel field.
                                            mContext.startActivity(intentPhone);
                                        }

                                        @Override
                                        public void callOtherPhone(String phone) {
                                            Intent intentPhone = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
                                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                return;
                                            }
                                            mContext.startActivity(intentPhone);
                                        }
                                    });
                                    dialog.show();
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeDriverReceivingFinishDetailActivity.this, "应用没有拨打电话权限,请前往设置中心进行权限授权。",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

    }

    /**
     * Posts the parameters built by server.unorder_untreated for orderId and, on code 0, fills the
     * header, status, phone numbers and product rows. For any state other than 2, 3, 4 or -1, it
     * also appends a footer with the delivery pictures and reason. A non-zero code shows the
     * server's error text in a dialog instead.
     */
    public void UnOrderAdapte(boolean isShowDialog) {
        if (isShowDialog) {
            showLoadingDialog("正在加载中...");
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.unorder_untreated(orderId);
        String tag = "unorder_get_order_product_info";
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.UNORDER_GET_ORDER_PRODUCT_INFO, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // Stays 0 if the response fails to parse; no product rows are added and no
                    // footer is built then.
                    int customState = 0;
                    try {
                        // Cleared before parsing, so rows from an earlier response are dropped
                        // even if this response fails.
                        productList.clear();
                        UnReceivingDetailBean bean = BaseApplication.mGson.fromJson(result, UnReceivingDetailBean.class);
                        if (bean.getCode() == 0) {

                            UnReceivingDetailBean.ResultEntity resultEntity = bean.getResult();
                            customState = resultEntity.getCustomState();
                            // Maps the state to a label and colour: 2 is awaiting assignment
                            // (grey), 3 not accepted (red), 4 delivering (green), 5, 6, 7 and -2
                            // completed (grey), and -1 cancelled (grey). Any other value leaves
                            // the label as the layout set it.
                            if (customState == 2) {
                                tv_current_status.setText("待指派");
                                tv_current_status.setTextColor(Color.parseColor("#999999"));
                            } else if (customState == 3) {
                                tv_current_status.setText("未接单");
                                tv_current_status.setTextColor(Color.parseColor("#FD7A82"));
                            } else if (customState == 4) {
                                tv_current_status.setText("派送中");
                                tv_current_status.setTextColor(Color.parseColor("#7DB75A"));
                            } else if (customState == 6 || customState == 5 || customState == -2 || customState == 7) {
                                tv_current_status.setText("已完成");
                                tv_current_status.setTextColor(Color.parseColor("#999999"));
                            } else if (customState == -1) {
                                tv_current_status.setText("已取消");
                                tv_current_status.setTextColor(Color.parseColor("#999999"));
                            }
                            storTel = resultEntity.getShopTel();
                            otherTel = resultEntity.getOtherTel();
                            tv_order_num.setText(resultEntity.getOrderName());
                            tv_store_name.setText(resultEntity.getShopName());
                            tv_supplier_name.setText(resultEntity.getSupplierName());
                            // Shows qty_total with a "kinds" suffix; for example 3 becomes "3种".
                            tv_product_num.setText(resultEntity.getQty_total() + "种");
                            if (bean.getResult().getProduct() != null) {
                                productList.addAll(bean.getResult().getProduct());
                                // Hands the state to the adapter before the refresh, so the rows
                                // are drawn for this state.
                                adapter.setOrderStatus(customState);
                                adapter.notifyDataSetChanged();
                            }
                            List<String> picurl = resultEntity.getPutImage();
                            // Finished orders get a footer with the delivery pictures and remark
                            if (customState == 4 || customState == 2 || customState == 3) {

                            } else {
                                // Inflated with no parent so it can be passed to addFooterView;
                                // ll_container_pic must point into it before addPicView runs.
                                View foot = View.inflate(mContext, R.layout.foot_view_goods_receipt_finish_detail, null);
                                ll_container_pic = foot.findViewById(R.id.ll_container_pic);
                                ll_remark = foot.findViewById(R.id.ll_remark);
                                tv_reason = foot.findViewById(R.id.tv_reason);
                                // A cancelled order (-1) builds the footer but never attaches it,
                                // so it shows no pictures or reason.
                                if (customState != -1) {
                                    if (picurl != null) {
                                        for (int i = 0; i < picurl.size(); i++) {
                                            // Each URL adds one picture item in server order; a
                                            // null list adds none but the footer is still
                                            // attached.
                                            addPicView(picurl.get(i));
                                        }
                                    }
                                    tv_reason.setText(resultEntity.getReason());
                                    mListView.addFooterView(foot);
                                }

                            }
                        } else {
                            String error = bean.getError();
                            showDialog(error, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Outside the try block, so the loading dialog closes even when the result is null
                // or parsing throws.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // The same error text appears both in a dialog and in a toast.
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inflates one picture item, loads the URL with rounded corners (radius 2) and the errsp
     * placeholder, and appends it to ll_container_pic, which must already point into the footer.
     * An empty URL still adds an item without loading an image, and tapping it shows a "no
     * picture" toast instead of the viewer.
     */
    public void addPicView(String url) {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);
        ImageView iv_pic = headView.findViewById(R.id.iv_pic);
        if (!TextUtils.isEmpty(url)) {
            GlideUtils.loadImageRound(mContext, url, R.drawable.errsp, 2, iv_pic);
        }
        ll_container_pic.addView(headView);

        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> list = new ArrayList<>();
                String picUrl = url;
                list.add(picUrl);
                if (!TextUtils.isEmpty(picUrl)) {
                    // Opens the viewer with a list holding only this URL; the cast works because
                    // mContext is this activity.
                    ShowOriginPicActivity.navigateTo((Activity) mContext, picUrl, list);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
