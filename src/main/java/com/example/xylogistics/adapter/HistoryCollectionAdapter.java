/*
 * Shows one row per collection-history entry with supplier, order number, order money, balance and
 * a payment-status button. Depending on the entry's pay state, the button either passes six of the
 * entry's fields to OnReceiptMoneyListener or does nothing. The listener can be set at any time,
 * because each tap reads the field when it happens.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.HistoryCollectionBean;

import java.util.List;

public class HistoryCollectionAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    /**
     * The list is kept by reference, so getCount and getView always read its current contents.
     */
    private List<HistoryCollectionBean.ResultBean.DataBean> mData;
    private boolean isSeekResult = false;

    public HistoryCollectionAdapter(Context mContext, List<HistoryCollectionBean.ResultBean.DataBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The bean is taken before the holder is prepared and kept final, so the click handlers
        // capture this entry instead of looking up a position later.
        final HistoryCollectionBean.ResultBean.DataBean bean = mData.get(i);
        // A new view is inflated only when no recycled one is passed in. Its holder is stored as
        // the tag for later binds.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_history_collection, null);
            holder.tv_supplier_name = view.findViewById(R.id.tv_supplier_name);
            holder.tv_order_num = view.findViewById(R.id.tv_order_num);
            holder.tv_totalMoney = view.findViewById(R.id.tv_totalMoney);
            holder.tv_balanceTotal = view.findViewById(R.id.tv_balanceTotal);
            holder.tv_pay_status = view.findViewById(R.id.tv_pay_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_supplier_name.setText(bean.getSupplierName());
        holder.tv_order_num.setText(bean.getOrderName());
        holder.tv_totalMoney.setText(bean.getOrderMoney());
        holder.tv_balanceTotal.setText(bean.getBalanceTotal());
        // States 1 and 4 look and act the same, and 2 is paid and inert. Any other value shows
        // no text, background or handler, so a recycled view keeps nothing of the row it last
        // showed.
        int payState = bean.getPayState();
        if (payState == 1) {
            holder.tv_pay_status.setText("收款");
            //可点击
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_exception_3);
            holder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        // The id is turned into a String by joining it with "", so id 57 becomes
                        // "57". If no listener is set, the tap is ignored.
                        mItemClickListener.receiptMoney(
                                bean.getId() + "",
                                bean.getAmountTotal(),
                                bean.getBalanceTotal(),
                                bean.getSmallSwitch(),
                                bean.getSmallMoney(),
                                bean.getMaxSmallMoney());
                    }
                }
            });
        } else if (payState == 2) {
            holder.tv_pay_status.setText("已收款");
            //不可点击
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_gray3_3);
            // Removing the handler stops a view recycled from an unpaid row from still starting a
            // collection.
            holder.tv_pay_status.setOnClickListener(null);
        } else if (payState == 4) {
            holder.tv_pay_status.setText("收款");
            //可点击
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_exception_3);
            holder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.receiptMoney(
                                bean.getId() + "",
                                bean.getAmountTotal(),
                                bean.getBalanceTotal(),
                                bean.getSmallSwitch(),
                                bean.getSmallMoney(),
                                bean.getMaxSmallMoney());
                    }
                }
            });
        } else {
            holder.tv_pay_status.setText("");
            // Resource id 0 clears the background.
            holder.tv_pay_status.setBackgroundResource(0);
            holder.tv_pay_status.setOnClickListener(null);
        }

        return view;
    }

    static final class ViewHolder {
        TextView tv_supplier_name;
        TextView tv_order_num;
        TextView tv_totalMoney;
        TextView tv_balanceTotal;
        TextView tv_pay_status;
    }

    private OnReceiptMoneyListener mItemClickListener;

    /**
     * Each handler reads this field when tapped, so a listener set after rows are bound still
     * receives their taps.
     */
    public void setOnReceiptMoneyListener(OnReceiptMoneyListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Receives the entry's id and five amount and setting strings, in the order the getters are
     * called in getView.
     */
    public interface OnReceiptMoneyListener {
        void receiptMoney(String id,
                          String amountTotal,
                          String balanceTotal,
                          String smallSwitch,
                          String smallMoney,
                          String maxSmallMoney);
    }

}
