/*
 * Shows the detail of one finished receive-goods order. The order id comes from the "id" intent
 * extra and is posted to the info endpoint through Volley, and the JSON reply is parsed with Gson
 * into ReceiveGoodDetailBean. The reply fills the status, supplier and order number text, the
 * product list, two rows of picture thumbnails and two notes. initui must run before initdata,
 * because initdata writes to the views and starts the request. The adapter is built once over
 * mListData, which is only ever cleared and refilled in place. The arrow row switches that list
 * between every product and only the first one.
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
import com.example.xylogistics.adapter.DriverReceiveGoodsDetailAdapter;
import com.example.xylogistics.bean.ReceiveGoodDetailBean;
import com.example.xylogistics.dialog.BottomReceiveGoodsTakePhotoDialog;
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
 * 描述：接货单详情
 */
public class DriverReceiveGoodsFinishDetailActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate; used for inflating, for Glide, and cast back to Activity
     * when opening the full-size picture, so it must stay an Activity.
     */
    private Context mContext;

    private TextView tv_title, tv_status, tv_supplier_name, tv_order_num, tv_note, tv_tip;

    private RecyclerView recycleView;

    private DriverReceiveGoodsDetailAdapter adapter;

    private String id;

    private LinearLayout img_back, ll_arrow;

    private BottomReceiveGoodsTakePhotoDialog takePhotoDialog;

    private ImageView iv_arrow;
    /**
     * The exact list instance handed to the adapter, so it is cleared and refilled rather than
     * replaced; a new list would not be seen by the adapter.
     */
    private List<ReceiveGoodDetailBean.ResultBean.ProductsBean> mListData = new ArrayList<>();
    /**
     * Every product from the reply; the expanded state copies from here.
     */
    private List<ReceiveGoodDetailBean.ResultBean.ProductsBean> mListData_all = new ArrayList<>();
    /**
     * Holds only the first product of the reply; the collapsed state copies from here, so with 3
     * products the list drops from 3 rows to 1.
     */
    private List<ReceiveGoodDetailBean.ResultBean.ProductsBean> mListData_hide = new ArrayList<>();//收起 不可全部显示

    /**
     * Starts true because a successful load shows the full list; the arrow listener flips it
     * before choosing which list to copy.
     */
    private boolean isShowProduct = true;//商品是否显示详情 默认展开

    private LinearLayout ll_container_pic, ll_container_pic_down;
    //当前状态
    private int state;

    private String needMoney, remark;

    private TextView tv_note_down;

    private Get2Api server;

    public final static int SDK_PERMISSION_REQUEST = 127;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_receive_goods_finish_detail);
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        mContext = this;
        initui();
        initdata();
        initEvent();
    }

    private void initui() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_supplier_name = (TextView) findViewById(R.id.tv_supplier_name);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);

        ll_container_pic_down = (LinearLayout) findViewById(R.id.ll_container_pic_down);
        ll_container_pic = (LinearLayout) findViewById(R.id.ll_container_pic);
        tv_note_down = (TextView) findViewById(R.id.tv_note_down);
        tv_note = (TextView) findViewById(R.id.tv_note);

        ll_arrow = (LinearLayout) findViewById(R.id.ll_arrow);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
    }

    private void initdata() {
        tv_title.setText("接货单详情");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }

        // The adapter starts over the still-empty mListData; rows appear only after the reply
        // fills it and notifies.
        adapter = new DriverReceiveGoodsDetailAdapter(this, mListData, R.layout.item_driver_receve_goods_detail);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

        // Passes true so the loading dialog covers the first load.
        requestGetDetail(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing shows only mListData_hide and expanding refills it from
                // mListData_all.
                isShowProduct = !isShowProduct;
                // Cleared first so the list ends up holding only the chosen set, not the old rows
                // plus the new ones.
                mListData.clear();
                if (isShowProduct) {
                    tv_tip.setText("收起");
                    mListData.addAll(mListData_all);
                    iv_arrow.setImageResource(R.drawable.icon_arrow_top_blue);
                } else {
                    tv_tip.setText("展开");
                    mListData.addAll(mListData_hide);
                    iv_arrow.setImageResource(R.drawable.icon_arrow_down_product_detail);
                }
                //刷新
                adapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * Shows the loading dialog only when isLoading is true, posts the id, and handles the reply on
     * the callback. A code of 0 fills the screen. Any other code shows the bean's error text. Any
     * exception while parsing or filling is caught and printed, so the screen can stay partly
     * filled.
     */
    public void requestGetDetail(boolean isLoading) {

        if (isLoading) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        HashMap<String, String> params = new HashMap<>();
        // Concatenation turns a null id into the text "null", so a missing extra still sends a
        // request.
        params.put("id", "" + id);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.RECEIVE_GETINFO, "receive_getinfo", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing so the dialog closes whatever the outcome of the parse.
                dismissLoadingDialog();

                if (result != null) {
                    try {
                        ReceiveGoodDetailBean bean = BaseApplication.mGson.fromJson(result, ReceiveGoodDetailBean.class);
                        if (bean != null) {
                            int code = bean.getCode();

                            if (code == 0) {
                                ReceiveGoodDetailBean.ResultBean dataInfo = bean.getResult();
                                // Only states 2, 3 and 4 set a label; any other value leaves
                                // tv_status with the text it already had.
                                state = dataInfo.getState();
                                if (state == 2) {
                                    tv_status.setText("未接单");
                                } else if (state == 3) {
                                    tv_status.setText("派送中");
                                } else if (state == 4) {
                                    tv_status.setText("已投放");
                                }
                                tv_supplier_name.setText(dataInfo.getSupplier());
                                tv_order_num.setText(dataInfo.getName());

                                List<ReceiveGoodDetailBean.ResultBean.ProductsBean> products = dataInfo.getProducts();
                                mListData.clear();
                                // Products are copied only when the list is non-empty: all of them
                                // go to mListData and mListData_all, and only the first goes to
                                // mListData_hide.
                                if (products != null && products.size() > 0) {
                                    mListData.addAll(products);
                                    mListData_all.addAll(products);
                                    mListData_hide.add(products.get(0));
                                    adapter.notifyDataSetChanged();
                                }

                                // Each delivery picture adds one thumbnail to the lower container,
                                // in list order; the pick-up pictures below go to the upper
                                // container the same way.
                                List<String> doneImgs = dataInfo.getDoneImgs();//送货
                                if (doneImgs != null) {
                                    for (int i = 0; i < doneImgs.size(); i++) {
                                        addPicView_down(doneImgs.get(i));
                                    }
                                }

                                List<String> pickImgs = dataInfo.getPickImgs();//接货
                                if (pickImgs != null) {
                                    for (int i = 0; i < pickImgs.size(); i++) {
                                        addPicView(pickImgs.get(i));
                                    }
                                }
                                //接货说明
                                if (!TextUtils.isEmpty(dataInfo.getPickNote()))
                                    tv_note.setText(dataInfo.getPickNote());

                                // Each note replaces the view's text only when non-empty, so an
                                // empty or missing note leaves the text the layout already holds.
                                if (!TextUtils.isEmpty(dataInfo.getDoneNote()))
                                    tv_note_down.setText(dataInfo.getDoneNote());
                            } else {//请求错误
                                Toast.makeText(getApplicationContext(), bean.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // The same error message is shown twice, once as a dialog and once as a toast.
                dismissLoadingDialog();
                showDialog(VolleyErrorHelper.getMessage(volleyError, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @param url 添加图片到父控件
     */
    public void addPicView(String url) {
        // Inflates one thumbnail per call and appends it. An empty URL skips the Glide load and
        // leaves the image view as inflated; the 2 passed to loadImageRound goes with the error
        // drawable.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        if (!TextUtils.isEmpty(url)) {
            GlideUtils.loadImageRound(mContext, url, R.drawable.errsp, 2, iv_pic);
        }
        ll_container_pic.addView(view);

        // A tap opens ShowOriginPicActivity with this one URL as both the shown picture and a
        // one-item list. An empty URL shows a toast instead.
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> originUrlList = new ArrayList<>();
                originUrlList.add(url);
                if (!TextUtils.isEmpty(url)) {
                    //附图
                    ShowOriginPicActivity.navigateTo((Activity) mContext, url, originUrlList);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * @param url 添加图片到父控件
     */
    public void addPicView_down(String url) {
        // Works like addPicView but appends to ll_container_pic_down; it is fed the delivery
        // pictures (doneImgs).
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        if (!TextUtils.isEmpty(url)) {
            GlideUtils.loadImageRound(mContext, url, R.drawable.errsp, 2, iv_pic);
        }
        ll_container_pic_down.addView(view);

        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<String> originUrlList = new ArrayList<>();
                originUrlList.add(url);
                if (!TextUtils.isEmpty(url)) {
                    //附图
                    ShowOriginPicActivity.navigateTo((Activity) mContext, url, originUrlList);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}
