/*
 * Lists pickup orders, one row each, showing the institution name, a time chosen by order state
 * and the pickup address ending in an arrow icon. Rows reuse views through CabinViewHolder.
 * Tapping the store image opens it full size, or shows a toast when there is none. Tapping the
 * address passes the order's coordinates and name to the listener set with
 * setOnOrderItemClickListener.
 */
package com.example.xylogistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.DriverReceiveGoodsBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DriverMainOrdersAdapter extends android.widget.BaseAdapter{
    private Context context;
    private List<DriverReceiveGoodsBean.ResultBean> list;
    private int selectedPosition = -1;
    private DecimalFormat df = new DecimalFormat("######0.000");
    private OnOrderItemClickListener listener;

public DriverMainOrdersAdapter(Context context, List<DriverReceiveGoodsBean.ResultBean> list){
        this.context=context;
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

public void setSelectedPosition(int pos) {
        selectedPosition=pos;
        }

@Override
public long getItemId(int position) {
        return position;
        }

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
final CabinViewHolder holder;
        // A recycled row carries its holder as the tag; a new row is inflated and its views are
        // looked up once.
        if(convertView!=null){
        holder=(CabinViewHolder)convertView.getTag();
        }else{
        holder=new CabinViewHolder();
        // Inflated without a parent, so the root layout parameters from the XML are not applied.
        convertView=LayoutInflater.from(context).inflate(R.layout.item_driver_receve_goods,null);
        holder.iv_store = convertView.findViewById(R.id.iv_store);
        holder.tv_supplier_name = convertView.findViewById(R.id.tv_supplier_name);
        holder.tv_time = convertView.findViewById(R.id.tv_time);
        holder.tv_address = convertView.findViewById(R.id.tv_address);

        convertView.setTag(holder);
        }


final DriverReceiveGoodsBean.ResultBean entity = list.get(position);

    holder.tv_supplier_name.setText("机构：" + entity.getCompanyName());
    // Only states 2, 3 and 4 set the time. Any other state clears the text the reused view already
    // had.
    if ("2".equals(entity.getState())) {
        holder.tv_time.setText(entity.getConfirmDate() + "指派");
    } else if ("3".equals(entity.getState())) {
        holder.tv_time.setText(entity.getPickDate() + "接单");
    } else if ("4".equals(entity.getState())) {
        holder.tv_time.setText(entity.getDoneDate() + "投放");
    } else {
        holder.tv_time.setText("");
    }

    // Two trailing spaces: the last one is replaced by the arrow image span, leaving one space
    // before it.
    String address = "接货地址：" + entity.getAddress() + "  ";
    SpannableString spannableString=new SpannableString(address);
    // 地址末尾显示箭头图标
    Drawable drawable= context.getResources().getDrawable(R.drawable.icon_arrow_left_text);
    // Placing the top edge at 2 makes the drawn box 2 pixels shorter than the intrinsic height.
    drawable.setBounds( 0, 2, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
    spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),spannableString.length()-1,spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    holder.tv_address.setText(spannableString);


    holder.iv_store.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The viewer gets the single image URL and a one-entry list; the context must be an
            // Activity for the cast.
            ArrayList<String> imgList = new ArrayList<>();
            imgList.add(entity.getImg());
            if (!TextUtils.isEmpty(entity.getImg())) {
                ShowOriginPicActivity.navigateTo((Activity) context, entity.getImg(), imgList);

            } else {
                Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
            }
        }
    });

    // The tag and the listener are both set on every bind with the same position.
    holder.tv_address.setTag(position);
    holder.tv_address.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

                int i = (int)v.getTag();
                if (i == position) {
                    if (listener != null) {
                        // Needs a comma-separated value; the second field goes to the first
                        // parameter and the first field to the second. A missing listener or a
                        // value without a comma makes the tap do nothing.
                        if (entity.getGps() != null && entity.getGps().contains(",")) {
                            String gps[] = entity.getGps().split(",");
                            listener.storeNav(gps[1], gps[0], entity.getCompanyName());
                        }
                    }
                }
        }
    });

        return convertView;
        }

static class CabinViewHolder{
    ImageView iv_store;
    TextView tv_supplier_name;
    TextView tv_time;
    TextView tv_address;
}

public interface OnOrderItemClickListener {
    void storeNav(String startLon, String starLat, String storeName);
}

    /**
     * Only one listener is held; a later call replaces it.
     */
    public void setOnOrderItemClickListener(OnOrderItemClickListener listener) {
        this.listener = listener;
    }
}
