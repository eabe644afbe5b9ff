/*
 * Shows a grid of images through BaseAdapter2. Position 0 always holds a fixed icon, and every
 * later position loads its bean's path as a rounded image. Those later cells can show a selection
 * mark whose icon follows isSelect and whose visibility follows isShow. A tap on any of them
 * reports its position to the OnSelectListener. The adapter never changes isSelect or isShow
 * itself; whatever updates the beans must also have the list rebound.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.CloudImageBean;
import com.example.xylogistics.util.GlideUtils;

import java.util.List;

public class CloudPhoneAdapter extends BaseAdapter2<CloudImageBean.ResultBean> {
    /**
     * May be null until setOnSelectListener is called, which is why the click handler checks it
     * first.
     */
    OnSelectListener mListener;
    public void setBasePath(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private String baseUrl;

    public CloudPhoneAdapter(Context mContext, List<CloudImageBean.ResultBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    //重写此方法
    @Override
    protected void convert(Context mContext, BaseViewHolder holder, CloudImageBean.ResultBean bean, int position) {
        // Position 0 shows only a fixed icon. It has no selection mark, and any click listener
        // left on a recycled holder is cleared here.
        if(position==0){
            holder.setImageResource(R.id.iv_image,R.drawable.icon_cloud_take);
            holder.getView(R.id.iv_select).setVisibility(View.GONE);
            holder.getView(R.id.iv_image).setOnClickListener(null);
            holder.getView(R.id.iv_image).setClickable(false);
        }else {
            // The bean's path is passed to GlideUtils as it stands, without any prefix added.
            GlideUtils.loadImageRound(mContext, bean.getPath(), (ImageView) holder.getView(R.id.iv_image));
            holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            // isSelect only decides which icon the mark shows; whether the mark appears at all is
            // settled by the isShow check below, which overrides the VISIBLE set just above.
            if(bean.isSelect()){
                holder.setImageResource(R.id.iv_select,R.drawable.icon_iclod_select);
            }else {
                holder.setImageResource(R.id.iv_select,R.drawable.icon_iclod_unselect);
            }
            if(bean.isShow()){
                holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            }else {
                holder.getView(R.id.iv_select).setVisibility(View.GONE);
            }
            // The handler captures the position of this bind and is replaced each time the cell is
            // rebound, so a recycled cell reports its current position.
            holder.getView(R.id.iv_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null){
                        mListener.onSelect(position);
                    }
                }
            });
        }



    }

    public void setOnSelectListener(OnSelectListener listener){
        this.mListener = listener;
    }
    public interface OnSelectListener{
        void onSelect(int position);
    }
}
