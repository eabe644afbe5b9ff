/*
 * Serves a ListView-style list from a list of maps. getView reuses a recycled row through the
 * ViewHolder kept in its tag, and writes the "pay_type" text. It then turns "pay_id" into a string
 * and compares it with checkId to pick one of two icons. Only checkId changes after construction,
 * so a new selection shows only once the list redraws.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xylogistics.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List of payment methods in PaymentDialog. Each map holds "pay_id" and "pay_type" (the name
 * shown); the method whose pay_id was given to setCheckId is shown checked.
 */
public class PaymentAdapter extends android.widget.BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, Object>> list;
    /**
     * Compared with String.equals against each row's stringified pay_id.
     */
    private String checkId = "";

    public PaymentAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Takes effect at the next notifyDataSetChanged.
     */
    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries the holder set in its tag below, so no findViewById runs
        // again.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_ment_item, parent, false);
            holder.pay_name = convertView.findViewById(R.id.pay_name);
            holder.iv_check = convertView.findViewById(R.id.iv_check);
            convertView.setTag(holder);
        }
        HashMap<String, Object> map = list.get(position);
        // String.valueOf turns a missing key into the text "null" rather than throwing.
        holder.pay_name.setText(String.valueOf(map.get("pay_type")));
        // Both branches set an icon, so a recycled row never keeps the previous row's check. A map
        // without pay_id compares as "null".
        if (String.valueOf(map.get("pay_id")).equals(checkId)) {
            holder.iv_check.setImageResource(R.drawable.icon_pay_check);
        } else {
            holder.iv_check.setImageResource(R.drawable.icon_pay_uncheck);
        }
        return convertView;
    }

    static class ViewHolder {
        private TextView pay_name;
        private ImageView iv_check;
    }
}
