/*
 * Fills one feedback row with its description, a label for the feedback type code, a new-item tip
 * and the creation time.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.View;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.FeedbackListBean;

import java.util.List;

public class DriverFeedbookAdapter extends BaseAdapter<FeedbackListBean.DataBean> {

    /**
     * layoutId is the row layout handed to the base adapter; it must contain tv_content, tv_type,
     * rl_tip and tv_time, which the binding looks up.
     */
    public DriverFeedbookAdapter(Context context, List<FeedbackListBean.DataBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, FeedbackListBean.DataBean bean) {
        // 问题描述
        holder.setText(R.id.tv_content, "问题描述：" + bean.getDescInfo());
        // 反馈类型: 11 无法签收， 12 无法接单，9 网络问题， 8 退货问题，13 收款问题，6 其他问题，7 操作卡顿，1 订单信息错误
        String type = bean.getBackType();
        // Any code not listed leaves the label empty, so only the prefix shows.
        String backType = "";
        if ("11".equals(type)) {
            backType = "无法签收";
        } else if ("12".equals(type)) {
            backType = "无法接单";
        } else if ("9".equals(type)) {
            backType = "网络问题";
        } else if ("8".equals(type)) {
            backType = "退货问题";
        } else if ("13".equals(type)) {
            backType = "收款问题";
        } else if ("6".equals(type)) {
            backType = "其他问题";
        } else if ("7".equals(type)) {
            backType = "操作卡顿";
        } else if ("1".equals(type)) {
            backType = "订单信息错误";
        }
        holder.setText(R.id.tv_type, "反馈类型：" + backType);


        String isbool = bean.getIsNew();
        // Values 1 and 2 show the tip and 0 hides it; any other value leaves its visibility as it
        // was.
        if ("2".equals(isbool) || "1".equals(isbool)) {
            holder.getView(R.id.rl_tip).setVisibility(View.VISIBLE);
        } else if ("0".equals(isbool)) {
            holder.getView(R.id.rl_tip).setVisibility(View.GONE);
        }

        // 反馈时间
        holder.setText(R.id.tv_time, "反馈时间: " + bean.getCreateDate());

    }
}
