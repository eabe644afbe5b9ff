/*
 * Binds a driver's sale orders into list rows showing drop-off status, a payment status tip, shop
 * name, sign-off time, number of sale orders, delivery address and a shop thumbnail. getView
 * reuses rows through a holder stored as the view tag and resets every text, colour and visibility
 * it touches, because a reused row still carries the previous item's values. The adapter keeps the
 * caller's list reference and reads it by position, so later changes to that list show after a
 * rebind. Tapping a thumbnail opens the image viewer, or shows a toast when the shop has no image.
 */
package com.example.xylogistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.MyDriverSaleOrderBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.util.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DriverMySaleOrderAdapter extends android.widget.BaseAdapter {

    private int selectedPosition = -1;// 选中的位置
    private Context context;
    private List<MyDriverSaleOrderBean.ResultEntity> list;
    private DecimalFormat df = new DecimalFormat("######0.000");

    public DriverMySaleOrderAdapter(Context context, List<MyDriverSaleOrderBean.ResultEntity> list) {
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
        // The position serves as the id, so ids change when items move.
        return i;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CabinViewHolder viewHolder;
        // Reuse path: the inflate branch below attaches the holder as the tag, so every reused
        // view carries one.
        if (view != null) {
            viewHolder = (CabinViewHolder) view.getTag();
        } else {
            viewHolder = new CabinViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_home_driver_my_send_new, null);
            viewHolder.tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
            viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            viewHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            viewHolder.tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
            viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            viewHolder.tv_status_tip = (TextView) view.findViewById(R.id.tv_status_tip);
            viewHolder.iv_store = (ImageView) view.findViewById(R.id.iv_store);
            view.setTag(viewHolder);
        }

        MyDriverSaleOrderBean.ResultEntity entity = list.get(i);
        // putState 2 marks an abnormal drop-off in red (#DD5959); every other value, including 0
        // or unknown codes, shows a normal drop-off in gray. Each branch sets both text and
        // colour, so a reused row cannot keep the red colour from an earlier item.
        if (entity.getPutState() == 2) {
            viewHolder.tv_status.setTextColor(Color.parseColor("#DD5959"));
            viewHolder.tv_status.setText("异常投放");
        } else {
            viewHolder.tv_status.setTextColor(Color.parseColor("#666666"));
            viewHolder.tv_status.setText("正常投放");
        }
        // Made visible on every bind, then hidden below when payState matches none of the cases.
        viewHolder.tv_status_tip.setVisibility(View.VISIBLE);
        // payState 1 to 4 map to unpaid, paid, cancelled and partly paid. Any other value hides
        // the tip.
        if (entity.getPayState() == 1) {
            viewHolder.tv_status_tip.setText("未收款");
            viewHolder.tv_status_tip.setBackgroundResource(R.drawable.bg_round_exception_3);
        } else if (entity.getPayState() == 2) {
            viewHolder.tv_status_tip.setText("已收款");
            viewHolder.tv_status_tip.setBackgroundResource(R.drawable.bg_round_gray2_3);
        } else if (entity.getPayState() == 3) {
            viewHolder.tv_status_tip.setText("取消收款");
            viewHolder.tv_status_tip.setBackgroundResource(R.drawable.bg_round_exception_3);
        } else if (entity.getPayState() == 4) {
            viewHolder.tv_status_tip.setText("部分收款");
            viewHolder.tv_status_tip.setBackgroundResource(R.drawable.bg_round_exception_3);
        } else {
            viewHolder.tv_status_tip.setVisibility(View.GONE);
        }
        viewHolder.tv_store_name.setText(entity.getShopName());
        // tv_distance shows getDistrCDate under a sign-off time label, not a distance.
        viewHolder.tv_distance.setText("签收时间：" + entity.getDistrCDate());
        // The count gets the unit 单 appended: a count of 3 is shown as 销售订单数量：3单.
        viewHolder.tv_product_num.setText("销售订单数量：" + entity.getDistrNum() + "单");

        viewHolder.tv_address.setText("配送地址：" + entity.getDistrAddress());

        String imgUrl = entity.getShopImage();
        // Empty URLs become "http" so the load call never gets null or an empty string; the click
        // handler below still checks the raw value.
        if (TextUtils.isEmpty(imgUrl)) imgUrl = "http";
        GlideUtils.loadImageRound(context, imgUrl, R.drawable.mdzwt, 2, viewHolder.iv_store);
        // The listener is set again on each bind so its closure uses this row's entity. The
        // context is cast to Activity, so the adapter must be created with one.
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

        TextView tv_distance; // 签收时间
        TextView tv_product_num; // 销售订单数量
        TextView tv_status_tip; // 收款状态
        TextView tv_status; // 投放状态

        TextView tv_address; // 配送地址
        ImageView iv_store;// 门店图片

    }

}
