/*
 * Binds a list of sales orders to an expandable list, with one group row per order and one child
 * row per product in that order. Group rows show the order number, supplier, total, payment state,
 * a rejection tip and a selection icon. Child rows show the product image and name, quantities
 * summed per unit, any refused quantity and the refused amount. Taps are passed out through
 * OnItemCheckListener, whose implementer expands, collapses, pays or opens details. Binding also
 * writes flags back into the order and product beans: getChildView sets each product's hasRefund,
 * and getGroupView reads it when it next binds that order.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.DriverOrderBean;
import com.example.xylogistics.util.GlideUtils;

import java.util.List;

public class SalesSendFinishOrderlAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, not copied, so the select, hasReject and hasRefund flags that rows write
     * into its entries are visible to the caller.
     */
    private List<DriverOrderBean.Sale_listEntity> mGroupList;

    /**
     * Used to inflate group rows, to load product images and to read the currency string resource.
     */
    private Context mContext;
    private int num;
    public SalesSendFinishOrderlAdapter(Context context, List<DriverOrderBean.Sale_listEntity> list) {
        mGroupList = list;
        mContext = context;
    }
    /**
     * When true, getGroupView hides the expand area in every group, so that row gives no way to
     * call expandGroup.
     */
    private boolean isMySaleOrder;
    /**
     * 是销售单吧true
     */
    public void setMySaleOrder(boolean mySaleOrder) {
        this.isMySaleOrder = mySaleOrder;
    }
    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each order's product list must be non-null, since it is read here and in getChildView
        // without a check.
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
        // A group ID is the hash of its order ID, or the group position when the order has no ID,
        // so a group keeps its ID when the list is reordered.
        String orderId = mGroupList.get(groupPosition).getOrderId();
        return orderId != null ? orderId.hashCode() : groupPosition;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder;
        if (convertView == null) {
            // The group row is inflated with no parent, so the layout params of its root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_order_send_list_item_finish, null);
            groupHolder = new GroupViewHolder();
            groupHolder.tv_supplier_name = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            groupHolder.tv_status_tip = (TextView) convertView.findViewById(R.id.tv_status_tip);
            groupHolder.tv_total_price = convertView.findViewById(R.id.tv_total_price);
            groupHolder.tv_pay_status = convertView.findViewById(R.id.tv_pay_status);
            groupHolder.tv_order_num = convertView.findViewById(R.id.tv_order_num);
            groupHolder.rl_check_detail = (RelativeLayout) convertView.findViewById(R.id.rl_check_detail);
            groupHolder.tv_all_return = (TextView) convertView.findViewById(R.id.tv_all_return);
            groupHolder.ll_select_item = (LinearLayout) convertView.findViewById(R.id.ll_select_item);
            groupHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            groupHolder.ll_home_item = (LinearLayout) convertView.findViewById(R.id.ll_home_item);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }

        DriverOrderBean.Sale_listEntity bean = mGroupList.get(groupPosition);
        // The holder is copied into a final local because groupHolder is assigned in two branches,
        // and the anonymous click listeners below can only capture effectively final locals.
        final GroupViewHolder holder = groupHolder;
        groupHolder.tv_order_num.setText(bean.getOrderNum());
        groupHolder.tv_supplier_name.setText(bean.getSaleSupplier());
        // Counts the products that have no rejection; any other product sets hasReject to true.
        int alreadyRefundQty = 0;
        // A product counts as having no rejection when hasRefund is false and its refused quantity
        // is empty or one character long. For example, three products with refused quantities "",
        // "5" and "12" give a count of 2, because "12" is two characters and so sets hasReject.
        for (int k = 0; k < bean.getProduct().size(); k++) {
            DriverOrderBean.ProductEntity detailsBean2 = bean.getProduct().get(k);
            if (detailsBean2.isHasRefund()) {
                bean.setHasReject(true);
            } else {
                if (TextUtils.isEmpty(detailsBean2.getRefuse_total_qty()) || detailsBean2.getRefuse_total_qty().length() <= 1) {
                    alreadyRefundQty++;
                } else {
                    if ("0".equals(detailsBean2.getRefuse_total_qty())) {
                        alreadyRefundQty++;
                    } else {
                        bean.setHasReject(true);
                    }
                }

            }

        }
        groupHolder.tv_total_price.setText(bean.getAmountTotal() + "");
        // hasReject is cleared only when every product was counted, so a true value left on the
        // bean by an earlier bind is replaced.
        if (alreadyRefundQty == bean.getProduct().size()) {
            bean.setHasReject(false);
        }
        if (bean.isHasReject()) {
            groupHolder.tv_status_tip.setVisibility(View.VISIBLE);
        } else {
            groupHolder.tv_status_tip.setVisibility(View.GONE);
        }
        // A missing balance is treated as "0". Double.parseDouble throws NumberFormatException on
        // any other non-numeric text.
        String balanceTotal = bean.getBalanceTotal() != null ? bean.getBalanceTotal() : "0";
        // The pay state is compared as a string, so "1" means not collected, "2" collected and "4"
        // partly collected; any other value blanks the label.
        String payState = bean.getPayState()+"";
        double balance1 = Double.parseDouble(balanceTotal);
