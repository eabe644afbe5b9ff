/*
 * Binds a list of string-keyed maps to goods_item rows that show a product's number, name, spec,
 * quantity, image and a receipt button. The "qs" value picks the receipt button's text and
 * background. The "xg" value picks one of two layouts: for "0" the row shows the practical
 * quantity and, when it is below productNum, the shortfall; for any other value it shows plus and
 * minus controls around the practical count. Taps are passed on as the row position to four
 * listeners registered through the setters. The adapter never writes to the maps, so the listener
 * owner must change the list and redraw.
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
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.util.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * des:商品适配器
 */

public class GoodsAdapter extends android.widget.BaseAdapter {
    /**
     * Each map must hold productVolume, productName, productStandard, productNum, productUom, qs,
     * xg, practical and productImage, because getView calls toString or equals on each of them
     * without a null check.
     */
    private ArrayList<HashMap<String, Object>> list;
    private Context context;

    /**
     * The list is stored by reference, not copied, so getCount and getView always read its current
     * contents.
     */
    public GoodsAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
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
    DecimalFormat df=new DecimalFormat("######0.000");

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled. Its holder is then stored as the view's
        // tag, so later binds skip the findViewById lookups.
        CabinViewHolder mHolder = null;
        if (convertView != null) {//缓存
            mHolder = (CabinViewHolder) convertView.getTag();
        } else {
            mHolder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_item, null);
            //商品编号
            mHolder.xh = (TextView) convertView.findViewById(R.id.xh);
            //商品名称
            mHolder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            //商品规格
            mHolder.gg = (TextView) convertView.findViewById(R.id.gg);
            //商品数量
            mHolder.sl = (TextView) convertView.findViewById(R.id.sl);
            //收货情况
            mHolder.wsh = (TextView) convertView.findViewById(R.id.wsh);
            //商品图片
            mHolder.iv_sp = (ImageView) convertView.findViewById(R.id.iv_sp);
            //修改实收数量
            mHolder.xgshsl = (TextView) convertView.findViewById(R.id.xgshsl);
            //退货规格
            mHolder.thgg = (LinearLayout) convertView.findViewById(R.id.thgg);
            //退货总数量
            mHolder.thzsl = (LinearLayout) convertView.findViewById(R.id.thzsl);
            //修改实收数量
            mHolder.xgsl = (LinearLayout) convertView.findViewById(R.id.xgsl);
            //加减实收数量
            mHolder.jiasl = (TextView) convertView.findViewById(R.id.jiasl);
            //加实收数量
            mHolder.jia = (ImageView) convertView.findViewById(R.id.jia);
            //减实收数量
            mHolder.jian = (ImageView) convertView.findViewById(R.id.jian);
            //退货
            mHolder.th = (LinearLayout) convertView.findViewById(R.id.th);
            //退货数量
            mHolder.ytsl = (TextView) convertView.findViewById(R.id.ytsl);
            //总数量、剩余数量
            mHolder.zsl = (TextView) convertView.findViewById(R.id.zsl);
            convertView.setTag(mHolder);
        }

        // The map is final so the image click handler below can capture this row's map.
        final HashMap m = list.get(position);
        //商品编号
        if (!m.get("productVolume").toString().equals("false")) {
            mHolder.xh.setText(m.get("productVolume").toString());
        } else {
            mHolder.xh.setText("");
        }

        //商品名字
        mHolder.goods_name.setText(m.get("productName").toString());
        //商品规格
        if (!m.get("productStandard").toString().equals("false")) {
            mHolder.gg.setText(m.get("productStandard").toString());
        } else {
            mHolder.gg.setText("");
        }
        //商品数量
        mHolder.sl.setText(m.get("productNum").toString() + m.get("productUom").toString());
        // Object.equals against the String "0" matches only a String "0"; an Integer 0 would take
        // the "已确认" branch.
        if (m.get("qs").equals("0")) {
            mHolder.wsh.setText("确认收货");
            mHolder.wsh.setBackgroundResource(R.drawable.to_goods_blue);
        } else {
            mHolder.wsh.setText("已确认");
            mHolder.wsh.setBackgroundResource(R.drawable.to_goods_black);
        }
        /*
                爆仓 productNum数量要显示为 实际数量
        */
        if (m.get("xg").equals("0")) { //爆仓
            mHolder.xgshsl.setVisibility(View.VISIBLE);
            mHolder.thgg.setVisibility(View.VISIBLE);
            mHolder.thzsl.setVisibility(View.VISIBLE);
            mHolder.xgsl.setVisibility(View.GONE);
            //商品数量
            mHolder.sl.setText(m.get("practical").toString() + m.get("productUom").toString());

            // Both values are parsed as int, so text that is not an integer throws
            // NumberFormatException. Example: productNum 10 and practical 7 show the return row
            // with "3" plus the unit and the label "剩余数量：". A practical value of 10 or more hides
            // that row.
            if (Integer.parseInt(m.get("practical").toString()) < Integer.parseInt(m.get("productNum").toString())) {
                mHolder.th.setVisibility(View.VISIBLE);
                // Java evaluates left to right, so the int subtraction runs first and only its
                // result is joined to the unit string.
                mHolder.ytsl.setText(Integer.parseInt(m.get("productNum").toString()) - Integer.parseInt(m.get("practical").toString()) + m.get("productUom").toString());
                mHolder.zsl.setText("剩余数量：");
            } else {
                mHolder.th.setVisibility(View.GONE);
                mHolder.zsl.setText("商品数量：");
            }
        } else {
            // Both branches set the visibility of every view that changes, so a recycled row keeps
            // no layout from the row it showed before.
            mHolder.xgshsl.setVisibility(View.GONE);
            mHolder.thgg.setVisibility(View.GONE);
            mHolder.thzsl.setVisibility(View.GONE);
            mHolder.th.setVisibility(View.GONE);
            mHolder.xgsl.setVisibility(View.VISIBLE);
            mHolder.jiasl.setText(m.get("practical").toString());
        }
        //实收数量加
        mHolder.jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemaddListener.onaddyClick(position);
            }
        });
        //实收数量减
        mHolder.jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemReduceListener.onReduceClick(position);
            }
        });
        //更新收货按钮
        mHolder.wsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemUpdateListener.onUpdateClick(position);
            }
        });
        //修改爆仓实收
        mHolder.xgshsl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemModifyListener.onModifyClick(position);
            }
        });
        mHolder.iv_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //圆角
        GlideUtils.loadImageRound(context, m.get("productImage").toString(), R.drawable.errsp, 2, mHolder.iv_sp);
        //商品图片 放大查看
        mHolder.iv_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty URL shows a toast instead of opening the viewer. The context must be an
                // Activity, because it is cast for ShowOriginPicActivity.navigateTo, which
                // receives the URL and a one-element list.
                String orinallytemp = m.get("productImage").toString();
                ArrayList<String> list = new ArrayList<String>();
                list.add(m.get("productImage").toString());
                if (!TextUtils.isEmpty(orinallytemp)) {
                    ShowOriginPicActivity.navigateTo((Activity) context,
                            orinallytemp, list);
                } else {
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding only sets text, visibility and handlers.
     */
    class CabinViewHolder {
        TextView xh;
        TextView goods_name;
        TextView gg;
        TextView sl;
        TextView wsh;
        TextView xgshsl;
        ImageView iv_sp;
        LinearLayout thgg;
        LinearLayout thzsl;
        LinearLayout xgsl;
        TextView jiasl;
        ImageView jia;
        ImageView jian;
        LinearLayout th;
        TextView ytsl;
        TextView zsl;
    }

    /**
     * 确认收货点击事件
     */
    private onItemDeleteListener mOnItemUpdateListener;

    /**
     * Receives the position of the row whose receipt button (wsh) was tapped.
     */
    public interface onItemDeleteListener {
        void onUpdateClick(int i);
    }

    public void setOnItemUpdateClickListener(onItemDeleteListener mOnItemUpdateListener) {
        this.mOnItemUpdateListener = mOnItemUpdateListener;
    }

    /**
     * 修改爆仓实收
     */
    private onItemModifyListener mOnItemModifyListener;

    /**
     * Receives the position of the row whose xgshsl link was tapped. That link is visible only
     * when xg is "0".
     */
    public interface onItemModifyListener {
        void onModifyClick(int i);
    }

    public void setOnItemModifyClickListener(onItemModifyListener mOnItemModifyListener) {
        this.mOnItemModifyListener = mOnItemModifyListener;
    }

    /**
     * 非爆仓加实收
     */
    private onItemaddyListener mOnItemaddListener;

    /**
     * Receives the position of the row whose plus icon was tapped. The icon sits in the layout
     * that is visible when xg is not "0".
     */
    public interface onItemaddyListener {
        void onaddyClick(int i);
    }

    public void setOnItemaddClickListener(onItemaddyListener mOnItemaddListener) {
        this.mOnItemaddListener = mOnItemaddListener;
    }

    /**
     * 非爆仓减实收
     */
    private onItemReduceListener mOnItemReduceListener;

    /**
     * Receives the position of the row whose minus icon was tapped, in the same layout as the plus
     * icon.
     */
    public interface onItemReduceListener {
        void onReduceClick(int i);
    }

    public void setOnItemReduceClickListener(onItemReduceListener mOnItemReduceListener) {
        this.mOnItemReduceListener = mOnItemReduceListener;
    }
}
