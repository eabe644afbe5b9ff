package com.example.xylogistics.adapter;

import android.content.Context;

import java.util.List;

/**
 * BaseAdapter whose convert also gets the position the row is bound at. A tap on a row goes to
 * the OnItemClickListener with the row's current position.
 */
public abstract class BaseAdapter2<T> extends BaseAdapter<T> {

    public BaseAdapter2(Context context, List<T> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(mContext, holder, mDatas.get(position), position);
    }

    /**
     * Not called: onBindViewHolder above binds with the position.
     */
    @Override
    protected final void convert(Context context, BaseViewHolder holder, T t) {
    }

    protected abstract void convert(Context context, BaseViewHolder holder, T t, int position);

    public interface OnItemClickListener extends BaseAdapter.OnItemClickListener {
    }
}
