/*
 * Binds return waybill rows, each a HashMap of string-keyed values, to
 * R.layout.item_waybill_driver_receipt. getView reuses a row or inflates one with its
 * CabinViewHolder. It then writes shop name, order number, return time, address and mileage behind
 * fixed Chinese labels, and maps orderState to a status label and color. Every key it reads must
 * be present with a non-null value, and orderMilea must parse as a double or parseDouble throws
 * NumberFormatException.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xylogistics.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 运单列表适配器
 *
 */
public class WayBillAdapter extends android.widget.BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> list;
	private int selectedPosition = -1;
	/**
	 * Mileage gets exactly three decimals and at least one integer digit: 2.5 becomes "2.500", and
	 * 12.34567 rounds to "12.346".
	 */
	private DecimalFormat df = new DecimalFormat("######0.000");

	public WayBillAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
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

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CabinViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (CabinViewHolder) convertView.getTag();
		} else {
			viewHolder = new CabinViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_waybill_driver_receipt,
					null);
			viewHolder.iv_store = ((ImageView) convertView.findViewById(R.id.iv_store));
			viewHolder.tv_store_name = ((TextView) convertView.findViewById(R.id.tv_store_name));
			viewHolder.tv_order_num = ((TextView) convertView.findViewById(R.id.tv_order_num));
			viewHolder.tv_distance = ((TextView) convertView.findViewById(R.id.tv_distance));
			viewHolder.tv_time = ((TextView) convertView.findViewById(R.id.tv_time));
			viewHolder.tv_address = ((TextView) convertView.findViewById(R.id.tv_address));
			viewHolder.tv_status = ((TextView) convertView.findViewById(R.id.tv_status));
			convertView.setTag(viewHolder);
		}
		// The row map is read by key on every bind; nothing is cached between binds apart from the
		// views.
		HashMap<String, Object> map = list.get(position);
		String name = map.get("shopName").toString();
		viewHolder.tv_store_name.setText(name);
		// 单号
		String orderNum = "单号：" + map.get("orderNum").toString();
		viewHolder.tv_order_num.setText(orderNum);
		// 退货时间
		String orderBDate = "退货时间：" + map.get("orderBDate").toString();
		viewHolder.tv_time.setText(orderBDate);
		// 收货地址
		String orderVolume = "收货地址："+map.get("shopAddress").toString()+"  ";
		// 距离
		viewHolder.tv_distance.setText("距离门店里程：" + df.format(Double.parseDouble(map.get("orderMilea")
				.toString())) + "km");
		//地址
		viewHolder.tv_address.setText(orderVolume);
		//状态
		String state  = map.get("orderState").toString();
		// State "3" shows the not-accepted label in red and "4" the in-delivery label in blue;
		// every other value, including unexpected ones, falls through to the completed label in
		// dark gray.
		if ("3".equals(state)) {
			//未接单
			viewHolder.tv_status.setText("未接单");
			viewHolder.tv_status.setTextColor(Color.parseColor("#E02020"));
		}else if ("4".equals(state)){
			//派送中
			viewHolder.tv_status.setText("派送中");
			viewHolder.tv_status.setTextColor(Color.parseColor("#2E81F2"));
		}else {
			// 已完成
			viewHolder.tv_status.setText("已完成");
			// A fixed color is set in every branch, so a recycled row never keeps the red or blue
			// of its previous binding.
			viewHolder.tv_status.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	/**
	 * ViewHolder类
	 */
	static class CabinViewHolder {
		ImageView iv_store;
		TextView tv_store_name;
		TextView tv_order_num;
		TextView tv_distance;
		TextView tv_time;
		TextView tv_address;
		TextView tv_status;
	}
}
