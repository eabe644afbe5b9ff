/*
 * Shows a list of products, each held as a map, as rows with a name and a number. getView reuses
 * the row view passed in when there is one, taking its cached holder from the view tag, and
 * otherwise inflates the item layout and caches its views. Either way it then sets both texts from
 * the map at that position.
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

public class InTheDaliveryAdapter extends android.widget.BaseAdapter {

    private ArrayList<HashMap<String, Object>> list;
    private Context context;

    public InTheDaliveryAdapter(Context context, ArrayList<HashMap<String, Object>> list){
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        if(convertView!=null)
        {
            holder = (CabinViewHolder) convertView.getTag();
        }else{
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.inthedalivery_list_item, null);
            holder.spname = (TextView) convertView.findViewById(R.id.spname);
            holder.spnube = (TextView) convertView.findViewById(R.id.spnube);
            holder.hw = (ImageView) convertView.findViewById(R.id.hw);
            convertView.setTag(holder);
        }
        HashMap<String, Object> map=list.get(position);
        // Each map needs non-null values under "productName" and "productNum"; calling toString on
        // a missing value throws a NullPointerException.
        holder.spname.setText(map.get("productName").toString());
        holder.spnube.setText(map.get("productNum").toString());
        return convertView;
    }

    /**
     * Non-static inner holder keeping the looked-up views of one row.
     */
    class CabinViewHolder {
        private TextView spnube;
        private ImageView hw;
        private TextView spname;
    }
}
