/*
 * Adapts a list of order records to an ExpandableListView. Each group row shows one order's
 * number, labelled as a return or a sales order, and its children are the products in that order's
 * product_info list. Group and child rows are recycled through holder objects stored as view tags,
 * so each bind either inflates the row and caches its subviews or reads them back from the tag. A
 * group row's arrow and divider depend on whether it is expanded and whether the order has
 * products, and the first and last product rows are styled apart from the rest.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.DriverFinanceDetailBean;
import com.example.xylogistics.util.ViewCalculateUtil;

import java.util.List;

public class FinanceDetailExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * Stored as passed in, not copied; every position below indexes straight into this list.
     */
    private List<DriverFinanceDetailBean.FinaceDetailBean> mData;
    private Context mContext;
    private int timeType;


    public FinanceDetailExpandListAdapter(Context mContext, List<DriverFinanceDetailBean.FinaceDetailBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    //设置时间的类型
    public void setTimeType(int type) {
        this.timeType = type;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An order whose product list is null counts as having no children, so expanding it shows
        // nothing instead of failing.
        return null == mData.get(groupPosition).getProduct_info() ? 0 : mData.get(groupPosition).getProduct_info().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here because the list view asks only for child positions below
        // getChildrenCount, which is 0 when the product list is null.
        return mData.get(groupPosition).getProduct_info().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A recycled row still shows the previous group's text and visibility, so every subview
        // set below must be assigned on each call, not only on first inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_finance_detail_expand_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            groupViewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            groupViewHolder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        DriverFinanceDetailBean.FinaceDetailBean bean = mData.get(groupPosition);
        //1-退货，其余-销售
        if ("1".equals(bean.getOrder_type())) {
            groupViewHolder.tv_order.setText("退货单号：" + bean.getOrgin());
        } else {
            groupViewHolder.tv_order.setText("销售单号：" + bean.getOrgin());
        }
        groupViewHolder.iv_arrow.setVisibility(View.VISIBLE);
        // For example, an expanded order with three products hides the divider so the row joins
        // its children, while an expanded order with no products keeps it. A collapsed row always
        // shows it.
        if (isExpanded) {
            groupViewHolder.iv_arrow.setImageResource(R.drawable.icon_arrow_up);
            if (mData.get(groupPosition).getProduct_info() != null && mData.get(groupPosition).getProduct_info().size() > 0) {
                groupViewHolder.view_line.setVisibility(View.GONE);
            } else {
                groupViewHolder.view_line.setVisibility(View.VISIBLE);
            }
        } else {
            groupViewHolder.iv_arrow.setImageResource(R.drawable.icon_arrow_down);
            groupViewHolder.view_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_finance_detail_expand_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            childViewHolder.tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
            childViewHolder.tv_product_weight = (TextView) view.findViewById(R.id.tv_product_weight);
            childViewHolder.tv_product_volume = (TextView) view.findViewById(R.id.tv_product_volume);
            childViewHolder.ll_child_title = (LinearLayout) view.findViewById(R.id.ll_child_title);
            childViewHolder.ll_child = (LinearLayout) view.findViewById(R.id.ll_child);
            view.setTag(childViewHolder);
        } else {
            view = convertView;
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        List<DriverFinanceDetailBean.ResultBean> info = mData.get(groupPosition).getProduct_info();
        // The text fields are filled only when the product list exists. Otherwise the recycled row
        // keeps whatever it showed before.
        if (info != null) {
            DriverFinanceDetailBean.ResultBean infoBean = info.get(childPosition);
            childViewHolder.tv_product_name.setText(infoBean.getName());
            // Appending an empty string turns the quantity into a String, so setText receives text
            // whatever type the getter returns.
            childViewHolder.tv_product_num.setText(infoBean.getProduct_qty() + "");
            childViewHolder.tv_product_weight.setText(infoBean.getWeight());
            childViewHolder.tv_product_volume.setText(infoBean.getVolume());
        }
        // The column-title header appears only above the first product of each order. It has to be
        // hidden explicitly on the other rows because a recycled first row would still have it
        // visible.
        if (childPosition == 0) {
            childViewHolder.ll_child_title.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.ll_child_title.setVisibility(View.GONE);
        }
        // Only the fourth numeric argument differs: 10 for the last product, 0 otherwise. With
        // three products, childPosition 2 gets 10 and positions 0 and 1 get 0.
        if (childPosition == info.size() - 1) {
            ViewCalculateUtil.setViewLinearLayoutParam(childViewHolder.ll_child, -1, 44, 0, 10, 10, 10, true);
        } else {
            ViewCalculateUtil.setViewLinearLayoutParam(childViewHolder.ll_child, -1, 44, 0, 0, 10, 10, true);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Product rows only display data and report as not selectable.
        return false;
    }

    static class GroupViewHolder {
        TextView tv_order;
        ImageView iv_arrow;
        View view_line;
    }

    static class ChildViewHolder {
        TextView tv_product_name;
        TextView tv_product_num;
        TextView tv_product_weight;
        TextView tv_product_volume;
        LinearLayout ll_child_title;
        LinearLayout ll_child;
    }

}
