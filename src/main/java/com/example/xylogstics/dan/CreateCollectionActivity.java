/*
 * Screen for recording a payment collected without an order, against a shop and a supplier.
 * onCreate runs initUI, initData and initEvent in that order: the shop arrives in the launching
 * intent's extras, and the supplier is chosen in SelectSupplierActivity. The supplier picker only
 * opens once shopId is set, and its answer comes back through onActivityResult into supplierId.
 * The submit button validates the supplier, the two amount fields and the remark, then cashPay
 * posts them to NOORDER_PAY and closes the screen when the server returns code 0.
 */
package com.example.xylogstics.dan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.BaseBean;
import com.example.xylogistics.bean.HistoryCollectionBean;
import com.example.xylogistics.bean.ResponseBean;
import com.example.xylogistics.dialog.TowCommomDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.EditInputFilter;
import com.example.xylogistics.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建无单收款
 * */
public class CreateCollectionActivity extends BaseActivity {
    /**
     * Holds the activity itself; used as the context for dialogs, toasts and error messages.
     */
    private Context mContext;
    private TextView title;
    private LinearLayout img_back;//返回
    private LinearLayout ll_add_store;//选择退货门店
    private TextView tv_shop_name;//门店
    private LinearLayout ll_supplier;//选择经销商
    private TextView tv_supplier_name;
    private EditText et_cash;//现金收款
    private EditText et_cash_online;//线上
    private EditText et_remark;//备注
    private TextView tv_submit;

    /**
     * A new dialog is built on every back tap, so this only holds the most recent one.
     */
    private TowCommomDialog commitDialog;
    private Get2Api server;
    /**
     * An empty string means no shop has been chosen; the supplier picker checks for this.
     */
    private String shopId= "";//门店id
    /**
     * Stays empty until a supplier comes back from SelectSupplierActivity, and submit refuses to
     * continue while it is empty.
     */
    private String supplierId = "";//经销商id
    private List<HistoryCollectionBean.ResultBean.SupplierBean>supplierList;
    /**
     * Request codes that onActivityResult uses to tell a store pick from a supplier pick.
     */
    private static final int REQUEST_ADD_STORE = 0;
    private static final int REQUEST_ADD_SUPPLLIER = 33;
   @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       addActivity(this);
       mContext = this;
       // initUI must follow setContentView, because findViewById only finds views in the inflated
       // layout.
       setContentView(R.layout.activity_create_collection);
       setStatusBarColor(this,getResources().getColor(R.color.white));

