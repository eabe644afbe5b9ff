/*
 * Binds one supplier's sale on the driver's confirm screen. It shows the supplier name, the order
 * total minus the value of the quantities the driver selected, and one row per product listing the
 * units still left after selection. convert first walks every product to mark refunds and
 * over-selection flags and to price the selected ps units. Only after that does it rebuild the
 * rows, so the flags and average price it stores on the beans are in place before the money is
 * read. The beans are changed in place while binding, so other readers of them see these flags.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.DriverOrderBean;
import com.example.xylogistics.util.MathUtils;

import java.math.BigDecimal;
import java.util.List;

public class ConfirmSaleOrderAdapter extends BaseAdapter<DriverOrderBean.Sale_listEntity> {

    public ConfirmSaleOrderAdapter(Context context, List<DriverOrderBean.Sale_listEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, DriverOrderBean.Sale_listEntity sale_listEntity) {
        holder.setText(R.id.tv_supplier_name, sale_listEntity.getSaleSupplier());
        double newMoney = 0;
        // Sums the money of the selected ps units across products; it is subtracted from the order
        // total below.
        double moneyAboveFlag = 0;
        for (int j = 0; j < sale_listEntity.getProduct().size(); j++) {
            DriverOrderBean.ProductEntity productEntity = sale_listEntity.getProduct().get(j);
            // hasReject is only ever set to true here, never cleared, so one refunded product
            // keeps the whole sale marked on later binds too.
            if (productEntity.isHasRefund()) {
                sale_listEntity.setHasReject(true);
            }

            // Each of the four unit lists sets its own flag. The flag becomes true as soon as one
            // unit's selected count exceeds its product_qty, and the loop then stops; otherwise it
            // is false. An empty list leaves that flag as it was. For example, units with
            // (selected, qty) of (2,5) then (6,4) give true.
            for (int k = 0; k < productEntity.getResult_units_ps().size(); k++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(k);
                if (result_unitsEntity.getSelectNun() > result_unitsEntity.getProduct_qty()) {
                    productEntity.setAboveQtyFlag(true);
                    break;
                } else {
                    productEntity.setAboveQtyFlag(false);
                }
            }
            for (int k = 0; k < productEntity.getResult_units_cl().size(); k++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_cl().get(k);
                if (result_unitsEntity.getSelectNun() > result_unitsEntity.getProduct_qty()) {
                    productEntity.setAboveQtyFlag_cl(true);
                    break;
                } else {
                    productEntity.setAboveQtyFlag_cl(false);
                }
            }

            for (int k = 0; k < productEntity.getResult_units_dh().size(); k++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_dh().get(k);
                if (result_unitsEntity.getSelectNun() > result_unitsEntity.getProduct_qty()) {
                    productEntity.setAboveQtyFlag_dh(true);
                    break;
                } else {
                    productEntity.setAboveQtyFlag_dh(false);
                }
            }

            for (int k = 0; k < productEntity.getResult_units_zs().size(); k++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_zs().get(k);
                if (result_unitsEntity.getSelectNun() > result_unitsEntity.getProduct_qty()) {
                    productEntity.setAboveQtyFlag_zs(true);
                    break;
                } else {
                    productEntity.setAboveQtyFlag_zs(false);
                }
            }


            // When more ps units were selected than ordered, pricing switches from each unit's
            // units_money to a per-piece average: amount_total over total_ps at six places. For
            // example, 120 over 12 gives 10.
            if (productEntity.isAboveQtyFlag()) {
                BigDecimal bigDecimal = MathUtils.divide(Double.parseDouble(productEntity.getAmount_total()), Double.parseDouble(productEntity.getTotal_ps() + ""), 6).stripTrailingZeros();
                productEntity.setAveragePrice(bigDecimal.doubleValue());
            }
            for (int k = 0; k < productEntity.getResult_units_ps().size(); k++) {
                DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(k);
                // Each ps unit adds its selected count times either units_sum times the average
                // price (flag set) or units_money. For example, with average 10, selecting 3 of a
                // unit with units_sum 2 adds 60; without the flag, 3 at units_money 15 adds 45.
                // Only the ps flag affects the money here.
                double newMoneyPer = productEntity.isAboveQtyFlag() ? MathUtils.multiply2(result_unitsEntity.getSelectNun() * result_unitsEntity.getUnits_sum(), productEntity.getAveragePrice(), 6).stripTrailingZeros().doubleValue() : MathUtils.multiply(result_unitsEntity.getSelectNun(), result_unitsEntity.getUnits_money());
                moneyAboveFlag += newMoneyPer;

            }
        }

        // Amount shown is amountTotal less the selected money, kept to three places: 100 with 45
        // selected leaves 55.
        newMoney = MathUtils.sub(Double.parseDouble(sale_listEntity.getAmountTotal()), moneyAboveFlag, 3).stripTrailingZeros().doubleValue();
        // A result of zero or below prints as ¥0, so selecting more than the order total never
        // shows a negative amount.
        holder.setText(R.id.tv_money, "¥" + (newMoney <= 0 ? 0 : newMoney));
        ((LinearLayout) holder.getView(R.id.ll_container)).removeAllViews();

        // ll_container was emptied just above, so each bind builds one fresh row per product
        // instead of adding to rows left on a recycled view.
        for (int j = 0; j < sale_listEntity.getProduct().size(); j++) {
            DriverOrderBean.ProductEntity productEntity = sale_listEntity.getProduct().get(j);
            StringBuffer sb = new StringBuffer();
            // Products with ps units get one entry per ps unit; others fall back to the first
            // non-empty list among zs, cl and dh.
            if (productEntity.getResult_units_ps().size() > 0) {
                for (int k = 0; k < productEntity.getResult_units_ps().size(); k++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(k);
                    String unitsId = result_unitsEntity.getUnits_id();
                    String units = result_unitsEntity.getUnits();
                    int count = 0;
                    // Remaining count is ordered minus selected in ps, plus the same difference
                    // from the first zs, dh and cl entry with the same units_id. For example, ps
                    // 10 ordered with 3 selected, plus zs 2 ordered with 0 selected, gives 9.
                    count = result_unitsEntity.getProduct_qty() - result_unitsEntity.getSelectNun();
                    for (int l = 0; l < productEntity.getResult_units_zs().size(); l++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntityJ = productEntity.getResult_units_zs().get(l);
                        if (unitsId.equals(result_unitsEntityJ.getUnits_id())) {
                            int count1 = result_unitsEntityJ.getProduct_qty() - result_unitsEntityJ.getSelectNun();
                            count = count + count1;
                            break;
                        }
                    }

                    for (int l = 0; l < productEntity.getResult_units_dh().size(); l++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntityJ = productEntity.getResult_units_dh().get(l);
                        if (unitsId.equals(result_unitsEntityJ.getUnits_id())) {
                            int count1 = result_unitsEntityJ.getProduct_qty() - result_unitsEntityJ.getSelectNun();
                            count = count + count1;
                            break;
                        }
                    }
                    for (int l = 0; l < productEntity.getResult_units_cl().size(); l++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntityJ = productEntity.getResult_units_cl().get(l);
                        if (unitsId.equals(result_unitsEntityJ.getUnits_id())) {
                            int count1 = result_unitsEntityJ.getProduct_qty() - result_unitsEntityJ.getSelectNun();
                            count = count + count1;
                            break;
                        }
                    }
                    // A negative remainder is left out of the text; counts and unit names are
                    // appended with no separator between entries.
                    if (count >= 0) {
                        sb.append(count + units);
                    }
                }
            } else {
                // If zs, cl and dh are all empty, resultUnits ends as the empty dh list and the
                // row's quantity text stays empty.
                List<DriverOrderBean.ProductEntity.Result_unitsEntity> resultUnits = productEntity.getResult_units_zs();
                if (resultUnits.size() == 0) {
                    resultUnits = productEntity.getResult_units_cl();
                }
                if (resultUnits.size() == 0) {
                    resultUnits = productEntity.getResult_units_dh();
                }
                for (int k = 0; k < resultUnits.size(); k++) {
                    DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntity = resultUnits.get(k);
                    String unitsId = result_unitsEntity.getUnits_id();
                    String units = result_unitsEntity.getUnits();
                    int count = 0;
                    // resultUnits is itself one of zs, cl or dh, so each unit also matches its own
                    // entry here; its remainder is counted once, together with matching entries
                    // from the other two lists.
                    for (int l = 0; l < productEntity.getResult_units_zs().size(); l++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntityJ = productEntity.getResult_units_zs().get(l);
                        if (unitsId.equals(result_unitsEntityJ.getUnits_id())) {
                            int count1 = result_unitsEntityJ.getProduct_qty() - result_unitsEntityJ.getSelectNun();
                            count = count + count1;
                            break;
                        }
                    }

                    for (int l = 0; l < productEntity.getResult_units_dh().size(); l++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntityJ = productEntity.getResult_units_dh().get(l);
                        if (unitsId.equals(result_unitsEntityJ.getUnits_id())) {
                            int count1 = result_unitsEntityJ.getProduct_qty() - result_unitsEntityJ.getSelectNun();
                            count = count + count1;
                            break;
                        }
                    }
                    for (int l = 0; l < productEntity.getResult_units_cl().size(); l++) {
                        DriverOrderBean.ProductEntity.Result_unitsEntity result_unitsEntityJ = productEntity.getResult_units_cl().get(l);
                        if (unitsId.equals(result_unitsEntityJ.getUnits_id())) {
                            int count1 = result_unitsEntityJ.getProduct_qty() - result_unitsEntityJ.getSelectNun();
                            count = count + count1;
                            break;
                        }
                    }
                    if (count >= 0) {
                        sb.append(count + units);
                    }
                }
            }

            // Inflated without a parent, so the root layout attributes are not applied; addView
            // gives the row the container's default layout params.
            View view = LayoutInflater.from(context).inflate(R.layout.item_confirm_sale_order_item, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText(productEntity.getProductName());
            ((TextView) view.findViewById(R.id.tv_num)).setText(sb.toString());
            ((LinearLayout) holder.getView(R.id.ll_container)).addView(view);
        }
    }
}
