/*
 * Shows the goods of one order. onCreate reads the order id from the intent extras, initdate
 * attaches an adapter over the product list, and updategoodsOrder posts that id and fills the
 * screen from the reply. On code 0, the sale quantity and amount are written into the header views
 * and the products are appended to the list the adapter holds. Any other code, a null bean or a
 * parse exception shows a dialog instead.
 */
package com.example.xylogistics.ywy;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.CargoNotReceivingDetailsAdapter;
import com.example.xylogistics.bean.SaleProductInfoBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 业务员-查看货物详情
 */
public class ViewCargoDetailsActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title, tv_product_num, tv_product_price;
    private ListView goods_list;
    private CargoNotReceivingDetailsAdapter adapter;
    private Context mcontext;
    private String orderId;
    /**
     * Created when the field is initialized and handed to the adapter, so the reply appends to
     * this same object and the list is never replaced.
     */
    private List<SaleProductInfoBean.ProductEntity> product = new ArrayList<>();
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_viewcargodetails);
        //修改状态栏颜色
        setStatusBarColor(ViewCargoDetailsActivity.this, getResources().getColor(R.color.bg_driver_title_bg));
        // The caller must pass orderId in the extras; with no extras, getExtras() returns null and
        // this line throws.
        orderId = getIntent().getExtras().getString("orderId");
        // Kept as the activity context for the adapter and for looking up the network error
        // message.
        mcontext = this;
        initui();
        initdate();
    }

    public void initui() {
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_product_num = (TextView) findViewById(R.id.tv_product_num);
        goods_list = (ListView) findViewById(R.id.goods_list);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);

    }

    public void initdate() {
        tv_title.setText("货品详情");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CargoNotReceivingDetailsAdapter(mcontext, product);
        goods_list.setAdapter(adapter);
        updategoodsOrder();
    }


    //加载订单货品信息
    public void updategoodsOrder() {
        // The dialog stays up until the reply arrives; both callbacks dismiss it.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params =
                server.counterman_get_order_product_info(orderId);
        VolleyRequest.requestPost(getApplication(),
                ConstantsUrl.COUNTERMAN_GET_ORDER_PRODUCT_INFO, "get_product_info", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                SaleProductInfoBean saleProductInfoBean=
                                        BaseApplication.mGson.fromJson
                                                (result,SaleProductInfoBean.class);
                                if(saleProductInfoBean!=null){
                                    if(saleProductInfoBean.getCode()==0){
                                        SaleProductInfoBean.ResultEntity resultEntity=
                                                saleProductInfoBean.getResult();
                                        // Concatenating with an empty string turns the sale count
                                        // into the text shown.
                                        tv_product_num.setText(""+resultEntity.getSaleNum());
                                        // The amount follows the rmb string resource; for example,
                                        // an amount of 12.5 is displayed as that string followed
                                        // by 12.5.
                                        tv_product_price.setText(mContext.getResources().
                                                getString(R.string.rmb)+resultEntity.getSaleAmount());
                                        // Products are appended to the existing list, so each call
                                        // of this method adds the order's products again.
                                        product.addAll(saleProductInfoBean.getResult().getProduct());
                                        adapter.notifyDataSetChanged();
                                    }else{
                                        String msg = saleProductInfoBean.getError();
                                        // Shows the server's error text in a dialog; every failure
                                        // branch here passes true as the second argument.
                                        showDialog(msg, true);
                                    }
                                }else{
                                    showDialog("返回数据错误", true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showDialog("返回数据错误", true);
                            }
                        }
                        // The dialog is dismissed after parsing, also when the result is null or
                        // parsing throws, because the catch handles the exception.
                        dismissLoadingDialog();

                    }

                    // A network failure only dismisses the dialog and shows a toast, so the list
                    // keeps whatever it already held.
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mcontext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
