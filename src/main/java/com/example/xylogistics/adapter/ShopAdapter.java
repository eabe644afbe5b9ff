/*
 * Binds a list of ShopListBean.ResultBean entries to rows inflated from R.layout.shop_item.
 * getView either inflates a row and caches its child views in a CabinViewHolder stored as the
 * row's tag, or reuses the holder of a recycled row. It then writes the name, contact, phone and
 * address texts, applies ViewCalculateUtil sizing, starts a rounded image load through GlideUtils
 * and shows the bottom divider only on the last row. The list is kept by reference, so changes to
 * it appear once the host asks for the views again.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.ShopListBean;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.ViewCalculateUtil;

import java.util.List;

/**
 * 门店列表适配器
 *
 */
public class ShopAdapter extends android.widget.BaseAdapter {

    /**
     * 上下文
     */
    private Context context;
    /**
     * 数据
     */
    private List<ShopListBean.ResultBean> list;

    /**
     * 构造方法
     *
     * @param context
     * @param list
     */
    public ShopAdapter(Context context, List<ShopListBean.ResultBean> list) {
        // The list is stored as given, not copied, and getCount, getItem and getView all read it
        // live; a null list makes each of them throw.
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same shop gets a different id after the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CabinViewHolder viewHolder;
        // A recycled row already carries the holder set when it was inflated, so the findViewById
        // lookups run once per row view rather than once per bind.
        if (convertView != null) {
            viewHolder = (CabinViewHolder) convertView.getTag();
        } else {
            viewHolder = new CabinViewHolder();
            // With a null parent, the layout_* attributes on the layout's root are ignored, and
            // the row is sized in code by ViewCalculateUtil further down.
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_item, null);
            viewHolder.shop_name = ((TextView) convertView.findViewById(R.id.shop_name));
            viewHolder.shop_xm = ((TextView) convertView.findViewById(R.id.shop_xm));
            viewHolder.shop_dz = ((TextView) convertView.findViewById(R.id.shop_dz));
            viewHolder.iv_shop = ((ImageView) convertView.findViewById(R.id.iv_shop));
            viewHolder.shop_tel = ((TextView) convertView.findViewById(R.id.shop_tel));
            viewHolder.ll_content = ((LinearLayout) convertView.findViewById(R.id.ll_content));
            viewHolder.ll_container = ((LinearLayout) convertView.findViewById(R.id.ll_container));
            viewHolder.view_last_line = convertView.findViewById(R.id.view_last_line);
            convertView.setTag(viewHolder);
        }
        //数据绑定
        ShopListBean.ResultBean bean = list.get(position);
        //门店名称
        viewHolder.shop_name.setText(bean.getShopName());
        // 店员姓名
        viewHolder.shop_xm.setText(bean.getShopContact());
        //手机号
        viewHolder.shop_tel.setText(bean.getShopTel());
        //地址
        viewHolder.shop_dz.setText(bean.getShopAddress());

        /*******字体适配**********/
        ViewCalculateUtil.setTextSize(viewHolder.shop_name, 16);
        // Sizes and layout params are reapplied on every bind, so a recycled row always ends up
        // with the same dimensions as a fresh one.
        ViewCalculateUtil.setTextSize(viewHolder.shop_xm, 14);
        ViewCalculateUtil.setTextSize(viewHolder.shop_tel, 14);
        ViewCalculateUtil.setTextSize(viewHolder.shop_dz, 13);

        /*******布局宽高适配**********/
        //图片
        ViewCalculateUtil.setViewLinearLayoutParam(viewHolder.iv_shop,48,48,8,8,8,12,false);
        //条目
        ViewCalculateUtil.setViewLinearLayoutParam(viewHolder.ll_container,-1,110,1,0,0,0,false);

        /******图片加载*********/
        String shopImage = bean.getShopImage();
        // TextUtils.isEmpty is true for both null and "", so either case swaps in the fixed string
        // "http", and loadImageRound is never handed a null or empty address. R.drawable.mdzwt is
        // passed along with it.
        if (TextUtils.isEmpty(shopImage)) {
            shopImage = "http";
        }
        GlideUtils.loadImageRound(context, shopImage, R.drawable.mdzwt, viewHolder.iv_shop);

        //控制分割线
        if (position == list.size() - 1){
            // 如果是最后一条就显示分割线
            viewHolder.view_last_line.setVisibility(View.VISIBLE);
        }else {
            // Visibility is set in both branches because a recycled row that was once last would
            // otherwise keep its divider. With 5 shops, only position 4 shows it.
            viewHolder.view_last_line.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * ViewHolder类
     */
    static class CabinViewHolder {
        LinearLayout ll_content;
        TextView shop_name;
        TextView shop_xm;
        TextView shop_dz;
        TextView shop_tel;
        ImageView iv_shop;
        LinearLayout ll_container;
        View view_last_line;
    }
}
