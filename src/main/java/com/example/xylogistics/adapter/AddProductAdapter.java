package com.example.xylogistics.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.ProductBean;
import com.example.xylogistics.bean.ProductUnitBean;

import java.util.List;

/**
 * The units of one product in the add-product dialogs, each with its price and a quantity set
 * with - / + or typed. The quantity is written straight into the unit's selectNun. With
 * isCalculateStock the base units chosen over all of the product's unit lists may not exceed
 * productStock; more is cut back with a tip. GiftsProductAdapter shows a product's free lists
 * on these rows, without the price.
 */
public class AddProductAdapter extends RecyclerView.Adapter<AddProductAdapter.MyViewHolder> {
    private Context mContext;
    private ProductBean productBean;
    private List<ProductUnitBean> mList;
    private final int layoutResId;
    private boolean isCalculateStock;
    private OnItemClickListener mItemClickListener;

    public AddProductAdapter(Context context, ProductBean productBean, boolean isCalculateStock) {
        this(context, productBean, productBean.getResult_units(), R.layout.item_add_product, isCalculateStock);
    }

    protected AddProductAdapter(Context context, ProductBean productBean, List<ProductUnitBean> list, int layoutResId, boolean isCalculateStock) {
        this.mContext = context;
        this.productBean = productBean;
        this.mList = list;
        this.layoutResId = layoutResId;
        this.isCalculateStock = isCalculateStock;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        return new MyViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ProductUnitBean bean = mList.get(position);
        holder.tv_unit.setText(bean.getUnits());
        // item_gifts_product has no price.
        if (holder.tv_price != null) {
            holder.tv_price.setText(mContext.getResources().getString(R.string.rmb) + bean.getUnits_money() + "/" + bean.getUnits());
        }

        // The watcher of the holder's last binding is removed before the text is set, so
        // rebinding neither writes into the old unit nor reports a change.
        if (holder.watcher != null) {
            holder.et_number.removeTextChangedListener(holder.watcher);
        }
        holder.et_number.setText(bean.getSelectNun() + "");
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 0.
                int num = TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString());
                if (isCalculateStock) {
                    int max = (productBean.getProductStock() - chosenStock(bean)) / Math.max(1, bean.getUnits_sum());
                    if (max < 0) {
                        max = 0;
                    }
                    if (num > max) {
                        // The replace runs this watcher again with the largest quantity in stock.
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemTipMessage("库存不足");
                        }
                        s.replace(0, s.length(), max + "");
                        return;
                    }
                }
                bean.setSelectNun(num);
                if (mItemClickListener != null) {
                    mItemClickListener.notifyDataChange();
                }
            }
        };
        holder.et_number.addTextChangedListener(holder.watcher);

        holder.et_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.toggleSoftInput(holder.et_number);
                }
            }
        });
        // The buttons only change the text; the watcher above stores it.
        holder.iv_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStepClick();
                if (bean.getSelectNun() > 0) {
                    holder.et_number.setText((bean.getSelectNun() - 1) + "");
                }
            }
        });
        holder.iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStepClick();
                holder.et_number.setText((bean.getSelectNun() + 1) + "");
            }
        });
    }

    /**
     * A - / + button has been tapped, before the quantity changes.
     */
    protected void onStepClick() {
    }

    /**
     * Base units chosen for the product in all its unit lists, leaving out the given unit.
     */
    private int chosenStock(ProductUnitBean except) {
        return chosenStock(productBean.getResult_units(), except)
                + chosenStock(productBean.getResult_units_zs(), except)
                + chosenStock(productBean.getResult_units_cl(), except)
                + chosenStock(productBean.getResult_units_dh(), except);
    }

    private static int chosenStock(List<ProductUnitBean> units, ProductUnitBean except) {
        int total = 0;
        if (units != null) {
            for (ProductUnitBean unit : units) {
                if (unit != except) {
                    total += unit.getSelectNun() * unit.getUnits_sum();
                }
            }
        }
        return total;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_unit;
        TextView tv_price;
        ImageView iv_decrease;
        EditText et_number;
        ImageView iv_add;
        TextWatcher watcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            tv_price = itemView.findViewById(R.id.tv_price);
            iv_decrease = itemView.findViewById(R.id.iv_decrease);
            et_number = itemView.findViewById(R.id.et_number);
            iv_add = itemView.findViewById(R.id.iv_add);
        }
    }

    public interface OnItemClickListener {
        /**
         * A message for the user, e.g. when the stock is short.
         */
        void onItemTipMessage(String s);

        /**
         * A unit's quantity has changed.
         */
        void notifyDataChange();

        /**
         * The quantity field has been tapped.
         */
        void toggleSoftInput(EditText et);
    }
}
