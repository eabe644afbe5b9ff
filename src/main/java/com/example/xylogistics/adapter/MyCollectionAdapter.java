/*
 * Fills rows of the project's generic BaseAdapter with collection records, showing a shop name, an
 * amount, a type label and a rounded image, and colouring the amount. convert receives one row's
 * holder and its record and sets each view by id.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.MyDriverCollectionBean;
import com.example.xylogistics.util.GlideUtils;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter<MyDriverCollectionBean.ResultBean> {

    public MyCollectionAdapter(Context context, List<MyDriverCollectionBean.ResultBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, MyDriverCollectionBean.ResultBean data) {
        holder.setText(R.id.tv_name, data.getShopName());
        holder.setText(R.id.tv_money, data.getMoney());

        //1:欠款单,其他:信用单
        if ("1".equals(data.getOrderType())){
            holder.setText(R.id.tv_type, "欠款单");
        }else {
            holder.setText(R.id.tv_type, "信用单");
        }

        GlideUtils.loadImageRound(mContext, data.getImg(), R.drawable.icon_default, (ImageView) holder.getView(R.id.iv_image));

        // State 4 greys the amount with #666666; every other state shows it in red #EB2626.
        if (data.getState() == 4) {
            holder.setTextColor(R.id.tv_money, Color.parseColor("#666666"));
        } else {
            holder.setTextColor(R.id.tv_money, Color.parseColor("#EB2626"));
        }
    }
}
