/*
 * A ListView adapter that shows the products of a receiving slip, one row per
 * ReceivingDetailBean.ProductEntity with its name, specification, total amount, unit and a rounded
 * image. getView reuses a recycled row when one is given and otherwise inflates the item layout
 * and caches its views in a CabinViewHolder stored as the view tag. The list passed in is held by
 * reference, so changes to it show after the adapter is notified.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.ReceivingDetailBean;
import com.example.xylogistics.util.GlideUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 收货单 商品 列表
 */
public class HomeOrderReceivingUnreceiptAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<ReceivingDetailBean.ProductEntity> list;
    private int selectedPosition = -1;

    public HomeOrderReceivingUnreceiptAdapter(Context context, List<ReceivingDetailBean.ProductEntity> list) {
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
        // The row index serves as the id, so ids are not stable across inserts or removals.
        return position;
    }

    private DecimalFormat df = new DecimalFormat("######0.000");

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        // A recycled view always carries the CabinViewHolder set below, because every inflated row
        // gets its tag before it is returned.
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.home_order_receiving_unreceipt_item, null);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.gg = (TextView) convertView.findViewById(R.id.gg);
            holder.sl = (TextView) convertView.findViewById(R.id.sl);
            holder.iv_sp = (ImageView) convertView.findViewById(R.id.iv_sp);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            convertView.setTag(holder);
        }

        final ReceivingDetailBean.ProductEntity entity = list.get(position);

        holder.goods_name.setText(entity.getProduct_name());
        holder.gg.setText(entity.getProduct_standard());
        holder.tv_total_price.setText(entity.getAmount_total());
        holder.sl.setText(entity.getUnits_name());

        String product_image = entity.getProduct_image();
        // An empty or null image address becomes the literal "http" before it is handed to
        // GlideUtils.
        String url = TextUtils.isEmpty(product_image) ? "http" : product_image;
        GlideUtils.loadImageRound(context, url, R.drawable.mdzwt, holder.iv_sp);

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only once per inflated row.
     */
    static class CabinViewHolder {

        TextView goods_name;//名称
        TextView tv_total_price;//总价


        TextView gg;//规格
        ImageView iv_sp;
        TextView sl;//单位

    }


}
