package com.example.xylogistics.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.SaleProductInfoBean;

import java.util.List;

/**
 * One number field per unit of a sale product: the quantity of that unit, from 0 up to its
 * ordered product_qty. Each change is written into the unit's selectNun and the whole list is
 * handed to calculateNun.
 */
public class DecreaseProductAdapter extends RecyclerView.Adapter<DecreaseProductAdapter.MyViewHolder> {
    private List<SaleProductInfoBean.ProductEntity.Result_unitsEntity> mList;
    private Context mContext;
    private OnItemClickListener mItemClickListener;

    public DecreaseProductAdapter(Context context, List<SaleProductInfoBean.ProductEntity.Result_unitsEntity> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(mContext).inflate(R.layout.item_sale_decrease_product2, parent, false);
        return new MyViewHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final SaleProductInfoBean.ProductEntity.Result_unitsEntity bean = mList.get(position);
        holder.tv_unit.setText(bean.getUnits());

        // The watcher of the holder's last binding is removed before the text is set, so
        // rebinding neither writes into the old unit nor reports a change.
        if (holder.watcher != null) {
            holder.et_number.removeTextChangedListener(holder.watcher);
        }
        holder.et_number.setText(bean.getSelectNun() + "");
        holder.et_number.setSelection(holder.et_number.getText().length());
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
                if (num > bean.getProduct_qty()) {
                    // The replace runs this watcher again with the ordered quantity.
                    Toast.makeText(mContext, "商品数量大于订购数量", Toast.LENGTH_SHORT).show();
                    s.replace(0, s.length(), bean.getProduct_qty() + "");
                    return;
                }
                bean.setSelectNun(num);
                if (mItemClickListener != null) {
                    mItemClickListener.calculateNun(mList);
                }
            }
        };
        holder.et_number.addTextChangedListener(holder.watcher);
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
        EditText et_number;
        TextWatcher watcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            et_number = itemView.findViewById(R.id.et_number);
        }
    }

    public interface OnItemClickListener {
        /**
         * Called with the adapter's whole unit list after a unit's quantity changed.
         */
        void calculateNun(List<SaleProductInfoBean.ProductEntity.Result_unitsEntity> result_unitsEntityList);
    }
}
