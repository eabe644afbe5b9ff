/*
 * Lists notification entries, each row showing a title, content text, a date and an unread-count
 * badge. Rows are inflated once and their views cached in a holder kept as the view tag. Every
 * getView call refills all the texts and recomputes the badge from the entry at that position.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.MessageNotifiBean;

import java.text.DecimalFormat;
import java.util.List;

public class MessageNotificationAdapter extends android.widget.BaseAdapter {

    private List<MessageNotifiBean.ResultEntity> list;
    private Context context;


    private DecimalFormat df = new DecimalFormat("######0");

    public MessageNotificationAdapter(Context context, List<MessageNotifiBean.ResultEntity> list) {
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        if (convertView != null) {
            // Reused rows skip inflation; this lookup depends on setTag having been called when
            // the row was first built.
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_notification, null);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        }

        MessageNotifiBean.ResultEntity entity = list.get(position);
        holder.tv_name.setText(entity.getValue());
        holder.tv_content.setText(entity.getInfo());
        holder.tv_time.setText(entity.getDate());
        // Badge rule: a count above 99 shows "99+", 1 to 99 shows the number itself, and zero or
        // less hides the badge. For example 150 shows "99+", 7 shows "7" and 0 hides it.
        if (entity.getNum() > 0) {
            if (entity.getNum() > 99) {
                holder.tv_num.setText("99+");
            } else {
                // Appending an empty string turns the int into text, so setText shows the number
                // instead of treating it as a resource id.
                holder.tv_num.setText(entity.getNum() + "");
            }
            holder.tv_num.setVisibility(View.VISIBLE);
        } else {
            // Hiding has to be explicit because a recycled row may still show the badge of another
            // entry.
            holder.tv_num.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class CabinViewHolder {
        private ImageView iv_image;
        private TextView tv_name;
        private TextView tv_time;
        private LinearLayout ll_content;
        private TextView tv_content;
        private TextView tv_num;

    }
}
