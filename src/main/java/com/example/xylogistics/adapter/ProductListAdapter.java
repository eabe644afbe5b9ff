/*
 * Shows products as rows with name, supplier, price text and a rounded thumbnail, and marks
 * selected products with a stroked background. getView inflates a row and caches its views in a
 * holder the first time, then binds the product at that position on every call. Each bind also
 * sets a click handler on the thumbnail that either opens the product's main image in
 * ShowOriginPicActivity or shows a toast when the product has none.
 */
package com.example.xylogistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.ProductBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.ViewCalculateUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends android.widget.BaseAdapter {

    private List<ProductBean> list;
    private Context context;

    private String type = "", isBack = "2";

    public ProductListAdapter(Context context, List<ProductBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsBack(String isBack) {
        this.isBack = isBack;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.spu_item, null);
            holder.spu_name = (TextView) convertView.findViewById(R.id.spu_name);
            holder.tv_supplier_name = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.spu_jg = (TextView) convertView.findViewById(R.id.spu_jg);
            holder.iv_spu = (ImageView) convertView.findViewById(R.id.iv_spu);
            holder.ll_spu = (LinearLayout) convertView.findViewById(R.id.ll_spu);
            convertView.setTag(holder);
        }

        // Declared final so the click listener below can capture the product of this exact row.
        final ProductBean productBean = list.get(position);
        holder.spu_name.setText(productBean.getProductName());

        // Built from the rmb string, the price, "元/" and the unit, so a price of 12.5 with unit kg
        // reads as the rmb prefix followed by "12.5元/kg".
        holder.spu_jg.setText(context.getResources().getString(R.string.rmb) +
                productBean.getProductPrice() + "元/" + productBean.getProductUom());
        holder.tv_supplier_name.setText(productBean.getSupplier());

        String iconUrl = productBean.getProductImage();
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = "http";
        }
        GlideUtils.loadImageRound(context, iconUrl, R.drawable.spzwt, holder.iv_spu);
        ViewCalculateUtil.setViewRelativeLayoutParam(holder.iv_spu, 48, 48, 0, 0, 0, 0, false);

        // A new listener replaces the old one on each bind, so a recycled row never opens the
        // previous product's image.
        holder.iv_spu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail is loaded from productImage, but the viewer opens mainImg as a
                // one-item picture list.
                if (!TextUtils.isEmpty(productBean.getMainImg())) {
                    ArrayList<String> pics = new ArrayList<>();
                    pics.add(productBean.getMainImg());
                    // This cast throws ClassCastException if the adapter was built with a context
                    // that is not an Activity.
                    ShowOriginPicActivity.navigateTo((Activity) context, productBean.getMainImg(), pics);
                } else {
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The background is set in both branches so recycled rows drop an earlier selection.
        if (productBean.isSelectProduct()) {
            holder.ll_spu.setBackgroundResource(R.drawable.bg_round_stroke_while_0);
        } else {
            holder.ll_spu.setBackgroundResource(R.drawable.bg_round_white_0);
        }
        return convertView;
    }

    static class CabinViewHolder {
        private TextView spu_name, spu_jg, tv_supplier_name;
        private ImageView iv_spu;
        private LinearLayout ll_spu;
    }
}
