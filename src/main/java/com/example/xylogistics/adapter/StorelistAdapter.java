/*
 * Binds shop rows held as HashMaps to R.layout.salelist_item and highlights a search keyword in
 * them. getView reuses a row or inflates one with its CabinViewHolder, then reads the shopName,
 * shopContact, shopTel and shopAddress values by key. With an empty keyword all four fields are
 * shown as plain text. Otherwise each field that contains the keyword gets its last occurrence
 * colored #ecb723 with a ForegroundColorSpan, and fields without it stay plain. The keyword is
 * fixed at construction; there is no setter.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xylogistics.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 门店列表适配器，高亮显示搜索关键字
 *
 */
public class StorelistAdapter extends android.widget.BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String,Object>> list;
	/**
	 * The search keyword. It must be non-null because getView calls equals on it, and "" turns
	 * highlighting off.
	 */
	private String spgoods;

	public StorelistAdapter(Context context, ArrayList<HashMap<String,Object>> list, String spgoods) {
		this.context = context;
		this.list = list;
        this.spgoods = spgoods;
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
		CabinViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (CabinViewHolder) convertView.getTag();
		} else {
			viewHolder = new CabinViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.salelist_item,
					null);
			viewHolder.name = ((TextView) convertView.findViewById(R.id.name));
			viewHolder.md_name = ((TextView) convertView.findViewById(R.id.md_name));
			viewHolder.phone = ((TextView) convertView.findViewById(R.id.phone));
			viewHolder.dz = ((TextView) convertView.findViewById(R.id.dz));

			convertView.setTag(viewHolder);
		}
		// Each map must hold all four keys with non-null values; a missing one makes toString
		// throw NullPointerException.
		HashMap<String, Object> map = list.get(position);
        if(spgoods.equals("")){
        	viewHolder.md_name.setText(map.get("shopName").toString());
        	viewHolder.name.setText(map.get("shopContact").toString());
        	viewHolder.phone.setText(map.get("shopTel").toString()); 
        	viewHolder.dz.setText(map.get("shopAddress").toString());
        }else{
        	// lastIndexOf finds only the final match. For example, shopName "AB12AB" with keyword
        	// "AB" gives index 4, so the span covers 4 to 6 and the first "AB" stays uncolored.
        	// The end is exclusive, so exactly spgoods.length() characters are colored.
        	if(map.get("shopName").toString().lastIndexOf(spgoods)!=-1){
        		SpannableString sp = new SpannableString(map.get("shopName").toString());
    			// With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the span takes the
    			// color and text inserted at its end does not.
    			sp.setSpan(
    					new ForegroundColorSpan(Color.parseColor("#ecb723")),
    					map.get("shopName").toString().lastIndexOf(spgoods),
    					map.get("shopName").toString().lastIndexOf(spgoods)
    							+ spgoods.length(),
    					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    			viewHolder.md_name.setText(sp);
        	}else{
        		viewHolder.md_name.setText(map.get("shopName").toString());  
        	}
        	
			// The contact name gets the same last-match highlighting, or plain text when the
			// keyword is absent.
			if(map.get("shopContact").toString().lastIndexOf(spgoods)!=-1){
        		SpannableString sp = new SpannableString(map.get("shopContact").toString());
    			sp.setSpan(
    					new ForegroundColorSpan(Color.parseColor("#ecb723")),
    					map.get("shopContact").toString().lastIndexOf(spgoods),
    					map.get("shopContact").toString().lastIndexOf(spgoods)
    							+ spgoods.length(),
    					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    			viewHolder.name.setText(sp);
        	}else{
        		viewHolder.name.setText(map.get("shopContact").toString());  
        	}
			// The phone number is highlighted the same way; a digit keyword such as "88" colors
			// its last run in the number.
			if(map.get("shopTel").toString().lastIndexOf(spgoods)!=-1){
        		SpannableString sp = new SpannableString(map.get("shopTel").toString());
    			sp.setSpan(
    					new ForegroundColorSpan(Color.parseColor("#ecb723")),
    					map.get("shopTel").toString().lastIndexOf(spgoods),
    					map.get("shopTel").toString().lastIndexOf(spgoods)
    							+ spgoods.length(),
    					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    			viewHolder.phone.setText(sp);
        	}else{
        		viewHolder.phone.setText(map.get("shopTel").toString());  
        	}
			// The address is highlighted the same way; every field is handled independently, so
			// several of them can be colored in one row.
			if(map.get("shopAddress").toString().lastIndexOf(spgoods)!=-1){
        		SpannableString sp = new SpannableString(map.get("shopAddress").toString());
    			sp.setSpan(
    					new ForegroundColorSpan(Color.parseColor("#ecb723")),
    					map.get("shopAddress").toString().lastIndexOf(spgoods),
    					map.get("shopAddress").toString().lastIndexOf(spgoods)
    							+ spgoods.length(),
    					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    			viewHolder.dz.setText(sp);
        	}else{
        		viewHolder.dz.setText(map.get("shopAddress").toString());  
        	}
        }

		return convertView;
	}

	/**
	 * ViewHolder类
	 */
	class CabinViewHolder {
		/**
		 * Child views are looked up once at inflation and reused on every later bind of the row.
		 */
		TextView name, md_name, phone, dz;
	}
}
