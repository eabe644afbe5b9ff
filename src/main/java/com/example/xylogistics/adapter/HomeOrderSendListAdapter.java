/*
 * A ListView adapter for the list of shipping slips that shows each
 * DriverOrderBean.Sale_listEntity with its order number, supplier, total amount and a payment
 * badge. getView reuses or inflates a row through CabinViewHolder, then chooses the badge text,
 * background and click behaviour from the pay state. Unpaid and part-paid badges report taps with
 * the row position through OnItemClickPayListener, and a paid badge has its handler removed.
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
public class HomeOrderSendListAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<DriverOrderBean.Sale_listEntity> list;
    private int selectedPosition = -1;

    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    public HomeOrderSendListAdapter(Context context, List<DriverOrderBean.Sale_listEntity> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.home_order_send_list_item, null);
            holder.tv_supplier_name = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.tv_status_tip = (TextView) convertView.findViewById(R.id.tv_status_tip);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
            holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            convertView.setTag(holder);
        }

        final DriverOrderBean.Sale_listEntity entity = list.get(position);
        holder.tv_order_num.setText(entity.getOrderNum());
        holder.tv_supplier_name.setText(entity.getSaleSupplier());
        holder.tv_total_price.setText(entity.getAmountTotal());
        // Prefixing with "" turns the pay state into text for the equals checks.
        String payState = "" + entity.getPayState(); //支付状态  1未支付 2已支付 4部分支付
        entity.getOrderState();
        // Only "1", "2" and "4" are matched; any other value keeps the badge state of a recycled
        // row.
        if (payState.equals("1")) {
            //未收款
            holder.tv_pay_status.setText("未收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_exception_3);
            // The handler captures this bind's position and is replaced on each bind, so a
            // recycled row reports its current index.
            holder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClickPay(position);
                    }
                }
            });
        } else if (payState.equals("2")) {
            //已收款
            holder.tv_pay_status.setText("已收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_gray3_3);
            // Removing the handler keeps a reused row from keeping the payment tap of an earlier
            // unpaid order.
            holder.tv_pay_status.setOnClickListener(null);
        } else if (payState.equals("4")) {
            //部分收款
            holder.tv_pay_status.setText("部分收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_exception_3);
            holder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClickPay(position);
                    }
                }
            });
        }

        return convertView;
    }


    /**
     * May be null; taps on the badge are then ignored.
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
        TextView tv_status_tip;//订单状态
        TextView tv_pay_status;//支付状态
        TextView tv_order_num;//销售单号
        TextView tv_total_price;//总价
    }


}
