/*
 * Uses the same recycling pattern as PaymentAdapter but keeps only a label. The row's tag holds
 * the TextView itself instead of a holder object, and there is no selection state.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xylogistics.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List of payment methods in PaymentHistoryConfirmDialog; each map's "pay_type" is the name shown.
 */
public class PaymentConfirmAdapter extends android.widget.BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, Object>> list;

    public PaymentConfirmAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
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
        // Position used as id; not stable across changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView pay_name;
        if (convertView != null) {
            // The tag holds the TextView stored when the row was first inflated.
            pay_name = (TextView) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_ment_confirm_item, parent, false);
            pay_name = convertView.findViewById(R.id.pay_name);
            convertView.setTag(pay_name);
        }
        // A map lacking "pay_type" shows the text "null" instead of throwing.
        pay_name.setText(String.valueOf(list.get(position).get("pay_type")));
        return convertView;
    }
}
