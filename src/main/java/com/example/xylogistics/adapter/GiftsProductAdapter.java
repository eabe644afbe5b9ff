package com.example.xylogistics.adapter;

import android.content.Context;

import com.example.xylogistics.R;
import com.example.xylogistics.bean.ProductBean;
import com.example.xylogistics.bean.ProductUnitBean;

import java.util.List;

/**
 * The units of one of a product's free lists in the add-product dialog (type 1 gifts, 2 display,
 * 3 exchange): AddProductAdapter's rows without the price, whose - / + buttons also ask the
 * listener to put the keyboard away.
 */
public class GiftsProductAdapter extends AddProductAdapter {
    private OnItemClickListener mItemClickListener;

    public GiftsProductAdapter(Context context, ProductBean productBean, int type, boolean isCalculateStock) {
        super(context, productBean, units(productBean, type), R.layout.item_gifts_product, isCalculateStock);
    }

    // 1 赠品, 2 陈列, 3 换货
    private static List<ProductUnitBean> units(ProductBean productBean, int type) {
        if (type == 1) {
            return productBean.getResult_units_zs();
        } else if (type == 2) {
            return productBean.getResult_units_cl();
        } else {
            return productBean.getResult_units_dh();
        }
    }

    @Override
    protected void onStepClick() {
        if (mItemClickListener != null) {
            mItemClickListener.itemHideSoftInput();
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        super.setOnItemClickListener(itemClickListener);
        mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener extends AddProductAdapter.OnItemClickListener {
        /**
         * A - / + button has been tapped.
         */
        void itemHideSoftInput();
    }
}
