/*
 * Binds a list of product beans to rows of a list widget. getCount sizes the list from the bean
 * list. getView inflates cargo_details_list_item only for rows that are not recycled and caches
 * the child views in a CabinViewHolder kept as the row's tag. It then fills each row with name,
 * standard, signed and refused quantities, amount and a rounded image. A receipt-money listener
 * can be stored through setOnReceiptMoneyListener.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.DriverCompletedProducBean;
import com.example.xylogistics.util.GlideUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CargoDetailsAdapter extends BaseAdapter {

    public interface OnReceiptMoneyListener {
        void receiptMoney(String money);
    }

    private DecimalFormat df = new DecimalFormat("######0.000");
    private Context context;
    private OnReceiptMoneyListener mListener;
    private List<DriverCompletedProducBean.ResultBean.ProductBean> list;
    public CargoDetailsAdapter(Context context, List<DriverCompletedProducBean.ResultBean.ProductBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget never reaches the unguarded list.get calls
        // in getItem and getView.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes whenever rows are inserted or
        // removed above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder = null;
        // A recycled row already carries its holder as its tag, so the findViewById lookups below
        // run only when a row is first inflated.
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            // Inflating without a parent means layout_ attributes on the item's root view are not
            // turned into layout params here.
            convertView = LayoutInflater.from(context).inflate(R.layout.cargo_details_list_item, null);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.xj = (TextView) convertView.findViewById(R.id.xj);
            holder.gg = (TextView) convertView.findViewById(R.id.gg);
            holder.sl = (TextView) convertView.findViewById(R.id.sl);
            holder.iv_sp = (ImageView) convertView.findViewById(R.id.iv_sp);
            holder.zp = (ImageView) convertView.findViewById(R.id.zp);
            holder.yh = (ImageView) convertView.findViewById(R.id.yh);
            holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
            holder.tv_refuseQty = (TextView) convertView.findViewById(R.id.tv_refuseQty);
            convertView.setTag(holder);
        }
        DriverCompletedProducBean.ResultBean.ProductBean productBean = list.get(position);
        holder.goods_name.setText(productBean.getProductName());
        holder.gg.setText(productBean.getProductStandard());
        holder.sl.setText(productBean.getSigned_quantity());
        holder.tv_refuseQty.setText(productBean.getRefuse_quantity());
        // Both views are made visible on every bind, so a recycled row shows them whatever state
        // it had before.
        holder.tv_pay_status.setVisibility(View.VISIBLE);
        holder.xj.setVisibility(View.VISIBLE);
        // The amount is appended to the rmb string resource by plain concatenation, with no
        // rounding or formatting applied.
        holder.xj.setText(context.getResources().getString(R.string.rmb) + productBean.getAmount_total());
        GlideUtils.loadImageRound(context, productBean.getProductImage(), R.drawable.errsp, 2, holder.iv_sp);
        return convertView;
    }

    public void setOnReceiptMoneyListener(OnReceiptMoneyListener onReceiptMoneyListener) {
        this.mListener = onReceiptMoneyListener;
    }

    /**
     * Caches a row's child views so getView can reach them through the tag instead of searching
     * the view tree on each bind.
     */
    static class CabinViewHolder {
        TextView xj, gg, sl, tv_refuseQty;
        ImageView iv_sp;
        TextView goods_name, tv_pay_status;
        ImageView zp;
        ImageView yh;
    }
}
