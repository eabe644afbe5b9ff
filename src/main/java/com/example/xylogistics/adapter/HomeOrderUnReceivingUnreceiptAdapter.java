/*
 * Binds a list of order product entries to rows of a ListView adapter, showing name,
 * specification, unit name, total amount and a rounded thumbnail for each. getView inflates a row
 * once, caches its child views in a CabinViewHolder stored as the view tag, and refills them from
 * the entry at that position on every call. The order status set through setOrderStatus decides,
 * for every row, whether the put-away quantity line is shown, so the caller sets it before the
 * list is drawn or refreshed.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.UnReceivingDetailBean;
import com.example.xylogistics.util.GlideUtils;

import java.text.DecimalFormat;
import java.util.List;

public class HomeOrderUnReceivingUnreceiptAdapter extends android.widget.BaseAdapter {

    private List<UnReceivingDetailBean.ProductEntity> list;
    private Context context;
    private int selectedPosition = -1;

    private DecimalFormat df = new DecimalFormat("######0.000");
    /**
     * Zero until setOrderStatus is called, and zero falls into the hidden branch of the switch in
     * getView.
     */
    private int orderStatus;

    public HomeOrderUnReceivingUnreceiptAdapter(Context context, List<UnReceivingDetailBean.ProductEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the value; rows already on screen keep their old put-quantity visibility until
     * the adapter redraws them.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CabinViewHolder holder;
        // A recycled row already carries its holder as its tag, so only a new row inflates the
        // layout and looks up its children.
        if (view != null) {
            holder = (CabinViewHolder) view.getTag();
        } else {
            holder = new CabinViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.home_order_receiving_unreceipt_item, null);
            holder.goods_name = (TextView) view.findViewById(R.id.goods_name);
            holder.gg = (TextView) view.findViewById(R.id.gg);
            holder.sl = (TextView) view.findViewById(R.id.sl);
            holder.iv_sp = (ImageView) view.findViewById(R.id.iv_sp);
            holder.tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
            holder.ll_put_num = (LinearLayout) view.findViewById(R.id.ll_put_num);
            holder.tv_put_num = (TextView) view.findViewById(R.id.tv_put_num);
            holder.tv_sl_tip = (TextView) view.findViewById(R.id.tv_sl_tip);
            view.setTag(holder);
        }

        UnReceivingDetailBean.ProductEntity productEntity = list.get(i);
        holder.goods_name.setText(productEntity.getProduct_name());
        holder.gg.setText(productEntity.getProduct_standard());
        holder.tv_total_price.setText(productEntity.getAmount_total());
        holder.sl.setText(productEntity.getUnits_name());

        String imageUrl = productEntity.getProduct_image();
        if (TextUtils.isEmpty(imageUrl)) {
            // An empty or null image URL is swapped for a fixed non-empty string, so
            // loadImageRound never receives an empty URL.
            imageUrl = "http";
        }
        GlideUtils.loadImageRound(context, imageUrl, R.drawable.errsp, holder.iv_sp);

        // 仅这些订单状态下展示上架数量
        switch (orderStatus) {
            case -2:
            case 1:
            case 5:
            case 6:
            case 7:
                // Visibility is set in both branches because a recycled row may still show the
                // line left over from an earlier binding.
                holder.ll_put_num.setVisibility(View.VISIBLE);
                holder.tv_put_num.setText(productEntity.getPut_units_name());
                break;
            default:
                holder.ll_put_num.setVisibility(View.GONE);
                break;
        }

        return view;
    }

    /**
     * Holds the views found once per inflated row so later binds skip findViewById.
     */
    static class CabinViewHolder {
        /**
         * 商品名称
         */
        private TextView goods_name;
        /**
         * 规格
         */
        private TextView gg;
        /**
         * 数量
         */
        private TextView sl;
        private TextView tv_put_num;
        private TextView tv_sl_tip;
        private TextView tv_total_price;
        private ImageView iv_sp;
        private LinearLayout ll_put_num;
    }
}
