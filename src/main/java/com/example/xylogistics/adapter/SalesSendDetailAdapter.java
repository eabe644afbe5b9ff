/*
 * Adapts a list of sales orders into an expandable list where each group row is an order and its
 * child rows are that order's products. getGroupView prices each order after returns, using the
 * selected return quantities in four unit lists (ps, cl, dh, zs). It also stores over-quantity
 * flags and an average price on each product, and getChildView reads these back when it prices a
 * single product. Click handlers write quantities and flags straight into the shared beans and
 * then report to OnItemCheckListener, which is null until setOnItemCheckListener is called. Each
 * callback site checks for null first.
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
import com.example.xylogistics.util.MathUtils;

import java.math.BigDecimal;
import java.util.List;

public class SalesSendDetailAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, not copied. The bind methods and click handlers below write flags,
     * selections and quantities into these beans, so the caller's list sees every change.
     */
    private List<DriverOrderBean.Sale_listEntity> mGroupList;
    private Context mContext;
    private int num;
    /**
     * Stays null until setOnItemCheckListener is called. Every click handler checks for null, so
     * clicks before that only change local state and labels.
     */
    private OnItemCheckListener onItemCheckListener;

    public SalesSendDetailAdapter(Context context, List<DriverOrderBean.Sale_listEntity> groupList) {
        this.mGroupList = groupList;
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child rows are the order's products, so getProduct() must be non-null for every order in
        // the list.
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
        // Orders with an orderId use its hash as the id; orders without one fall back to their
        // position. hasStableIds() below returns true on top of these ids.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // The row is inflated once and its holder kept in the view tag, so a recycled row skips
        // the findViewById lookups and is only rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_order_send_list_item, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tv_supplier_name = convertView.findViewById(R.id.tv_supplier_name);
            groupViewHolder.tv_status_tip = convertView.findViewById(R.id.tv_status_tip);
            groupViewHolder.tv_total_price = convertView.findViewById(R.id.tv_total_price);
            groupViewHolder.tv_pay_status = convertView.findViewById(R.id.tv_pay_status);
            groupViewHolder.tv_order_num = convertView.findViewById(R.id.tv_order_num);
            groupViewHolder.rl_check_detail = convertView.findViewById(R.id.rl_check_detail);
            groupViewHolder.tv_all_return = convertView.findViewById(R.id.tv_all_return);
            groupViewHolder.ll_select_item = convertView.findViewById(R.id.ll_select_item);
            groupViewHolder.iv_select = convertView.findViewById(R.id.iv_select);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        final DriverOrderBean.Sale_listEntity item = mGroupList.get(groupPosition); //获取订单对象
        groupViewHolder.tv_order_num.setText(item.getOrderNum());
        groupViewHolder.tv_supplier_name.setText(item.getSaleSupplier());
        //计算退货的商品价格之和
        double countPriceRefund = 0;//退货的商品的总价格
        // Counts products without a refund, despite the name. If it ends equal to the product
        // count, the order's reject flag is cleared after the loop.
        int rejectNum = 0;
        for (int i = 0; i < item.getProduct().size(); i++) {//遍历订单中的每一个商品
            DriverOrderBean.ProductEntity productEntity = item.getProduct().get(i);
            if (productEntity.isHasRefund()) {//若该商品有退货
                item.setHasReject(true);
            }else {
                rejectNum++;
            }

            // Each of these four scans sets its flag false until it finds a unit whose selected
            // count exceeds its ordered qty, then sets it true and stops. For example, units [2 of
            // 5, 6 of 5] give false, then true. An empty list leaves the flag at whatever value it
            // had before.
            for (int e = 0; e < productEntity.getResult_units_ps().size(); e++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity psUnits = productEntity.getResult_units_ps().get(e);
                if (psUnits.getSelectNun() > psUnits.getProduct_qty()) {
                    productEntity.setAboveQtyFlag(true);//提货数量超过订单数量
                    break;
                } else {
                    productEntity.setAboveQtyFlag(false);
                }
            }
            for (int e = 0; e < productEntity.getResult_units_cl().size(); e++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity clUnits = productEntity.getResult_units_cl().get(e);
                if (clUnits.getSelectNun() > clUnits.getProduct_qty()) {
                    productEntity.setAboveQtyFlag_cl(true);//提货数量超过订单数量
                    break;
                } else {
                    productEntity.setAboveQtyFlag_cl(false);
                }
            }
            for (int e = 0; e < productEntity.getResult_units_dh().size(); e++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity dhUnits = productEntity.getResult_units_dh().get(e);
                if (dhUnits.getSelectNun() > dhUnits.getProduct_qty()) {
                    productEntity.setAboveQtyFlag_dh(true);//提货数量超过订单数量
                    break;
                } else {
                    productEntity.setAboveQtyFlag_dh(false);
                }
            }
            for (int e = 0; e < productEntity.getResult_units_zs().size(); e++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity zsUnits = productEntity.getResult_units_zs().get(e);
                if (zsUnits.getSelectNun() > zsUnits.getProduct_qty()) {
                    productEntity.setAboveQtyFlag_zs(true);//提货数量超过订单数量
                    break;
                } else {
                    productEntity.setAboveQtyFlag_zs(false);
                }
            }
            // Only the ps flag switches pricing to an average. The amount total is divided by
            // total_ps at scale 6, so amount "100" over 8 gives 12.5. getChildView reuses the
            // stored average without recomputing it.
            if (productEntity.isAboveQtyFlag()) {//提货数量是否超过订单数量
                //折后平均金额
                BigDecimal kg_average = MathUtils.divide(Double.parseDouble(productEntity.getAmount_total()), Double.parseDouble("" + productEntity.getTotal_ps()), 6);
                BigDecimal kg_average_bigDecimal = kg_average.stripTrailingZeros();
                double kg_average_price = kg_average_bigDecimal.doubleValue();//平均金额
                productEntity.setAveragePrice(kg_average_price);
            }
            //选择退货的单位数量
            for (int s = 0; s < productEntity.getResult_units_ps().size(); s++) {//遍历每一种商品的每一个规格
                //每个单位的数量
                DriverOrderBean.ProductEntity.Result_unitsEntity units = productEntity.getResult_units_ps().get(s);
                double count_psPrice = 0;//不同单位的总价格
                if (productEntity.isAboveQtyFlag()) {//提货数量是否超过订单数量
                    // With the over-quantity flag set, the price is selected count times units_sum
                    // times the average. For example, 2 selected × 4 per unit × 12.5 = 100.
                    count_psPrice = MathUtils.multiply2(units.getSelectNun() * units.getUnits_sum(), productEntity.getAveragePrice(), 6).stripTrailingZeros().doubleValue();
                } else {
                    // Otherwise the price is selected count times the unit's own price, e.g. 3 ×
                    // 2.5 = 7.5.
                    count_psPrice = MathUtils.multiply(units.getSelectNun(), units.getUnits_money());
                }
                countPriceRefund += count_psPrice;
            }

        }
        //订单金额减去退货金额，得到退货后的订单总价
        BigDecimal count_sub = MathUtils.sub(Double.parseDouble(item.getAmountTotal()), countPriceRefund, 3);
        BigDecimal totalPriceBigDecimal = count_sub.stripTrailingZeros();
        double countPrice = totalPriceBigDecimal.doubleValue();
        if (countPrice <= 0) {
            countPrice = 0;
        }
        groupViewHolder.tv_total_price.setText("" + MathUtils.priceDataFormat(countPrice));
        // The computed total is also stored on the bean as a string, so code holding the list can
        // read the post-return price without redoing this work.
        item.setCalculateTotal("" + countPrice);
        // The reject flag is only set true inside the loop, so this check is what clears it when
        // no product has a refund.
        if (rejectNum == item.getProduct().size()){
            item.setHasReject(false);
        }
        if (item.isHasReject()) {
            groupViewHolder.tv_status_tip.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.tv_status_tip.setVisibility(View.GONE);
        }
        // Concatenating with "" turns the pay state into a string for the comparisons below,
        // whatever type the getter returns.
        String payState = "" + item.getPayState();
        item.getOrderState();
        //欠款总金额扣除退货金额后的剩余应收款
        double countBalance = Double.parseDouble(item.getBalanceTotal()) - (Double.parseDouble(item.getAmountTotal()) - countPrice);

        if (payState.equals("1")) {//未收款
            groupViewHolder.tv_pay_status.setText("未收款");
            groupViewHolder.tv_pay_status.setVisibility(View.VISIBLE);
            groupViewHolder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_exception_3);
            // The listener captures countBalance as computed in this bind, so a click uses the
            // figures from the row's last render.
            groupViewHolder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemCheckListener != null) {
                        if (countBalance <= 0) {
                            onItemCheckListener.messageTip("该订单已无需收款");
                            return;
                        }
                        onItemCheckListener.onClickPay(groupPosition);
                    }
                }
            });
            groupViewHolder.tv_all_return.setVisibility(View.VISIBLE);
        } else if (payState.equals("2")) {//已收款
            groupViewHolder.tv_pay_status.setText("已收款");
            groupViewHolder.tv_pay_status.setVisibility(View.VISIBLE);
            groupViewHolder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_gray3_3);
            groupViewHolder.tv_pay_status.setOnClickListener(null);
            groupViewHolder.tv_all_return.setVisibility(View.GONE);
        } else if (payState.equals("4")) {//部分收款
            groupViewHolder.tv_pay_status.setText("部分收款");
            groupViewHolder.tv_pay_status.setBackgroundResource(R.drawable.bg_round_exception_3);
            groupViewHolder.tv_pay_status.setVisibility(View.VISIBLE);
            groupViewHolder.tv_pay_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemCheckListener != null) {
                        if (countBalance <= 0) {
                            onItemCheckListener.messageTip("该订单已无需收款");
                            return;
                        }
                        onItemCheckListener.onClickPay(groupPosition);
                    }
                }
            });
            groupViewHolder.tv_all_return.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.tv_pay_status.setText("");
            groupViewHolder.tv_pay_status.setBackgroundResource(0);
            groupViewHolder.tv_pay_status.setOnClickListener(null);
        }

        //订单全退标志
        if (item.isAllReturn()) {
            groupViewHolder.tv_all_return.setText("恢复默认");
        } else {
            groupViewHolder.tv_all_return.setText("订单全退");
        }

        //设置选择订单
        if (item.isSelect()) {
            groupViewHolder.iv_select.setImageResource(R.drawable.icon_item_select);
        } else {
            groupViewHolder.iv_select.setImageResource(R.drawable.icon_item_unselect);
        }

        // The row's own position is stored as its tag. The click acts only when that tag still
        // matches the position captured in this bind.
        groupViewHolder.ll_select_item.setTag(groupPosition);
        groupViewHolder.ll_select_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int p = (int) view.getTag();
                if (p == groupPosition) {
                    item.setSelect(!item.isSelect());
                    if (item.isSelect()) {
                        groupViewHolder.iv_select.setImageResource(R.drawable.icon_item_select);
                    } else {
                        groupViewHolder.iv_select.setImageResource(R.drawable.icon_item_unselect);
                    }
                    if (onItemCheckListener != null) {
                        onItemCheckListener.selectItem(groupPosition);
                    }
                }
            }
        });
        // Set true as soon as any product has a refund. The label chosen from it replaces the one
        // picked from isAllReturn() just above, so the final label depends on the product flags.
        boolean allReject = false;
        for (int i = 0; i < item.getProduct().size(); i++) {
            DriverOrderBean.ProductEntity productEntity = item.getProduct().get(i);
            if (productEntity.isHasRefund()) {
                allReject = true;
                break;
            }
        }
        if (allReject) {
            groupViewHolder.tv_all_return.setText("恢复默认");
        } else {
            groupViewHolder.tv_all_return.setText("订单全退");
        }
        // The current label text picks the branch. "订单全退" fills every unit in all four lists with
        // its ordered qty and marks each product refunded. The other label zeroes those counts and
        // clears the marks. Both branches then call allReturn so the owner can refresh.
        groupViewHolder.tv_all_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置退货数量
                if ("订单全退".equals(groupViewHolder.tv_all_return.getText().toString())) {
                    groupViewHolder.tv_all_return.setText("恢复默认");
                    item.setAllReturn(true);
                    for (int i = 0; i < item.getProduct().size(); i++) {
                        DriverOrderBean.ProductEntity productEntity = item.getProduct().get(i);
                        //设置标志
                        productEntity.setHasRefund(true);
                        //设置数量
                        if (productEntity.getResult_units_ps().size() > 0) {
                            for (int s = 0; s < productEntity.getResult_units_ps().size(); s++) {
                                DriverOrderBean.ProductEntity.Result_unitsEntity units = productEntity.getResult_units_ps().get(s);
                                // Both the working count and the dialog's count are set, so a
                                // dialog opened afterwards starts from the same value shown in the
                                // list.
                                units.setSelectNun(units.getProduct_qty());
                                units.setDialogSelectNum(units.getProduct_qty());
                            }
                        }
                        if (productEntity.getResult_units_zs().size() > 0) {
                            for (int s = 0; s < productEntity.getResult_units_zs().size(); s++) {
                                DriverOrderBean.ProductEntity.Result_unitsEntity units = productEntity.getResult_units_zs().get(s);
                                units.setSelectNun(units.getProduct_qty());
                                units.setDialogSelectNum(units.getProduct_qty());
                            }
                        }
                        if (productEntity.getResult_units_dh().size() > 0) {
                            for (int s = 0; s < productEntity.getResult_units_dh().size(); s++) {
                                DriverOrderBean.ProductEntity.Result_unitsEntity units = productEntity.getResult_units_dh().get(s);
                                units.setSelectNun(units.getProduct_qty());
                                units.setDialogSelectNum(units.getProduct_qty());
                            }
                        }
                        if (productEntity.getResult_units_cl().size() > 0) {
                            for (int s = 0; s < productEntity.getResult_units_cl().size(); s++) {
                                DriverOrderBean.ProductEntity.Result_unitsEntity units = productEntity.getResult_units_cl().get(s);
                                units.setSelectNun(units.getProduct_qty());
                                units.setDialogSelectNum(units.getProduct_qty());
                            }
                        }
                    }

                    // The order's reject flag is set here directly, before the next getGroupView
                    // recomputes it from the product flags.
                    mGroupList.get(groupPosition).setHasReject(true);
                    if (onItemCheckListener != null) {
                        onItemCheckListener.allReturn(groupPosition);
                    }
                } else {
                    //重置退货数量
                    groupViewHolder.tv_all_return.setText("订单全退");
                    item.setAllReturn(false);
                    for (int i = 0; i < item.getProduct().size(); i++) {
                        DriverOrderBean.ProductEntity productEntity = item.getProduct().get(i);
                        //设置标志
                        productEntity.setHasRefund(false);
                        //设置数量
                        if (productEntity.getResult_units_ps().size() > 0) {
                            for (int s = 0; s < productEntity.getResult_units_ps().size(); s++) {
                                DriverOrderBean.ProductEntity.Result_unitsEntity units = productEntity.getResult_units_ps().get(s);
                                units.setSelectNun(0);
                                units.setDialogSelectNum(0);
                            }
                        }
                        if (productEntity.getResult_units_zs().size() > 0) {
                            for (int s = 0; s < productEntity.getResult_units_zs().size(); s++) {
                                DriverOrderBean.ProductEntity.Result_unitsEntity units = productEntity.getResult_units_zs().get(s);
                                units.setSelectNun(0);
                                units.setDialogSelectNum(0);
                            }
                        }
                        if (productEntity.getResult_units_dh().size() > 0) {
                            for (int s = 0; s < productEntity.getResult_units_dh().size(); s++) {
                                DriverOrderBean.ProductEntity.Result_unitsEntity units = productEntity.getResult_units_dh().get(s);
                                units.setSelectNun(0);
                                units.setDialogSelectNum(0);
                            }
                        }
                        if (productEntity.getResult_units_cl().size() > 0) {
                            for (int s = 0; s < productEntity.getResult_units_cl().size(); s++) {
                                DriverOrderBean.ProductEntity.Result_unitsEntity units = productEntity.getResult_units_cl().get(s);
                                units.setSelectNun(0);
                                units.setDialogSelectNum(0);
                            }
                        }
                    }
                    mGroupList.get(groupPosition).setHasReject(false);
                    if (onItemCheckListener != null) {
                        onItemCheckListener.allReturn(groupPosition);
                    }
                }
            }
        });

        // Asks the listener to expand the group rather than expanding it here. The adapter holds
        // no reference to the list view.
        groupViewHolder.rl_check_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.expandGroup(groupPosition);
                }
            }
        });
        // The group's detail row is hidden while expanded. The last child row shows its own row
        // that asks for a collapse, so only one of the two is visible at a time.
        if (isExpanded) {
            groupViewHolder.rl_check_detail.setVisibility(View.GONE);
        } else {
            groupViewHolder.rl_check_detail.setVisibility(View.VISIBLE);
        }
        // This runs last, so it decides the final visibility of both views. The pay-state branches
        // above only set their text, background and click handler.
        if ("6".equals(item.getOrderState())) {
            groupViewHolder.tv_pay_status.setVisibility(View.VISIBLE);
            groupViewHolder.tv_all_return.setVisibility(View.GONE);//不能全退
        } else {
            groupViewHolder.tv_pay_status.setVisibility(View.GONE);
            groupViewHolder.tv_all_return.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the group row's views in the row tag so rebinding skips the lookups.
     */
    static class GroupViewHolder {
        TextView tv_supplier_name, tv_status_tip, tv_total_price, tv_pay_status, tv_order_num, tv_all_return;
        RelativeLayout rl_check_detail;
        LinearLayout ll_select_item;
        ImageView iv_select;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.send_goods_details_list_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tv_goods_name = convertView.findViewById(R.id.tv_goods_name);
            childViewHolder.tv_product_num = convertView.findViewById(R.id.tv_product_num);
            childViewHolder.tv_price = convertView.findViewById(R.id.tv_price);
            childViewHolder.tv_rejection = convertView.findViewById(R.id.tv_rejection);
            childViewHolder.iv_sp = convertView.findViewById(R.id.iv_sp);
            childViewHolder.rl_check_detail = convertView.findViewById(R.id.rl_check_detail);
            childViewHolder.tv_tip = convertView.findViewById(R.id.tv_tip);
            childViewHolder.ll_reject = convertView.findViewById(R.id.ll_reject);

            childViewHolder.tv_reject_num = convertView.findViewById(R.id.tv_reject_num);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final DriverOrderBean.Sale_listEntity saleEntity = mGroupList.get(groupPosition);//订单的实体类
        final DriverOrderBean.ProductEntity child = saleEntity.getProduct().get(childPosition);//商品的实体类，一个订单有多件商品
        String payState = "" + saleEntity.getPayState();
        // Rows of fully paid orders hide the return button here. The order-state check at the end
        // of this method sets the button's final visibility.
        if (payState.equals("2")) {
            childViewHolder.tv_rejection.setVisibility(View.GONE);
        } else {
            childViewHolder.tv_rejection.setVisibility(View.VISIBLE);
        }
        // Only the last product row shows the collapse row, matching the group row that hides its
        // detail row while expanded.
        if (isLastChild) {
            childViewHolder.rl_check_detail.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.rl_check_detail.setVisibility(View.GONE);
        }
        childViewHolder.rl_check_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.collapseGroup(groupPosition);
                }
            }
        });
        childViewHolder.tv_rejection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemCheckListener != null) {
                    // Hands over the product bean itself, so whatever the listener changes in it
                    // shows on the next bind.
                    onItemCheckListener.rejectProduct(child);
                }
            }
        });
        //设置商品名称
        childViewHolder.tv_goods_name.setText(child.getProductName());
        String productImage = child.getProductImage();//图片
        // An empty image path is replaced with a fixed non-empty string before loading, with the
        // launcher icon as the placeholder.
        if (TextUtils.isEmpty(productImage)) {
            productImage = "http";
        }
        GlideUtils.loadImageRound(mContext, productImage, R.drawable.ic_launcher, childViewHolder.iv_sp);
        //统计每个规格的发货数量，遍历商品的uom_list
        StringBuffer total_uomNum_sale = new StringBuffer();//发货数量
        // For each unit in uom_list, sums the ordered qty of every entry with the same units_id
        // across all four lists. The total is appended only if nonzero, e.g. 2 in ps plus 1 in zs
        // under unit name "box" appends "3box".
        for (int s = 0; s < child.getUom_list().size(); s++) {
            DriverOrderBean.ProductEntity.Uon_listEntity uom = child.getUom_list().get(s);//规格信息
            int uom_productNum_sale = 0;//单一规格的所有的发货数量
            for (int p = 0; p < child.getResult_units_ps().size(); p++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity units_total = child.getResult_units_ps().get(p);
                if (uom.getUnits_id().equals(units_total.getUnits_id())) {
                    uom_productNum_sale += units_total.getProduct_qty();
                }
            }
            for (int p = 0; p < child.getResult_units_zs().size(); p++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity units_total = child.getResult_units_zs().get(p);
                if (uom.getUnits_id().equals(units_total.getUnits_id())) {
                    uom_productNum_sale += units_total.getProduct_qty();
                }
            }
            for (int p = 0; p < child.getResult_units_cl().size(); p++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity units_total = child.getResult_units_cl().get(p);
                if (uom.getUnits_id().equals(units_total.getUnits_id())) {
                    uom_productNum_sale += units_total.getProduct_qty();
                }
            }
            for (int p = 0; p < child.getResult_units_dh().size(); p++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity units_total = child.getResult_units_dh().get(p);
                if (uom.getUnits_id().equals(units_total.getUnits_id())) {
                    uom_productNum_sale += units_total.getProduct_qty();
                }
            }
            if (uom_productNum_sale != 0) {
                total_uomNum_sale.append(uom_productNum_sale + uom.getUnits());
            }
        }
        // Builds the return text keyed by units. When the ps list has entries, each ps entry is a
        // key and only positive selected counts with the same units_id are added from all four
        // lists.
        StringBuffer total_uomNum_reject = new StringBuffer();//退货数量
        if (child.getResult_units_ps().size() > 0) {
            for (int a = 0; a < child.getResult_units_ps().size(); a++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity unitsA = child.getResult_units_ps().get(a);//规格信息
                int uom_productNum = 0;//单一规格的所有的商品的退货数量
                for (int b = 0; b < child.getResult_units_ps().size(); b++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity units = child.getResult_units_ps().get(b);
                    if (unitsA.getUnits_id().equals(units.getUnits_id())) {
                        int refund_num = units.getSelectNun();
                        if (refund_num > 0) {
                            uom_productNum += refund_num;
                        }
                    }
                }
                for (int p = 0; p < child.getResult_units_zs().size(); p++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity unitsZs = child.getResult_units_zs().get(p);
                    if (unitsA.getUnits_id().equals(unitsZs.getUnits_id())) {
                        int refund_num = unitsZs.getSelectNun();
                        if (refund_num > 0) {
                            uom_productNum += refund_num;
                        }
                    }
                }
                for (int p = 0; p < child.getResult_units_cl().size(); p++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity unitsCL = child.getResult_units_cl().get(p);
                    if (unitsA.getUnits_id().equals(unitsCL.getUnits_id())) {
                        int refund_num = unitsCL.getSelectNun();
                        if (refund_num > 0) {
                            uom_productNum += refund_num;
                        }
                    }
                }
                for (int p = 0; p < child.getResult_units_dh().size(); p++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity unitsDH = child.getResult_units_dh().get(p);
                    if (unitsA.getUnits_id().equals(unitsDH.getUnits_id())) {
                        int refund_num = unitsDH.getSelectNun();
                        if (refund_num > 0) {
                            uom_productNum += refund_num;
                        }
                    }
                }
                if (uom_productNum != 0) {
                    total_uomNum_reject.append(uom_productNum + unitsA.getUnits());
                }
            }
        } else {
            // With no ps entries, the first non-empty list of zs, cl and dh supplies the keys
            // instead. If all four are empty, the text stays empty and the product counts as
            // having no returns.
            List<DriverOrderBean.ProductEntity.Result_unitsEntity> aboveList = child.getResult_units_zs();
            if (aboveList.size() == 0) aboveList = child.getResult_units_cl();
            if (aboveList.size() == 0) aboveList = child.getResult_units_dh();
            for (int a = 0; a < aboveList.size(); a++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity unitsA = aboveList.get(a);//规格信息
                int uom_productNum = 0;//单一规格的所有的商品的退货数量
                for (int p = 0; p < child.getResult_units_zs().size(); p++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity unitsZs = child.getResult_units_zs().get(p);
                    if (unitsA.getUnits_id().equals(unitsZs.getUnits_id())) {
                        int refund_num = unitsZs.getSelectNun();
                        if (refund_num > 0) {
                            uom_productNum += refund_num;
                        }
                    }
                }
                for (int p = 0; p < child.getResult_units_cl().size(); p++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity unitsCL = child.getResult_units_cl().get(p);
                    if (unitsA.getUnits_id().equals(unitsCL.getUnits_id())) {
                        int refund_num = unitsCL.getSelectNun();
                        if (refund_num > 0) {
                            uom_productNum += refund_num;
                        }
                    }
                }
                for (int p = 0; p < child.getResult_units_dh().size(); p++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity unitsDH = child.getResult_units_dh().get(p);
                    if (unitsA.getUnits_id().equals(unitsDH.getUnits_id())) {
                        int refund_num = unitsDH.getSelectNun();
                        if (refund_num > 0) {
                            uom_productNum += refund_num;
                        }
                    }
                }
                if (uom_productNum != 0) {
                    total_uomNum_reject.append(uom_productNum + unitsA.getUnits());
                }
            }
        }

        // With nothing returned, only the shipped text shows, the return row is hidden, and the
        // text color is reset in case this view was recycled.
        if (TextUtils.isEmpty(total_uomNum_reject.toString())) {
            childViewHolder.tv_product_num.setText(total_uomNum_sale.toString());
            childViewHolder.tv_product_num.setTextColor(Color.parseColor("#333333"));
            childViewHolder.ll_reject.setVisibility(View.GONE);
        } else {
            String sp = total_uomNum_sale.toString();
            childViewHolder.tv_product_num.setText(sp);
            childViewHolder.ll_reject.setVisibility(View.VISIBLE);
            childViewHolder.tv_reject_num.setText(total_uomNum_reject.toString());
        }
        // The refund flags follow from whether any return text was built. The order's reject flag
        // stays set while any of its products has a refund.
        if (!TextUtils.isEmpty(total_uomNum_reject.toString())) {
            child.setHasRefund(true);
            saleEntity.setHasReject(true);
        } else {
            child.setHasRefund(false);
            boolean otherRefund = false;
            // ORs the refund flags of all the order's products, including the one just cleared, so
            // the order flag stays set only while another product still has returns.
            for (DriverOrderBean.ProductEntity product : saleEntity.getProduct()) otherRefund |= product.isHasRefund();
            saleEntity.setHasReject(otherRefund);
        }
        //计算扣除退货后的商品金额
        double countPriceRefund = 0;
        for (int s = 0; s < child.getResult_units_ps().size(); s++) {//遍历每一种商品的每一个规格
            DriverOrderBean.ProductEntity.Result_unitsEntity units = child.getResult_units_ps().get(s);//每个单位的数量
            double count_psPrice = 0;//不同单位的总价格
            if (child.isAboveQtyFlag()) {//提货数量是否超过订单数量
                count_psPrice = MathUtils.multiply2(units.getSelectNun() * units.getUnits_sum(), child.getAveragePrice(), 6).stripTrailingZeros().doubleValue();
            } else {
                count_psPrice = MathUtils.multiply(units.getSelectNun(), units.getUnits_money());
            }
            countPriceRefund += count_psPrice;
        }
        // Product amount less its returns at scale 3. Unlike the group total, no floor at zero is
        // applied, so returns above the amount show a negative price.
        BigDecimal total = MathUtils.sub(Double.parseDouble(child.getAmount_total()), countPriceRefund, 3);
        BigDecimal totalPriceBigDecimal = total.stripTrailingZeros();
        double countPrice = totalPriceBigDecimal.doubleValue();
        childViewHolder.tv_price.setText(mContext.getResources().getString(R.string.rmb) + MathUtils.priceDataFormat(countPrice));

        // Runs after the pay-state check, so the order state alone decides whether the return
        // button is finally shown.
        if ("6".equals(saleEntity.getOrderState())) {
            childViewHolder.tv_rejection.setVisibility(View.GONE);//不能拒绝商品
        } else {
            childViewHolder.tv_rejection.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the child row's views in the row tag so rebinding skips the lookups.
     */
    static class ChildViewHolder {
        TextView tv_goods_name, tv_product_num, tv_price, tv_tip, tv_rejection, tv_reject_num;
        ImageView iv_sp;
        RelativeLayout rl_check_detail;
        LinearLayout ll_reject;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.onItemCheckListener = listener;
    }

    /**
     * Callbacks for row actions. Each receives the group position or product bean after the
     * adapter has already updated the bean state.
     */
    public interface OnItemCheckListener {
        /**
         * Called after either branch of the all-return toggle has rewritten the order's quantities
         * and flags.
         */
        void allReturn(int position);

        /**
         * Called after the order's select flag has been flipped and its icon updated.
         */
        void selectItem(int position);

        /**
         * Called from the pay status for unpaid or partly paid orders, and only when the balance
         * left after returns is above zero.
         */
        void onClickPay(int position);

        void expandGroup(int groupPosition);

        void collapseGroup(int groupPosition);

        /**
         * Receives the tip shown when an order's balance after returns is already zero or below.
         */
        void messageTip(String msg);

        void rejectProduct(DriverOrderBean.ProductEntity productBean);
    }


}
