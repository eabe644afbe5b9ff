/*
 * Renders CategoryListBean.ResultBean categories as selectable rows of R.layout.region_item,
 * highlighting the one whose id equals area_id. getView reuses a row or inflates one with its
 * CabinViewHolder and sets the category name. It then chooses the background color, text color,
 * text size and arrow visibility by comparing the row's category id, as text, with area_id. The
 * entry with id "-1" is styled in its own branch and never shows the arrow. setArea_id moves the
 * selection, and rows show it when next bound. Only the first row shows the top divider.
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
import com.example.xylogistics.bean.CategoryListBean;
import com.example.xylogistics.util.ViewCalculateUtil;

import java.util.List;

/**
 * 分类列表适配器
 *
 */
public class TagAdapter extends android.widget.BaseAdapter {

	public static class CabinViewHolder {
		TextView region_name;
		LinearLayout home_item;
		ImageView iv_arrow;
		View view_fist_line;
	}

	private Context context;
	private List<CategoryListBean.ResultBean> list;
	// 地域id
	private String area_id;

	/**
	 * 构造方法
	 *
	 * @param context
	 * @param list
	 * @param area_id
	 */
	public TagAdapter(Context context, List<CategoryListBean.ResultBean> list, String area_id) {
		this.context = context;
		this.list = list;
		// area_id must be non-null, since getView calls equals on it.
		this.area_id = area_id;
	}

	/**
	 * This only stores the id and redraws nothing, so rows reflect it on their next getView call,
	 * for example after notifyDataSetChanged.
	 */
	public void setArea_id(String area_id) {
		this.area_id = area_id;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.region_item,
					null);
			viewHolder.region_name = ((TextView) convertView.findViewById(R.id.region_name));
			viewHolder.home_item = ((LinearLayout) convertView.findViewById(R.id.home_item));
			viewHolder.iv_arrow = ((ImageView) convertView.findViewById(R.id.iv_arrow));
			viewHolder.view_fist_line = convertView.findViewById(R.id.view_fist_line);
			convertView.setTag(viewHolder);
		}

		CategoryListBean.ResultBean idstr = list.get(position);
		String region_name = idstr.getCategory_name();
		viewHolder.region_name.setText(region_name);

		// Ids are compared as text, so an int id 12 matches area_id "12". The "-1" entry gets
		// either the selected or the plain look, but its arrow stays hidden in both.
		if ("-1".equals(idstr.getCategory_id() + "")){
			if (area_id.equals(idstr.getCategory_id() + "")) {
				viewHolder.home_item.setBackgroundColor(context.getResources().getColor(R.color.white));
				viewHolder.region_name.setTextColor(context.getResources().getColor(R.color.text_item_store_area_check));
				ViewCalculateUtil.setTextSize(viewHolder.region_name, 14);

				viewHolder.iv_arrow.setVisibility(View.GONE);
			} else {
				viewHolder.home_item.setBackgroundColor(context.getResources().getColor(R.color.bg_main_gray));
				viewHolder.region_name.setTextColor(context.getResources().getColor(R.color.text_item_store_area));
				ViewCalculateUtil.setTextSize(viewHolder.region_name, 13);

				viewHolder.iv_arrow.setVisibility(View.GONE);
			}
		} else{
			if ("-1".equals(area_id)
					&& area_id.equals(idstr.getCategory_id() + "")) {
				viewHolder.home_item.setBackgroundColor(context.getResources().getColor(R.color.white));
				viewHolder.region_name.setTextColor(context.getResources().getColor(R.color.text_item_store_area_check));
				ViewCalculateUtil.setTextSize(viewHolder.region_name, 14);

				viewHolder.iv_arrow.setVisibility(View.GONE);
			} else if (area_id.equals(idstr.getCategory_id() + "")) {
				// A selected ordinary category gets a white background, the check text color, size
				// 14 and a visible arrow; for example, area_id "5" with row id 5 ends up here.
				viewHolder.home_item.setBackgroundColor(context.getResources().getColor(R.color.white));
				viewHolder.region_name.setTextColor(context.getResources().getColor(R.color.text_item_store_area_check));
				ViewCalculateUtil.setTextSize(viewHolder.region_name, 14);

				viewHolder.iv_arrow.setVisibility(View.VISIBLE);
			} else {
				// Unselected rows get a gray background, the plain text color, size 13 and no
				// arrow. Each branch sets all four properties, so a recycled row never keeps an
				// earlier row's highlight.
				viewHolder.home_item.setBackgroundColor(context.getResources().getColor(R.color.bg_main_gray));
				viewHolder.region_name.setTextColor(context.getResources().getColor(R.color.text_item_store_area));
				ViewCalculateUtil.setTextSize(viewHolder.region_name, 13);

				viewHolder.iv_arrow.setVisibility(View.GONE);
			}
		}


		// Only position 0 shows the top divider; it is set in both branches so recycled rows reset
		// it.
		if (position == 0){
			viewHolder.view_fist_line.setVisibility(View.VISIBLE);
		}else {
			viewHolder.view_fist_line.setVisibility(View.GONE);
		}

		return convertView;
	}
}
