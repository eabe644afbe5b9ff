/*
 * Binds clock records to list rows through BaseAdapter2, writing each record's name, time and
 * address. A tap on the row's picture label builds an image URL from a stored path prefix plus the
 * record's image. It opens that URL in ShowPictureDialog2, or shows a toast when the record has no
 * image.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.ClockListBean;
import com.example.xylogistics.dialog.ShowPictureDialog2;
import com.example.xylogistics.util.SpUtils;

import java.util.List;

public class CheckWorkListdapter extends BaseAdapter2<ClockListBean.ClockRecordBean> {
    private OnItemInfoClickListener listener;

    public CheckWorkListdapter(Context mContext, List<ClockListBean.ClockRecordBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    //重写此方法
    @Override
    protected void convert(Context mContext, BaseViewHolder holder, ClockListBean.ClockRecordBean bean, int position) {

        holder.setText(R.id.tv_status,bean.getName());
        holder.setText(R.id.tv_time,bean.getTime());
        holder.setText(R.id.tv_address,bean.getAddress());
        // The click listener is replaced on every bind, so a recycled row always opens the image
        // of the record it currently shows.
        holder.getView(R.id.tv_check_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The prefix is read at tap time, with "" as the default; when nothing is stored,
                // the record's img value alone becomes the URL.
                String baseUrl = SpUtils.getString(mContext, "ftpPath", "");

                    // TextUtils.isEmpty treats both null and "" as no image, and in that case a
                    // toast is shown instead of the dialog.
                    if(!TextUtils.isEmpty(bean.getImg())) {
                        ShowPictureDialog2 showPictureDialog = new ShowPictureDialog2(mContext,baseUrl + bean.getImg());
                        showPictureDialog.show();
                    }else {
                        Toast.makeText(mContext,"暂无图片信息",Toast.LENGTH_LONG).show();
                    }



            }
        });



    }

    public interface OnItemInfoClickListener {
        void itemClick(int p);
    }

    public void setOnItemInfoClickListener(OnItemInfoClickListener l) {
        this.listener = l;
    }
}
