/*
 * Shows a paged list of collection records for one chosen store, optionally filtered by supplier,
 * and lets the user record a payment against a record. The user picks a store through
 * DriverAddStoreActivity. Its result sets shopId and loads page 1 through get_shop_pay.
 * Pull-to-refresh and load-more change the shared counter nuber and the isxia flag before calling
 * get_shop_pay, and failed responses roll nuber back. The adapter's receipt callback opens
 * payDialog, whose confirm button calls putPay, and putPay reloads page 1 once the server answers.
 */
package com.example.xylogstics.dan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.HistoryCollectionAdapter;
import com.example.xylogistics.bean.HistoryCollectionBean;
import com.example.xylogistics.dialog.PaymentConfirmDialog;
import com.example.xylogistics.dialog.WheelViewDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.MathUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HistoryCollectionActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private ListView listView;
    private Context mContext;
    private TextView tv_sure;
    private LinearLayout ll_add_store, ll_supplier;
    private TextView tv_shop_name, tv_address, tv_supplier_name;
    private HistoryCollectionAdapter historyCollectionAdapter;
    /**
     * Replaced by every successful list response; the supplier picker uses it to map a chosen
     * display name back to its id.
     */
    private List<HistoryCollectionBean.ResultBean.SupplierBean> supplierList;

    private List<HistoryCollectionBean.ResultBean.DataBean> mDataList;//收款单
    private LinearLayout layout_empty;
    /**
     * Page counter sent with each list request: reset to 1 for refresh, a new store or a new
     * supplier, raised by 1 for load-more, and lowered again when a later page fails.
     */
    private int nuber = 1;
    /**
     * Also decides which animation clearRefreshUi ends: the pull-down refresh when true, the
     * load-more footer when false.
     */
    private boolean isxia = true;//是否下拉
    private SmartRefreshLayout mSwipeLayout;
    private Get2Api server;
    private WheelViewDialog wheelViewDialog;
    private ArrayList<String> wheelViewListData;
    /**
     * Sent as the supplier filter; it starts empty and goes back to empty whenever a new store is
     * chosen.
     */
    private String supplierId = "";//供应商id
    /**
     * Stays null until a store comes back from DriverAddStoreActivity; tv_sure refuses to continue
     * while it is empty.
     */
    private String shopId;//门店id
    /**
     * Filled only by a successful getPayQRCode response; if that request fails or has not answered
     * yet, the payment dialog gets an empty string.
     */
    private String payQrcodeUrl = "";
    private PaymentConfirmDialog paymentConfirmDialog;
    private LinearLayout ll_bottom_sure;
    private String shopName = "";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addActivity is given this activity before any views are set up.
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_history_collection);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // initUI must run before initEvent, because initEvent attaches a listener to the adapter
        // that initData creates.
        initUI();
        initData();
        initEvent();
    }

    private void initUI() {
        title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        ll_add_store = (LinearLayout) findViewById(R.id.ll_add_store);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_supplier = (LinearLayout) findViewById(R.id.ll_supplier);
        tv_supplier_name = (TextView) findViewById(R.id.tv_supplier_name);
        listView = (ListView) findViewById(R.id.listView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        ll_bottom_sure = (LinearLayout) findViewById(R.id.ll_bottom_sure);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        mSwipeLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(mContext));

        // Pull-down always restarts from page 1; get_shop_pay clears the old rows when it sees
        // nuber equal to 1.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                get_shop_pay(false);
            }
        });
        // The counter is raised before the request so the next page is asked for; get_shop_pay
        // lowers it again if that page fails.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isxia = false;
                nuber++;
                get_shop_pay(false);
            }
        });

        // The QR code URL is fetched once at startup so it is ready when a payment dialog opens
        // later.
        getPayQRCode();
    }

    private void initData() {
        title.setText("历史收款");
        mDataList = new ArrayList<>();
        historyCollectionAdapter = new HistoryCollectionAdapter(this, mDataList);
        listView.setAdapter(historyCollectionAdapter);
        wheelViewListData = new ArrayList<>();

        // The bottom bar stays hidden until onActivityResult receives a store.
        ll_bottom_sure.setVisibility(View.GONE);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_add_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turned off so repeated taps cannot open the store picker twice; onActivityResult
                // turns it back on whatever the result.
                ll_add_store.setClickable(false);
                Intent intent = new Intent(getApplication(), DriverAddStoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ADD_STORE);
            }
        });

        ll_supplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The names come from the first successful list response, so the picker does
                // nothing until a store has been loaded.
                if (wheelViewListData.size() == 0) {
                    return;
                }
                // Stops a second picker from being stacked on one that is already open.
                if (wheelViewDialog != null && wheelViewDialog.isShowing()) {
                    return;
                }
                wheelViewDialog = new WheelViewDialog(mContext, wheelViewListData);
                wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String selectValue) {
                        tv_supplier_name.setText(selectValue);
                        // Matches by display name and takes the first equal entry, so of two
                        // suppliers with the same name only the first id is used. If nothing
                        // matches, supplierId keeps its old value.
                        for (int i = 0; i < supplierList.size(); i++) {
                            if (supplierList.get(i).getName().equals(selectValue)) {
                                supplierId = supplierList.get(i).getId() + "";
                                break;
                            }
                        }
                        // Changing the supplier reloads from page 1, and passing true shows the
                        // loading dialog.
                        nuber = 1;
                        get_shop_pay(true);
                    }
                });
                wheelViewDialog.show();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new collection needs a store, so this stops here until one has been chosen.
                if (TextUtils.isEmpty(shopId)) {
                    showToast("请选择门店");
                    return;
                }
                Intent intent = new Intent(mContext, CreateCollectionActivity.class);
                intent.putExtra("shopId", shopId);
                intent.putExtra("name", shopName);
                startActivity(intent);
            }
        });

        // Each receipt tap in a list row passes the record id, its amounts and three small-money
        // values straight on to payDialog.
        historyCollectionAdapter.setOnReceiptMoneyListener(new HistoryCollectionAdapter.OnReceiptMoneyListener() {
            @Override
            public void receiptMoney(String shopPayId, String totalAmount, String payedAmount, String smallMoney1, String smallMoney2, String smallMoney3) {
                payDialog(shopPayId, totalAmount, payedAmount, smallMoney1, smallMoney2, smallMoney3);
            }
        });
    }

    private static final int REQUEST_ADD_STORE = 0;// 添加门店

    public void getPayQRCode() {
        server = BaseApplication.gatService();
        Map<String, String> params = server.counterman_pay_type_list_v2();
        // A response with code "0" stores the result field as the QR URL. Any other code shows the
        // server's error text, and a parse failure is only printed.
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_COLLECTION_CODE, "driver_collection_code", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        String code = jb.getString("code");
                        if (code.equals("0")) {
                            payQrcodeUrl = jb.getString("result");
                        } else {
                            showToast(jb.getString("error"));
                        }
                    } catch (Exception e) {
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

    //收款单列表查询
    public void get_shop_pay(final boolean isChangeSupplier) {
        // The flag only controls the loading dialog; refresh and load-more rely on the refresh
        // layout's own indicator.
        if (isChangeSupplier) {
            showLoadingDialog("请求中");
        }
        server = BaseApplication.gatService();
        // Asks for 10 rows per page. The load-more check below compares against the same 10.
        Map<String, String> params = server.get_shop_pay("10", nuber + "", shopId + "", supplierId);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.GET_SHOP_PAY, "get_shop_pay", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // onDestroy sets mDataList to null, so a response that arrives after the activity
                // is gone is dropped here.
                if (mDataList == null) {
                    return;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                // On page 1 both the rows and the supplier names are cleared, so the supplier list
                // is rebuilt from this response.
                if (nuber == 1) {
                    wheelViewListData.clear();
                    mDataList.clear();
                    historyCollectionAdapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        String code = jb.getString("code");
                        if (code.equals("0")) {
                            HistoryCollectionBean getWaybill = BaseApplication.mGson.fromJson(result, HistoryCollectionBean.class);
                            // Only the first result element is read; an empty result array throws,
                            // and the catch block below handles that like a failed page.
                            List<HistoryCollectionBean.ResultBean.DataBean> dataBeanList = getWaybill.getResult().get(0).getData();
                            /**
                             * 经销商列表
                             */
                            supplierList = getWaybill.getResult().get(0).getSupplier();
                            // Names are added only while the picker list is empty, which in effect
                            // means on page 1, so later pages do not add duplicate names.
                            if (supplierList != null && wheelViewListData.size() == 0) {
                                for (int i = 0; i < supplierList.size(); i++) {
                                    HistoryCollectionBean.ResultBean.SupplierBean bean = supplierList.get(i);
                                    wheelViewListData.add(bean.getName());
                                }
                            }

                            ll_supplier.setVisibility(View.VISIBLE);
                            if (dataBeanList != null) {
                                mDataList.addAll(dataBeanList);
                            }
                            // A full page means more pages may exist. For example, if page 2
                            // returns 7 rows, load-more is switched off, while 10 rows keeps it
                            // on.
                            if (dataBeanList != null && dataBeanList.size() >= 10) {
                                mSwipeLayout.setNoMoreData(false);
                            } else {
                                mSwipeLayout.setNoMoreData(true);
                            }
                            // The list or the empty view is chosen from the total rows shown so
                            // far, not only from this page.
                            if (mDataList != null && mDataList.size() > 0) {
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                            } else {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }

                            historyCollectionAdapter.notifyDataSetChanged();
                        } else {
                            // With nothing on screen the empty view is shown and the supplier row
                            // hidden. Otherwise nuber is lowered so the next load-more asks for
                            // the same page again.
                            if (mDataList.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                ll_supplier.setVisibility(View.GONE);
                            } else {
                                nuber--;
                            }
                            historyCollectionAdapter.notifyDataSetChanged();
                            String message = jb.getString("error");
                            showToast(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse or shape error is handled like a non-zero code: empty view when
                        // nothing is shown, otherwise the page counter goes back by one.
                        if (mDataList.size() == 0) {
                            ll_supplier.setVisibility(View.GONE);
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        } else {
                            nuber--;
                        }
                        historyCollectionAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                clearRefreshUi();
                // The counter is never lowered below 1, so a failed refresh leaves it at page 1.
                if (nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }


    public void payDialog(final String shopPayId, String totalAmount, String payedAmount, String smallMoney1, String smallMoney2, String smallMoney3) {
        // Repeated taps while a payment dialog is open are ignored.
        if (paymentConfirmDialog != null && paymentConfirmDialog.isShowing()) {
            return;
        }
        // totalAmount and payedAmount must be numeric strings, because Double.parseDouble throws
        // otherwise. For example, total "100.00" and paid "30.00" give an outstanding 70.0, which
        // is shown next to both inputs.
        double noPayMent = Double.parseDouble(totalAmount) - Double.parseDouble(payedAmount);
        paymentConfirmDialog = new PaymentConfirmDialog(this, MathUtils.priceDataFormat(Double.parseDouble(totalAmount)), MathUtils.priceDataFormat(noPayMent), MathUtils.priceDataFormat(Double.parseDouble(payedAmount)), new PaymentConfirmDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm, String otherMoney, String electronicMoney, String cashMoney, String smallSheetMoney, String mark) {
                // On confirm the dialog stays open; putPay dismisses it only after the server
                // accepts. Cancel just closes it.
                if (confirm) {
                    putPay(shopPayId, otherMoney, electronicMoney, cashMoney, smallSheetMoney, mark);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Uses whatever QR URL getPayQRCode has stored so far, which may still be empty.
        paymentConfirmDialog.setPayQrcode(payQrcodeUrl);
        paymentConfirmDialog.setSmallMoney(smallMoney1, smallMoney2, smallMoney3);
        paymentConfirmDialog.show();
    }

    /**
     * @parament shopPayId     收款单ID
     * @parament otherMoney     微信+支付宝（本次收款金额）
     * @parament electronicMoney  微信+支付宝(收款码)
     * @parament cashMoney 现金
     * @parament smallSheetMoney  小单金额
     * @parament photo
     */
    //新增收款
    public void putPay(String shopPayId, String otherMoney, String electronicMoney, String cashMoney, String smallSheetMoney, String photo) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.put_pay(shopPayId, otherMoney, electronicMoney, cashMoney, smallSheetMoney, photo);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.PUT_PAY, "PUT_PAY", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        String code = jb.getString("code");
                        // On success the open dialog is closed and the list reloads from page 1 so
                        // the row shows the new paid amount.
                        if (code.equals("0")) {
                            showToast("收款成功");
                            if (paymentConfirmDialog != null && paymentConfirmDialog.isShowing()) {
                                paymentConfirmDialog.dismiss();
                            }
                            isxia = true;
                            nuber = 1;
                            get_shop_pay(false);
                        } else {
                            String message = jb.getString("error");
                            showToast(message);
                            isxia = true;
                            nuber = 1;
                            get_shop_pay(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // A network failure shows the message twice, once in a dialog and once as a toast,
                // and leaves the payment dialog open.
                showDialog(VolleyErrorHelper.getMessage(error, getApplication()), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Must run before the list is updated in each response, otherwise the refresh header or
     * load-more footer keeps spinning.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Turned back on before the request code is checked, so the button also works again after
        // the picker is cancelled.
        ll_add_store.setClickable(true);
        if (requestCode == REQUEST_ADD_STORE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // A result without extras leaves the current store, filter and list unchanged.
            if (bundle == null) {
                return;
            }
            shopId = bundle.getString("shopId");
            shopName = bundle.getString("shopName");
            tv_shop_name.setText(bundle.getString("shopName"));
            tv_address.setVisibility(View.VISIBLE);
            tv_address.setText(bundle.getString("shopAddress"));
            // The supplier filter and its label are both reset for the next request.
            supplierId = "";
            tv_supplier_name.setText("经销商");
            // A new store restarts the list at page 1 with the loading dialog shown.
            nuber = 1;
            get_shop_pay(true);
            // The bottom button only appears once a store id exists for tv_sure to pass on.
            ll_bottom_sure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting mDataList to null is what makes get_shop_pay's success handler ignore late
        // responses.
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }
        if (supplierList != null) {
            supplierList.clear();
            supplierList = null;
        }
    }

    public void payDialog(String shopPayId, String totalAmount, String payedAmount) {}
}
