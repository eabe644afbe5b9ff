/*
 * Shows one cancelled credit order. The "id" extra is posted to the collection-info endpoint, and
 * the shop, supplier, order name and amount due from the parsed reply are written into four text
 * views. onCreate looks up the views before starting the request, because the success callback
 * writes into them. A loading dialog is opened before the request and closed in both the success
 * and error callbacks, and the back control finishes the activity.
 */
package com.example.xylogistics.wd;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.DebtFinishOrderAdapter;
import com.example.xylogistics.bean.CollectionDetailBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @decs: 信用单详情(订单取消)
 */
public class DriverCollectionCancelActivity extends BaseActivity {


    private Context mContext;
    private Get2Api server;
    private TextView tv_title;
    private String id;
    private LinearLayout img_back;

    private DebtFinishOrderAdapter adapter;
    private List<CollectionDetailBean.ResultBean.SaleOrdersBean> mListData = new ArrayList<>();
    private TextView tv_shop_name;
    private TextView tv_supplier_name;
    private TextView tv_order_num;
    private TextView tv_totalMoney;
    private String needMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(DriverCollectionCancelActivity.this);
        setContentView(R.layout.activity_driver_collection_cancel);
        setStatusBarColor(DriverCollectionCancelActivity.this, getResources().getColor(R.color.bg_driver_title_bg));

        mContext = DriverCollectionCancelActivity.this;
        // initui must run before initdata, since initdata starts the request whose success
        // callback sets text on the views that initui finds.
        initui();
        initdata();
        initEvent();
    }

    private void initui() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);

        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_supplier_name = (TextView) findViewById(R.id.tv_supplier_name);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);


    }

    private void initdata() {
        tv_title.setText("信用单");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If there are no extras or no "id" key, id stays null and the request below sends the
            // four-character string "null" as the id.
            id = extras.getString("id");
        }
        //获取详情
        requestGetDetail(true);

    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverCollectionCancelActivity.this.finish();
            }
        });
    }

    //获取信用单详情
    public void requestGetDetail(boolean isShow) {
        // With isShow false no dialog is opened, yet both callbacks still call
        // dismissLoadingDialog.
        if (isShow) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        final HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("id", "" + id);

        // The reply arrives in onSuccess or onError of this anonymous VolleyInterface; a null
        // result only closes the dialog and leaves the views as laid out.
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COLLECTION_GETINFO, "collection_getinfo", mapParams, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        CollectionDetailBean collectionDetailBean = BaseApplication.mGson.fromJson(result, CollectionDetailBean.class);
                        if (collectionDetailBean != null) {
                            // Code 0 means the lookup worked; any other code shows the server's
                            // error text in a short toast and leaves the views unchanged.
                            if (collectionDetailBean.getCode() == 0) {
                                //请求成功
                                CollectionDetailBean.ResultBean resultBean = collectionDetailBean.getResult();
                                // If getResult returns null, the first call here throws, the catch
                                // below only prints the stack trace, and no view is updated.
                                tv_shop_name.setText(resultBean.getShopName());
                                tv_supplier_name.setText(resultBean.getSupplierName());
                                tv_order_num.setText(resultBean.getOrderName());
                                tv_totalMoney.setText(resultBean.getNeedMoney());

                            } else {
                                Toast.makeText(getApplicationContext(), collectionDetailBean.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON also ends up here; nothing is shown to the user, so the
                        // screen keeps its layout text.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // The same error message is shown twice, once in a dialog and once as a short
                // toast.
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

            }
        });


    }
}
