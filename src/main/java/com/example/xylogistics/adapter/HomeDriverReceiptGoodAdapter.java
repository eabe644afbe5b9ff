/*
 * Binds receipt orders to RecyclerView rows through convert, which BaseAdapter2 calls with a
 * holder and an entry. Each row shows the store, a time whose label depends on the order state,
 * the order number, the distance, an address ending in an arrow image, and the store image. Taps
 * on the address and phone area are passed to OnOrderItemClickListener. The ItemTouchHelperAdapter
 * methods let rows be dragged: each valid move swaps two entries in the base class's mDatas,
 * animates the move and calls updateDistrSort.
 */
package com.example.xylogistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.ReceiptGoodBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.views.ItemTouchHelperAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeDriverReceiptGoodAdapter extends BaseAdapter2<ReceiptGoodBean.ResultEntity> implements ItemTouchHelperAdapter {
    private List<ReceiptGoodBean.ResultEntity> list;
    private Context context;
    private int selectedPosition = -1;// 选中的位置
    private DecimalFormat df=new DecimalFormat("######0.000");

    /**
     * The data and layout id go to the base class, and the data is also kept here as list.
     */
    public HomeDriverReceiptGoodAdapter(Context context, List<ReceiptGoodBean.ResultEntity> data, int layoutId) {
        super(context, data, layoutId);
        this.context = context;
        this.list = data;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, final ReceiptGoodBean.ResultEntity entity, final int position) {
        //门店名称
        holder.setText(R.id.tv_store_name, entity.getShopName());
        //两个时间
        String orderState = entity.getOrderState();
        // Comparing the constant to the value means a null state falls through to the default. "3"
        // gives "退货时间：", "4" gives "接单时间：", "-1" gives "取消时间：", and anything else gives "投放时间：".
        if ("3".equals(orderState)){
            holder.setText(R.id.tv_time, "退货时间：" + entity.getOrderBDate());
        }else if("4".equals(orderState)){
            holder.setText(R.id.tv_time, "接单时间：" + entity.getOrderBDate());
        }else if("-1".equals(orderState)){
            holder.setText(R.id.tv_time, "取消时间：" + entity.getOrderBDate());
        }
        else{
            holder.setText(R.id.tv_time, "投放时间：" + entity.getOrderBDate());
        }

        //门店电话
        final String storTel=entity.getShopTel();
        //单号
        holder.setText(R.id.tv_order_num, "单号：" + entity.getOrderNum());
        //里程
        holder.setText(R.id.tv_distance, "距离门店里程：" + entity.getOrderMilea()+"km");
        //门店地址
        String addrress = "收货地址：" + entity.getShopAddress() + "  ";
        //门店详细信息
        holder.setText(R.id.tv_address, addrress);
        // The span covers only the last character. For an address string of length n it runs from
        // n-1 to n, so the arrow is drawn where the final space was.
        SpannableString spanStr = new SpannableString(addrress);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_arrow_left_text);
        // ImageSpan draws the drawable within the bounds set here, so they must be set before the
        // span is built.
        drawable.setBounds(0, 2, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        spanStr.setSpan(span, spanStr.length() - 1, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_address, spanStr);

        String imageUrl =entity.getShopImage();
        //圆角
        GlideUtils.loadImageRound(mContext, TextUtils.isEmpty(imageUrl) ? "http" : imageUrl, R.drawable.mdzwt, (ImageView) holder.getView(R.id.iv_store));
        holder.getView(R.id.iv_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> list = new ArrayList<String>();
                list.add(entity.getShopImage());
                // The click reads the entity's current image URL. The adapter's context field must
                // be an Activity for the cast.
                if (!TextUtils.isEmpty(entity.getShopImage())) {
                    ShowOriginPicActivity.navigateTo((Activity) context,
                            entity.getShopImage(), list);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        //大头针
        holder.setTag(R.id.tv_address, position);
        holder.getView(R.id.tv_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((int) view.getTag() == position && listener != null) {                   //大头针
                    // Latitude and longitude are passed as the entity's strings, with no parsing.
                    listener.storeNav(entity.getShop_Lat(),entity.getShop_Lng(),entity.getShopName());
                }
            }
        });
        //拨打电话
        holder.getView(R.id.ll_phone).setTag(position);
        holder.getView(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((int) view.getTag() == position && listener != null) {
                    listener.callPhone(storTel,entity.getOtherTel());
                }
            }
        });

    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder desHolder) {

        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) for a holder without a current
        // position, which the check below rules out.
        int srcPosition = srcHolder.getAdapterPosition();
        int desPosition = desHolder.getAdapterPosition();
        // A swap happens only when both positions are from 0 to below mDatas.size(). The source row is
        // scaled back to normal after every call, swapped or not.
        if (srcPosition >= 0 && desPosition >= 0
                && srcPosition < mDatas.size() && desPosition < mDatas.size()) {
            Collections.swap(mDatas, srcPosition, desPosition);
            // notifyItemMoved lets RecyclerView animate the move without rebinding.
            // updateDistrSort is called after each successful swap, not once per drag.
            notifyItemMoved(srcPosition, desPosition);
            if (null != listener){
                listener.updateDistrSort();
            }

        }
        //此方法中，更新item位置
        //srcPosition 起始的位置
        //desPosition 目标的位置
        //一般需要交换
        onItemClear(srcHolder);

    }

    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder viewHolder) {

    }

    /**
     * Enlarges the row by 1.2. onItemClear, which onItemMove also calls, sets it back to 1.0.
     */
    @Override
    public void onItemSelect(RecyclerView.ViewHolder viewHolder) {
        //选中或者拖动时,动画
        viewHolder.itemView.setScaleX(1.2f);
        viewHolder.itemView.setScaleY(1.2f);

    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        //移动停止,恢复动画
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }


    /**
     * 回调
     */
    public interface OnOrderItemClickListener {
        void storeNav(String lat, String lng, String shopname);

        void callPhone(String tel1,String tel2);

        void updateDistrSort();

    }

    /**
     * May be null. Every use in this class checks for null first, so the adapter works without a
     * listener.
     */
    private OnOrderItemClickListener listener;

    public void setOnOrderItemClickListener(OnOrderItemClickListener listener) {
        this.listener = listener;
    }
}
