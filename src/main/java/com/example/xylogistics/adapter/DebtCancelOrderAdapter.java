/*
 * Shows one sale order per row for a debt being cancelled: a label built from the one-based list
 * position and the order name, and the amount due.
 */
package com.example.xylogistics.adapter;

import android.content.Context;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.CollectionDetailBean;

import java.util.List;

public class DebtCancelOrderAdapter extends BaseAdapter2<CollectionDetailBean.ResultBean.SaleOrdersBean> {

    public DebtCancelOrderAdapter(Context context, List<CollectionDetailBean.ResultBean.SaleOrdersBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, CollectionDetailBean.ResultBean.SaleOrdersBean saleOrdersBean, int position) {

        holder.setText(R.id.tv_order_num, "销售单"+(position+1)+": "+ saleOrdersBean.getName());
        // The empty string concatenation turns the amount due into a String for setText.
        holder.setText(R.id.tv_totalMoney, saleOrdersBean.getNeedMoney()+"");

    }

}