//        当 balance1 <= 0 时提示该单已无需收款
        if (payState.equals("1")){
            holder.tv_pay_status.setText("未收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_blue_3);
            holder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemCheckListener != null) {
                        // The balance was read when the row was bound, so a tap uses that value. A
                        // balance of 0 or less only shows the "no payment needed" message and does
                        // not start payment.
                        if (balance1 <= 0) {
                            onItemCheckListener.messageTip("该订单已无需收款");
                        } else {
                            onItemCheckListener.onClickPay(groupPosition);
                        }


                    }
                }
            });
        } else if (payState.equals("2")){
            holder.tv_pay_status.setText("已收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_blue_3_2);
            // Listeners are cleared in this branch and the fallback branch because recycled views
            // keep the listener from the row they showed before.
            holder.tv_pay_status.setOnClickListener(null);
        } else if (payState.equals("4")){
            holder.tv_pay_status.setText("部分收款");
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_blue_3);
            holder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (balance1 <= 0) {
                        onItemCheckListener.messageTip("该订单已无需收款");
                    } else {
                        onItemCheckListener.onClickPay(groupPosition);
                    }
                }
            });
        } else {
            holder.tv_pay_status.setText("");
            holder.tv_pay_status.setOnClickListener(null);
        }

        // These visibilities are provisional; the order-state check further down decides the final
        // visibility of both the payment label and the all-return view.
        groupHolder.tv_all_return.setVisibility(View.GONE);
        // A flag of 0 makes the order selectable. Any other flag shows the disabled icon, and the
        // click handler below ignores taps on it.
        if (bean.getFlag() == 0) {
            if (bean.isSelect()) {//选中
                groupHolder.iv_select.setImageResource(R.drawable.icon_item_select);
            } else {
                groupHolder.iv_select.setImageResource(R.drawable.icon_item_unselect);
            }
        } else {
            groupHolder.iv_select.setImageResource(R.drawable.icon_item_noselect);
        }

        groupHolder.ll_select_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getFlag() == 0) {
                    // The new selection is written into the bean so that it survives recycling.
                    // The icon is then updated on the spot, without a notifyDataSetChanged, before
                    // the listener is told.
                    bean.setSelect(!bean.isSelect());
                    if (bean.isSelect()) {//选中
                        holder.iv_select.setImageResource(R.drawable.icon_item_select);
                    } else {
                        holder.iv_select.setImageResource(R.drawable.icon_item_unselect);
                    }
                    if (onItemCheckListener != null) {
                        onItemCheckListener.selectItem(groupPosition);
                    }
                }
            }
        });
        groupHolder.ll_home_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.jumpDetail(bean.getOrderId());
                }
            }
        });
        groupHolder.rl_check_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.expandGroup(groupPosition);
                }
            }
        });
        // An expanded group hides its own expand area, because the last child row then shows an
        // area that collapses the group.
        if (isExpanded) {
            groupHolder.rl_check_detail.setVisibility(View.GONE);
        } else {
            groupHolder.rl_check_detail.setVisibility(View.VISIBLE);
        }
        // Only order state "6" shows the payment label, which overrides the visibility set by the
        // pay-state branches; every other state shows the all-return view instead.
        if ("6".equals(bean.getOrderState())) {
            holder.tv_pay_status.setVisibility(View.VISIBLE);
            holder.tv_all_return.setVisibility(View.GONE);
        }
        else {
            holder.tv_pay_status.setVisibility(View.GONE);
            holder.tv_all_return.setVisibility(View.VISIBLE);
        }
        if (isMySaleOrder){
            holder.rl_check_detail.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder;
        if (convertView == null) {
            // Child rows are inflated against the parent without being attached, so their layout
            // params come from the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_goods_details_list_item, parent, false);
            childHolder = new ChildViewHolder();
            childHolder.tv_goods_name = convertView.findViewById(R.id.tv_goods_name);
            childHolder.tv_product_num = convertView.findViewById(R.id.tv_product_num);
            childHolder.tv_price = convertView.findViewById(R.id.tv_price);
            childHolder.tv_rejection = convertView.findViewById(R.id.tv_rejection);
            childHolder.iv_sp = convertView.findViewById(R.id.iv_sp);
            childHolder.rl_check_detail = (RelativeLayout) convertView.findViewById(R.id.rl_check_detail);
            childHolder.tv_tip = convertView.findViewById(R.id.tv_tip);
            childHolder.ll_reject = convertView.findViewById(R.id.ll_reject);
            childHolder.tv_reject_num = convertView.findViewById(R.id.tv_reject_num);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        final DriverOrderBean.Sale_listEntity entity = mGroupList.get(groupPosition);
        final DriverOrderBean.ProductEntity child = entity.getProduct().get(childPosition);
        String payState = entity.getPayState()+"";
        // The rejection button is hidden for collected orders here, but the order-state check at
        // the end overrides this visibility.
        if (payState.equals("2")) {
            childHolder.tv_rejection.setVisibility(View.GONE);
        } else {
            childHolder.tv_rejection.setVisibility(View.VISIBLE);
        }


        // Only the last product shows the collapse area, so each expanded order has a single
        // collapse control.
        if (isLastChild) {
            childHolder.rl_check_detail.setVisibility(View.VISIBLE);
        } else {
            childHolder.rl_check_detail.setVisibility(View.GONE);
        }
        childHolder.rl_check_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.collapseGroup(groupPosition);
                }
            }
        });
        childHolder.tv_rejection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.rejectProduct(child);
                }
            }
        });

        childHolder.tv_goods_name.setText(child.getProductName());
        String productImage = child.getProductImage();
        // An empty image path is replaced with the string "http" before it is handed to the image
        // loader, together with ic_launcher as the drawable resource.
        if (TextUtils.isEmpty(productImage)){
            productImage = "http";
        }
        GlideUtils.loadImageRound(mContext, productImage, R.drawable.ic_launcher,childHolder.iv_sp);
        // Builds the quantity text by adding up, for each unit in uom_list, the matching
        // quantities from the four result lists. For example, two from one list and one from
        // another for unit "box", plus three for "bottle", gives "3box3bottle". Units that total 0
        // are left out, and no separator is added between units.
        StringBuffer productNumber = new StringBuffer(); //选择的数量
        for (int i = 0; i < child.getUom_list().size(); i++) {
            DriverOrderBean.ProductEntity.Uon_listEntity uon_listEntity = child.getUom_list().get(i);
            // This local num shadows the field of the same name, and it restarts at 0 for each
            // unit.
            int num = 0;
            for (int j = 0; j < child.getResult_units_ps().size(); j++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = child.getResult_units_ps().get(j);
                if (uon_listEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                    num += result_unitsEntity.getProduct_qty();
                }
            }
            for (int j = 0; j < child.getResult_units_zs().size(); j++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = child.getResult_units_zs().get(j);
                if (uon_listEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                    num += result_unitsEntity.getProduct_qty();
                }
            }
            for (int j = 0; j < child.getResult_units_cl().size(); j++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = child.getResult_units_cl().get(j);
                if (uon_listEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                    num += result_unitsEntity.getProduct_qty();
                }
            }
            for (int j = 0; j < child.getResult_units_dh().size(); j++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = child.getResult_units_dh().get(j);
                if (uon_listEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                    num += result_unitsEntity.getProduct_qty();
                }
            }
            if (num != 0) {
                productNumber.append(num + uon_listEntity.getUnits());
            }
        }
        String text = "";
        // The same one-character rule as in getGroupView decides whether the refused quantity is
        // shown. An empty or single-character value hides the reject block and resets the text
        // colour to #333333, because recycled views keep their previous colour.
        if (!TextUtils.isEmpty(child.getRefuse_total_qty())){
            if (child.getRefuse_total_qty().length() == 1) {
                text = productNumber.toString();
                childHolder.tv_product_num.setText(text);
                childHolder.tv_product_num.setTextColor(Color.parseColor("#333333"));
                childHolder.ll_reject.setVisibility(View.GONE);
            }else {
                text = productNumber.toString();
                childHolder.tv_product_num.setText(text);
                childHolder.ll_reject.setVisibility(View.VISIBLE);
                childHolder.tv_reject_num.setText(child.getRefuse_total_qty());
            }
        }else {
            childHolder.tv_product_num.setText(productNumber.toString());
            childHolder.tv_product_num.setTextColor(Color.parseColor("#333333"));
            childHolder.ll_reject.setVisibility(View.GONE);
        }

        // Stores this product's rejection result for getGroupView to read through isHasRefund. It
        // also overwrites the order's hasReject, so after binding the order holds the result of
        // whichever of its products was bound last.
        if (!TextUtils.isEmpty(child.getRefuse_total_qty()) && child.getRefuse_total_qty().length() != 1 ){
            child.setHasRefund(true);
            entity.setHasReject(true);
        }else {
            child.setHasRefund(false);
            entity.setHasReject(false);
        }

        // The amount shown is the refused total for the product, prefixed with the currency string
        // resource.
        childHolder.tv_price.setText(mContext.getResources().getString(R.string.rmb) + child.getAmount_refuse_total());

        // Order state "6" always hides the rejection button, whatever the pay-state check above
        // decided.
        if ("6".equals(entity.getOrderState())){
            childHolder.tv_rejection.setVisibility(View.GONE);
        }else {
            childHolder.tv_rejection.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stays null until setOnItemCheckListener is called; most click handlers check for null before
     * calling it.
     */
    private OnItemCheckListener onItemCheckListener;

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    /**
     * Cached in the tag of the group row, so a recycled row skips the findViewById lookups.
     */
    static class GroupViewHolder {
        TextView tv_supplier_name;
        TextView tv_status_tip;
        TextView tv_total_price;
        TextView tv_pay_status;
        TextView tv_order_num;
        RelativeLayout rl_check_detail;
        TextView tv_all_return;
        LinearLayout ll_select_item;
        ImageView iv_select;
        LinearLayout ll_home_item;

    }

    /**
     * Cached in the tag of the child row, in the same way as the group holder.
     */
    static class ChildViewHolder {
        TextView tv_goods_name;
        TextView tv_product_num;
        TextView tv_price;
        TextView tv_rejection;
        ImageView iv_sp;
        RelativeLayout rl_check_detail;
        TextView tv_tip;
        LinearLayout ll_reject;
        TextView tv_reject_num;
    }

    /**
     * Receives every user action from the list. The adapter changes no expansion state itself; it
     * only forwards the group position, the product bean or the order ID.
     */
    public interface OnItemCheckListener {
        void expandGroup(int groupPosition);

        void collapseGroup(int groupPosition);
        //拒收
        void rejectProduct(DriverOrderBean.ProductEntity child);

        void allReturn(int groupPosition);
        //选择该组
        void selectItem(int groupPosition);

        /**
         * Called only for pay states "1" and "4", and only when the order's balance is above 0.
         */
        void onClickPay(int groupPosition);

        /**
         * Receives the "no payment needed" message when a pay tap is made on an order with no
         * balance.
         */
        void messageTip(String s);
        //跳转详情
        void jumpDetail(String order_id);
    }
}
