/*
 * Shows the products of one goods-pickup detail as rows with name, quantity and image, using the
 * project's generic BaseAdapter, which calls convert for each bound item with a holder over the
 * layout id given to the constructor. Tapping an image opens the full-size viewer, or shows a
 * toast when the product has no image.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.ReceiveGoodDetailBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class DriverReceiveGoodsDetailAdapter extends BaseAdapter<ReceiveGoodDetailBean.ResultBean.ProductsBean> {


    private List<ReceiveGoodDetailBean.ResultBean.ProductsBean> list;

    public DriverReceiveGoodsDetailAdapter(Context context, List<ReceiveGoodDetailBean.ResultBean.ProductsBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, ReceiveGoodDetailBean.ResultBean.ProductsBean productsBean) {
        holder.setText(R.id.tv_name, productsBean.getName());
        // The quantity is joined to its label as text: a quantity of 5 is shown as 数量：5.
        holder.setText(R.id.tv_num, "数量：" + productsBean.getQty());

        GlideUtils.loadImageRound(mContext, productsBean.getMainImg(), R.drawable.icon_default, (ImageView) holder.getView(R.id.iv_store));
        // The listener is set on every convert so a reused row opens its current product's image.
        // mContext is cast to BaseActivity, so the adapter must be created from one.
        holder.getView(R.id.iv_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> strList = new ArrayList<>();
                strList.add(productsBean.getMainImg());
                if (!TextUtils.isEmpty(productsBean.getMainImg())) {
                    ShowOriginPicActivity.navigateTo((BaseActivity) mContext, productsBean.getMainImg(), strList);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
