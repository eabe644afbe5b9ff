/*
 * Binds rejection reasons to rows through BaseAdapter2, each row showing the reason name and a
 * selected or unselected icon chosen from the bean's isSelected flag.
 */
package com.example.xylogistics.adapter;

import android.content.Context;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.RejectionReasonListBean;

import java.util.List;

public class RejectionReasonListAdapter extends BaseAdapter2<RejectionReasonListBean.RejectionReasonBean> {
    private List<RejectionReasonListBean.RejectionReasonBean> list;
    private Context context;
    public RejectionReasonListAdapter(Context mContext, List<RejectionReasonListBean.RejectionReasonBean> data) {
        super(mContext, data, R.layout.rejection_reason_list_item);
        this.context = mContext;
        this.list = data;
    }
    @Override
    protected void convert(Context mContext, BaseViewHolder holder, RejectionReasonListBean.RejectionReasonBean data, int position) {
        // Concatenating with "" yields a String for setText; a null name appears as the text
        // "null".
        holder.setText(R.id.tv_reason,data.getName() + "");
        holder.setImageResource(R.id.iv_select,data.isSelected()?R.drawable.icon_item_select: R.drawable.icon_item_unselect);
    }
}
