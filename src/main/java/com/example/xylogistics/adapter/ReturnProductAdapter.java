/*
 * Shows the products picked for return, with per-row quantity text, a money total and a delete
 * button that reports the row position to a registered OnActionListener.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.ProductBean;
import com.example.xylogistics.util.GlideUtils;

import java.util.List;

public class ReturnProductAdapter extends BaseAdapter2<ProductBean> {

    private OnActionListener listener;

    public ReturnProductAdapter(Context mContext, List<ProductBean> data, int layoutId) {
        super(mContext, data, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, ProductBean data, int position) {
        holder.setText(R.id.tv_name, "商品名称：" + data.getProductName());

        double money = 0;
        StringBuffer size = new StringBuffer();
        // Only units with a positive selected count contribute: each adds its count followed by
        // its unit name to the text, and count times unit price to the total. For 2 of "box" at
        // 10.5 and 3 of "pc" at 1.0, the text is "2box3pc" and the total is 24.0.
        for (int i = 0; i < data.getResult_units().size(); i++) {
            if (data.getResult_units().get(i).getSelectNun() > 0) {
                size.append(data.getResult_units().get(i).getSelectNun() + data.getResult_units().get(i).getUnits());
                money = money + data.getResult_units().get(i).getSelectNun() * data.getResult_units().get(i).getUnits_money();
            }
        }
        // The double is concatenated as is, so a total of 24.0 shows as "¥24.0".
        holder.setText(R.id.tv_price, "¥" + money);

        // Text longer than 10 characters is cut to its first 10 and followed by "...".
        if (size.length() > 10) {
            CharSequence sub = size.subSequence(0, 10);
            size.setLength(0);
            size.append(sub);
            size.append("...");
        }
        holder.setText(R.id.tv_qty, "退货数量：" +  size.toString());
        GlideUtils.loadImageRound(mContext, data.getProductImage(), R.drawable.spzwt, (ImageView) holder.getView(R.id.iv_pic));

        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click made before setOnActionListener is called does nothing.
                if (listener != null){
                    listener.actionDelete(position);
                }
            }
        });
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.listener = onActionListener;
    }

    public interface OnActionListener {
        //删除
        void actionDelete(int pos);
    }
}
