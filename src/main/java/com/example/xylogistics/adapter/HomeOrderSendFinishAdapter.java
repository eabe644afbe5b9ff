/*
 * A ListView adapter for finished shipping slips that shows each DriverOrderBean.Sale_listEntity
 * with its order number, supplier, total, a return hint and a payment badge. getView first scans
 * the order's products to mark the entity as having rejected items, then picks the badge text,
 * background and click handler from the pay state, and last overrides the badge to "已收款" when the
 * total parses as zero. Taps on an unpaid or part-paid badge go through OnItemClickPayListener
 * with the row position.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.DriverOrderBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 发货单已完成
 */
public class HomeOrderSendFinishAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<DriverOrderBean.Sale_listEntity> list;
    private int selectedPosition = -1;

    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    public HomeOrderSendFinishAdapter(Context context, List<DriverOrderBean.Sale_listEntity> list) {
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
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_order_send_finish_item, null);
            holder.tv_supplier_name = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.tv_status_tip = (TextView) convertView.findViewById(R.id.tv_status_tip);
            holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);

            holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            convertView.setTag(holder);
        }

        final DriverOrderBean.Sale_listEntity entity = list.get(position);

        holder.tv_order_num.setText(entity.getOrderNum());
        holder.tv_supplier_name.setText(entity.getSaleSupplier());
        //判断是否有退货商品
        for (int i = 0; i < entity.getProduct().size(); i++) {
            DriverOrderBean.ProductEntity productEntity = entity.getProduct().get(i);
            if (!TextUtils.isEmpty(productEntity.getRefuse_total_qty2()) && productEntity.getRefuse_total_qty2().length() > 1) {
                entity.setHasReject(true);
                break;
            }
        }
        if (entity.isHasReject()) {
            holder.tv_status_tip.setVisibility(View.VISIBLE);
        } else {
            holder.tv_status_tip.setVisibility(View.GONE);
        }
        // Prefixing with "" turns the pay state into text whatever its type, so the string
        // comparisons below work.
        String payState = "" + entity.getPayState(); //支付状态  1未支付 2已支付 4部分支付
        // Only "1", "2" and "4" are handled; any other value leaves the badge text, background and
        // listener from a recycled row.
        if (payState.equals("1")) {
            //未收款
            holder.tv_pay_status.setText("未收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_blue_3);
            holder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        // The position passed is the one captured at bind time, because the
                        // handler is replaced on every bind.
                        mItemClickListener.onClickPay(position);
                    }
                }
            });
        } else if (payState.equals("2")) {
            //已收款
            holder.tv_pay_status.setText("已收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_blue_3_2);
            // Clearing the listener keeps a recycled row from still opening payment after an
            // earlier unpaid bind.
            holder.tv_pay_status.setOnClickListener(null);
        } else if (payState.equals("4")) {
            //部分收款
            holder.tv_pay_status.setText("部分收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_blue_3);
            holder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClickPay(position);
                    }
                }
            });
        }

        holder.tv_total_price.setText(entity.getAmountTotal());
        // parseDouble throws NumberFormatException on non-numeric text and NullPointerException on
        // null. This check runs after the pay-state branch, so an order with state "1" and total
        // "0.00" ends up as "已收款" with no click action.
        if (Double.parseDouble(entity.getAmountTotal()) == 0) {
            //已收款
            holder.tv_pay_status.setText("已收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_blue_3_2);
            holder.tv_pay_status.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Left null until set; taps then do nothing.
     */
    private OnItemClickPayListener mItemClickListener;

    public void setOnItemClickPayListener(OnItemClickPayListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickPayListener {
        void onClickPay(int position);
    }

    static class CabinViewHolder {

        TextView tv_supplier_name;//供应商名称
        TextView tv_status_tip;//退货提示
        TextView tv_pay_status;//支付状态
        TextView tv_order_num;//销售单号
        TextView tv_total_price;//总价
    }


}
