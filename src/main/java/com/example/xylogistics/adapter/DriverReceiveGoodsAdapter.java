/*
 * Lists goods-pickup jobs for a driver; each row shows the supplier, a state-dependent timestamp,
 * the pickup address with a trailing arrow icon, and a thumbnail. Rows are reused through a holder
 * kept in the view tag, and every bind resets text, spans and click listeners. Tapping the address
 * hands the job's GPS coordinates and company name to the OnOrderItemClickListener set through
 * setOnOrderItemClickListener; with no listener set, the tap does nothing. Tapping the thumbnail
 * opens the full-size image, or shows a toast when there is none.
 */
package com.example.xylogistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.example.xylogistics.util.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DriverReceiveGoodsAdapter extends android.widget.BaseAdapter {

    private int selectedPosition = -1;// 选中的位置
    private Context context;
    private List<DriverReceiveGoodsBean.ResultBean> list;
    private DecimalFormat df = new DecimalFormat("######0.000");
    private OnOrderItemClickListener listener;

    public DriverReceiveGoodsAdapter(Context context, List<DriverReceiveGoodsBean.ResultBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CabinViewHolder viewHolder;
        if (view != null) {
            // Reuse path: only newly inflated rows look up their child views, and they store the
            // holder as the tag for later binds.
            viewHolder = (CabinViewHolder) view.getTag();
        } else {
            viewHolder = new CabinViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_driver_receve_goods, null);
            viewHolder.iv_store = (ImageView) view.findViewById(R.id.iv_store);
            viewHolder.tv_supplier_name = (TextView) view.findViewById(R.id.tv_supplier_name);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            view.setTag(viewHolder);
        }

        DriverReceiveGoodsBean.ResultBean entity = list.get(i);
        viewHolder.tv_supplier_name.setText("经销商："+entity.getSupplierName());
        // State is compared as a string: "2" shows the assign time, "3" the accept time and "4"
        // the drop-off time. Any other state clears tv_time.
        if ("2".equals(entity.getState())) {
            viewHolder.tv_time.setText( entity.getConfirmDate()+"指派");
        } else if ("3".equals(entity.getState())) {
            viewHolder.tv_time.setText(entity.getPickDate()+"接单");
        } else if ("4".equals(entity.getState())) {
            viewHolder.tv_time.setText(entity.getDoneDate()+"投放");
        } else {
            viewHolder.tv_time.setText("");
        }

        // Two trailing spaces are appended so the last one can be replaced by the arrow image
        // span. The plain setText is overwritten by the spanned text set below.
        String address = "接货地址：" + entity.getAddress()+"  ";
        viewHolder.tv_address.setText(address);
        SpannableString spannableString = new SpannableString(address);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_arrow_left_text);
        // The bounds run from y=2 to the intrinsic height, so the icon is drawn into a box two
        // pixels shorter than its intrinsic size.
        drawable.setBounds(0, 2, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The span covers only the last character. For an address text of length n it spans [n-1,
        // n), so the second of the two appended spaces is drawn as the arrow.
        spannableString.setSpan(imageSpan, spannableString.length()-1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        viewHolder.tv_address.setText(spannableString);

        String imgUrl = entity.getImg();
        // An empty image URL becomes "http" before loading; the click handler still checks the raw
        // getImg value and shows the toast for it.
        if (TextUtils.isEmpty(imgUrl)) imgUrl = "http";
        GlideUtils.loadImageRound(context, imgUrl, R.drawable.icon_default,  viewHolder.iv_store);
        viewHolder.iv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> strList = new ArrayList<>();
                strList.add(entity.getImg());
                if (!TextUtils.isEmpty(entity.getImg())) {
                    ShowOriginPicActivity.navigateTo((Activity) context, entity.getImg(), strList);
                } else {
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The row position is stored as the tag and compared with the position the listener
        // captured. Both are set in the same bind, so a reused row gets its tag and listener
        // replaced together.
        viewHolder.tv_address.setTag(i);
        viewHolder.tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((Integer) v.getTag()).intValue() == i) {
                    // Needs a listener and a GPS string containing a comma. The second
                    // comma-separated part is passed as lat and the first as ltgt: "113.26,23.13"
                    // gives storeNav("23.13", "113.26", companyName). The name passed is the
                    // company name, not the supplier name shown in the row.
                    if (null != listener && null!=entity.getGps() &&entity.getGps().contains(",")){
                        String[] split = entity.getGps().split(",");
                        listener.storeNav(split[1],split[0],entity.getCompanyName());
                    }

                }
            }
        });
        return view;
    }

    static class CabinViewHolder {
        TextView tv_supplier_name; // 经销商名称
        TextView tv_time; // 状态时间
        TextView tv_address; // 接货地址
        ImageView iv_store;

    }

    /**
     * 导航
     */
    public interface OnOrderItemClickListener {
        void storeNav(String lat,String ltgt,String addressName);
    }

    public void setOnOrderItemClickListener(OnOrderItemClickListener listener) {
        this.listener = listener;
    }

}
