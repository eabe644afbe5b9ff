/*
 * Shows one credit order whose collection is finished. The "id" extra is posted to the
 * collection-info endpoint, and the reply fills the shop, supplier, order name, cash, online and
 * amount-due text views, appends one picture per entry in doneImgs, and sets the note if there is
 * one. Each picture is built by addPicView, which inflates an item layout into ll_container_pic
 * and attaches a click handler that opens ShowOriginPicActivity for that one URL. Views are looked
 * up in initui before initdata starts the request, since the callback writes into them, and the
 * back control finishes the activity.
 */
package com.example.xylogistics.wd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.DebtFinishOrderAdapter;
import com.example.xylogistics.bean.CollectionDetailBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @decs: 信用单详情(收款完成)
 */
public class DriverCollectionFinishActivity extends BaseActivity {


    private static final int PHOTO_REQUEST_CAREMA = 11;
    private static final int PHOTO_REQUEST_GALLERY = 22;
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
    private TextView tv_cash_money;
    private TextView tv_online;
    private String needMoney;
    private LinearLayout ll_container_pic;
    private TextView tv_remark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(DriverCollectionFinishActivity.this);
        setContentView(R.layout.activity_driver_collection_finish);
        setStatusBarColor(DriverCollectionFinishActivity.this, getResources().getColor(R.color.bg_driver_title_bg));

        mContext = DriverCollectionFinishActivity.this;
        // Order matters: the success callback started by initdata uses the views and the picture
        // container found in initui.
        initui();
        initdata();
        initEvent();
    }

    private void initui() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);

        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_supplier_name = (TextView) findViewById(R.id.tv_supplier_name);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
        tv_cash_money = (TextView) findViewById(R.id.tv_cash_money);
        tv_online = (TextView) findViewById(R.id.tv_online);
        ll_container_pic = (LinearLayout) findViewById(R.id.ll_container_pic);


    }

    private void initdata() {
        tv_title.setText("信用单");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras or an "id" key, id stays null and the request sends the string
            // "null".
            id = extras.getString("id");
        }
        //获取详情
        requestGetDetail(true);

    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverCollectionFinishActivity.this.finish();
            }
        });
    }

    //获取信用单详情
    public void requestGetDetail(boolean isShow) {
        // When isShow is false nothing is opened, but both callbacks still call
        // dismissLoadingDialog.
        if (isShow) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        final HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("id", "" + id);

        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COLLECTION_GETINFO, "collection_getinfo", mapParams, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        CollectionDetailBean collectionDetailBean = BaseApplication.mGson.fromJson(result, CollectionDetailBean.class);
                        if (collectionDetailBean != null) {
                            // Only code 0 fills the screen; any other code shows the server's
                            // error text as a toast.
                            if (collectionDetailBean.getCode() == 0) {
                                //请求成功
                                CollectionDetailBean.ResultBean resultBean = collectionDetailBean.getResult();
                                // A null result bean throws on this line and is handled by the
                                // catch below, so nothing on the screen changes.
                                tv_shop_name.setText(resultBean.getShopName());
                                tv_supplier_name.setText(resultBean.getSupplierName());
                                tv_order_num.setText(resultBean.getOrderName());
                                tv_cash_money.setText(resultBean.getCash());
                                tv_online.setText(resultBean.getOnline());
                                tv_totalMoney.setText(resultBean.getNeedMoney());

                                //对应图片
                                List<String> doneImgs = resultBean.getDoneImgs();
                                // A null list adds no pictures; otherwise pictures are added in
                                // list order, and because the container is never cleared, each
                                // successful call appends another full set to what is already
                                // there. For example, two URLs and two calls give four items.
                                if (doneImgs != null) {
                                    for (int i = 0; i < doneImgs.size(); i++) {
                                        addPicView(doneImgs.get(i));

                                    }
                                }
                                //是否有备注
                                if (!TextUtils.isEmpty(resultBean.getCollectionNote())) {

                                    tv_remark.setText(resultBean.getCollectionNote());
                                }


                            } else {
                                Toast.makeText(getApplicationContext(), collectionDetailBean.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are logged and reported to the user, and fields set
                        // before the failure keep their new values.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // The error text appears twice, in a dialog and in a short toast.
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

            }
        });


    }

    /**
     * 一（动态）添加图片的代码：
     */
    public void addPicView(final String imageUrl) {
        // Inflating with a null parent drops the item root's layout_ attributes, so the container
        // gives the view default layout params when it is added.
        View view_pic = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);

        final ImageView iv_pic = (ImageView) view_pic.findViewById(R.id.iv_pic);
        // An empty or null URL skips the load and leaves the ImageView with whatever the item
        // layout gives it, but the item is still added and still clickable.
        if (!TextUtils.isEmpty(imageUrl)) {
            //Glide加载图片
            GlideUtils.loadImageRound(mContext, imageUrl, R.drawable.errsp, 2, iv_pic);
        }
        ll_container_pic.addView(view_pic);

        //图片点击事件
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets a one-element list, so only this picture can be shown, not the
                // others in the container.
                final ArrayList<String> imgList = new ArrayList<>();
                imgList.add(imageUrl);
                if (!TextUtils.isEmpty(imageUrl)) {
                    //当前选项的图片
                    ShowOriginPicActivity.navigateTo((Activity) mContext, imageUrl, imgList);

                } else {
                    // Reached for a tap on an item whose URL was empty or null.
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });


    }


}
