/*
 * Adapts daily settlement records to an ExpandableListView. Each group row shows a date with a
 * settled or unsettled badge taken from is_close, and its children are the entries in that
 * record's info list, showing shop, product, quantity and amount. Rows are recycled through holder
 * objects kept as view tags, so each bind either inflates and caches subviews or reads them back.
 * Tapping a child row passes that entry's shop id and its group's date to the listener registered
 * with setOnItemClickListener. With no listener set, taps do nothing.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.DriverFinanceBean;
import com.example.xylogistics.util.ViewCalculateUtil;

import java.util.List;

public class FinanceExpandListAdapter extends BaseExpandableListAdapter {

    /**
     * Stored as passed in, not copied; group positions index straight into it, and click handlers
     * read dates from it when tapped.
     */
    private List<DriverFinanceBean.ResultBean> mData;
    private Context mContext;
    private int timeType;

    /**
     * Stays null until setOnItemClickListener is called. It is read at click time, so a listener
     * set after rows are bound still receives taps.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener {

        /**
         * Receives the tapped entry's shop id and the date string of the group that entry belongs
         * to.
         */
        void OnChildItemClick(String shop_id, String time);

    }

    public FinanceExpandListAdapter(Context mContext, List<DriverFinanceBean.ResultBean> mData) {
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
        // A record whose info list is null counts as having no children.
        return null == mData.get(groupPosition).getInfo() ? 0 : mData.get(groupPosition).getInfo().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This needs no null check, since child positions are requested only below
        // getChildrenCount, which is 0 for a null info list.
        return mData.get(groupPosition).getInfo().get(childPosition);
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
        // The first bind inflates the row and stores a holder in its tag. Later binds of a
        // recycled row reuse that holder, so each field below is set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_finance_expand_group, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            groupViewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            groupViewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            groupViewHolder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        DriverFinanceBean.ResultBean bean = mData.get(groupPosition);
        groupViewHolder.tv_date.setText(bean.getDate());
        // Only is_close equal to 1 counts as settled. The text, colour and background are all set
        // in both branches so a recycled row never keeps the previous record's badge.
        if (1 == bean.getIs_close()) {
            groupViewHolder.tv_status.setText("已结算");
            groupViewHolder.tv_status.setTextColor(Color.parseColor("#7DB75A"));
            groupViewHolder.tv_status.setBackgroundResource(R.drawable.bg_round_driver_green_3);
        } else {
            groupViewHolder.tv_status.setText("未结算");
            groupViewHolder.tv_status.setTextColor(Color.parseColor("#DD5959"));
            groupViewHolder.tv_status.setBackgroundResource(R.drawable.bg_round_driver_pink_3);
        }
        groupViewHolder.iv_arrow.setVisibility(View.VISIBLE);
        // For example, an expanded date with two entries hides the divider so the row joins its
        // children, while an expanded date with none keeps it. Collapsed rows always show it.
        if (isExpanded) {
            groupViewHolder.iv_arrow.setImageResource(R.drawable.icon_arrow_up);
            if (mData.get(groupPosition).getInfo() != null && mData.get(groupPosition).getInfo().size() > 0) {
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
            view = LayoutInflater.from(mContext).inflate(R.layout.item_finance_expand_child, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            childViewHolder.tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
            childViewHolder.tv_qty = (TextView) view.findViewById(R.id.tv_qty);
            childViewHolder.tv_amount_driver = (TextView) view.findViewById(R.id.tv_amount_driver);
            childViewHolder.ll_child_title = (LinearLayout) view.findViewById(R.id.ll_child_title);
            childViewHolder.ll_child = (LinearLayout) view.findViewById(R.id.ll_child);
            view.setTag(childViewHolder);
        } else {
            view = convertView;
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        List<DriverFinanceBean.InfoBean> info = mData.get(groupPosition).getInfo();
        // Text and click handling are bound only when the info list exists.
        if (info != null) {
            final DriverFinanceBean.InfoBean infoBean = info.get(childPosition);
            childViewHolder.tv_shop_name.setText(infoBean.getShop_name());
            childViewHolder.tv_product_name.setText(infoBean.getProductName());
            childViewHolder.tv_qty.setText(infoBean.getQty());
            childViewHolder.tv_amount_driver.setText(infoBean.getAmount());
            // A new listener is set on every bind, replacing the one left on a recycled row by its
            // previous entry. It captures this entry and groupPosition.
            childViewHolder.ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The date is looked up in mData at tap time rather than captured at bind
                        // time.
                        listener.OnChildItemClick(infoBean.getShop_id(),mData.get(groupPosition).getDate());
                    }
                }
            });
        }
        // Only the first entry of each date shows the column-title header. Other rows hide it
        // explicitly because a recycled first row would still have it visible.
        if (childPosition == 0) {
            childViewHolder.ll_child_title.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.ll_child_title.setVisibility(View.GONE);
        }
        // Only the fourth numeric argument changes: 10 for the last entry, 0 for the others. With
        // two entries, childPosition 1 gets 10 and childPosition 0 gets 0.
        if (childPosition == info.size() - 1) {
            ViewCalculateUtil.setViewLinearLayoutParam(childViewHolder.ll_child, -1, 44, 0, 10, 10, 10, true);
        } else {
            ViewCalculateUtil.setViewLinearLayoutParam(childViewHolder.ll_child, -1, 44, 0, 0, 10, 10, true);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable. Taps reach the caller through the OnClickListener set
        // on ll_child in getChildView.
        return false;
    }

    static class GroupViewHolder {
        TextView tv_date;
        TextView tv_status;
        ImageView iv_arrow;
        View view_line;
    }

    static class ChildViewHolder {
        TextView tv_shop_name;
        TextView tv_product_name;
        TextView tv_qty;
        TextView tv_amount_driver;
        LinearLayout ll_child_title;
        LinearLayout ll_child;
    }

    /**
     * This replaces any earlier listener. Passing null stops the callbacks, because the click
     * handler checks for null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
