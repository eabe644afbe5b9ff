/*
 * Shows a bottom sheet for a product on a return order: an image, the name, the price and a list
 * of unit rows from AddProductAdapter. onCreate runs initView, initData and initEvent in that
 * order, so the adapter exists before its listener is set. Tapping the image opens
 * ShowOriginPicActivity for that single image, or shows a toast when the product has no image.
 * Confirm passes the bean to the optional listener and dismisses; cancel only dismisses and leaves
 * any count changes on the bean. Stock calculation is off by default.
 */
package com.example.xylogistics.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.adapter.AddProductAdapter;
import com.example.xylogistics.bean.ProductBean;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.util.GlideUtils;

import java.util.ArrayList;

// 退货单 底部商品详情
public class BottomAddReturnProductDialog extends Dialog {
    private Context mContext;
    private OnProductClickListener listener;
    private InputMethodManager imm;
    private ProductBean productBean;
    private AddProductAdapter productAdapter;
    /**
     * Read once in initData, so setIsCalculateStock must be called before the dialog is first
     * shown.
     */
    private boolean isCalculateStock = false;// 是否计算库存

    /**
     * The confirm and cancel controls are declared as TextView and are used only through click
     * listeners.
     */
    private TextView tv_product_name, tv_product_price, btn_sure, btn_cancel;
    private RecyclerView recycleView;
    private ImageView iv_product;

    public BottomAddReturnProductDialog(Context context, ProductBean productBean1) {
        super(context, R.style.dialog);
        mContext = context;
        productBean = productBean1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View viewContainer = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_product_return, null);
        setContentView(viewContainer);
        // The layout params exist only once setContentView has attached the view, because it was
        // inflated without a parent.
        ViewGroup.LayoutParams layoutParams = viewContainer.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        viewContainer.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        initView(viewContainer);
        initData();
        initEvent();
    }

    private void initView(View view) {
        tv_product_name = view.findViewById(R.id.tv_product_name);
        iv_product = view.findViewById(R.id.iv_product);
        tv_product_price = view.findViewById(R.id.tv_product_price);
        recycleView = view.findViewById(R.id.recycleView);
        btn_sure = view.findViewById(R.id.btn_sure);
        btn_cancel = view.findViewById(R.id.btn_cancel);
    }

    private void initData() {
        // Loads the image with rounding (radius argument 2), falling back to the spzwt
        // placeholder.
        GlideUtils.loadImageRound(mContext, productBean.getProductImage(), R.drawable.spzwt, 2, iv_product);
            // Stores the URL as the view's tag so the click handler can read it back without
            // capturing the bean.
            iv_product.setTag(productBean.getProductImage());
            iv_product.setOnClickListener(v -> {
                String tag = (String) v.getTag();
                ArrayList<String> stringArrayList = new ArrayList<>();
                // The list holds at most one URL, and an empty or null tag leads to the toast. The
                // cast requires the dialog to be built with an Activity context.
                if (!TextUtils.isEmpty(tag)) {
                    stringArrayList.add(tag);
                }
                if (stringArrayList.size() > 0) {
                    ShowOriginPicActivity.navigateTo(((Activity) mContext), tag, stringArrayList);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            });
        // Shows the raw price string, with no unit suffix.
        tv_product_price.setText(productBean.getProductPrice());
        tv_product_name.setText(productBean.getProductName());

        productAdapter = new AddProductAdapter(mContext, productBean, isCalculateStock);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(productAdapter);
    }

    private void initEvent() {
        // Cancel does not reset unit counts and does not clear imm.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm only dismisses.
                if (listener != null) {
                    listener.onSureSelect(productBean);
                }
                dismiss();
                imm = null;
            }
        });
        // Tip and data-change callbacks go to the outer listener when it is set; keyboard requests
        // are handled by showSoftInput.
        productAdapter.setOnItemClickListener(new AddProductAdapter.OnItemClickListener() {
            @Override
            public void onItemTipMessage(String s) {
                if (listener != null) {
                    listener.onProductTipMessage(s);
                }
            }

            @Override
            public void toggleSoftInput(EditText et) {
                showSoftInput(et);
            }

            @Override
            public void notifyDataChange() {
                if (listener != null) {
                    listener.notifyDataChange();
                }
            }
        });
    }

    public void setIsCalculateStock(boolean isCalculateStock) {
        this.isCalculateStock = isCalculateStock;
    }

    /**
     * The first call toggles the keyboard without targeting et; only later calls, once imm is set,
     * show it for et.
     */
    private void showSoftInput(EditText et) {
        if (imm == null) {
            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else {
            imm.showSoftInput(et, 0);
        }
    }

    private void showSoftInput() {
        if (imm == null) {
            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else {
            imm.showSoftInput(getWindow().getDecorView(), 0);
        }
    }

    private void hideSoftInput() {
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * The listener is optional; each callback checks it for null.
     */
    public void setOnItemClickListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    public interface OnProductClickListener {
        void onSureSelect(ProductBean productBean);

        void onProductTipMessage(String message);

        void notifyDataChange();
    }
}
