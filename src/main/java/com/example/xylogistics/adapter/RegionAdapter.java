/*
 * Lists store regions and highlights the one whose id matches the adapter's current area id. Each
 * bind sets the row's background, text colour, text size and arrow visibility from that match, and
 * shows a top divider only on the first row. setArea_id changes which row is highlighted, and the
 * caller must then refresh the adapter for the change to appear.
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
import com.example.xylogistics.bean.StoreRegionBean;
import com.example.xylogistics.util.ViewCalculateUtil;

import java.util.List;

public class RegionAdapter extends android.widget.BaseAdapter {

    private List<StoreRegionBean.ResultBean> regionList;
    private Context mContext;
    /**
     * Must be non-null, since getView calls equals on it for every row.
     */
    private String area_id;

    public RegionAdapter(Context context, List<StoreRegionBean.ResultBean> list, String area) {
        this.mContext = context;
        this.regionList = list;
        this.area_id = area;
    }

    /**
     * Does not call notifyDataSetChanged, so visible rows keep their old highlight until they are
     * redrawn.
     */
    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    @Override
    public int getCount() {
        return regionList.size();
    }

    @Override
    public Object getItem(int position) {
        return regionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.region_item, null);
            holder.region_name = (TextView) convertView.findViewById(R.id.region_name);
            holder.home_item = (LinearLayout) convertView.findViewById(R.id.home_item);
            holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.view_fist_line = convertView.findViewById(R.id.view_fist_line);
            // The base size of 13 is set here at inflation and again in the unselected branch,
            // because a recycled row may have been enlarged to 14.
            ViewCalculateUtil.setTextSize(holder.region_name, 13);
            convertView.setTag(holder);
        }

        StoreRegionBean.ResultBean resultBean = regionList.get(position);
        String areaName = resultBean.getArea_name();
        holder.region_name.setText(areaName);

        // A row whose bean has a null id compares unequal and gets the unselected look.
        if (area_id.equals(resultBean.getArea_id())) {
            holder.home_item.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.region_name.setTextColor(mContext.getResources().getColor(R.color.text_item_store_area_check));
            holder.iv_arrow.setVisibility(View.VISIBLE);
            ViewCalculateUtil.setTextSize(holder.region_name, 14);
        } else {
            holder.home_item.setBackgroundColor(mContext.getResources().getColor(R.color.bg_main_gray));
            holder.region_name.setTextColor(mContext.getResources().getColor(R.color.text_item_store_area));
            holder.iv_arrow.setVisibility(View.GONE);
            ViewCalculateUtil.setTextSize(holder.region_name, 13);
        }

        // Only position 0 shows the top line; the else branch hides it on rows recycled from the
        // top.
        if (position == 0){
            holder.view_fist_line.setVisibility(View.VISIBLE);
        }else {
            holder.view_fist_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class CabinViewHolder {
        private TextView region_name;
        private LinearLayout home_item;
        private ImageView iv_arrow;
        private View view_fist_line;
    }
}
