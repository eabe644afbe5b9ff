/*
 * Lets the user split each sale order's amount due between online and cash payment. Each row has
 * two EditTexts whose TextWatchers write the typed text back into the bean, plus two buttons that
 * put the full amount due in one field and zero in the other. Rows are recycled and watchers
 * accumulate on the same EditText, so each field is tagged with its position and the bean records
 * its own. A write only happens while both still match the position captured at bind time.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.CollectionDetailBean;
import com.example.xylogistics.util.EditInputFilter;

import java.util.List;

public class DebtOrderAdapter extends BaseAdapter2<CollectionDetailBean.ResultBean.SaleOrdersBean> {


    /**
     * One filter instance is shared by both fields of every row; its limits are set once in the
     * constructor.
     */
    private final EditInputFilter editInputFilter = new EditInputFilter();

    public DebtOrderAdapter(Context context, List<CollectionDetailBean.ResultBean.SaleOrdersBean> datas, int layoutId) {
        super(context, datas, layoutId);

        // The shared filter caps entries at 999999.999 and gets a pointer length of 3.
        editInputFilter.setMaxValue(999999.999d);
        editInputFilter.setPointerLength(3);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, final CollectionDetailBean.ResultBean.SaleOrdersBean saleOrdersBean, final int position) {

        holder.setText(R.id.tv_order_num, "销售单" + (position + 1) + ": " + saleOrdersBean.getName());
        holder.setText(R.id.tv_totalMoney, "应收:¥" + saleOrdersBean.getNeedMoney());
        // Tags are set and the fields filled before this bind's watchers are attached. The setText
        // calls therefore reach only watchers from earlier binds, and those skip the write when
        // their captured position differs from the new tag.
        holder.getView(R.id.et_online).setTag(position);
        holder.getView(R.id.et_cash_money).setTag(position);
        holder.setText(R.id.et_online, saleOrdersBean.getOnline());
        holder.setText(R.id.et_cash_money, saleOrdersBean.getCash());
        // Records the row position on the bean; watchers and buttons compare against it before
        // writing.
        saleOrdersBean.setPosition(position);

        ((EditText) holder.getView(R.id.et_online)).setFilters(new InputFilter[]{editInputFilter});
        ((EditText) holder.getView(R.id.et_cash_money)).setFilters(new InputFilter[]{editInputFilter});
        ((EditText) holder.getView(R.id.et_online)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A watcher left from an earlier bind of this recycled view still fires; the tag
                // check keeps it from writing this row's text into that other order's bean.
                if (saleOrdersBean.getPosition() == position && Integer.valueOf(position).equals(holder.getView(R.id.et_online).getTag())) {
                    saleOrdersBean.setOnline(s.toString());
                }
            }
        });
        ((EditText) holder.getView(R.id.et_cash_money)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (saleOrdersBean.getPosition() == position && Integer.valueOf(position).equals(holder.getView(R.id.et_cash_money).getTag())) {
                    saleOrdersBean.setCash(s.toString());

                }
            }
        });

        // Pays the whole amount due online. It updates the bean and both fields; the setText calls
        // also run the watchers, which write the same values back. The cursor then moves to the
        // end of the online field.
        holder.getView(R.id.tv_online_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saleOrdersBean.getPosition() == position) {
                    saleOrdersBean.setOnline(saleOrdersBean.getNeedMoney());
                    saleOrdersBean.setCash("0");

                    holder.setText(R.id.et_cash_money, "0");
                    holder.setText(R.id.et_online, saleOrdersBean.getNeedMoney());

                    ((EditText) holder.getView(R.id.et_online)).setSelection(((EditText) holder.getView(R.id.et_online)).getText().length());
                }
            }
        });

        // Same as the online button, with the roles swapped: cash gets the amount due and online
        // is set to 0.
        holder.getView(R.id.tv_cash_money_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saleOrdersBean.getPosition() == position) {
                    saleOrdersBean.setCash(saleOrdersBean.getNeedMoney());
                    saleOrdersBean.setOnline("0");

                    holder.setText(R.id.et_online, "0");
                    holder.setText(R.id.et_cash_money, saleOrdersBean.getNeedMoney());

                    ((EditText) holder.getView(R.id.et_cash_money)).setSelection(((EditText) holder.getView(R.id.et_cash_money)).getText().length());
                }
            }
        });

    }

}
