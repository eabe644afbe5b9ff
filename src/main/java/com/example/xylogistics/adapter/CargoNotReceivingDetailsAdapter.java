/*
 * Binds the product entities of a sale to list rows for cargo awaiting sign-off. getView inflates
 * cargo_not_receiving_details_list_item only for rows that are not recycled and keeps the found
 * child views in a CabinViewHolder tag. It then writes name, standard, quantity, total price and a
 * rounded image from the entity at that position. A receipt-money listener can be stored through
 * setOnReceiptMoneyListener.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.SaleProductInfoBean;
import com.example.xylogistics.util.GlideUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 待签收货物详情list中adapter
 */
public class CargoNotReceivingDetailsAdapter extends BaseAdapter {

    public interface OnReceiptMoneyListener {
        void receiptMoney(String money);
    }

    private DecimalFormat df = new DecimalFormat("######0.000");
    private Context context;
    private OnReceiptMoneyListener mListener;
    private List<SaleProductInfoBean.ProductEntity> list;

    public CargoNotReceivingDetailsAdapter(Context context, List<SaleProductInfoBean.ProductEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // With a null list the widget is told there are no rows, so getItem and getView are never
        // asked for one.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder = null;
        // Only freshly inflated rows pay for findViewById; recycled rows reuse the holder stored
        // in their tag.
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cargo_not_receiving_details_list_item, null);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.gg = (TextView) convertView.findViewById(R.id.gg);
            holder.sl = (TextView) convertView.findViewById(R.id.sl);
            holder.iv_sp = (ImageView) convertView.findViewById(R.id.iv_sp);
            holder.tv_total_price = convertView.findViewById(R.id.tv_total_price);
            convertView.setTag(holder);
        }
        SaleProductInfoBean.ProductEntity productBean = list.get(position);
        holder.goods_name.setText(productBean.getProductName());
        holder.gg.setText(productBean.getProductStandard());
        // TextUtils.isEmpty covers both null and "", so a missing quantity shows as "0" rather
        // than a blank cell.
        holder.sl.setText(TextUtils.isEmpty(productBean.getTotal_qty())?"0":productBean.getTotal_qty());
        // Total money is appended to the rmb string resource by plain concatenation, with no
        // formatting.
        holder.tv_total_price.setText(context.getResources().getString(R.string.rmb) + productBean.getTotal_money());
        String image = productBean.getProductImage();
        // A null or empty image path is replaced with the text "http" before loading, so
        // GlideUtils never receives an empty path here.
        if (TextUtils.isEmpty(image)){
            image = "http";
        }
        GlideUtils.loadImageRound(context, image, R.drawable.errsp,  holder.iv_sp);
        return convertView;
    }

    public void setOnReceiptMoneyListener(OnReceiptMoneyListener onReceiptMoneyListener) {
        this.mListener = onReceiptMoneyListener;
    }

    /**
     * Holds the row's child views so each bind reads them from the tag instead of searching again.
     */
    static class CabinViewHolder {
        TextView gg, sl, tv_total_price;
        ImageView iv_sp;
        TextView goods_name;

    }
}
