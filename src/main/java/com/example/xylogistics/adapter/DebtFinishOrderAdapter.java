/*
 * Read-only row for a settled debt's sale order: numbered label, amount due, and the online and
 * cash amounts stored on the bean.
 */
package com.example.xylogistics.adapter;

import android.content.Context;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.CollectionDetailBean;

import java.util.List;

public class DebtFinishOrderAdapter extends BaseAdapter2<CollectionDetailBean.ResultBean.SaleOrdersBean> {

    public DebtFinishOrderAdapter(Context context, List<CollectionDetailBean.ResultBean.SaleOrdersBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, CollectionDetailBean.ResultBean.SaleOrdersBean saleOrdersBean, int position) {

        // position is zero-based, so the first row's label reads 销售单1.
        holder.setText(R.id.tv_order_num, "销售单"+(position+1)+": "+ saleOrdersBean.getName());
        holder.setText(R.id.tv_totalMoney, saleOrdersBean.getNeedMoney()+"");
        // Online and cash are shown exactly as the bean's strings, with no currency sign added.
        holder.setText(R.id.tv_online, saleOrdersBean.getOnline());
        holder.setText(R.id.tv_cash_money, saleOrdersBean.getCash());

    }

}
