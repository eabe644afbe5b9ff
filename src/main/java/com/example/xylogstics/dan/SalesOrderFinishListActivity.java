/*
 * Shows a completed delivery order: onCreate reads the order id from the intent extras, initui
 * binds the views, and initdate wires the listeners and starts two requests, one for the order
 * details and one for the driver's collection QR-code URL. The detail response fills the store
 * name, mileage and signature image, and it refills sale_list, which is the same list the adapter
 * renders, so a refill goes through clear, addAll and notifyDataSetChanged on that one instance. A
 * pay button on a row opens PaymentConfirmDialog with that row's amounts and the URL held in
 * payQrcodeUrl. Confirming posts the payment through putPay, and a successful post dismisses the
 * dialog and reloads the details. Of the INaviInfoCallback methods, only onStopSpeaking has a
 * body.
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.HomeOrderSendFinishAdapter;
import com.example.xylogistics.bean.DriverOrderBean;
import com.example.xylogistics.dialog.PaymentConfirmDialog;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.MathUtils;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogistiics.GPS.AmapTTSController;
import com.example.xylogistiics.GPS.GPSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成配送单详情
 */

public class SalesOrderFinishListActivity extends BaseActivity implements INaviInfoCallback {
    private TextView tv_title;
    private LinearLayout img_back;
    private TextView tv_distance, tv_store_name, tv_current_status;
    private ListView mListView;
    private HomeOrderSendFinishAdapter homeOrderSendListAdapter;
    /**
     * The same list instance is handed to the adapter in initdate and is changed in place, not
     * reassigned, so the adapter always sees the current rows.
     */
    private List<DriverOrderBean.Sale_listEntity> sale_list;
    private ArrayList<HashMap<String, Object>> Data;
    private Get2Api server;
    private String orderId;
    private LinearLayout ll_call_phone;
    private String storTel;
    private String orderNum;
    private String mdname;
    private String shopLat;
    private String shopLng;
    private AmapTTSController amapTTSController;
    private GPSUtils gpsUtils;
    private Context context;
    private String distrCustom;
    private boolean isRequest = false;
    private String isRL;
    private String type;
    private LinearLayout ll_sign;
    private ImageView iv_pic;
    private TextView tv_distrMilea;
    /**
     * 支付信息
     */
    private PaymentConfirmDialog paymentConfirmDialog;
    /**
     * QR-code URL for collecting payment. It keeps its initial value until getPayQRCode gets a
     * reply with code "0", so a dialog opened before that reply is given the initial value.
     */
    private String payQrcodeUrl = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        addActivity(this);
        setContentView(R.layout.activity_home_driver_send_finish);
        // getExtras() must return a bundle here, so the starting intent has to carry extras;
        // orderId is the key that the detail request is built from.
        orderId = getIntent().getExtras().getString("orderId");
        type = getIntent().getExtras().getString("type");
        // context must point to this activity, because payDialog builds the dialog on it and the
        // signature click casts it to Activity.
        context = this;
        initui();
        initdate();
    }

    public void initui() {
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title.setText("配送单详情");
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        ll_call_phone = (LinearLayout) findViewById(R.id.ll_call_phone);
        tv_current_status = (TextView) findViewById(R.id.tv_current_status);
        tv_store_name = (TextView) findViewById(R.id.tv_store_name);
        tv_distrMilea = (TextView) findViewById(R.id.tv_distrMilea);
        mListView = (ListView) findViewById(R.id.order_list);
        ll_sign = (LinearLayout) findViewById(R.id.ll_sign);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
    }

    public void initdate() {
        sale_list = new ArrayList<DriverOrderBean.Sale_listEntity>();
        homeOrderSendListAdapter = new HomeOrderSendFinishAdapter(getApplicationContext(), sale_list);
        homeOrderSendListAdapter.setType(1);
        mListView.setAdapter(homeOrderSendListAdapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing store phone arrives either empty or as the literal text "false"; both
                // cases show a toast instead of dialing.
                if (TextUtils.isEmpty(storTel) || storTel.equals("false")) {
                    Toast.makeText(getApplication(), "没有门店电话", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + storTel));
                    // ACTION_CALL dials at once and needs CALL_PHONE. When that permission is not
                    // granted the click just returns, with no permission request and no message.
                    if (ActivityCompat.checkSelfPermission(SalesOrderFinishListActivity.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes sale_list directly because the adapter renders that same
                // list. The id is turned into text with + "", and the detail screen is opened with
                // type "3".
                DriverOrderBean.Sale_listEntity list = sale_list.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", list.getOrderId() + "");
                bundle.putString("type", "3");
                UiStartUtil.getInstance().startToActivity(getApplication(), TheDriverHasCompletedTheDetailsActivity.class, bundle);
            }
        });
        //收款
        homeOrderSendListAdapter.setOnItemClickPayListener(new HomeOrderSendFinishAdapter.OnItemClickPayListener() {
            @Override
            public void onClickPay(int positon) {
                // The row's raw amount strings are passed on as they are; payDialog parses them,
                // so a non-numeric amountTotal or balanceTotal throws there.
                DriverOrderBean.Sale_listEntity saleListEntity = sale_list.get(positon);
                payDialog(saleListEntity.getOrderId(), saleListEntity.getAmountTotal(), saleListEntity.getBalanceTotal(),
                        saleListEntity.getSmallSwitch(), saleListEntity.getSmallMoney(), saleListEntity.getMaxSmallMoney());
            }
        });
        // Both requests are sent together and answer independently, so the order of their replies
        // is not fixed.
        UOrderAdapte();
        getPayQRCode();
    }

    /**
     * 获取配送单详情
     */
    public void UOrderAdapte() {
        server = BaseApplication.gatService();
        // distr_order_detail builds the post parameters for this order id.
        Map<String, String> map = server.distr_order_detail(orderId);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DISTR_ORDER_DETAIL, "distr_order_detail", map, new VolleyInterface(
                getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        DriverOrderBean driverOrderBean = BaseApplication.mGson.fromJson(result, DriverOrderBean.class);
                        // Code 0 means the details arrived; any other code shows the server's
                        // error text in a dialog and leaves the screen unchanged.
                        if (driverOrderBean.getCode() == 0) {
                            final DriverOrderBean.DistrInfoEntity distbutionList = driverOrderBean.getResult().getDistrInfo();
                            tv_current_status.setText("已完成");
                            mdname = distbutionList.getShopName();
                            storTel = distbutionList.getShopTel();
                            tv_store_name.setText(mdname);
                            // The tour value is parsed as a number and shown with a km suffix.
                            // Text that is not a number throws here, lands in the catch below and
                            // shows the parse-failure toast.
                            tv_distrMilea.setText(MathUtils.priceDataFormat(Double.parseDouble(distbutionList.getTour())) + "km");
                            if (driverOrderBean.getResult().getDistrInfo() != null) {
                                // The list is cleared just before it is refilled, so a reload after
                                // payment replaces the rows instead of appending to them.
                                sale_list.clear();
                                sale_list.addAll(driverOrderBean.getResult().getSale_list());
                                homeOrderSendListAdapter.notifyDataSetChanged();
                                UiStartUtil.getInstance().setListViewHeightBasedOnChildren(mListView, sale_list.size());
                            }
                            // The signature section appears only when a signature image URL is
                            // present; tapping the thumbnail opens the full image, passed as a
                            // one-element list.
                            if (!TextUtils.isEmpty(distbutionList.getSignImg())) {
                                ll_sign.setVisibility(View.VISIBLE);
                                GlideUtils.loadImageRound(mContext, distbutionList.getSignImg(), R.drawable.icon_default, iv_pic);
                                iv_pic.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> list = new ArrayList<>();
                                        list.add(distbutionList.getSignImg());
                                        if (!TextUtils.isEmpty(distbutionList.getSignImg())) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, distbutionList.getSignImg(), list);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        } else {
                            showDialog(driverOrderBean.getError() + "", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse error the adapter is refreshed with whatever sale_list
                        // already holds, so rows from an earlier load stay on screen.
                        homeOrderSendListAdapter.notifyDataSetChanged();
                        UiStartUtil.getInstance().setListViewHeightBasedOnChildren(mListView, sale_list.size());
                        showToast("数据解析失败");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network errors are reported twice, once as a dialog and once as a toast, with
                // the same message.
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 收款码
     */
    public void getPayQRCode() {
        server = BaseApplication.gatService();
        // counterman_pay_type_list_v2 supplies the parameters; the reply's result field is stored
        // as the QR-code URL.
        Map<String, String> map = server.counterman_pay_type_list_v2();
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_COLLECTION_CODE, "driver_collection_code", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // getString turns a numeric code into text, so both 0 and "0" match. Any
                        // other code, or a JSON error, leaves payQrcodeUrl unchanged without
                        // telling the user.
                        if (object.getString("code").equals("0")) {
                            payQrcodeUrl = object.getString("result");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 收款弹框
     */
    public void payDialog(final String orderId, String amountTotal, String balanceTotal, String smallSwitch, String smallAmount,
                          String maxSmallMoney) {
        // Unpaid is amountTotal minus balanceTotal. For example, "120.50" and "20.50" give 100.0,
        // which MathUtils.priceDataFormat then formats for display. Parsing happens before the
        // guard below, so bad numbers throw even while a dialog is open.
        double unpaid = Double.parseDouble(amountTotal) - Double.parseDouble(balanceTotal);
        // A second tap while the dialog is showing is ignored, so only one payment dialog is open
        // at a time.
        if (paymentConfirmDialog != null && paymentConfirmDialog.isShowing()) {
            return;
        }
        paymentConfirmDialog = new PaymentConfirmDialog(context, MathUtils.priceDataFormat(Double.parseDouble(amountTotal)),
                MathUtils.priceDataFormat(unpaid), MathUtils.priceDataFormat(Double.parseDouble(balanceTotal)),
                new PaymentConfirmDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String payType, String amount, String isuseSmAmount, String smallAmount,
                                        String maxSmallMoney) {
                        // Confirming does not close the dialog; putPay closes it only after the
                        // server answers with code "0", so a rejected payment leaves the entered
                        // values on screen. Cancelling dismisses it directly.
                        if (confirm) {
                            putPay(orderId, payType, amount, isuseSmAmount, smallAmount, maxSmallMoney);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
        // The QR-code URL and the small-money settings are pushed into the dialog after it is
        // built and before it is shown.
        paymentConfirmDialog.setPayQrcode(payQrcodeUrl);
        paymentConfirmDialog.setSmallMoney(smallSwitch, smallAmount, maxSmallMoney);
        paymentConfirmDialog.show();
    }

    /**
     * 交款
     *
     * @param orderId        单号
     * @param payType        收款方式
     * @param amount         收款金额
     * @param isuseSmmount   是否使用代付款核销
     * @param paySmallMoney  代付款金额
     * @param maxSmallAmount 最大核销金额
     */
    public void putPay(String orderId, String payType, String amount, String isuseSmmount, String paySmallMoney, String maxSmallAmount) {
        // The loading dialog is dismissed at the start of both callbacks, so it closes whatever
        // the outcome of the request.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // put_pay builds the form map from all six arguments; the amounts stay as the strings the
        // dialog returned.
        Map<String, String> map = server.put_pay(orderId, payType, amount, isuseSmmount, paySmallMoney, maxSmallAmount);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.PUT_PAY, "PUT_PAY", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // On code "0" the dialog closes and UOrderAdapte reloads the details,
                        // which clears and refills sale_list. Any other code shows the server's
                        // error text and keeps the dialog open.
                        if (object.getString("code").equals("0")) {
                            if (paymentConfirmDialog != null && paymentConfirmDialog.isShowing()) {
                                paymentConfirmDialog.dismiss();
                            }
                            showToast("收款成功");
                            UOrderAdapte();
                        } else {
                            String error = object.getString("error");
                            showToast(error);
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON, or that lacks the code or error field,
                        // is only logged, and the payment dialog stays open.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                showDialog(VolleyErrorHelper.getMessage(error, getApplication()), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }


    /**
     * Request code sent with the batched permission request, so that the result can be matched to
     * it.
     */
    public static final int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;

    @TargetApi(23)
    private void getPersimmions() {
        // Runtime permission checks exist only from API 23, so older versions skip the whole
        // block.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            /*
             * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户同意或者禁止，只会弹一次
             */
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            // 读取电话状态权限
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            // Nothing is requested when the list is empty, that is, when no permission was added
            // above.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }

    }

    /**
     * The permission is added to the batch only when it is not granted and
     * shouldShowRequestPermissionRationale is false, and in that case the method returns false. In
     * both other cases it returns true and leaves the list untouched.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in three ways. With isRL null, "2" or "4" the screen finishes. With any
        // other isRL, a distrCustom of "3", "5" or "6" also finishes the screen, while any other
        // value sends the user to the home screen and leaves the activity alive. Keys other than
        // back fall through to the default handling.
        if (isRL != null) {
            if (isRL.equals("2") || isRL.equals("4")) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    this.finish();
                    return true;
                }
            } else {
                // distrCustom is dereferenced here, so it must be non-null whenever isRL holds a
                // value other than "2" or "4".
                if (distrCustom.equals("3") || distrCustom.equals("5") || distrCustom.equals("6")) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    }
                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // 此处的作用是，当按下back键时，不是退出整个应用程序，而是退回到系统桌面，而应用程序仍在后台运行
                        Intent home = new Intent(Intent.ACTION_MAIN);
                        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        home.addCategory(Intent.CATEGORY_HOME);
                        startActivity(home);
                        return true;
                    }
                }
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onArriveDestination(boolean fromEmulatorNavi) {

    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
    }

    @Override
    public void onStopSpeaking() {
        amapTTSController.stopSpeaking();
    }

    @Override
    public void onReCalculateRoute(int i) {
    }

    @Override
    public void onExitPage(int i) {
    }

    @Override
    public void onStrategyChanged(int i) {
    }

    /**
     * Returns null, so no custom navigation view is supplied; the same holds for the bottom and
     * middle views below.
     */
    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onMapTypeChanged(int mapTypeState) {

    }

    @Override
    public void onNaviDirectionChanged(int i) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // gpsUtils is stopped only when it was created; the null check keeps onDestroy from
        // failing otherwise.
        if (gpsUtils != null) {
            gpsUtils.stop();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the details when a screen started with request code 0 returns result code 0.
        // That is the value of Activity.RESULT_CANCELED, so a plain back press from that screen
        // also triggers the reload.
        if (requestCode == 0 && resultCode == 0) {
            UOrderAdapte();
        }
    }
}
