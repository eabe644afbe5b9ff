/*
 * Binds a driver's receiving-order list into rows, each showing the shop name, order number,
 * mileage to the shop, a labelled time, the delivery address and a shop thumbnail. The caller
 * supplies the list and an orderState that picks the time label, and can change it later with
 * setOrderState. getView reuses row views through a holder kept as the view tag and rebinds every
 * field on each call, so a changed state shows on the next bind. Tapping the thumbnail opens a
 * full-size viewer, or shows a toast when the row has no image.
 */
package com.example.xylogistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.MyDriverReceivingOrderBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.util.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DriverMyReceivingOrderAdapter extends android.widget.BaseAdapter {

    private int selectedPosition = -1;// 选中的位置
    private Context context;
    private List<MyDriverReceivingOrderBean.ResultEntity> list;
    private DecimalFormat df = new DecimalFormat("######0.000");
    /**
     * Picks which time label getView shows; 0 unless passed to the constructor or to
     * setOrderState.
     */
    private int orderState = 0;
    private OnReceiptMoneyListener mListener;

    public DriverMyReceivingOrderAdapter(Context context, List<MyDriverReceivingOrderBean.ResultEntity> list) {
        this.context = context;
        this.list = list;
    }

    public DriverMyReceivingOrderAdapter(Context context, List<MyDriverReceivingOrderBean.ResultEntity> list, int orderState) {
        this.context = context;
        this.list = list;
        this.orderState = orderState;
    }

    /**
     * Only stores the value; rows already on screen keep their old label until the adapter rebinds
     * them, for example after notifyDataSetChanged.
     */
    public void setOrderState(int orderState) {
        this.orderState = orderState;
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
        // The position doubles as the id, so an item that moves in the list gets a different id.
        return i;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CabinViewHolder viewHolder;
        // A reused row already carries its holder as its tag; only a new row is inflated and has
        // its child views looked up, once.
        if (view != null) {
            viewHolder = (CabinViewHolder) view.getTag();
        } else {
            viewHolder = new CabinViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_home_driver_receipt, null);
            viewHolder.iv_store = (ImageView) view.findViewById(R.id.iv_store);
            viewHolder.tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
            viewHolder.tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
            viewHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            viewHolder.ll_phone = (LinearLayout) view.findViewById(R.id.ll_phone);
            view.setTag(viewHolder);
        }

        MyDriverReceivingOrderBean.ResultEntity entity = list.get(i);
        viewHolder.tv_store_name.setText(entity.getShopName());
        viewHolder.tv_order_num.setText("单号：" + entity.getOrderNum());
        viewHolder.tv_distance.setText("距离门店里程：" + entity.getOrderMilea() + "km");
        // orderState 1 labels the date as drop-off time and 3 as creation time. Any other state
        // falls back to the entity's own state, where -1 labels it as cancel time and anything
        // else as return time. Every branch shows getOrderBDate; only the label changes.
        if(orderState == 1){
            viewHolder.tv_time.setText("投放时间：" + entity.getOrderBDate());
        }else if(orderState == 3){
            viewHolder.tv_time.setText("创建时间：" + entity.getOrderBDate());
        }else {
            if(entity.getOrderState() == -1) {
                viewHolder.tv_time.setText("取消时间：" + entity.getOrderBDate());
            }else {
                viewHolder.tv_time.setText("退货时间：" + entity.getOrderBDate());
            }
        }
        String address = "收货地址：" + entity.getShopAddress() + "  ";
        viewHolder.tv_address.setText(address);
        // Hidden on every bind, so a reused row never shows the phone area.
        viewHolder.ll_phone.setVisibility(View.GONE);

        String imgUrl = entity.getShopImage();
        // An empty image URL is replaced with "http" before loading, so the load call never gets
        // null or an empty string.
        if (TextUtils.isEmpty(imgUrl)) imgUrl = "http";
        GlideUtils.loadImageRound(context, imgUrl, R.drawable.mdzwt, 2, viewHolder.iv_store);
        // A new listener is set on each bind so a reused row opens the image of the entity it now
        // shows. It reads the raw shop image again, so a row whose URL was empty shows the toast
        // instead of the viewer. The context is cast to Activity, so the adapter must be built
        // with an Activity.
        viewHolder.iv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> strList = new ArrayList<>();
                strList.add(entity.getShopImage());
                if (!TextUtils.isEmpty(entity.getShopImage())) {
                    ShowOriginPicActivity.navigateTo((Activity) context, entity.getShopImage(), strList);
                } else {
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    static class CabinViewHolder {
        TextView tv_store_name; // 门店名称
        TextView tv_order_num; // 单号
        TextView tv_distance; // 距离门店里程
        TextView tv_time; // 时间
        TextView tv_address; // 收货地址
        ImageView iv_store;// 门店图片
        LinearLayout ll_phone;

    }

    public void setOnReceiptMoneyListener(OnReceiptMoneyListener listener) {
        mListener = listener;
    }

    /**
     * Callback type stored by setOnReceiptMoneyListener; it receives the order number, status and
     * order id as strings.
     */
    public interface OnReceiptMoneyListener {
        void receiptMoney(String orderNum, String status, String orderID);
    }
}
