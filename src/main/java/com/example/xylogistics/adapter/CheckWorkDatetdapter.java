/*
 * Lays out a row of date cells in a list built on BaseAdapter2. It sizes each cell from the screen
 * width passed to the constructor. onBindViewHolder applies that fixed size to the cell before
 * handing over to the superclass. convert colours the date text and shows or hides the marker
 * according to the bean's select flag.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.CheckWorkDateBean;
import com.example.xylogistics.util.DataTools;

import java.util.List;

public class CheckWorkDatetdapter extends BaseAdapter2<CheckWorkDateBean> {
    private OnItemInfoClickListener listener;
    private int screenW;
    private int itemW;
    private int itemH;

    public CheckWorkDatetdapter(Context mContext, List<CheckWorkDateBean> mDatas, int layoutId,int screen) {
        super(mContext, mDatas, layoutId);
        this.screenW = screen;
        // Five cells share the screen width left after 55dp. For example, on a 1080px screen where
        // dip2px returns 165, the width is (1080 - 165) / 5 = 183px, with integer division
        // dropping any remainder.
        itemW = (screenW- DataTools.dip2px(mContext,55))/5;
        itemH = DataTools.dip2px(mContext,53);

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // A fresh LayoutParams is set on every bind, before BaseAdapter2's own binding runs, so
        // each cell is itemW by itemH whatever the layout file declares.
        LinearLayout view = (LinearLayout) holder.getView(R.id.ll_today);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemW,itemH);
        view.setLayoutParams(params);

        super.onBindViewHolder(holder, position);
    }

    //重写此方法
    @Override
    protected void convert(Context mContext, BaseViewHolder holder, CheckWorkDateBean bean, int position) {

        // INVISIBLE rather than GONE keeps the marker's space, so the date text does not shift
        // when the selection moves between cells.
        if(bean.isSelect()){
            holder.getView(R.id.view_today).setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.tv_today,Color.parseColor("#0096FF"));
        }else {
            holder.getView(R.id.view_today).setVisibility(View.INVISIBLE);
            holder.setTextColor(R.id.tv_today,Color.parseColor("#333333"));
        }

        holder.setText(R.id.tv_today,bean.getDateStr());



    }

    public interface OnItemInfoClickListener {
        void itemClick(int p);
    }

    public void setOnItemInfoClickListener(OnItemInfoClickListener l) {
        this.listener = l;
    }
}
