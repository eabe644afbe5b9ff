/*
 * Collects a handwritten signature, uploads it, and submits the delivery receipt for the sale
 * orders passed in as JSON. Pressing confirm saves the pad's bitmap as a JPEG, compresses it with
 * Luban and uploads it through NetUtil. Only after the upload does goConfirmmReceipt build the
 * request, using the returned path, the selected orders and the extras forwarded by
 * ConfirmSalesOrdeActivity. confirmReceipt posts the request with Volley. On code 0 it broadcasts
 * a GoodsReceiptEvent with code 0; on any other code it broadcasts a RejectionReasonBean with id
 * -1. In both cases the screen closes.
 */
package com.example.xylogstics.dan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.DriverOrderBean;
import com.example.xylogistics.bean.GoodsReceiptEvent;
import com.example.xylogistics.bean.RejectionReasonListBean;
import com.example.xylogistics.bean.RequestGoodsReceiptBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.NetUtil;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.ImageUtil;
import com.example.xylogistics.util.MathUtils;
import com.example.xylogistics.views.signaturepad.views.SignaturePad;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ConfirmSignActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title;
    /**
     * Parsed from the jsonData extra; goConfirmmReceipt reads each order's isSelect, the unit
     * flags and averagePrice exactly as they arrived in the JSON, since this class never sets
     * them.
     */
    private List<DriverOrderBean.Sale_listEntity> sale_list_send = new ArrayList<>();
    private SignaturePad mSignaturePad;
    private TextView tv_tip, tv_sure, tv_reset;
    private Context mContext;
    private String imageList;
    private String putState;
    private String remark;
    private Get2Api server;
    /**
     * When an extras bundle is present it is overwritten with the shopId extra, or an empty string
     * if that key is missing.
     */
    private String shopId = "";
    private String refuseReson;
    private static final int REQUEST_SELECT_ADDRESS_CODE = 0x05;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_confirm_sign);
        initui();
        initdate();
        initEvent();
    }

    public void initui() {
        setStatusBarColor(ConfirmSignActivity.this, getResources().getColor(R.color.white));
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
    }

    public void initdate() {
        tv_title.setText("签字确认");
        mContext = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String jsonData = extras.getString("jsonData");
            // A null or empty string skips parsing, leaving the list empty so the request carries
            // no orders.
            if (!TextUtils.isEmpty(jsonData)) {
                List<DriverOrderBean.Sale_listEntity> list_send = BaseApplication.mGson.fromJson(jsonData,
                        new TypeToken<List<DriverOrderBean.Sale_listEntity>>() {
                        }.getType());
                if (list_send != null) {
                    sale_list_send.addAll(list_send);
                }
            }
            imageList = extras.getString("imageList", "");
            putState = extras.getString("putState", "");
            remark = extras.getString("remark", "");
            shopId = extras.getString("shopId", "");
            refuseReson = extras.getString("refuseReson", "");
        }
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The tip hides as soon as a stroke begins; both finishing a signature and clearing enable
        // the confirm and reset buttons.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                tv_tip.setVisibility(View.GONE);
            }

            @Override
            public void onSigned() {
                tv_sure.setEnabled(true);
                tv_reset.setEnabled(true);
            }

            @Override
            public void onClear() {
                tv_sure.setEnabled(true);
                tv_reset.setEnabled(true);
            }
        });
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the tip again, since onStartSigning hid it when drawing began.
                mSignaturePad.clear();
                tv_tip.setVisibility(View.VISIBLE);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty pad blocks submission with a toast; nothing is saved, compressed or
                // uploaded.
                if (mSignaturePad.isEmpty()) {
                    showToast("请进行签字确认");
                } else {
                    Bitmap bitmap = mSignaturePad.getSignatureBitmap();
                    // Saved in the app's external files directory under the current time in
                    // milliseconds, so each confirm press writes a new file.
                    String path = mContext.getExternalFilesDir("").getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpeg";
                    ImageUtil.saveImage(mContext, path, bitmap);
                    File file = new File(path);
                    // Compression success hands the smaller file to uploadOrderFile; both the
                    // success and error paths reach the UI through runOnUiThread.
                    Luban.with(mContext).load(file).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            uploadOrderFile(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            runOnUiThread(() -> showToast("上传失败"));
                        }
                    }).launch();
                }
            }
        });
    }

    private void uploadOrderFile(File file) {
        // The loading dialog covers the upload, and both the success and failure callbacks dismiss
        // it; the returned server path becomes signImg in the receipt request.
        runOnUiThread(() -> {
            showLoadingDialog("");
            new NetUtil().upload(this, file, "distr_order", uploadImageBean -> {
                dismissLoadingDialog();
                goConfirmmReceipt(uploadImageBean.getResult().getPath());
                return null;
            }, () -> {
                showToast("上传失败");
                dismissLoadingDialog();
                return null;
            });
        });
    }

    /**
     * Builds one GoodListBean per selected sale order and leaves unselected orders out. Each unit
     * in a product's ps, zs, dh and cl lists, in that order, becomes one ReceiptGoodBean. Each
     * carries the unit id, the free flag, the selected count as refuseNum, the product id and
     * shopId.
     */
    public void goConfirmmReceipt(String signImg) {
        RequestGoodsReceiptBean orderBean = new RequestGoodsReceiptBean();
        List<RequestGoodsReceiptBean.GoodListBean> lineList = new ArrayList<>();
        for (int k = 0; k < sale_list_send.size(); k++) {
            DriverOrderBean.Sale_listEntity bean = sale_list_send.get(k);
            if (bean.isSelect()) {
                RequestGoodsReceiptBean.GoodListBean goodListBean = new RequestGoodsReceiptBean.GoodListBean();
                List<RequestGoodsReceiptBean.ReceiptGoodBean> goodses = new ArrayList<>();
                // The empty list is attached first and filled by addAll after all products are
                // walked; the bean sees the lines because it holds this same list object.
                goodListBean.setRefuseList(goodses);
                goodListBean.setOrderId(bean.getOrderId());
                lineList.add(goodListBean);
                List<RequestGoodsReceiptBean.ReceiptGoodBean> lines = new ArrayList<>();
                for (int i = 0; i < bean.getProduct().size(); i++) {
                    DriverOrderBean.ProductEntity entity = bean.getProduct().get(i);
                    boolean aboveQtyFlag = entity.isAboveQtyFlag();
                    for (int j = 0; j < entity.getResult_units_ps().size(); j++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity uBean = entity.getResult_units_ps().get(j);
                        RequestGoodsReceiptBean.ReceiptGoodBean sa = new RequestGoodsReceiptBean.ReceiptGoodBean();
                        sa.setUom(uBean.getUnits_id() + "");
                        sa.setIsFree(uBean.getIs_free());
                        sa.setRefuseNum(uBean.getSelectNun() + "");
                        sa.setProductId(entity.getProductId() + "");
                        sa.setShopId(shopId);
                        // arr_index is the position within its own unit list and restarts at 0 for
                        // each of the four lists.
                        sa.setArr_index(j);
                        // Above quantity, the price is units_sum times the average price at 6
                        // decimals, e.g. 6 × 2.5 is sent as "15.0", with isChange 1. Otherwise the
                        // unit's own units_money is sent with isChange 0.
                        if (aboveQtyFlag) {
                            BigDecimal v_p = MathUtils.multiply2(uBean.getUnits_sum(), entity.getAveragePrice(), 6);
                            sa.setPrice(v_p.stripTrailingZeros().doubleValue() + "");
                            sa.setIsChange(1);
                        } else {
                            sa.setPrice(uBean.getUnits_money() + "");
                            sa.setIsChange(0);
                        }
                        lines.add(sa);
                    }

                    boolean aboveQtyFlag_zs = entity.isAboveQtyFlag_zs();
                    for (int j = 0; j < entity.getResult_units_zs().size(); j++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity uBean = entity.getResult_units_zs().get(j);
                        RequestGoodsReceiptBean.ReceiptGoodBean sa = new RequestGoodsReceiptBean.ReceiptGoodBean();
                        sa.setUom(uBean.getUnits_id() + "");
                        sa.setIsFree(uBean.getIs_free());
                        sa.setRefuseNum(uBean.getSelectNun() + "");
                        sa.setProductId(entity.getProductId() + "");
                        sa.setArr_index(j);
                        sa.setShopId(shopId);
                        // zs, dh and cl lines always carry price 0; only their isChange follows
                        // that list's flag.
                        sa.setPrice("0");
                        if (aboveQtyFlag_zs) {
                            sa.setIsChange(1);
                        } else {
                            sa.setIsChange(0);
                        }
                        lines.add(sa);
                    }

                    boolean aboveQtyFlag_dh = entity.isAboveQtyFlag_dh();
                    for (int j = 0; j < entity.getResult_units_dh().size(); j++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity uBean = entity.getResult_units_dh().get(j);
                        RequestGoodsReceiptBean.ReceiptGoodBean sa = new RequestGoodsReceiptBean.ReceiptGoodBean();
                        sa.setUom(uBean.getUnits_id() + "");
                        sa.setIsFree(uBean.getIs_free());
                        sa.setRefuseNum(uBean.getSelectNun() + "");
                        sa.setProductId(entity.getProductId() + "");
                        sa.setShopId(shopId);
                        sa.setArr_index(j);
                        sa.setPrice("0");
                        if (aboveQtyFlag_dh) {
                            sa.setIsChange(1);
                        } else {
                            sa.setIsChange(0);
                        }
                        lines.add(sa);
                    }

                    boolean aboveQtyFlag_cl = entity.isAboveQtyFlag_cl();
                    for (int j = 0; j < entity.getResult_units_cl().size(); j++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity uBean = entity.getResult_units_cl().get(j);
                        RequestGoodsReceiptBean.ReceiptGoodBean sa = new RequestGoodsReceiptBean.ReceiptGoodBean();
                        sa.setUom(uBean.getUnits_id() + "");
                        sa.setIsFree(uBean.getIs_free());
                        sa.setRefuseNum(uBean.getSelectNun() + "");
                        sa.setProductId(entity.getProductId() + "");
                        sa.setArr_index(j);
                        sa.setShopId(shopId);
                        sa.setPrice("0");
                        if (aboveQtyFlag_cl) {
                            sa.setIsChange(1);
                        } else {
                            sa.setIsChange(0);
                        }
                        lines.add(sa);
                    }
                }
                goodses.addAll(lines);
            }
        }
        orderBean.setLineList(lineList);
        orderBean.setImageList(imageList);
        orderBean.setSignImg(signImg);
        orderBean.setPutState(putState);
        // A null or empty remark or refuseReson is sent as an empty string.
        if (!TextUtils.isEmpty(remark)) {
            orderBean.setReason(remark);
        } else {
            orderBean.setReason("");
        }
        if (!TextUtils.isEmpty(refuseReson)) {
            orderBean.setRefuseReson(refuseReson);
        } else {
            orderBean.setRefuseReson("");
        }
        confirmReceipt(orderBean);
    }

    public void confirmReceipt(RequestGoodsReceiptBean orderBean) {
        showLoadingDialog("正在加载中....");
        // The service is fetched on each call, and driver_put_confirm supplies the POST parameter
        // map for the bean.
        server = BaseApplication.gatService();
        Map<String, String> timeParams = server.driver_put_confirm(orderBean);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.DRIVER_ONE_CONFIRM, "driver_one_confirm",
                timeParams,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null body takes no branch: no toast, no dialog dismissal and no
                        // finish.
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // Subscribers such as ConfirmSalesOrdeActivity close on this
                                // code-0 event before this screen finishes.
                                if ("0".equals(code)) {
                                    EventBus.getDefault().post(new GoodsReceiptEvent(0, "签收成功"));
                                    showToast("签收成功");
                                    finish();
                                } else {
                                    // Any other code shows the server's error text, posts a
                                    // RejectionReasonBean with id -1 and still closes the screen.
                                    dismissLoadingDialog();
                                    String error = jsonObject.getString("error");
                                    showToast(error);
                                    RejectionReasonListBean.RejectionReasonBean temp = new RejectionReasonListBean.RejectionReasonBean();
                                    temp.setId("-1");
                                    EventBus.getDefault().post(temp);
                                    finish();
                                }
                            } catch (Exception e) {
                                // Reached when the body is not JSON or lacks the code field, or
                                // lacks error on a failed code; the screen stays open.
                                dismissLoadingDialog();
                                e.printStackTrace();
                                showToast("数据异常");
                            }
                        }
                    }

                    // Network failures keep the screen open with the signature still on the pad;
                    // confirming again saves, compresses and uploads a new file.
                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
