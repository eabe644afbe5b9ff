/*
 * Binds a list of sales orders to an expandable list. Each order is a group and each of its
 * products is a child. A group row shows the order number, supplier, total, a rejection tip and a
 * payment tag; tapping the tag asks the listener to collect payment. A child row shows the
 * product's per-unit quantities, with rejected amounts in red, and a net price. Expanding,
 * collapsing, rejecting a product and marking an order all-returned are passed to the listener
 * rather than handled here. Binding also writes back into the model: groups set hasReject and
 * children set hasRefund.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.DriverOrderBean;
import com.example.xylogistics.bean.DriverOrderBean.ProductEntity.Result_unitsEntity;
import com.example.xylogistics.bean.DriverOrderBean.ProductEntity.Uon_listEntity;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.MathUtils;

import java.util.List;

public class SalesSendSignDetailAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Holds the list it was given, not a copy, so the caller's edits show only after it tells the
     * adapter the data changed.
     */
    private List<DriverOrderBean.Sale_listEntity> mGroupList;
    private OnItemCheckListener onItemCheckListener;
    private int num;

    public SalesSendSignDetailAdapter(Context context, List<DriverOrderBean.Sale_listEntity> expandableListA) {
        this.mGroupList = expandableListA;
        this.mContext = context;


    }

    /**
     * Callbacks are the only way rows affect the list or order. The adapter never expands,
     * collapses or pays by itself, and every call is skipped while no listener is set.
     */
    public interface OnItemCheckListener {
        void expandGroup(int groupPosition);

        void collapseGroup(int groupPosition);

        void onClickPay(int groupPosition);

        void allReturn(int groupPosition);

        /**
         * Receives the product entity captured when the child row was bound, not a position.
         */
        void rejectProduct(DriverOrderBean.ProductEntity childPosition);

        /**
         * Receives a text ready to show, such as the no-payment-needed notice from the pay tag.
         */
        void messageTip(String tip);
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every order has a non-null product list; a null one throws here.
        return mGroupList.get(groupPosition).getProduct().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupList.get(groupPosition).getProduct().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they follow a row's place in the list, not the order shown
        // there.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_order_send_list_item, null);
            holder = new GroupViewHolder();
            holder.tv_supplier_name = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.tv_status_tip = (TextView) convertView.findViewById(R.id.tv_status_tip);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            holder.tv_pay_status = (TextView) convertView.findViewById(R.id.tv_pay_status);
            holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.rl_check_detail = (RelativeLayout) convertView.findViewById(R.id.rl_check_detail);
            holder.tv_all_return = (TextView) convertView.findViewById(R.id.tv_all_return);
            // The holder is stored on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        DriverOrderBean.Sale_listEntity bean = mGroupList.get(groupPosition);
        holder.tv_order_num.setText(bean.getOrderNum());
        holder.tv_supplier_name.setText(bean.getSaleSupplier());
        // The total is shown exactly as the bean's number prints, with no currency sign or
        // rounding.
        holder.tv_total_price.setText(bean.getAmountTotal() + "");

        // hasReject is recomputed from refuseState on every bind, so only the value 1 marks the
        // order as having rejections.
        if (bean.getRefuseState() == 1) {
            bean.setHasReject(true);
        } else {
            bean.setHasReject(false);
        }
        if (bean.isHasReject()) {
            holder.tv_status_tip.setVisibility(View.VISIBLE);
        } else {
            holder.tv_status_tip.setVisibility(View.GONE);
        }

        //payState 支付状态 1(未支付)  2(全部支付) 4(部分支付)
        String paystatus = bean.getPayState() + "";
        // Every pay state other than 1, 2 and 4 matches no branch below. The tag then keeps the
        // text, background and click handler a recycled view had before.
        String orderStatus = bean.getOrderState();
        // Parsed once per bind and captured for the click handlers. A balance text that is not a
        // number makes this bind throw.
        final double balance = Double.parseDouble(bean.getBalanceTotal());
        if (paystatus.equals("1")) {
            holder.tv_pay_status.setText("未收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_exception_3);
            // The handler checks the balance only when tapped. A balance of 0 or less shows a
            // notice instead of asking to collect payment.
            holder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemCheckListener != null) {
                        if (balance <= 0) {
                            onItemCheckListener.messageTip("该订单已无需收款");
                        } else {
                            onItemCheckListener.onClickPay(groupPosition);
                        }
                    }
                }
            });
            holder.tv_all_return.setVisibility(View.VISIBLE);
        } else if (paystatus.equals("2")) {
            holder.tv_pay_status.setText("已收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_gray3_3);
            // Clears any pay handler a recycled unpaid row left behind, so a fully paid order
            // cannot trigger payment.
            holder.tv_pay_status.setOnClickListener(null);
            holder.tv_all_return.setVisibility(View.GONE);
        } else if (paystatus.equals("4")) {
            holder.tv_pay_status.setText("部分收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_exception_3);
            holder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemCheckListener != null) {
                        if (balance <= 0) {
                            onItemCheckListener.messageTip("该订单已无需收款");
                        } else {
                            onItemCheckListener.onClickPay(groupPosition);
                        }
                    }
                }
            });
            holder.tv_all_return.setVisibility(View.VISIBLE);
        }

        // The expand bar only reports the group position; the listener decides whether to expand.
        holder.rl_check_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.expandGroup(groupPosition);
                }
            }
        });
        // The expand bar is shown only while the group is collapsed. Once it is expanded, the last
        // child row carries the collapse bar instead.
        if (isExpanded) {//根据状态设置内容是否显示
            holder.rl_check_detail.setVisibility(View.GONE);
        } else {
            holder.rl_check_detail.setVisibility(View.VISIBLE);
        }

        // These two lines run after the branches above. Whatever the state was, the pay tag ends
        // visible and the all-return view ends hidden.
        holder.tv_pay_status.setVisibility(View.VISIBLE);
        holder.tv_all_return.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the XML layout parameters of
            // the row apply.
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.send_goods_details_list_item, parent, false);
            holder = new ChildViewHolder();

            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_product_num = (TextView) convertView.findViewById(R.id.tv_product_num);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_rejection = (TextView) convertView.findViewById(R.id.tv_rejection);
            holder.iv_sp = (ImageView) convertView.findViewById(R.id.iv_sp);
            holder.rl_check_detail = (RelativeLayout) convertView.findViewById(R.id.rl_check_detail);
            holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        DriverOrderBean.Sale_listEntity bean = mGroupList.get(groupPosition);
        final DriverOrderBean.ProductEntity entity = bean.getProduct().get(childPosition);

        // Any pay state other than 2 shows the reject button here, but the button is hidden again
        // near the end of this method.
        final String paystatus = bean.getPayState() + "";
        if (paystatus.equals("2")) {
            holder.tv_rejection.setVisibility(View.GONE);
        } else {
            holder.tv_rejection.setVisibility(View.VISIBLE);
        }
        // Only the group's last child shows the collapse bar, so an expanded group has exactly
        // one.
        if (isLastChild) {

            holder.rl_check_detail.setVisibility(View.VISIBLE);
        } else {
            holder.rl_check_detail.setVisibility(View.GONE);
        }

        holder.rl_check_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.collapseGroup(groupPosition);
                }
            }
        });
        // The click passes the entity captured at bind time. A recycled view gets a new handler on
        // each bind, so it never keeps the old product.
        holder.tv_rejection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.rejectProduct(entity);
                }
            }
        });

        holder.tv_goods_name.setText(entity.getProductName());
        String imgName = entity.getProductImage();
        if (TextUtils.isEmpty(imgName)) {
            imgName = "http";
        }
        GlideUtils.loadImageRound(mContext, imgName, R.drawable.ic_launcher, 2, holder.iv_sp);

        //set show num
        StringBuffer buffer = new StringBuffer();
        StringBuffer rejectionBuffer = new StringBuffer();
        //remove num==0 unit
        for (int i = 0; i < entity.getUom_list().size(); i++) {
            Uon_listEntity unit = entity.getUom_list().get(i);
            int totalNum = 0;
            int rejectionNum = 0;
            for (int t = 0; t < entity.getResult_units_ps().size(); t++) {
                Result_unitsEntity unitEntity = entity.getResult_units_ps().get(t);
                // The unit's own id is the receiver, so a null id in the unit list throws.
                if (unit.getUnits_id().equals(unitEntity.getUnits_id())) {
                    totalNum += unitEntity.getSelectNun();
                    int rejection = unitEntity.getRefuse_num();
                    // Zero or negative refuse counts are left out of the rejection total.
                    if (rejection > 0) {
                        rejectionNum += rejection;
                    }
                }
            }
            for (int t = 0; t < entity.getResult_units_zs().size(); t++) {
                Result_unitsEntity unitEntity = entity.getResult_units_zs().get(t);
                if (unit.getUnits_id().equals(unitEntity.getUnits_id())) {
                    totalNum += unitEntity.getSelectNun();
                    int rejection = unitEntity.getRefuse_num();
                    if (rejection > 0) {
                        rejectionNum += rejection;
                    }
                }
            }
            for (int t = 0; t < entity.getResult_units_cl().size(); t++) {
                Result_unitsEntity unitEntity = entity.getResult_units_cl().get(t);
                if (unit.getUnits_id().equals(unitEntity.getUnits_id())) {
                    totalNum += unitEntity.getSelectNun();
                    int rejection = unitEntity.getRefuse_num();
                    if (rejection > 0) {
                        rejectionNum += rejection;
                    }
                }
            }
            for (int t = 0; t < entity.getResult_units_dh().size(); t++) {
                Result_unitsEntity unitEntity = entity.getResult_units_dh().get(t);
                if (unit.getUnits_id().equals(unitEntity.getUnits_id())) {
                    totalNum += unitEntity.getSelectNun();
                    int rejection = unitEntity.getRefuse_num();
                    if (rejection > 0) {
                        rejectionNum += rejection;
                    }
                }
            }
            // Units with a zero total are left out of the quantity text.
            if (totalNum != 0) {
                buffer.append("" + totalNum + unit.getUnits());
            }
            if (rejectionNum != 0) {
                // hasRefund is true once any unit in getUom_list has rejected items.
                entity.setHasRefund(true);
                rejectionBuffer.append("" + rejectionNum + unit.getUnits());
            } else {
                // For a unit with no rejections, the flag is taken from the rejection text built
                // so far, so a later clean unit cannot clear it.
                entity.setHasRefund(rejectionBuffer.length() > 0);
            }
        }

        // With no selected quantity in any unit, only the rejection text is shown in red.
        // allReturn is then called during binding, so it fires each time this child is drawn.
        if (TextUtils.isEmpty(buffer.toString())) {
            holder.tv_product_num.setText("拒收:" + rejectionBuffer.toString());
            holder.tv_product_num.setTextColor(Color.parseColor("#DD5959"));
            if (onItemCheckListener != null) {
                onItemCheckListener.allReturn(groupPosition);
            }
        } else if (TextUtils.isEmpty(rejectionBuffer.toString())) {
            holder.tv_product_num.setText(buffer.toString());
            holder.tv_product_num.setTextColor(Color.parseColor("#333333"));
        } else {
            // Mixed case: for "5box/拒收:1box" the red span starts at the "/" and runs to the end.
            String str = buffer.toString() + "/" + "拒收:" + rejectionBuffer.toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(str);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#DD5959"));
            int index = str.indexOf("/");
            // With EXCLUSIVE_INCLUSIVE, text later appended at the end would also be red.
            builder.setSpan(redSpan, index, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tv_product_num.setText(builder);
        }


        //set show price
        double totaoPrice = 0;
        double rejectionPrice = 0.00;
        for (int i = 0; i < entity.getResult_units_ps().size(); i++) {
            Result_unitsEntity unitEntity = entity.getResult_units_ps().get(i);
            totaoPrice += MathUtils.multiply(unitEntity.getProduct_qty(), unitEntity.getUnits_money());
            rejectionPrice += MathUtils.multiply(unitEntity.getRefuse_num(), unitEntity.getUnits_money());
        }
        holder.tv_price.setText(mContext.getResources().getString(R.string.rmb) + MathUtils.priceDataFormat(totaoPrice - rejectionPrice));
        // Runs after the pay-state check above, so the reject button ends hidden for every child.
        holder.tv_rejection.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    static class GroupViewHolder {
        TextView tv_supplier_name;
        TextView tv_order_num;
        TextView tv_total_price;
        TextView tv_pay_status;
        TextView tv_status_tip;
        TextView tv_all_return;
        RelativeLayout rl_check_detail;
    }

    static class ChildViewHolder {
        TextView tv_goods_name;
        TextView tv_product_num;
        TextView tv_price;
        TextView tv_rejection;
        ImageView iv_sp;
        TextView tv_tip;
        RelativeLayout rl_check_detail;

    }


}
