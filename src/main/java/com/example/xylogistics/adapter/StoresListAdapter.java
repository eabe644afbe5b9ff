/*
 * Binds StoresListBean.ResultEntity shops to R.layout.stores_list_item rows, showing name,
 * contact, phone and address, and picks a status icon from the GPS state. getView reuses the
 * CabinViewHolder of a recycled row or inflates a row and caches its views. It then maps the state
 * value to one of the store status drawables.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.StoresListBean;

import java.util.List;

public class StoresListAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<StoresListBean.ResultEntity> list;
    private String spgoods;

    /**
     * The list is stored as given and read live by getCount, getItem and getView.
     */
    public StoresListAdapter(Context context, List<StoresListBean.ResultEntity> list, String spgoods) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.stores_list_item, null);
            viewHolder.md_name = (TextView) convertView.findViewById(R.id.md_name);
            viewHolder.dy = (TextView) convertView.findViewById(R.id.dy);
            viewHolder.phone = (TextView) convertView.findViewById(R.id.phone);
            viewHolder.mddz = (TextView) convertView.findViewById(R.id.mddz);
            viewHolder.mdzt = (ImageView) convertView.findViewById(R.id.mdzt);
            convertView.setTag(viewHolder);
        }
        StoresListBean.ResultEntity resultEntity = list.get(position);
        viewHolder.md_name.setText(resultEntity.getShopName());
        viewHolder.dy.setText(resultEntity.getShopContact());
        viewHolder.phone.setText(resultEntity.getShopTel());
        viewHolder.mddz.setText(resultEntity.getShopAddress());
        // Appending "" turns the state into text whatever the getter's type, so it can be compared
        // with "1" to "5"; a null state becomes "null" and matches none of them.
        final String stat = resultEntity.getGpsState()+"";
            if ("1".equals(stat)){
                viewHolder.mdzt.setImageResource(R.drawable.icon_store_checking);
            }
            else if ("2".equals(stat)){
                viewHolder.mdzt.setImageResource(R.drawable.icon_store_pass_check);
            }
            else if ("3".equals(stat)){
                viewHolder.mdzt.setImageResource(R.drawable.icon_store_uncheck);
            }else if (stat.equals("4")){
                // States 1 and 4 both use the checking icon.
                viewHolder.mdzt.setImageResource(R.drawable.icon_store_checking);
            }else if (stat.equals("5")){
                // State 5 gets the recheck icon; 2 passed and 3 unchecked have their own icons
                // above.
                viewHolder.mdzt.setImageResource(R.drawable.icon_store_recheck);
            }
        // A value outside 1 to 5 sets no image, so the row keeps whatever icon it showed in its
        // previous binding.
        return convertView;
    }

    static class CabinViewHolder {
        TextView md_name, dy, phone, mddz;
        ImageView mdzt;
    }
}
