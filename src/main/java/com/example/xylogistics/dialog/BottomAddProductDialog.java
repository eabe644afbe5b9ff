/*
 * Shows one ProductBean in a full-width sheet anchored to the bottom of the screen. The sheet has
 * a header, a list of unit rows from AddProductAdapter, three two-column grids from
 * GiftsProductAdapter (modes 1, 2 and 3) and a remark field. onCreate runs initView, initData,
 * fitScreen and initEvent in that order: initData builds the adapters that initEvent then wires
 * up, and fitScreen needs the views that initView looked up. Every adapter gets the same bean, and
 * their callbacks are passed on to one optional OnProductClickListener. Confirm returns the bean
 * with its remark, while close resets each selected unit's count to its original value.
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.adapter.AddProductAdapter;
import com.example.xylogistics.adapter.GiftsProductAdapter;
import com.example.xylogistics.bean.ProductBean;
import com.example.xylogistics.bean.ProductUnitBean;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.ViewCalculateUtil;

import java.util.List;

public class BottomAddProductDialog extends Dialog {
    private Context mContext;
    /**
     * item 点击监听类
     */
    private OnProductClickListener listener;
    /**
     * Stays null until the first keyboard request from an adapter. While it is null, hideSoftInput
     * does nothing, so taps that should hide the keyboard have no effect until a show request has
     * happened. Confirm and close set it back to null.
     */
    private InputMethodManager imm;
    /**
     * The bean given to the constructor is changed in place, through the note and the close-time
     * count reset, and this same object is passed to onSureSelect.
     */
    private ProductBean productBean;

    private AddProductAdapter productAdapter;
    /**
     * Three instances of one adapter class that differ only in the mode argument given in
     * initData: 1 for gifts, 2 for display and 3 for exchange.
     */
    private GiftsProductAdapter giftsAdapter, giveAdapter,exchangeAdapter;
    /**
     * Read only in initData, when the adapters are built. setIsCalculateStock therefore changes
     * them only if it is called before onCreate runs, which is the first show.
     */
    private boolean isCalculateStock = true;

    private ImageView iv_product, iv_close;
    private TextView tv_product_name, tv_rmb, tv_product_price,
            tv_product_size, tv_product_barcode, tv_units_sum, tv_chenlie, tv_give,
            tv_product_info, tv_give_info,tv_remark_info, tv_exchange;
    private RecyclerView recycleView, recycle_gifts, recycle_give, recycle_exchange;
    private EditText et_remark;
    private Button btn_sure;
    private RelativeLayout  rl_product_detail, rl_close;
    private LinearLayout ll_product, ll_give_info,ll_container;
    private NestedScrollView nestedScrollView;

    /**
     * Only stores the arguments; views are inflated later, in onCreate.
     */
    public BottomAddProductDialog(Context context, ProductBean productBean1) {
        super(context, R.style.dialog);
        mContext = context;
        productBean = productBean1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View viewContainer = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_product, null);
        setContentView(viewContainer);
        // The layout params are read after setContentView because a view inflated with a null
        // parent has none until the window attaches it.
        ViewGroup.LayoutParams layoutParams = viewContainer.getLayoutParams();
        // Sets the width to the full display width in pixels; together with bottom gravity this
        // makes the dialog a bottom sheet.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        viewContainer.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        // The order matters: initData and fitScreen use the fields set by initView, and initEvent
        // registers listeners on the adapters created in initData.
        initView(viewContainer);
        initData();
        fitScreen();
        initEvent();
    }

    private void initView(View view) {
        tv_product_name = view.findViewById(R.id.tv_product_name);
        ll_container = view.findViewById(R.id.ll_container);
        tv_rmb = view.findViewById(R.id.tv_rmb);
        iv_product = view.findViewById(R.id.iv_product);
        tv_product_price = view.findViewById(R.id.tv_product_price);
        tv_product_size = view.findViewById(R.id.tv_product_size);
        tv_product_barcode = view.findViewById(R.id.tv_product_barcode);
        recycleView = view.findViewById(R.id.recycleView);
        tv_units_sum = view.findViewById(R.id.tv_units_sum);
        tv_chenlie = view.findViewById(R.id.tv_chenlie);
        tv_give = view.findViewById(R.id.tv_give);
        et_remark = view.findViewById(R.id.et_remark);
        btn_sure = view.findViewById(R.id.btn_sure);
        rl_product_detail = view.findViewById(R.id.rl_product_detail);
        recycle_gifts = view.findViewById(R.id.recycle_gifts);
        recycle_give = view.findViewById(R.id.recycle_give);
        rl_close = view.findViewById(R.id.rl_close);
        iv_close = view.findViewById(R.id.iv_close);
        nestedScrollView = view.findViewById(R.id.nestedScrollView);
        tv_product_info = view.findViewById(R.id.tv_product_info);
        tv_give_info = view.findViewById(R.id.tv_give_info);
        tv_remark_info = view.findViewById(R.id.tv_remark_info);
        ll_give_info = view.findViewById(R.id.rl_give_info);
        ll_product = view.findViewById(R.id.ll_product);
        tv_exchange = view.findViewById(R.id.tv_exchange);
        recycle_exchange = view.findViewById(R.id.recycle_exchange);
    }

    private void initData() {
        GlideUtils.loadImageNoRound(mContext, productBean.getProductImage(), R.drawable.spzwt, iv_product);
        // Shows the price and unit of measure joined by a slash, for example 12.5 and a unit u
        // give "12.5/u".
        tv_product_price.setText(productBean.getProductPrice() + "/" + productBean.getProductUom());
        tv_product_size.setText("规格: " + productBean.getProductStandard());
        tv_product_barcode.setText("条码: " + productBean.getBarcode());
        tv_units_sum.setText("转换率: " + productBean.getUnits_change());
        tv_product_name.setText(productBean.getProductName());
        // The else branch explicitly clears the field, so an empty or null note always shows as a
        // blank remark.
        if (!TextUtils.isEmpty(productBean.getNote())) {
            et_remark.setText(productBean.getNote());
        }else{
            et_remark.setText("");
        }

        // Every adapter receives the same bean and the current isCalculateStock value.
        productAdapter = new AddProductAdapter(mContext, productBean, isCalculateStock);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(productAdapter);

        // 赠品适配器
        giftsAdapter = new GiftsProductAdapter(mContext, productBean, 1, isCalculateStock);
        // Each of the three extra sections uses a two-column grid.
        recycle_gifts.setLayoutManager(new GridLayoutManager(mContext, 2));
        recycle_gifts.setAdapter(giftsAdapter);

        // 陈列适配器
        giveAdapter = new GiftsProductAdapter(mContext, productBean, 2, isCalculateStock);
        recycle_give.setLayoutManager(new GridLayoutManager(mContext, 2));
        recycle_give.setAdapter(giveAdapter);

        // 换货适配器
        exchangeAdapter = new GiftsProductAdapter(mContext, productBean, 3, isCalculateStock);
        recycle_exchange.setLayoutManager(new GridLayoutManager(mContext, 2));
        recycle_exchange.setAdapter(exchangeAdapter);
    }

    private void initEvent() {
        // Taps on the container, the product area and the give-info area only hide the keyboard,
        // and only once imm has been set.
        ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });
        ll_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });
        ll_give_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm just dismisses and the typed remark is not saved to
                // the bean.
                if (listener != null) {
                    String s = et_remark.getText().toString();
                    // An empty remark does not overwrite the bean's note, so clearing the field
                    // keeps any earlier note.
                    if (!TextUtils.isEmpty(s)){
                        // 存备注
                        productBean.setNote(s);
                    }
                    listener.onSureSelect(productBean);
                }
                dismiss();
                // Resetting imm makes the next keyboard request fetch the service again and
                // toggle.
                imm = null;
            }
        });
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭时，设置会原来的数量
                List<ProductUnitBean> result_units = productBean.getResult_units();// 选择出来的子商品
                for (int i = 0; i < result_units.size(); i++) {
                    ProductUnitBean productUnit = result_units.get(i);
                    productUnit.getUnits_id();
                    productUnit.getSelectNun();
                    productUnit.getUnits_money();
                    productUnit.setSelectNun(productUnit.getOriginalSelectNum());
                }

                dismiss();
                imm = null;
            }
        });

        // The unit adapter's tip and data-change callbacks go to the outer listener only if one is
        // set; keyboard requests are handled here.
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

        // The gift, display and exchange adapters have the same callbacks plus itemHideSoftInput,
        // so an item can close the keyboard.
        giftsAdapter.setOnItemClickListener(new GiftsProductAdapter.OnItemClickListener() {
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
            public void itemHideSoftInput() {
                hideSoftInput();
            }

            @Override
            public void notifyDataChange() {
                if (listener != null) {
                    listener.notifyDataChange();
                }
            }
        });

        giveAdapter.setOnItemClickListener(new GiftsProductAdapter.OnItemClickListener() {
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
            public void itemHideSoftInput() {
                hideSoftInput();
            }

            @Override
            public void notifyDataChange() {
                if (listener != null) {
                    listener.notifyDataChange();
                }
            }
        });

        exchangeAdapter.setOnItemClickListener(new GiftsProductAdapter.OnItemClickListener() {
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
            public void itemHideSoftInput() {
                hideSoftInput();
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
     * The first call uses toggleSoftInput, which shows the keyboard if it is hidden and hides it
     * if it is shown, and does not target et. Only later calls show the keyboard for et.
     */
    private void showSoftInput(EditText et) {
        if (imm == null) {
            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else {
            imm.showSoftInput(et, 0);
        }
    }

    /**
     * Same lazy pattern, but after the first call it targets the window's decor view instead of a
     * field.
     */
    private void showSoftInput() {
        if (imm == null) {
            imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else {
            imm.showSoftInput(getWindow().getDecorView(), 0);
        }
    }

    /**
     * Uses the dialog window's token, so it hides the keyboard for this window whichever field has
     * focus.
     */
    private void hideSoftInput() {
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Must run after initView because it resizes fields set there; the numbers are passed
     * unchanged to ViewCalculateUtil.
     */
    private void fitScreen() {
        ViewCalculateUtil.setTextSize(tv_chenlie, 12);
        ViewCalculateUtil.setTextSize(tv_give, 12);
        ViewCalculateUtil.setTextSize(tv_exchange, 12);
        ViewCalculateUtil.setTextSize(tv_units_sum, 12);
        ViewCalculateUtil.setTextSize(et_remark, 15);
        ViewCalculateUtil.setTextSize(tv_product_info, 12);
        ViewCalculateUtil.setTextSize(tv_give_info, 12);
        ViewCalculateUtil.setTextSize(tv_remark_info, 12);
        ViewCalculateUtil.setTextSize(btn_sure, 14);
        ViewCalculateUtil.setTextSize2(tv_rmb, 13);
        ViewCalculateUtil.setTextSize2(tv_product_size, 13);
        ViewCalculateUtil.setTextSize2(tv_product_barcode, 13);
        ViewCalculateUtil.setTextSize(tv_product_price, 15);
        ViewCalculateUtil.setViewRelativeLayoutParam(iv_product, 70, 70, 15, 15, 15, 15, false);
        ViewCalculateUtil.setViewRelativeLayoutParam(rl_product_detail, ViewGroup.LayoutParams.MATCH_PARENT, 70, 15, 0, 0, 0, false);
        ViewCalculateUtil.setViewRelativeLayoutParam(tv_product_size, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5, 0, 0, 0, false);
        // Fixes the container's height (561 passed to the helper) instead of wrapping its content.
        ViewCalculateUtil.setViewLinearLayoutParam(ll_container, ViewGroup.LayoutParams.MATCH_PARENT, 561, 0, 0, 0, 0, false);
        ViewCalculateUtil.setViewRelativeLayoutParam(iv_close, 24, 24, 0, 0, 0, 0, false);
    }

    /**
     * The listener is optional; every forwarding call checks it for null.
     */
    public void setOnItemClickListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    public interface OnProductClickListener {
        /**
         * Receives the same bean object the dialog was built with, including any note saved on
         * confirm.
         */
        void onSureSelect(ProductBean productBean);

        void onProductTipMessage(String message);

        void notifyDataChange();
    }
}
