/*
 * Binds each product row of a goods-detail list: name, spec, image, a combined quantity string, a
 * money subtotal, and four nested quantity lists (sale, gift, exchange, display), each backed by
 * its own DecreaseProductAdapter. Every call to getView builds those child adapters anew and hooks
 * their calculateNun callbacks. When a callback fires, the row's quantity text is recomputed; for
 * the sale list, the subtotal is also recomputed and a total across all rows is sent to the outer
 * OnItemClickListener. A per-row toggle either zeroes every selected count or restores each one to
 * getProduct_qty, then reports a new total. Expand and all-refund state are stored on the
 * ProductEntity objects, so a redraw after notifyDataSetChanged shows them correctly on recycled
 * views.
 */
package com.example.xylogistics.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.SaleProductInfoBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.MathUtils;
import com.example.xylogistics.views.FoucsGridLayoutManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a caller-owned list of ProductEntity rows. Quantity edits are written into the
 * entities' result lists (ps, zs, cl, dh, total), and the outer listener hears only money totals.
 */
public class GoodsDetailsAdapter extends BaseAdapter {
    private Context context;
    private List<SaleProductInfoBean.ProductEntity> list;
    private DecimalFormat df = new DecimalFormat("######0.000");

    /**
     * Stores the given list reference as-is. A null list gives a count of zero, so getView is
     * never asked for a row.
     */
    public GoodsDetailsAdapter(Context context, List<SaleProductInfoBean.ProductEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns the adapter's own list field rather than a copy, so a caller reading it sees the
     * selectNun values this adapter has changed, and a caller changing it changes what the rows
     * render.
     */
    public List<SaleProductInfoBean.ProductEntity> getAdapterProductList() {
        return list;
    }

    @Override
    public int getCount() {
        // Null is treated as an empty list, so the ListView shows nothing rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; a position outside 0..size-1 throws from List.get.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow an entity if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final CabinViewHolder finalHolder;
        if (view != null) {
            // A recycled view already holds the CabinViewHolder set by setTag below, so the
            // findViewById lookups run once per inflated view.
            finalHolder = (CabinViewHolder) view.getTag();
        } else {
            finalHolder = new CabinViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.goods_details_list_item, null);
            finalHolder.goods_name = view.findViewById(R.id.goods_name);
            finalHolder.xj = view.findViewById(R.id.xj);
            finalHolder.gg = view.findViewById(R.id.gg);
            finalHolder.sl = view.findViewById(R.id.sl);
            finalHolder.iv_sp = view.findViewById(R.id.iv_sp);
            finalHolder.zp = view.findViewById(R.id.zp);
            finalHolder.yh = view.findViewById(R.id.yh);
            finalHolder.recycle_send = view.findViewById(R.id.recycle_send);
            finalHolder.recycle_give = view.findViewById(R.id.recycle_give);
            finalHolder.recycle_exchange = view.findViewById(R.id.recycle_exchange);
            finalHolder.recycle_display = view.findViewById(R.id.recycle_display);
            finalHolder.tv_send = view.findViewById(R.id.tv_send);
            finalHolder.tv_display = view.findViewById(R.id.tv_display);
            finalHolder.tv_exchange = view.findViewById(R.id.tv_exchange);
            finalHolder.tv_give = view.findViewById(R.id.tv_give);
            finalHolder.ll_goods_container = view.findViewById(R.id.ll_goods_container);
            finalHolder.ll_detail = view.findViewById(R.id.ll_detail);
            finalHolder.ll_product_detail = view.findViewById(R.id.ll_product_detail);
            finalHolder.iv_arrow = view.findViewById(R.id.iv_arrow);
            finalHolder.tv_switch = view.findViewById(R.id.tv_switch);
            finalHolder.tv_all_return = view.findViewById(R.id.tv_all_return);
            finalHolder.ll_give = view.findViewById(R.id.ll_give);
            finalHolder.ll_exchange = view.findViewById(R.id.ll_exchange);
            finalHolder.ll_display = view.findViewById(R.id.ll_display);
            view.setTag(finalHolder);
        }
        // Tagging both clickable views with the current position lets their handlers check that
        // the view still belongs to the position they were created for.
        finalHolder.tv_all_return.setTag(position);
        finalHolder.ll_detail.setTag(position);
        /************数据展示 开始**************/
        final SaleProductInfoBean.ProductEntity productEntity = list.get(position);
        //商品名称
        finalHolder.goods_name.setText(productEntity.getProductName());
        //规格信息
        finalHolder.gg.setText(productEntity.getProductStandard());

        /***********单位数量 开始*************/
        StringBuffer unit = new StringBuffer();
        // Builds the quantity text by walking uom_list in order. For each unit it sums selectNun
        // over every entry with the same units_id in all four lists (ps, zs, cl, dh). Example:
        // unit A has 2 in ps and 1 in zs, so its sum is 3.
        for (int i = 0; i < productEntity.getUom_list().size(); i++) {
            int sum = 0;
            SaleProductInfoBean.ProductEntity.Uon_listEntity uonListEntity = productEntity.getUom_list().get(i);
            for (int j = 0; j < productEntity.getResult_units_ps().size(); j++) {
                SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(j);
                if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                    sum = sum + result_unitsEntity.getSelectNun();
                }
            }
            for (int j = 0; j < productEntity.getResult_units_zs().size(); j++) {
                SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_zs().get(j);
                if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                    sum = sum + result_unitsEntity.getSelectNun();
                }
            }
            for (int j = 0; j < productEntity.getResult_units_cl().size(); j++) {
                SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_cl().get(j);
                if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                    sum = sum + result_unitsEntity.getSelectNun();
                }
            }
            for (int j = 0; j < productEntity.getResult_units_dh().size(); j++) {
                SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_dh().get(j);
                if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                    sum = sum + result_unitsEntity.getSelectNun();
                }
            }
            // Units whose summed count is zero are skipped. Each remaining count is written
            // directly followed by that unit's getUnits() value, with no separator, so two units
            // give text like "3" + unitA + "1" + unitB.
            if (sum != 0) {
                unit.append(sum + uonListEntity.getUnits());
            }
        }
        // When every unit summed to zero, or uom_list is empty, the buffer is empty and the label
        // shows "0" instead of blank text.
        if (TextUtils.isEmpty(unit.toString())) {
            finalHolder.sl.setText("0");
        } else {
            finalHolder.sl.setText(unit.toString());
        }
        /***********单位数量 结束*************/

        //小计 换算后的
        //计算所有的单价成本
        double y_xj = 0.0d;
        // The subtotal counts only the sale list (ps): it is the sum of
        // MathUtils.multiply(selectNun, units_money) for each ps entry. Gift, exchange and display
        // counts add nothing to the money.
        for (int j = 0; j < productEntity.getResult_units_ps().size(); j++) {
            SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(j);
            y_xj = y_xj + MathUtils.multiply(result_unitsEntity.getSelectNun(), result_unitsEntity.getUnits_money());
        }

        // The currency prefix comes from the rmb string resource, and MathUtils.priceDataFormat
        // formats the amount.
        finalHolder.xj.setText(context.getResources().getString(R.string.rmb) + MathUtils.priceDataFormat(y_xj));

        final String p_url = productEntity.getProductImage();
        String url;
        // An empty image URL is swapped for a fixed non-empty string so the load call still gets a
        // URL, with R.drawable.errsp passed as its fallback image.
        if (TextUtils.isEmpty(p_url)) {
            url = "http";
        } else {
            url = productEntity.getProductImage();
        }
        GlideUtils.loadImageRound(context, url, R.drawable.errsp,2, finalHolder.iv_sp);
        // The click handler re-reads getProductImage instead of using the swapped URL. An empty
        // image therefore shows a toast, and a real one opens ShowOriginPicActivity with a
        // one-item list. The cast requires the adapter's Context to be an Activity.
        finalHolder.iv_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = productEntity.getProductImage();
                ArrayList<String> list = new ArrayList<>();
                list.add(url);
                if (!TextUtils.isEmpty(url)) {
                    ShowOriginPicActivity.navigateTo((Activity) context, url, list);
                } else {
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });

        /**********详情状态 开始************/
        if (productEntity.isShow()) {
            // Expansion state is read from the entity's isShow flag, not kept in the view. The
            // label text and arrow icon change together with the visibility of ll_product_detail.
            finalHolder.ll_product_detail.setVisibility(View.VISIBLE);
            finalHolder.tv_switch.setText("详情收起");
            finalHolder.iv_arrow.setImageResource(R.drawable.icon_arrow_top);
        } else {
            finalHolder.ll_product_detail.setVisibility(View.GONE);
            finalHolder.tv_switch.setText("详情展开");
            finalHolder.iv_arrow.setImageResource(R.drawable.icon_arrow_driver_down);
        }
        // 全退按钮设置
        if (productEntity.isAllRefund()) {
            // The label text is set from isAllRefund here, but the click handler below decides
            // which branch to take by comparing this text with "全退". The two labels must therefore
            // stay in step with the flag.
            finalHolder.tv_all_return.setText("恢复");
        } else {
            finalHolder.tv_all_return.setText("全退");
        }
        /**********详情状态 结束************/

        finalHolder.ll_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the entity's isShow flag and redraws the whole list, so the detail block
                // is shown or hidden by the state check above on the next getView.
                if ((int) v.getTag() == position) {
                    productEntity.setShow(!productEntity.isShow());
                    notifyDataSetChanged();
                }
            }
        });

        /**********售卖 开始************/
        // 售卖
        final DecreaseProductAdapter saleAdapter = new DecreaseProductAdapter(context, productEntity.getResult_units_ps());
        // The sale list uses a FoucsGridLayoutManager built with 3, while the other three lists
        // use a vertical LinearLayoutManager. All four are built with VolleyRequest.mContext
        // rather than the adapter's context.
        finalHolder.recycle_send.setLayoutManager(new FoucsGridLayoutManager(VolleyRequest.mContext, 3));
        finalHolder.recycle_send.setAdapter(saleAdapter);
        // Sale callback. It receives the sale list's entries and recomputes, in order: the
        // subtotal, the row's quantity text, and the total across all rows.
        saleAdapter.setOnItemClickListener(new DecreaseProductAdapter.OnItemClickListener() {
            @Override
            public void calculateNun(List<SaleProductInfoBean.ProductEntity.Result_unitsEntity> result_unitsEntityList) {
                //商品小计
                double xj = 0.0d;
                // Same subtotal rule as at bind time, but summed over the list handed back by the
                // child adapter instead of productEntity.getResult_units_ps().
                for (int j = 0; j < result_unitsEntityList.size(); j++) {
                    SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = result_unitsEntityList.get(j);
                    xj = xj + MathUtils.multiply(result_unitsEntity.getSelectNun(), result_unitsEntity.getUnits_money());
                }

                finalHolder.xj.setText(context.getResources().getString(R.string.rmb) + MathUtils.priceDataFormat(xj));

                // The callback's list stands in for ps, while zs, cl and dh are still read from
                // the entity. This gives the same combined count per unit as at bind time.
                StringBuffer unit = new StringBuffer();
                for (int i = 0; i < productEntity.getUom_list().size(); i++) {
                    int sum = 0;
                    SaleProductInfoBean.ProductEntity.Uon_listEntity uonListEntity = productEntity.getUom_list().get(i);
                    for (int j = 0; j < result_unitsEntityList.size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = result_unitsEntityList.get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_zs().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_zs().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_cl().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_cl().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_dh().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_dh().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    if (sum != 0) {
                        unit.append(sum + uonListEntity.getUnits());
                    }
                }
                if (TextUtils.isEmpty(unit.toString())) {
                    finalHolder.sl.setText("0");
                } else {
                    finalHolder.sl.setText(unit.toString());
                }
                double allCj = 0.0d;
                // Adds up the sale money of every other row from its own ps list, skipping this
                // position because its fresh subtotal xj is added separately. Example: the other
                // rows total 10 and 5 and this row's xj is 7, so 22 is reported.
                for (int i = 0; i < list.size(); i++) {
                    if (position != i) {//过滤掉当前的商品的信息
                        List<SaleProductInfoBean.ProductEntity.Result_unitsEntity> unitsEntities = list.get(i).getResult_units_ps();
                        for (int j = 0; j < unitsEntities.size(); j++) {
                            allCj = allCj + MathUtils.multiply(unitsEntities.get(j).getSelectNun(), unitsEntities.get(j).getUnits_money());
                        }
                    }
                }
                // With no outer listener set, the cross-row sum is computed and then dropped, and
                // only this row's labels change. Sale edits report through calculateUnitPrice,
                // while the all-return toggle uses calculateProductPrice.
                if (mItemClickListener!=null) {
                    allCj = allCj + xj;
                    mItemClickListener.calculateUnitPrice(allCj);
                }
            }
        });
        /**********售卖 结束************/
        /**********赠品 开始************/
        //这里是赠送的数据
        final DecreaseProductAdapter giveAdapter = new DecreaseProductAdapter(context, productEntity.getResult_units_zs());
        // The gift list's callback only rebuilds the quantity text. Gifts carry no money, so
        // neither the subtotal nor the outer listener is touched.
        finalHolder.recycle_give.setLayoutManager(new LinearLayoutManager(VolleyRequest.mContext));
        finalHolder.recycle_give.setAdapter(giveAdapter);
        giveAdapter.setOnItemClickListener(new DecreaseProductAdapter.OnItemClickListener() {
            @Override
            public void calculateNun(List<SaleProductInfoBean.ProductEntity.Result_unitsEntity> result_unitsEntityList) {
                // Same per-unit summing as before, with the callback's list taking the place of zs
                // and ps, cl and dh read from the entity.
                StringBuffer unit = new StringBuffer();
                for (int i = 0; i < productEntity.getUom_list().size(); i++) {
                    int sum = 0;
                    SaleProductInfoBean.ProductEntity.Uon_listEntity uonListEntity = productEntity.getUom_list().get(i);
                    for (int j = 0; j < result_unitsEntityList.size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = result_unitsEntityList.get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_ps().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_cl().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_cl().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_dh().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_dh().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    if (sum != 0) {
                        unit.append(sum + uonListEntity.getUnits());
                    }
                }
                if (TextUtils.isEmpty(unit.toString())) {
                    finalHolder.sl.setText("0");
                } else {
                    finalHolder.sl.setText(unit.toString());
                }
            }
        });
        /**********赠品 结束************/
        /**********换货 开始************/
        //这里是换货的
        final DecreaseProductAdapter exchangeAdapter = new DecreaseProductAdapter(context, productEntity.getResult_units_dh());
        // Exchange list, bound the same way as the gift list; its callback changes only the
        // quantity label.
        finalHolder.recycle_exchange.setLayoutManager(new LinearLayoutManager(VolleyRequest.mContext));
        finalHolder.recycle_exchange.setAdapter(exchangeAdapter);
        exchangeAdapter.setOnItemClickListener(new DecreaseProductAdapter.OnItemClickListener() {
            @Override
            public void calculateNun(List<SaleProductInfoBean.ProductEntity.Result_unitsEntity> result_unitsEntityList) {
                // Here the callback's list stands in for dh, summed together with ps, zs and cl.
                StringBuffer unit = new StringBuffer();
                for (int i = 0; i < productEntity.getUom_list().size(); i++) {
                    int sum = 0;
                    SaleProductInfoBean.ProductEntity.Uon_listEntity uonListEntity = productEntity.getUom_list().get(i);
                    for (int j = 0; j < result_unitsEntityList.size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = result_unitsEntityList.get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_ps().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_zs().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_zs().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_cl().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_cl().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    if (sum != 0) {
                        unit.append(sum + uonListEntity.getUnits());
                    }
                }
                if (TextUtils.isEmpty(unit.toString())) {
                    finalHolder.sl.setText("0");
                } else {
                    finalHolder.sl.setText(unit.toString());
                }
            }
        });
        /**********换货 结束************/
        /**********陈列 开始************/
        //这里是陈列的
        final DecreaseProductAdapter displayAdapter = new DecreaseProductAdapter(context, productEntity.getResult_units_cl());
        // Display list, bound like the gift and exchange lists; its callback changes only the
        // quantity label.
        finalHolder.recycle_display.setLayoutManager(new LinearLayoutManager(VolleyRequest.mContext));
        finalHolder.recycle_display.setAdapter(displayAdapter);
        displayAdapter.setOnItemClickListener(new DecreaseProductAdapter.OnItemClickListener() {
            @Override
            public void calculateNun(List<SaleProductInfoBean.ProductEntity.Result_unitsEntity> result_unitsEntityList) {
                // Here the callback's list stands in for cl, summed together with ps, zs and dh.
                StringBuffer unit = new StringBuffer();
                for (int i = 0; i < productEntity.getUom_list().size(); i++) {
                    int sum = 0;
                    SaleProductInfoBean.ProductEntity.Uon_listEntity uonListEntity = productEntity.getUom_list().get(i);
                    for (int j = 0; j < result_unitsEntityList.size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = result_unitsEntityList.get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_ps().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_zs().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_zs().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    for (int j = 0; j < productEntity.getResult_units_dh().size(); j++) {
                        SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_dh().get(j);
                        if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                            sum = sum + result_unitsEntity.getSelectNun();
                        }
                    }
                    if (sum != 0) {
                        unit.append(sum + uonListEntity.getUnits());
                    }
                }
                if (TextUtils.isEmpty(unit.toString())) {
                    finalHolder.sl.setText("0");
                } else {
                    finalHolder.sl.setText(unit.toString());
                }
            }
        });
        /*********************陈列 结束*************************/
        /*********************数量单位显示和赠品数量显示*************************/
        if (productEntity.getResult_units_ps().size() > 0) {
            // Each section is shown only when its list has entries. The sale section toggles just
            // its title and list, while the other three also hide their ll_give, ll_display or
            // ll_exchange container.
            finalHolder.tv_send.setVisibility(View.VISIBLE);
            finalHolder.recycle_send.setVisibility(View.VISIBLE);
        } else {
            finalHolder.tv_send.setVisibility(View.GONE);
            finalHolder.recycle_send.setVisibility(View.GONE);
        }
        if (productEntity.getResult_units_zs().size() > 0) {
            finalHolder.ll_give.setVisibility(View.VISIBLE);
            finalHolder.tv_give.setVisibility(View.VISIBLE);
            finalHolder.recycle_give.setVisibility(View.VISIBLE);
        } else {
            finalHolder.ll_give.setVisibility(View.GONE);
            finalHolder.tv_give.setVisibility(View.GONE);
            finalHolder.recycle_give.setVisibility(View.GONE);
        }
        if (productEntity.getResult_units_cl().size() > 0) {
            finalHolder.ll_display.setVisibility(View.VISIBLE);
            finalHolder.tv_display.setVisibility(View.VISIBLE);
            finalHolder.recycle_display.setVisibility(View.VISIBLE);
        } else {
            finalHolder.ll_display.setVisibility(View.GONE);
            finalHolder.tv_display.setVisibility(View.GONE);
            finalHolder.recycle_display.setVisibility(View.GONE);
        }
        if (productEntity.getResult_units_dh().size() > 0) {
            finalHolder.ll_exchange.setVisibility(View.VISIBLE);
            finalHolder.tv_exchange.setVisibility(View.VISIBLE);
            finalHolder.recycle_exchange.setVisibility(View.VISIBLE);
        } else {
            finalHolder.ll_exchange.setVisibility(View.GONE);
            finalHolder.tv_exchange.setVisibility(View.GONE);
            finalHolder.recycle_exchange.setVisibility(View.GONE);
        }
        /*********************数量单位显示和赠品数量显示*************************/
        finalHolder.tv_all_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the clicked view's tag equals the position this listener was
                // created for.
                if ((int) v.getTag() == position) {
                    // The branch is chosen by the current label text, not by isAllRefund: "全退"
                    // means zero everything, any other text means restore. Flag and label are both
                    // updated in each branch.
                    if ("全退".equals(finalHolder.tv_all_return.getText().toString())) {
                        productEntity.setAllRefund(true);
                        finalHolder.tv_all_return.setText("恢复");
                        // Zeroes every sale entry and refreshes the sale child list. It then
                        // recomputes the subtotal with calculateItemProductPrice, which is 0.0
                        // after zeroing, and stores it as text through setAmount_total; a double
                        // concatenated with "" gives "0.0".
                        if (productEntity.getResult_units_ps().size() > 0) {
                            for (int i = 0; i < productEntity.getResult_units_ps().size(); i++) {
                                productEntity.getResult_units_ps().get(i).setSelectNun(0);
                            }
                            saleAdapter.notifyDataSetChanged();
                            double allCj = calculateItemProductPrice(productEntity.getResult_units_ps());
                            productEntity.setAmount_total(allCj + "");

                            finalHolder.xj.setText(context.getResources().getString(R.string.rmb) + MathUtils.priceDataFormat(allCj));
                        }
                        // Gift, exchange and display entries are zeroed the same way, each
                        // followed by a refresh of its own child adapter; an empty list is
                        // skipped.
                        if (productEntity.getResult_units_zs().size() > 0) {
                            for (int i = 0; i < productEntity.getResult_units_zs().size(); i++) {
                                productEntity.getResult_units_zs().get(i).setSelectNun(0);
                            }
                            giveAdapter.notifyDataSetChanged();
                        }
                        if (productEntity.getResult_units_dh().size() > 0) {
                            for (int i = 0; i < productEntity.getResult_units_dh().size(); i++) {
                                productEntity.getResult_units_dh().get(i).setSelectNun(0);
                            }
                            exchangeAdapter.notifyDataSetChanged();
                        }
                        if (productEntity.getResult_units_cl().size() > 0) {
                            for (int i = 0; i < productEntity.getResult_units_cl().size(); i++) {
                                productEntity.getResult_units_cl().get(i).setSelectNun(0);
                            }
                            displayAdapter.notifyDataSetChanged();
                        }
                        //所有单位设置成0
                        for (int j = 0; j < productEntity.getResult_units_total().size(); j++) {
                            // The result_units_total entries are zeroed as well, so this list
                            // stays consistent with the four per-type lists.
                            productEntity.getResult_units_total().get(j).setSelectNun(0);
                        }

                        // Every count is now zero, so the quantity text is set to "0" directly
                        // instead of being rebuilt.
                        finalHolder.sl.setText("0");
                        if (mItemClickListener != null) {
                            // This row's sale money is now zero, so the reported total is just the
                            // sum of the other rows' ps money.
                            double allCj = 0.0d;
                            for (int i = 0; i < list.size(); i++) {
                                if (position != i) {//过滤掉当前的商品的信息
                                    List<SaleProductInfoBean.ProductEntity.Result_unitsEntity> unitsEntityList = list.get(i).getResult_units_ps();
                                    for (int k = 0; k < unitsEntityList.size(); k++) {
                                        allCj = allCj + MathUtils.multiply(unitsEntityList.get(k).getSelectNun(), unitsEntityList.get(k).getUnits_money());
                                    }
                                }
                            }
                            mItemClickListener.calculateProductPrice(allCj);
                        }
                    } else {
                        // Restore branch: each entry in all four lists and in the total list gets
                        // selectNun set back to its getProduct_qty. Each affected child adapter is
                        // refreshed, and the sale subtotal and amount_total are recomputed from
                        // the restored counts.
                        productEntity.setAllRefund(false);
                        finalHolder.tv_all_return.setText("全退");
                        //恢复为所有的
                        if (productEntity.getResult_units_ps().size() > 0) {
                            for (int i = 0; i < productEntity.getResult_units_ps().size(); i++) {
                                // Example: an entry with product_qty 4 and units_money 2.5 adds
                                // 10.0 to the restored subtotal computed below.
                                productEntity.getResult_units_ps().get(i).setSelectNun(productEntity.getResult_units_ps().get(i).getProduct_qty());
                            }
                            saleAdapter.notifyDataSetChanged();
                            double allCj = calculateItemProductPrice(productEntity.getResult_units_ps());
                            productEntity.setAmount_total(allCj + "");

                            finalHolder.xj.setText(context.getResources().getString(R.string.rmb) + MathUtils.priceDataFormat(allCj));
                        }
                        if (productEntity.getResult_units_zs().size() > 0) {
                            for (int i = 0; i < productEntity.getResult_units_zs().size(); i++) {
                                productEntity.getResult_units_zs().get(i).setSelectNun(productEntity.getResult_units_zs().get(i).getProduct_qty());
                            }
                            giveAdapter.notifyDataSetChanged();
                        }
                        if (productEntity.getResult_units_dh().size() > 0) {
                            for (int i = 0; i < productEntity.getResult_units_dh().size(); i++) {
                                productEntity.getResult_units_dh().get(i).setSelectNun(productEntity.getResult_units_dh().get(i).getProduct_qty());
                            }
                            exchangeAdapter.notifyDataSetChanged();
                        }
                        if (productEntity.getResult_units_cl().size() > 0) {
                            for (int i = 0; i < productEntity.getResult_units_cl().size(); i++) {
                                productEntity.getResult_units_cl().get(i).setSelectNun(productEntity.getResult_units_cl().get(i).getProduct_qty());
                            }
                            displayAdapter.notifyDataSetChanged();
                        }
                        //所有单位设置成全部
                        for (int j = 0; j < productEntity.getResult_units_total().size(); j++) {
                            productEntity.getResult_units_total().get(j).setSelectNun(productEntity.getResult_units_total().get(j).getProduct_qty());
                        }

                        // Rebuilds the quantity text from the restored counts, using the same
                        // per-unit summing over ps, zs, cl and dh as at bind time.
                        StringBuffer unit = new StringBuffer();
                        for (int i = 0; i < productEntity.getUom_list().size(); i++) {
                            int sum = 0;
                            SaleProductInfoBean.ProductEntity.Uon_listEntity uonListEntity = productEntity.getUom_list().get(i);
                            for (int j = 0; j < productEntity.getResult_units_ps().size(); j++) {
                                SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(j);
                                if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                                    sum = sum + result_unitsEntity.getSelectNun();
                                }
                            }
                            for (int j = 0; j < productEntity.getResult_units_zs().size(); j++) {
                                SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_zs().get(j);
                                if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                                    sum = sum + result_unitsEntity.getSelectNun();
                                }
                            }
                            for (int j = 0; j < productEntity.getResult_units_cl().size(); j++) {
                                SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_cl().get(j);
                                if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                                    sum = sum + result_unitsEntity.getSelectNun();
                                }
                            }
                            for (int j = 0; j < productEntity.getResult_units_dh().size(); j++) {
                                SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_dh().get(j);
                                if (uonListEntity.getUnits_id().equals(result_unitsEntity.getUnits_id())) {
                                    sum = sum + result_unitsEntity.getSelectNun();
                                }
                            }
                            if (sum != 0) {
                                unit.append(sum + uonListEntity.getUnits());
                            }
                        }
                        if (TextUtils.isEmpty(unit.toString())) {
                            finalHolder.sl.setText("0");
                        } else {
                            finalHolder.sl.setText(unit.toString());
                        }

                        if (mItemClickListener != null) {
                            //商品小计
                            double xj = 0.0d;
                            // Recomputes this row's sale money and then adds every other row's ps
                            // money, giving the full total sent to calculateProductPrice.
                            for (int j = 0; j < productEntity.getResult_units_ps().size(); j++) {
                                SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(j);
                                xj = xj + MathUtils.multiply(result_unitsEntity.getSelectNun(), result_unitsEntity.getUnits_money());
                            }
                            double allCj = xj;
                            for (int i = 0; i < list.size(); i++) {
                                if (position != i) {//过滤掉当前的商品的信息
                                    List<SaleProductInfoBean.ProductEntity.Result_unitsEntity> unitsEntities = list.get(i).getResult_units_ps();
                                    for (int j = 0; j < unitsEntities.size(); j++) {
                                        allCj = allCj + MathUtils.multiply(unitsEntities.get(j).getSelectNun(), unitsEntities.get(j).getUnits_money());
                                    }
                                }
                            }
                            mItemClickListener.calculateProductPrice(allCj);
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * 计算item指定单位的成本
     */
    public double calculateItemProductPrice(List<SaleProductInfoBean.ProductEntity.Result_unitsEntity> unitsEntities) {
        // Sums selectNun × units_money over the given entries with plain double arithmetic. An
        // empty list returns 0.0. Example: entries (2, 1.5) and (1, 4.0) give 3.0 + 4.0 = 7.0.
        double allCj = 0.0d;
        for (int j = 0; j < unitsEntities.size(); j++) {
            SaleProductInfoBean.ProductEntity.Result_unitsEntity result_unitsEntity = unitsEntities.get(j);
            double sl = result_unitsEntity.getSelectNun();
            double money = result_unitsEntity.getUnits_money();
            allCj = allCj + sl * money;
        }
        return allCj;
    }


    /**
     * 更新数据
     */
    public void updateChangedItemBean(int index, SaleProductInfoBean.ProductEntity productEntity) {
        // Replaces the entity at index in the shared list without calling notifyDataSetChanged.
        // The row shows the new entity only after the caller triggers a refresh, and an index
        // outside the list throws.
        list.set(index, productEntity);
    }

    /**
     * View cache for one inflated goods_details_list_item row, attached to the row view with
     * setTag and read back when the view is recycled.
     */
    static class CabinViewHolder {
        //商品名称
        TextView goods_name;
        //小计
        TextView xj;
        //规格信息
        TextView gg;
        //数量
        TextView sl;
        //商品图片
        ImageView iv_sp;
        ImageView zp;
        ImageView yh;
        RecyclerView recycle_send;
        RecyclerView recycle_give;
        RecyclerView recycle_exchange;
        RecyclerView recycle_display;
        TextView tv_send;
        TextView tv_display;
        TextView tv_exchange;
        TextView tv_give;
        LinearLayout ll_goods_container;
        //详情
        LinearLayout ll_detail;
        //详细布局
        LinearLayout ll_product_detail;
        //箭头
        ImageView iv_arrow;
        //详情文字
        TextView tv_switch;
        //全退
        TextView tv_all_return;
        //赠品
        LinearLayout ll_give;
        //换货
        LinearLayout ll_exchange;
        //陈列
        LinearLayout ll_display;
    }

    /**
     * Outer receiver of cross-row money totals. It may stay null, in which case the
     * total-reporting steps in getView are skipped.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * Takes effect for callbacks that fire after this call, because the handlers in getView read
     * the field when they run rather than when they are created.
     */
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Both methods receive the same kind of figure: the sum over all rows of selectNun ×
     * units_money for their sale (ps) entries.
     */
    public interface OnItemClickListener {
        /**
         * Called after the all-return toggle zeroes or restores a row.
         */
        void calculateProductPrice(double sum);
        /**
         * Called after the sale child list reports a quantity change through calculateNun.
         */
        void calculateUnitPrice(double allCj);
    }
}
