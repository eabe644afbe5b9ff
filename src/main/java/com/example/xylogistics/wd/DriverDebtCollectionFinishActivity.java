/*
 * Shows the details of one signed debt record whose id arrives as the "id" intent extra. It has
 * the same load path as the cancelled-record screen and also shows proof images and a collection
 * note. onCreate finds the views, reads the id, and binds an adapter over mListData, and then
 * requestGetDetail posts the id to the collection-info endpoint. With code 0, the callback fills
 * in the text fields and refills the list. It then calls addPicView once for each image URL and
 * shows the note if there is one. addPicView inflates one thumbnail per URL into ll_container_pic,
 * and tapping a thumbnail opens a full-size viewer for that single image.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * 欠款-已签收单的详情
 */
public class DriverDebtCollectionFinishActivity extends BaseActivity {
    private static final int PHOTO_REQUEST_CAREMA = 11;
    private static final int PHOTO_REQUEST_GALLERY = 22;


    private LinearLayout img_back;
    private TextView tv_title;

    private TextView tv_shop_name;
    private TextView tv_supplier_name;
    private TextView tv_order_num;
    private RecyclerView recycleView;

    /**
     * Holds the collection note; it is only overwritten when the note is non-empty, so otherwise
     * it keeps the layout's own text.
     */
    private TextView tv_remark;
    /**
     * addPicView appends one inflated thumbnail to this container for each image URL; the
     * container is never cleared.
     */
    private LinearLayout ll_container_pic;

    /**
     * The adapter is given this list when it is built, and the success callback clears and refills
     * this same list object.
     */
    private List<CollectionDetailBean.ResultBean.SaleOrdersBean> mListData = new ArrayList<>();
    private DebtFinishOrderAdapter adapter;

    /**
     * Set from the launching intent's extras; stays null if there are none, and is then sent as
     * the text "null".
     */
    private String id;
    private String needMoney;
    private Get2Api server;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_debt_collection_finish);
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        mContext = this;

        // initui must run before initdata, which uses tv_title and recycleView, and before
        // initEvent, which uses img_back.
        initui();
        initdata();
        initEvent();

    }

    private void initui() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);


        //已签收
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_supplier_name = (TextView) findViewById(R.id.tv_supplier_name);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);

        recycleView = (RecyclerView) findViewById(R.id.recycleView);

        ll_container_pic = (LinearLayout) findViewById(R.id.ll_container_pic);
    }

    private void initdata() {
        tv_title.setText("欠款单");


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }

        adapter = new DebtFinishOrderAdapter(this, mListData, R.layout.item_debt_collection_finish);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);


        // The first load passes true so the loading dialog appears while the request runs.
        requestGetDetail(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverDebtCollectionFinishActivity.this.finish();
            }
        });

    }

    //请求获取欠款单的详情
    public void requestGetDetail(boolean isShow) {
        // isShow only decides whether the dialog opens; both callbacks dismiss it unconditionally.
        if (isShow) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        HashMap map = new HashMap<>();
        map.put("id", id + "");
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COLLECTION_GETINFO, "collection_getinfo", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The dialog is dismissed before parsing so it closes even when the catch
                        // block runs.
                        dismissLoadingDialog();
                        if (result != null) {

                            try {
                                CollectionDetailBean bean = BaseApplication.mGson.fromJson(result, CollectionDetailBean.class);
                                if (bean != null) {
                                    // Code 0 is the only success case; any other code shows the
                                    // server's error text in a toast.
                                    if (bean.getCode() == 0) {
                                        // A missing result object makes the following getters
                                        // throw, which leads to the "data load failed" toast in
                                        // the catch block.
                                        CollectionDetailBean.ResultBean resultBean = bean.getResult();
                                        //商家名字
                                        tv_shop_name.setText(resultBean.getShopName());
                                        //供应商名字
                                        tv_supplier_name.setText(resultBean.getSupplierName());
                                        //单号
                                        tv_order_num.setText(resultBean.getOrderName());

                                        List<CollectionDetailBean.ResultBean.SaleOrdersBean> listData = resultBean.getSaleOrders();
                                        // Clearing first makes a reload replace the rows instead
                                        // of adding duplicates.
                                        mListData.clear();
                                        if (listData != null) {
                                            mListData.addAll(listData);
                                            adapter.notifyDataSetChanged();
                                        }

                                        // 设置图片
                                        List<String> pic = resultBean.getDoneImgs();
                                        // Thumbnails are added after any already in
                                        // ll_container_pic, so a second successful load would show
                                        // the images twice.
                                        if (pic != null) {
                                            for (int i = 0; i < pic.size(); i++) {
                                                addPicView(pic.get(i));
                                            }
                                        }

                                        // An empty or null note leaves tv_remark unchanged.
                                        if (!TextUtils.isEmpty(resultBean.getCollectionNote())) {
                                            tv_remark.setText(resultBean.getCollectionNote());
                                        }


                                    } else {
                                        Toast.makeText(getApplicationContext(), bean.getError(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                // Parse and binding failures are logged and a short message is
                                // shown to the user.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    //添加图片
    public void addPicView(String path) {

        // Passing a null parent means the item root's XML layout parameters are not applied;
        // addView gives the view the container's default parameters.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);

        // For an empty path the thumbnail is still added but nothing is loaded into it, and
        // tapping it shows the "no image" toast instead of opening the viewer.
        if (!TextUtils.isEmpty(path)) {
            GlideUtils.loadImageRound(mContext, path, R.drawable.errsp, 2, iv_pic);
        }

        // The thumbnail is added even when the path is empty, so the number of thumbnails always
        // equals the number of URL entries.
        ll_container_pic.addView(view);

        //设置点击事件
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击查看大图
                ArrayList<String> list = new ArrayList<String>();
                // The viewer gets a one-element list holding just the tapped path, not every image
                // on the screen.
                list.add(path);

                if (!TextUtils.isEmpty(path)) {
                    // The cast works because onCreate set mContext to this activity.
                    ShowOriginPicActivity.navigateTo((Activity) mContext, path, list);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