       initUI();
       // Runs after initUI because it writes the shop name into tv_shop_name.
       initData();
       initEvent();
   }

    private void initUI() {
       title = (TextView) findViewById(R.id.tv_title);
       img_back = (LinearLayout) findViewById(R.id.img_back);
       ll_add_store = (LinearLayout) findViewById(R.id.ll_add_store);
       tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
       ll_supplier = (LinearLayout) findViewById(R.id.ll_supplier);
       tv_supplier_name = (TextView) findViewById(R.id.tv_supplier_name);
       et_cash = (EditText) findViewById(R.id.et_cash);
       et_cash_online = (EditText) findViewById(R.id.et_cash_online);
       et_remark = (EditText) findViewById(R.id.et_remark);
       tv_submit = (TextView) findViewById(R.id.tv_submit);
       //限制金额输入框的最大值
       EditInputFilter editInputFilter = new EditInputFilter();
       // Amounts above 999999.999 are handled by EditInputFilter, and the empty listener below
       // adds no message of its own.
       editInputFilter.setMaxValue(999999.999);
       editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
           @Override
           public void outMaxValue(double inputMaxValue) {

           }
       });
       // Both amount fields use the same filter instance and therefore the same maximum.
       et_cash.setFilters(new InputFilter[]{editInputFilter});
       et_cash_online.setFilters(new InputFilter[]{editInputFilter});
    }

    private void initData() {
       title.setText("新建无单收款");
       Bundle extras = getIntent().getExtras();
       // With no extras, shopId stays empty and the shop name stays blank, so the supplier picker
       // refuses to open.
       if (extras == null){
           return;
       }else{
           // The extras keys are "shopId" and "name"; a missing key falls back to an empty string.
           shopId = extras.getString("shopId", "");
           String name = extras.getString("name", "");
           tv_shop_name.setText(name);

       }

    }

    private void initEvent() {
       img_back.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View view) {
               commitDialog = new TowCommomDialog(mContext, "返回不保存已编辑信息哦～",
                       new TowCommomDialog.OnCloseListener() {
                           @Override
                           public void onClick(Dialog dialog, boolean confirm) {
                               // Only a confirmed choice closes the screen and drops the entered
                               // data; otherwise the activity stays open.
                               if (confirm) {
                                   CreateCollectionActivity.this.finish();
                                   dialog.dismiss();
                               }
                           }
                       });
               commitDialog.show();

           }
       });

        ll_supplier .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The supplier list is requested per shop, so a shop must be chosen first.
                if (TextUtils.isEmpty(shopId)) {
                    showToast("请选择退货门店");
                } else {
                    // Blocks a second tap from starting the picker twice; onActivityResult makes
                    // it clickable again.
                    ll_supplier.setClickable(false);
                    Intent intent = new Intent(getApplication(), SelectSupplierActivity.class);
                    intent.putExtra("shopId",shopId);
                    startActivityForResult(intent, REQUEST_ADD_SUPPLLIER);

                }
            }
        });
        //提交
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows a toast and stops. For example,
                // with supplier set, cash "0" and online empty, the empty check passes, the online
                // check is skipped and the cash check shows the greater-than-zero message.
                if (TextUtils.isEmpty(supplierId)){
                    showToast("请选择经销商");
                }else if(TextUtils.isEmpty(et_cash_online.getText().toString())&& TextUtils.isEmpty(et_cash.getText().toString())){
                    Toast.makeText(mContext, "必须输入收款金额", Toast.LENGTH_LONG).show();
                }else if(!TextUtils.isEmpty(et_cash_online.getText().toString()) &&
                        Double.parseDouble(et_cash_online.getText().toString())==0){
                    Toast.makeText(mContext, "收款金额必须大于0", Toast.LENGTH_LONG).show();
                }else if(!TextUtils.isEmpty(et_cash.getText().toString()) &&
                        Double.parseDouble(et_cash.getText().toString())==0){
                    Toast.makeText(mContext, "收款金额必须大于0", Toast.LENGTH_LONG).show();
                }else if (!TextUtils.isEmpty(et_remark.getText().toString()) &&
                        StringUtils.inputJudge2(et_remark.getText().toString())){
                    Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                }else if(et_remark.getText().toString().length()>200){
                    Toast.makeText(mContext, "字数不能超过200", Toast.LENGTH_SHORT).show();
                }else{
                    cashPay();
                }
            }
        });
    }

    /**
     * 无单收款
     * */
    public void cashPay() {

        // The loading dialog stays up until one of the callbacks below dismisses it.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String ,String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("supplierId", supplierId);
        // Only non-empty fields are sent. With cash "50" and online empty, the params are shopId,
        // supplierId and cashPay=50.
        if (!TextUtils.isEmpty(et_cash.getText().toString())) {
            params.put("cashPay", et_cash.getText().toString());
        }
        if (!TextUtils.isEmpty(et_cash_online.getText().toString())) {
            params.put("thisPay", et_cash_online.getText().toString());//线上收款
        }
        if (!TextUtils.isEmpty(et_remark.getText().toString())) {
            params.put("note", et_remark.getText().toString());
        }
        // "noorder_pay" is the tag passed to VolleyRequest alongside the URL and params.
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.NOORDER_PAY, "noorder_pay", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null result shows no message, but the loading dialog is still
                        // dismissed below.
                        if (result != null) {
                            try {
                                BaseBean<ResponseBean> baseBean = BaseApplication.mGson.fromJson(result,
                                        new TypeToken<BaseBean<ResponseBean>>() {
                                        }.getType());
                                // Code 0 means success and closes the screen. Any other code shows
                                // the server's error text and keeps the form open for another try.
                                if (baseBean.getCode() == 0) {
                                    showToast("新建成功");
                                    finish();
                                } else {
                                    showToast(baseBean.getError());
                                }
                            } catch (Exception e) {
                                // A response that Gson cannot parse lands here and shows a generic
                                // data error toast.
                                try {
                                    e.printStackTrace();
                                    showToast("数据异常");
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }

                        // Reached after every success path, including a parse failure, so the
                        // loading dialog never stays up after a response.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        // Network or server errors dismiss the dialog and show the message that
                        // VolleyErrorHelper builds from the error.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT)
                                .show();
                    }

                });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pickers are made clickable again on any result, including a cancelled pick.
        ll_add_store.setClickable(true);
        ll_supplier.setClickable(true);
        // A store pick is accepted only with RESULT_OK and reads the keys "shopId" and "shopName".
        if (requestCode == REQUEST_ADD_STORE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null){
                shopId = bundle.getString("shopId");
                tv_shop_name.setText(bundle.getString("shopName"));
            }
        } else if (requestCode == REQUEST_ADD_SUPPLLIER && resultCode ==1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                supplierId = bundle.getString("supplierId");
                tv_supplier_name.setText(bundle.getString("name"));
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list and drops the reference when the activity is destroyed.
        if (supplierList != null) {
            supplierList.clear();
            supplierList = null;
        }
    }
}
