/*
 * convert writes each SupplierInfoBean into the item view held by the generic BaseAdapter.
 */
package com.example.xylogistics.adapter;

import android.content.Context;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.SupplierInfoBean;

import java.util.List;

public class SupplierInfoAdapter extends BaseAdapter<SupplierInfoBean> {

    public SupplierInfoAdapter(Context context, List<SupplierInfoBean> beanList, int itemViewId) {
        super(context, beanList, itemViewId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, SupplierInfoBean bean) {
        holder.setText(R.id.tv_name, bean.getName());
        // Contact name and phone share one view, joined by two spaces: name A with tel 555 reads
        // "A  555".
        holder.setText(R.id.tv_tel, bean.getContactName() + "  " + bean.getTel());
    }
}
