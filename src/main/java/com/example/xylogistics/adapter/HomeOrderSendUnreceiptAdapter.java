/*
 * A ListView adapter for shipping slips not yet received, with one row per
 * DriverOrderBean.Sale_listEntity that shows the order number, supplier and product kind. getView
 * reuses a recycled row when one is given and otherwise inflates the item layout and caches its
 * three text views in a CabinViewHolder held as the view tag. The list is held by reference, and
 * getItemId uses the row index.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.DriverOrderBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 发货单列表
 */
public class HomeOrderSendUnreceiptAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<DriverOrderBean.Sale_listEntity> list;
    private int selectedPosition = -1;


    public HomeOrderSendUnreceiptAdapter(Context context, List<DriverOrderBean.Sale_listEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private DecimalFormat df = new DecimalFormat("######0.000");

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        // A recycled view always holds the CabinViewHolder set at inflation, because the tag is
        // set before the first return.
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            // A null parent means the root layout's parameters are not resolved against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_order_send_unreceipt_item, null);
            holder.tv_supplier_name = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tv_product_num = (TextView) convertView.findViewById(R.id.tv_product_num);
            convertView.setTag(holder);
        }

        final DriverOrderBean.Sale_listEntity entity = list.get(position);

        holder.tv_order_num.setText(entity.getOrderNum());
        holder.tv_supplier_name.setText(entity.getSaleSupplier());
        // The product kind value is handed directly to setText.
        holder.tv_product_num.setText(entity.getProductKind());

        return convertView;
    }


    private OnItemClickPayListener mItemClickListener;

    public void setOnItemClickPayListener(OnItemClickPayListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickPayListener {
        void onClickPay(int position);
    }

    /**
     * Caches the three text views so each inflated row is searched only once.
     */
    static class CabinViewHolder {

        TextView tv_supplier_name;//供应商名称

        TextView tv_order_num;//销售单号
        TextView tv_product_num;//产品数
    }


}
