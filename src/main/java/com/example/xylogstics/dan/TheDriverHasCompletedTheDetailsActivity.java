/*
 * Shows the goods of a completed delivery order. onCreate reads orderId from the intent extras,
 * and updategoodsOrder posts it and parses the reply with Gson into DriverCompletedProducBean.
 * When the code is 0, a footer view is built holding the delivery photos, a sign-off distance
 * label and a remark, then it is added to the list and the products are shown through
 * CargoDetailsAdapter. addPicView places each photo into that footer and opens
 * ShowOriginPicActivity when a photo is tapped. The footer view fields are assigned only inside
 * the success handler, and addPicView relies on them.
 */
package com.example.xylogstics.dan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.CargoDetailsAdapter;
import com.example.xylogistics.bean.DriverCompletedProducBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TheDriverHasCompletedTheDetailsActivity extends BaseActivity {
    private Get2Api server;
    private LinearLayout img_back;
    private ListView goods_list;
    private Context mContext;
    private TextView tv_title;
    private String orderId;
    private String type;
    /**
     * Backs the adapter; it is cleared at the start of each reply and refilled from the parsed
     * result.
     */
    private List<DriverCompletedProducBean.ResultBean.ProductBean> product = new ArrayList<>();
    private CargoDetailsAdapter adapter;
    private String conceal;
    private LinearLayout ll_container_pic;
    private LinearLayout ll_remark;
    private TextView tv_remark;
    private TextView tv_distance;
    private TextView tv_load_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_thedriverhascompletedthedetails);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        mContext = this;
        // The extras are read without a null check, so this screen expects to be started with
        // orderId in its intent.
        Bundle bundle=getIntent().getExtras();
        orderId = bundle.getString("orderId");
        type = bundle.getString("type");
        conceal=bundle.getString("conceal");
        initui();
        initdata();
    }


    public void initui() {
        goods_list = (ListView) findViewById(R.id.goods_list);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);

    }

    public void initdata() {
        tv_title.setText("货品详情");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updategoodsOrder();
    }

    /**
     * Fetches the product info for orderId and builds the whole list, including its footer, from
     * the reply.
     */
    public void updategoodsOrder() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();

        Map<String, String> params = server.counterman_get_order_product_info(orderId);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COUNTERMAN_GET_ORDER_PRODUCT_INFO, "get_product_info", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                // Cleared before parsing so a repeated call does not duplicate
                                // products.
                                product.clear();
                                DriverCompletedProducBean driverCompletedProducBean = BaseApplication.mGson.fromJson(result, DriverCompletedProducBean.class);
                                if (driverCompletedProducBean != null) {
                                    if (driverCompletedProducBean.getCode() == 0) {
                                        DriverCompletedProducBean.ResultBean resultBean = driverCompletedProducBean.getResult();
                                        //添加图片
                                        View view = View.inflate(mContext, R.layout.foot_view_goods_send_finish_detail, null);
                                        ll_container_pic = view.findViewById(R.id.ll_container_pic);
                                        ll_remark = view.findViewById(R.id.ll_remark);
                                        tv_remark = view.findViewById(R.id.tv_remark);
                                        tv_distance = view.findViewById(R.id.tv_distance);

                                        List<String> putImage = resultBean.getPutImage();
                                        if (putImage != null) {
                                            for (int i = 0; i < putImage.size(); i++) {
                                                addPicView(putImage.get(i));
                                            }
                                        }
                                        // Concatenating with "" turns the value into text. A null
                                        // becomes "null", which, like any value other than 1 or 2,
                                        // leaves the distance label unchanged.
                                        String putState = resultBean.getPutState()+"";
                                        if("1".equals(putState)){
                                            tv_distance.setText("800米内签收");

                                        }else if("2".equals(putState)){
                                            tv_distance.setText("800米外签收");
                                        }
                                        tv_remark.setText(resultBean.getReason());
                                        // The footer is added before setAdapter is called.
                                        goods_list.addFooterView(view);
                                        product.addAll(resultBean.getProduct());
                                        adapter = new CargoDetailsAdapter(TheDriverHasCompletedTheDetailsActivity.this, product);
                                        goods_list.setAdapter(adapter);
                                        // The listener is set to an empty body, so receipt-money
                                        // callbacks from the adapter have no effect on this
                                        // screen.
                                        adapter.setOnReceiptMoneyListener(new CargoDetailsAdapter.OnReceiptMoneyListener() {
                                            @Override
                                            public void receiptMoney(String s) {
                                            }
                                        });

                                    } else {
                                        String error = driverCompletedProducBean.getError();
                                        showDialog(error, true);
                                    }
                                } else {
                                    // A reply that Gson parses to null is reported with the same
                                    // message as a parse failure.
                                    showDialog("返回数据错误", true);
                                }
                            } catch (Exception e) {
                                // Any parse or view error is logged and reported to the user; the
                                // loading dialog is dismissed either way.
                                e.printStackTrace();
                                showDialog("返回数据错误", true);
                            }
                        }
                        // Runs for success, error code and exception alike; a null result skips
                        // parsing but still reaches this line.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });

    }
    /**
     * Must run only after updategoodsOrder has set ll_container_pic from the inflated footer.
     */
    public void addPicView(final String imageUrl) {
        View picView = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);
        ImageView imageView = picView.findViewById(R.id.iv_pic);
        GlideUtils.loadImageRound(mContext, imageUrl, R.drawable.errsp, 2, imageView);
        // Inserting at index 0 reverses the server order; for photos [a, b, c] the container ends
        // as c, b, a.
        ll_container_pic.addView(picView, 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer receives a one-item list holding just this photo, so only the tapped
                // image can be browsed.
                ArrayList<String> strings = new ArrayList<>();
                strings.add(imageUrl);
                // An empty URL opens no viewer and only shows a message.
                if(!TextUtils.isEmpty(imageUrl)){
                    ShowOriginPicActivity.navigateTo((Activity) mContext,imageUrl,strings);
                }else{
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}
