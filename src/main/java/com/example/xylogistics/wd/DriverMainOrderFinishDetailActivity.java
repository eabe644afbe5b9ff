/*
 * Shows the detail of one delivery order for a driver: the status, supplier, order name, product
 * list, two photo strips and two notes. onCreate binds the views, reads the order id from the
 * intent extras, attaches an adapter to mListData and posts a single detail request. The success
 * callback fills every view from the parsed response. The collapse arrow then swaps mListData
 * between the full product copy and a one-item copy. The three product lists and isShowProduct are
 * the state shared between the response handler and the click listener.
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

//司机完成配送单的详情

public class DriverMainOrderFinishDetailActivity extends BaseActivity {
    private TextView tv_title,tv_status,tv_tip,tv_supplier_name,tv_order_num,tv_note,tv_note_down;
    private LinearLayout img_back,ll_container_pic,ll_arrow,ll_container_pic_down;
    /**
     * id comes from the "id" intent extra and stays null when the activity is started without
     * extras.
     */
    private String id,remark,needMoney;
    /**
     * Holds the order state from the response; only the values 2, 3 and 4 are mapped to a status
     * label.
     */
    private int state;
    private Get2Api server;
    private RecyclerView recycleView;
    /**
     * The list the adapter renders; it is changed in place with clear/addAll and then followed by
     * notifyDataSetChanged, so the adapter keeps the same reference.
     */
    private List<ReceiveGoodDetailBean.ResultBean.ProductsBean> mListData = new ArrayList<>();
    /**
     * Holds the full product list from the response, used when the list is expanded.
     */
    private List<ReceiveGoodDetailBean.ResultBean.ProductsBean> mListData_all = new ArrayList<>();
    /**
     * Holds at most the first product, used when the list is collapsed.
     */
    private List<ReceiveGoodDetailBean.ResultBean.ProductsBean> mListData_hide = new ArrayList<>();
    private DriverReceiveGoodsDetailAdapter adapter;
    /**
     * Starts true because the first load puts the full product list into mListData, which matches
     * the expanded state.
     */
    private boolean isShowProduct = true;
    private ImageView iv_arrow;
    public static final int SDK_PERMISSION_REQUEST = 127;
    private BottomReceiveGoodsTakePhotoDialog takePhotoDialog;
    /**
     * Set to this activity in onCreate; the photo click handlers cast it to Activity.
     */
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // The layout must be set before initui, because findViewById only finds views after
        // setContentView.
        setContentView(R.layout.activity_driver_main_goods_finish_detail);
        setStatusBarColor(this,getResources().getColor(R.color.bg_driver_title_bg));
        mContext = this;
        // The order matters: initdata writes to tv_title and recycleView, so initui must bind them
        // first; initdata also creates the adapter that initEvent's click listener later notifies.
        initui();
        initdata();
        initEvent();
    }

    private void initui() {
        tv_title = (TextView)findViewById(R.id.tv_title);
        img_back = (LinearLayout)findViewById(R.id.img_back);
        tv_status = (TextView)findViewById(R.id.tv_status);
        tv_tip = (TextView)findViewById(R.id.tv_tip);
        tv_supplier_name = (TextView)findViewById(R.id.tv_supplier_name);

        tv_order_num = (TextView)findViewById(R.id.tv_order_num);
        recycleView =(RecyclerView)findViewById(R.id.recycleView);
        ll_container_pic_down =(LinearLayout)findViewById(R.id.ll_container_pic_down);

        ll_container_pic = (LinearLayout)findViewById(R.id.ll_container_pic);
        tv_note_down = (TextView) findViewById(R.id.tv_note_down);
        tv_note = (TextView)findViewById(R.id.tv_note);
        ll_arrow = (LinearLayout)findViewById(R.id.ll_arrow);
        iv_arrow = (ImageView)findViewById(R.id.iv_arrow);

    }

    private void initdata() {
       tv_title.setText("干线单详情");
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            // A missing extra leaves id null; the request then sends the text "null", because "" +
            // null gives "null" in Java.
            id =extras.getString("id");
        }
        // The adapter is given mListData itself, so refilling that list and notifying is enough to
        // redraw the rows.
        adapter = new DriverReceiveGoodsDetailAdapter(this, mListData, R.layout.item_driver_receve_goods_detail);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

        requestGetDetail(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Expand and collapse the product list. Expanding copies everything from mListData_all;
        // collapsing shows only mListData_hide, the first product.
        ll_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap after loading flips true to false, so a three-product order
                // collapses to its first product only.
                isShowProduct = !isShowProduct;
                mListData.clear();
                if(isShowProduct){
                    tv_tip.setText("收起");
                    mListData.addAll(mListData_all);
                    iv_arrow.setImageResource(R.drawable.icon_arrow_top_blue);
                }else {
                    tv_tip.setText("展开");
                    mListData.addAll(mListData_hide);
                    iv_arrow.setImageResource(R.drawable.icon_arrow_down_product_detail);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Posts the order id and binds the result to the views; isShowLoading only decides whether a
     * loading dialog appears, and both callbacks dismiss it.
     */
    public void requestGetDetail(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        // The request body has the single key "id"; "artery_getinfo" is the tag passed to
        // VolleyRequest with the request.
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.ARTERY_GETINFO, "artery_getinfo", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing, so it closes even when the body is null
                // or fails to parse.
                dismissLoadingDialog();
                if (result != null) {
                    // Any exception while parsing or binding is only printed, which can leave the
                    // screen partly filled.
                    try {
                        ReceiveGoodDetailBean mCodeBean = BaseApplication.mGson.fromJson(result, ReceiveGoodDetailBean.class);
                        if (mCodeBean != null) {
                            int mRetcode = mCodeBean.getCode();
                            // A code of 0 means success; any other code shows the response's error
                            // text in a toast.
                            if (mRetcode == 0) {
                                ReceiveGoodDetailBean.ResultBean jsonObject = mCodeBean.getResult();
                                state = jsonObject.getState();
                                // For states other than 2, 3 or 4, tv_status keeps whatever text
                                // it already had.
                                if (state==2){
                                    tv_status.setText("未接单");
                                }else if (state==3){
                                    tv_status.setText("派送中");
                                }else if (state==4){
                                    tv_status.setText("已投放");
                                }
                                tv_supplier_name.setText(jsonObject.getSupplier());
                                tv_order_num.setText(jsonObject.getName());
                                // 解析具体配送单信息
                                List<ReceiveGoodDetailBean.ResultBean.ProductsBean> products = jsonObject.getProducts();
                                // notifyDataSetChanged is only called when products is non-empty,
                                // so an empty response leaves the cleared list un-redrawn.
                                mListData.clear();
                                if (products != null && products.size() > 0) {
                                    mListData.addAll(products);
                                    mListData_all.addAll(products);
                                    // For example, with three products, mListData and
                                    // mListData_all each receive all three, while mListData_hide
                                    // receives only products.get(0).
                                    mListData_hide.add(products.get(0));
                                    adapter.notifyDataSetChanged();
                                }
                                {
                                    // Completion photos go into the lower strip through
                                    // addPicView_down, and pickup photos go into ll_container_pic
                                    // through addPicView; each URL adds one view, in list order.
                                    List<String> doneImgs = jsonObject.getDoneImgs();
                                    if (doneImgs != null) {
                                        for (int i = 0; i < doneImgs.size(); i++) {
                                            String s = doneImgs.get(i);
                                            addPicView_down(s);
                                        }
                                    }
                                }
                                {
                                    List<String> pickImgs = jsonObject.getPickImgs();
                                    if (pickImgs != null) {
                                        for (int i = 0; i < pickImgs.size(); i++) {
                                            String s = pickImgs.get(i);
                                            addPicView(s);
                                        }
                                    }
                                }
                                // The notes are only replaced when non-empty, so the layout's own
                                // text stays when the server sends none.
                                if(!TextUtils.isEmpty(jsonObject.getPickNote())){
                                    tv_note.setText(jsonObject.getPickNote());
                                }
                                if(!TextUtils.isEmpty(jsonObject.getDoneNote())){
                                    tv_note_down.setText(jsonObject.getDoneNote());
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), mCodeBean.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // The same helper message is shown twice, once in a dialog and once in a toast.
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 司机添加接货图片的代码
     */
    public void addPicView(final String imageUrl) {
        // Inflating with a null parent drops the root's layout_* attributes, so the LinearLayout
        // gives the added view its default layout params.
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);
        ImageView iv_pic = (ImageView) inflate.findViewById(R.id.iv_pic);
        // An empty URL skips the image load but still adds the view; tapping it then shows a toast
        // instead of opening the viewer.
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtils.loadImageRound(mContext,  imageUrl, R.drawable.errsp, 2, iv_pic);
        }
        ll_container_pic.addView(inflate);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets a list holding only this one URL, so it cannot page through the
                // other photos.
                ArrayList<String> imageList = new ArrayList<>();
                imageList.add(imageUrl);
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The cast works because mContext is this activity.
                    ShowOriginPicActivity.navigateTo((Activity) mContext,  imageUrl, imageList);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same as addPicView, but the view is added to ll_container_pic_down; it is used for the
     * completion photos.
     */
    public void addPicView_down(final String imageUrl) {
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);
        ImageView iv_pic = (ImageView) inflate.findViewById(R.id.iv_pic);
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtils.loadImageRound(mContext,  imageUrl, R.drawable.errsp, 2, iv_pic);
        }
        ll_container_pic_down.addView(inflate);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> imageList = new ArrayList<>();
                imageList.add(imageUrl);
                if (!TextUtils.isEmpty(imageUrl)) {
                    ShowOriginPicActivity.navigateTo((Activity) mContext,  imageUrl, imageList);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
