/*
 * Binds delivery waybill rows, each a HashMap of string-keyed values, to
 * R.layout.item_home_driver_send. getView reuses a row or inflates one with its CabinViewHolder.
 * It then writes the delivery address and shop name, a status label and color from orderState, an
 * order count whose unit depends on type, and the formatted mileage. It also hides the
 * correction-address text and the phone block. The holder keeps the status view's original colors
 * so that a recycled row can return to them.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配送运单列表适配器
 *
 */
public class WayBillSendAdapter extends android.widget.BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> list;
	private int selectedPosition = -1;
	/**
	 * Mileage gets three decimals: 3 becomes "3.000", and 0.0004 rounds to "0.000".
	 */
	private DecimalFormat df = new DecimalFormat("######0.000");

	public WayBillSendAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_driver_send,
					null);
			viewHolder.tv_store_name = ((TextView) convertView.findViewById(R.id.tv_store_name));
			viewHolder.tv_status = ((TextView) convertView.findViewById(R.id.tv_status));
			// This is captured once at inflation, before any bind sets a color, so it holds the
			// layout's own status colors.
			viewHolder.statusColors = viewHolder.tv_status.getTextColors();
			viewHolder.tv_distance = ((TextView) convertView.findViewById(R.id.tv_distance));
			viewHolder.tv_product_num = ((TextView) convertView.findViewById(R.id.tv_product_num));
			viewHolder.tv_address = ((TextView) convertView.findViewById(R.id.tv_address));
			viewHolder.tv_correct_address = ((TextView) convertView.findViewById(R.id.tv_correct_address));
			viewHolder.ll_phone = ((LinearLayout) convertView.findViewById(R.id.ll_phone));
			convertView.setTag(viewHolder);
		}
		HashMap<String, Object> map = list.get(position);
		// 地址
		viewHolder.tv_address.setText("配送地址："+map.get("shopAddress").toString());
		//门店名
		viewHolder.tv_store_name.setText(map.get("shopName").toString());
		// 状态
		String state  = map.get("orderState").toString();
		// "3" gives the red not-accepted label, "4" the blue in-delivery label, and anything else
		// the completed label.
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
			// Completed rows restore the layout's original colors rather than keeping the red or
			// blue a recycled row last had.
			viewHolder.tv_status.setTextColor(viewHolder.statusColors);
		}

		// distrNum and type must both be present; type "0" puts the unit 单 after the count and any
		// other type puts 种, so distrNum 5 with type 1 reads 销售订单数量：5种.
		String num = map.get("distrNum").toString();
		if ("0".equals(map.get("type").toString())) {
			viewHolder.tv_product_num.setText("销售订单数量：" + num + "单");
		}else {
			viewHolder.tv_product_num.setText("销售订单数量：" + num + "种");
		}

		// 距离
		if (map.get("orderMilea").toString() != null) {
			// The mileage text must parse as a double, or parseDouble throws
			// NumberFormatException; "7.25" is shown as 7.250km.
			viewHolder.tv_distance.setText("距离门店里程：" + df.format(Double.parseDouble(map.get("orderMilea")
					.toString())) + "km");
		}

		// Both are hidden on every bind, whatever the row's data.
		viewHolder.tv_correct_address.setVisibility(View.GONE);
		viewHolder.ll_phone.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * ViewHolder类
	 */
	static class CabinViewHolder {
		TextView tv_store_name;
		TextView tv_order_num;
		TextView tv_product_num;
		TextView tv_product_unit;
		TextView tv_status;
		/**
		 * Holds the original text colors of tv_status, filled in once at inflation and used for
		 * completed rows.
		 */
		ColorStateList statusColors;
		ImageView iv_status;
		TextView tv_distance;
		TextView tv_time;
		TextView tv_address;
		TextView tv_correct_address;
		LinearLayout ll_phone;
	}
}
