/*
 * Lists collection records with BaseQuickAdapter, showing shop, totals, cash and web amounts, time
 * and a rounded head image. Rows are grouped under date headings by showing ll_date only on the
 * first row whose createDate matches. Taps on iv_head are registered as child clicks for the owner
 * of the adapter to handle.
 */
package com.example.xylogistics.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.xylogistics.R;
import com.example.xylogistics.bean.CollectionWaterBean;
import com.example.xylogistics.util.GlideUtils;

public class CollectionWaterAdapter extends
        BaseQuickAdapter<CollectionWaterBean.ResultBean.DataBean, BaseViewHolder> {


    public CollectionWaterAdapter() {
        super(R.layout.item_collection_water);
        // Registers iv_head with BaseQuickAdapter's child-click mechanism, so taps on it reach any
        // child-click listener set on the adapter.
        addChildClickViewIds(R.id.iv_head);

    }

    /**
     * Scans the data from the start and returns the index of the first item whose createDate
     * equals str, or -1 if there is none. Each bind therefore costs a pass over the data, and str
     * must not be null because equals is called on it.
     */
    private int getPositionForSection(String str) {
        for (int i = 0; i < getData().size(); i++) {
            String sortStr = getData().get(i).getCreateDate();
            if (str.equals(sortStr)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionWaterBean.ResultBean.DataBean item) {
        // 同一日期的第一条显示日期标题
        int position = getItemPosition(item);
        String currentLetter = item.getCreateDate();
        // For dates [A, A, B] at positions 0 to 2, A first appears at 0 and B at 2, so headings
        // show on rows 0 and 2 and stay hidden on row 1.
        if (position == getPositionForSection(currentLetter)) {
            helper.setVisible(R.id.ll_date, true);
        } else {
            helper.setVisible(R.id.ll_date, false);
        }
        helper.setText(R.id.tv_date,currentLetter);
        helper
                .setText(R.id.tv_store_name, item.getShopName())
                .setText(R.id.tv_collection, item.getTotalMoney())
                .setText(R.id.tv_cash_money, item.getCashMoney())
                .setText(R.id.tv_pay_money, item.getWebMoney())
                .setText(R.id.tv_time, item.getCreateTime());

        String url = item.getImage();
        if (TextUtils.isEmpty(url)) {
            // A null or empty image URL becomes "http" before it is passed, with the mdzwt
            // drawable, to GlideUtils.
            url = "http";
        }

        GlideUtils.loadImageRound(getContext(), url, R.drawable.mdzwt, (ImageView) helper.getView(R.id.iv_head));


    }
}
