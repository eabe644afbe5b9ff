/*
 * Binds a list of sales orders to an expandable list. Each order is a group and each product is a
 * child. Tapping a group row sends the order id to the listener to open its detail, and the expand
 * and collapse bars send positions back the same way. A child row shows ordered quantities per
 * unit, summed from four lists by product_qty. When the product's refuse_total_qty passes a length
 * check it also shows a reject count, and the price is shown from amount_refuse_total. The list is
 * held by reference; changes show after the caller notifies the adapter.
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
import com.example.xylogistics.bean.DriverOrderBean.ProductEntity.Result_unitsEntity;
import com.example.xylogistics.bean.DriverOrderBean.ProductEntity.Uon_listEntity;
import com.example.xylogistics.util.GlideUtils;

import java.util.List;

public class SalesUnSendOrderAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<DriverOrderBean.Sale_listEntity> mGroupList;
    private OnItemCheckListener onItemCheckListener;
    private int num;


    public void setMySaleOrder(boolean mySaleOrder) {
        isMySaleOrder = mySaleOrder;
    }

    private boolean isMySaleOrder;

    public SalesUnSendOrderAdapter(Context context, List<DriverOrderBean.Sale_listEntity> expandableListA) {
        this.mGroupList = expandableListA;
        this.mContext = context;


    }

    /**
     * Positions and order ids are passed out; the adapter itself never expands, collapses or
     * navigates, and does nothing while no listener is set.
     */
    public interface OnItemCheckListener {
        void expandGroup(int groupPosition);

        void collapseGroup(int groupPosition);

        /**
         * Receives the order id as the bean holds it, which may be null.
         */
        void jumpDetail(String orderID);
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
        // Uses the hash of the order id, widened to long, so the id follows the order rather than
        // its position. An order at position 3 with a null id gets id 3.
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
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_order_unsend_list_item, null);
            holder = new GroupViewHolder();
            holder.tv_supplier_name = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.rl_check_detail = (RelativeLayout) convertView.findViewById(R.id.rl_check_detail);
            holder.ll_home_item = (LinearLayout) convertView.findViewById(R.id.ll_home_item);
            // The holder on the tag lets a recycled row skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final DriverOrderBean.Sale_listEntity bean = mGroupList.get(groupPosition);
        holder.tv_order_num.setText(bean.getOrderNum());
        holder.tv_supplier_name.setText(bean.getSaleSupplier());
        holder.tv_total_price.setText(bean.getAmountTotal() + "");
        // The whole row opens the order detail, using the bean captured for this bind.
        holder.ll_home_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onItemCheckListener != null) {
                    onItemCheckListener.jumpDetail(bean.getOrderId());
                }
            }
        });
        holder.rl_check_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemCheckListener != null) {
                    onItemCheckListener.expandGroup(groupPosition);
                }
            }
        });
        // The expand bar is hidden once the group is expanded; the last child's collapse bar takes
        // over.
        if (isExpanded) {//根据状态设置内容是否显示
            holder.rl_check_detail.setVisibility(View.GONE);
        } else {
            holder.rl_check_detail.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.no_send_goods_details_list_item, parent, false);
            holder = new ChildViewHolder();

            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_product_num = (TextView) convertView.findViewById(R.id.tv_product_num);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.iv_sp = (ImageView) convertView.findViewById(R.id.iv_sp);
            holder.rl_check_detail = (RelativeLayout) convertView.findViewById(R.id.rl_check_detail);
            holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.ll_reject = (LinearLayout) convertView.findViewById(R.id.ll_reject);
            holder.tv_reject_num = (TextView) convertView.findViewById(R.id.tv_reject_num);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        DriverOrderBean.Sale_listEntity bean = mGroupList.get(groupPosition);
        final DriverOrderBean.ProductEntity entity = bean.getProduct().get(childPosition);

        // Only the last child shows the collapse bar, so an expanded group has one way to close.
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


        holder.tv_goods_name.setText(entity.getProductName());
        String imgName = entity.getProductImage();
        if (TextUtils.isEmpty(imgName)) {
            imgName = "http";
        }
        GlideUtils.loadImageRound(mContext, imgName, R.drawable.ic_launcher, holder.iv_sp);

        //set show num
        StringBuffer buffer = new StringBuffer();
        //remove num==0 unit
        for (int i = 0; i < entity.getUom_list().size(); i++) {
            Uon_listEntity unit = entity.getUom_list().get(i);
            int totalNum = 0;
            for (int t = 0; t < entity.getResult_units_ps().size(); t++) {
                Result_unitsEntity unitEntity = entity.getResult_units_ps().get(t);
                // The unit's id is the receiver of equals, so a null id in the unit list throws.
                if (unit.getUnits_id().equals(unitEntity.getUnits_id())) {
                    totalNum += unitEntity.getProduct_qty();
                }
            }
            for (int t = 0; t < entity.getResult_units_zs().size(); t++) {
                Result_unitsEntity unitEntity = entity.getResult_units_zs().get(t);
                if (unit.getUnits_id().equals(unitEntity.getUnits_id())) {
                    totalNum += unitEntity.getProduct_qty();
                }
            }
            for (int t = 0; t < entity.getResult_units_cl().size(); t++) {
                Result_unitsEntity unitEntity = entity.getResult_units_cl().get(t);
                if (unit.getUnits_id().equals(unitEntity.getUnits_id())) {
                    totalNum += unitEntity.getProduct_qty();
                }
            }
            for (int t = 0; t < entity.getResult_units_dh().size(); t++) {
                Result_unitsEntity unitEntity = entity.getResult_units_dh().get(t);
                if (unit.getUnits_id().equals(unitEntity.getUnits_id())) {
                    totalNum += unitEntity.getProduct_qty();
                }
            }
            // Units summing to zero are left out. A product with all-zero quantities shows empty
            // text.
            if (totalNum != 0) {
                buffer.append(totalNum + unit.getUnits());
            }

        }
        // A null, empty or one-character refuse_total_qty such as "0" hides the reject row. Any
        // text of two or more characters shows it.
        if (TextUtils.isEmpty(entity.getRefuse_total_qty()) || entity.getRefuse_total_qty().length() == 1) {
            holder.tv_product_num.setText(buffer.toString());
            holder.tv_product_num.setTextColor(Color.parseColor("#333333"));
            holder.ll_reject.setVisibility(View.GONE);
        } else {
            String string = buffer.toString();
            holder.tv_product_num.setText(string);
            holder.ll_reject.setVisibility(View.VISIBLE);
            // The reject count is shown exactly as received, with no parsing or formatting.
            holder.tv_reject_num.setText(entity.getRefuse_total_qty());
        }
        //set show price
        holder.tv_price.setText(mContext.getResources().getString(R.string.rmb) + entity.getAmount_refuse_total());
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
        RelativeLayout rl_check_detail;
        LinearLayout ll_home_item;
    }

    static class ChildViewHolder {
        TextView tv_goods_name;
        TextView tv_product_num;
        TextView tv_price;
        TextView tv_rejection;
        ImageView iv_sp;
        TextView tv_tip;
        RelativeLayout rl_check_detail;
        LinearLayout ll_reject;
        TextView tv_reject_num;

    }


}
