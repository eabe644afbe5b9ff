/*
 * Relies on BaseAdapter for inflating and clicks, and only fills each row in convert. The layout
 * id passed in must contain tv_time and tv_content TextViews, because setText casts them.
 */
package com.example.xylogistics.adapter;

import android.content.Context;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.MessageNotifyBean;

import java.util.List;

/**
 * System notices, one row per notice: its date above its text.
 */
public class SystemNotifyAdapter extends BaseAdapter<MessageNotifyBean.DataBean> {

    public SystemNotifyAdapter(Context context, List<MessageNotifyBean.DataBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, MessageNotifyBean.DataBean bean) {
        holder.setText(R.id.tv_time, bean.getDate());
        // The title field is what fills tv_content.
        holder.setText(R.id.tv_content, bean.getTitle());
    }
}
