/*
 * Lists a driver's mileage detail entries, one row each, showing the order number, the commission,
 * the mileage fee and an icon for whether the entry is settled. Views are inflated once and reused
 * through a tag-held holder.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.DriverMileageBean;

import java.text.DecimalFormat;
import java.util.List;

public class HomeDriverMileageAdapter extends android.widget.BaseAdapter {
    /**
     * The list is kept by reference, so count and rows follow its current contents.
     */
    private List<DriverMileageBean.ResultEntity.Detail_dictEntity> list;
    private Context context;
    private int selectedPosition = -1;// 选中的位置

    public HomeDriverMileageAdapter(Context context, List<DriverMileageBean.ResultEntity.Detail_dictEntity> list) {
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
    private DecimalFormat df=new DecimalFormat("######0.000");

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CabinViewHolder mHolder = null;
        // A recycled view already carries its holder as a tag, so only new views are inflated and
        // looked up.
        if (convertView != null) {//缓存
            mHolder = (CabinViewHolder) convertView.getTag();
        } else {
            mHolder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_driver_mileage, null);
            //里程费用
            mHolder.tv_mileage = (TextView) convertView.findViewById(R.id.tv_mileage);
            //已结算/未结算
            mHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            //销售提成
            mHolder.tv_commission = (TextView) convertView.findViewById(R.id.tv_commission);
            //订单号
            mHolder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
            convertView.setTag(mHolder);
        }
        DriverMileageBean.ResultEntity.Detail_dictEntity bean = list.get(position);
            //订单号
            mHolder.tv_order_num.setText(bean.getOverNum());
            //销售提成
            mHolder.tv_commission.setText(bean.getOverMoney()+"");
            //里程费用
            mHolder.tv_mileage.setText(bean.getOverTour()+"");

        // Only a paid value of exactly 0 shows the unsettled icon, and any other value shows the
        // settled one. Both branches set the image, so a recycled row never keeps the last row's
        // icon.
        if (bean.getPaid() == 0){
            //未结算
            mHolder.iv_status.setImageResource(R.drawable.icon_driver_mileage_unbalanced);
        }else{
            //已结算
            mHolder.iv_status.setImageResource(R.drawable.icon_driver_mileage_js);
        }

        return convertView;
    }

    /**
     * Holds the four child views that each bind writes to.
     */
    static class CabinViewHolder {
        ImageView iv_status;
        TextView tv_commission,tv_order_num,tv_mileage;
    }
}
