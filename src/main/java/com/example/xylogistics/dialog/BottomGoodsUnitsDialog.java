/*
 * Shows a bottom-sheet dialog for adjusting one product's per-unit quantities in four unit groups,
 * each shown in a three-column grid backed by its own adapter. Each unit entry holds two counts: a
 * pending one (dialogSelectNum) edited inside the dialog, and a committed one (selectNun).
 * Confirming copies pending into committed; cancelling or touching outside the window copies
 * committed back into pending. A toggle button sets every pending count to the unit's full
 * product_qty or to zero, and flips the product's all-refund flag. All edits are made in place on
 * the ProductEntity given to the constructor, and the registered listener is told after the toggle
 * and after confirming.
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.R;
import com.example.xylogistics.adapter.DialogDecreaseProductAdapter;
import com.example.xylogistics.bean.DriverOrderBean.ProductEntity;
import com.example.xylogistics.bean.DriverOrderBean.ProductEntity.Result_unitsEntity;
import com.example.xylogistics.views.FoucsGridLayoutManager;

import java.util.List;

public class BottomGoodsUnitsDialog extends Dialog {


    private Context mContext;
    /**
     * The same object the caller holds, not a copy made here, so every count written by the dialog
     * is visible to the caller without any return value.
     */
    private ProductEntity productEntity;
    private RecyclerView recycle_send, recycle_give, recycle_exchange, recycle_display;
    private LinearLayout ll_give, ll_exchange, ll_display,ll_container;
    private TextView tv_send, tv_cancel, tv_sure,tv_all_return;
    /**
     * May stay null; every call site checks before invoking it, so the dialog works without a
     * registered listener.
     */
    private OnDialogProductClickListener listener;

    /**
     * Stores the context and product only; views do not exist until onCreate runs when the dialog
     * is first shown.
     */
    public BottomGoodsUnitsDialog(Context context, ProductEntity productEntityBean) {
            super(context, R.style.dialog);
            mContext = context;
            productEntity = productEntityBean;
    }

    /**
     * The call order matters: initView must fill the view fields before initData reads them and
     * binds adapters and click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_goods_units_list, null);
        setContentView(view);
        // The layout params are read only after setContentView, because the view was inflated with
        // no parent and gains params when the dialog attaches it.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Stretches the sheet to the full display width in pixels so it spans the screen edge to
        // edge at the bottom.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        // Outside touches do not dismiss the dialog; onTouchEvent detects them and rolls back
        // pending counts instead.
        setCanceledOnTouchOutside(false);

        initView(view);
        initData();
        fitScreen();
        initEvent();
    }

    private void initView(View view) {
        tv_all_return = view.findViewById(R.id.tv_all_return);
        ll_container = view.findViewById(R.id.ll_container);
        recycle_send = view.findViewById(R.id.recycle_send);
        recycle_give = view.findViewById(R.id.recycle_give);
        recycle_exchange = view.findViewById(R.id.recycle_exchange);
        recycle_display = view.findViewById(R.id.recycle_display);
        tv_send = view.findViewById(R.id.tv_send);
        ll_give = view.findViewById(R.id.ll_give);
        ll_exchange = view.findViewById(R.id.ll_exchange);
        ll_display = view.findViewById(R.id.ll_display);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_sure = view.findViewById(R.id.tv_sure);

    }

    private void initData() {
        // Each group gets its own adapter over that group's unit list plus the matching total from
        // the product, and the adapters are captured by the click handlers below to refresh their
        // grids.
        DialogDecreaseProductAdapter adapterPs = new DialogDecreaseProductAdapter(mContext, productEntity.getResult_units_ps(),productEntity.getTotal_ps());
        recycle_send.setLayoutManager(new FoucsGridLayoutManager(mContext, 3));
        recycle_send.setAdapter(adapterPs);
        adapterPs.setOnItemClickListener(new DialogDecreaseProductAdapter.OnItemClickListener() {
            @Override
            public void notifyData() {
            }
        });
        DialogDecreaseProductAdapter adapterZs = new DialogDecreaseProductAdapter(mContext, productEntity.getResult_units_zs(),productEntity.getTotal_zs());
        recycle_give.setLayoutManager(new FoucsGridLayoutManager(mContext, 3));
        recycle_give.setAdapter(adapterZs);

        DialogDecreaseProductAdapter adapterDh = new DialogDecreaseProductAdapter(mContext, productEntity.getResult_units_dh(),productEntity.getTotal_dh());
        recycle_exchange.setLayoutManager(new FoucsGridLayoutManager(mContext, 3));
        recycle_exchange.setAdapter(adapterDh);

        DialogDecreaseProductAdapter adapterCl = new DialogDecreaseProductAdapter(mContext, productEntity.getResult_units_cl(), productEntity.getTotal_cl());
        recycle_display.setLayoutManager(new FoucsGridLayoutManager(mContext, 3));
        recycle_display.setAdapter(adapterCl);

        // A group with an empty unit list is hidden entirely. The first group hides its title and
        // grid individually; the other three hide a wrapping container.
        if (productEntity.getResult_units_ps().size() > 0) {
            tv_send.setVisibility(View.VISIBLE);
            recycle_send.setVisibility(View.VISIBLE);
        }else {
            tv_send.setVisibility(View.GONE);
            recycle_send.setVisibility(View.GONE);
        }
        if (productEntity.getResult_units_zs().size() > 0) {
            ll_give.setVisibility(View.VISIBLE);
        }else {
            ll_give.setVisibility(View.GONE);
        }
        if (productEntity.getResult_units_cl().size() > 0) {
            ll_display.setVisibility(View.VISIBLE);
        }else {
            ll_display.setVisibility(View.GONE);
        }
        if (productEntity.getResult_units_dh().size() > 0) {
            ll_exchange.setVisibility(View.VISIBLE);
        }else {
            ll_exchange.setVisibility(View.GONE);
        }

        // The toggle label starts from the product's refund state: "恢复" when it already has a
        // refund, otherwise "全退".
        if (productEntity.isHasRefund()) {
            tv_all_return.setText("恢复");
        }else {
            tv_all_return.setText("全退");
        }

        tv_all_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label text is the toggle's only state, so the branch taken depends
                // on what the label shows, not on a separate flag.
                if ("全退".equals(tv_all_return.getText().toString())) {
                    // Marks the product as fully refunded, then sets each unit's pending count to
                    // its full product_qty; for example a unit with product_qty 5 and a pending
                    // count of 2 becomes 5.
                    productEntity.setAllRefund(true);
                    tv_all_return.setText("恢复");
                    if (productEntity.getResult_units_ps().size() > 0) {
                        for (int i = 0; i < productEntity.getResult_units_ps().size(); i++) {
                            ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(i);
                            result_unitsEntity.setDialogSelectNum(result_unitsEntity.getProduct_qty());
                        }
                        adapterPs.notifyDataSetChanged();
                    }
                    if (productEntity.getResult_units_zs().size() > 0) {
                        for (int i = 0; i < productEntity.getResult_units_zs().size(); i++) {
                            ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_zs().get(i);
                            result_unitsEntity.setDialogSelectNum(result_unitsEntity.getProduct_qty());
                        }
                        adapterZs.notifyDataSetChanged();
                    }
                    if (productEntity.getResult_units_dh().size() > 0) {
                        for (int i = 0; i < productEntity.getResult_units_dh().size(); i++) {
                            ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_dh().get(i);
                            result_unitsEntity.setDialogSelectNum(result_unitsEntity.getProduct_qty());
                        }
                        adapterDh.notifyDataSetChanged();
                    }
                    if (productEntity.getResult_units_cl().size() > 0) {
                        for (int i = 0; i < productEntity.getResult_units_cl().size(); i++) {
                            ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_cl().get(i);
                            result_unitsEntity.setDialogSelectNum(result_unitsEntity.getProduct_qty());
                        }
                        adapterCl.notifyDataSetChanged();
                    }
                    // The listener is told now, before confirming, so the caller sees the
                    // all-refund flag change even though selectNun is untouched until confirm.
                    if (listener != null) {
                        listener.notifyDataChange();
                    }
                }else {
                    // Reverse branch: clears the all-refund flag and sets every pending count in
                    // all four groups to zero.
                    productEntity.setAllRefund(false);
                    tv_all_return.setText("全退");
                    if (productEntity.getResult_units_ps().size() > 0) {
                        for (int i = 0; i < productEntity.getResult_units_ps().size(); i++) {
                            ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(i);
                            result_unitsEntity.setDialogSelectNum(0);
                        }
                        adapterPs.notifyDataSetChanged();
                    }
                    if (productEntity.getResult_units_zs().size() > 0) {
                        for (int i = 0; i < productEntity.getResult_units_zs().size(); i++) {
                            ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_zs().get(i);
                            result_unitsEntity.setDialogSelectNum(0);
                        }
                        adapterZs.notifyDataSetChanged();
                    }
                    if (productEntity.getResult_units_dh().size() > 0) {
                        for (int i = 0; i < productEntity.getResult_units_dh().size(); i++) {
                            ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_dh().get(i);
                            result_unitsEntity.setDialogSelectNum(0);
                        }
                        adapterDh.notifyDataSetChanged();
                    }
                    if (productEntity.getResult_units_cl().size() > 0) {
                        for (int i = 0; i < productEntity.getResult_units_cl().size(); i++) {
                            ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_cl().get(i);
                            result_unitsEntity.setDialogSelectNum(0);
                        }
                        adapterCl.notifyDataSetChanged();
                    }
                    if (listener != null) {
                        listener.notifyDataChange();
                    }
                }
            }
        });

        // Cancel discards pending edits by restoring them from the committed counts, then closes
        // without notifying the listener.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetData();
                dismiss();
            }
        });
        // Confirm commits: every unit's pending count becomes its committed count, each grid is
        // refreshed, the listener is notified, and the dialog closes.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productEntity.getResult_units_ps().size() > 0) {
                    for (int i = 0; i < productEntity.getResult_units_ps().size(); i++) {
                        ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(i);
                        result_unitsEntity.setSelectNun(result_unitsEntity.getDialogSelectNum());
                    }
                    adapterPs.notifyDataSetChanged();
                }
                if (productEntity.getResult_units_zs().size() > 0) {
                    for (int i = 0; i < productEntity.getResult_units_zs().size(); i++) {
                        ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_zs().get(i);
                        result_unitsEntity.setSelectNun(result_unitsEntity.getDialogSelectNum());
                    }
                    adapterZs.notifyDataSetChanged();
                }
                if (productEntity.getResult_units_dh().size() > 0) {
                    for (int i = 0; i < productEntity.getResult_units_dh().size(); i++) {
                        ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_dh().get(i);
                        result_unitsEntity.setSelectNun(result_unitsEntity.getDialogSelectNum());
                    }
                    adapterDh.notifyDataSetChanged();
                }
                if (productEntity.getResult_units_cl().size() > 0) {
                    for (int i = 0; i < productEntity.getResult_units_cl().size(); i++) {
                        ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_cl().get(i);
                        result_unitsEntity.setSelectNun(result_unitsEntity.getDialogSelectNum());
                    }
                    adapterCl.notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.notifyDataChange();
                }
                dismiss();
        }
    });
}

    /**
     * Rolls back pending counts to the last committed values across all four groups. Adapters are
     * not refreshed here, so callers that keep the dialog open must refresh the grids themselves.
     */
    private void resetData() {
        if (productEntity.getResult_units_ps().size() > 0) {
            for (int i = 0; i < productEntity.getResult_units_ps().size(); i++) {
                ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_ps().get(i);
                result_unitsEntity.setDialogSelectNum(result_unitsEntity.getSelectNun());
            }
        }
        if (productEntity.getResult_units_zs().size() > 0) {
            for (int i = 0; i < productEntity.getResult_units_zs().size(); i++) {
                ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_zs().get(i);
                result_unitsEntity.setDialogSelectNum(result_unitsEntity.getSelectNun());
            }
        }
        if (productEntity.getResult_units_dh().size() > 0) {
            for (int i = 0; i < productEntity.getResult_units_dh().size(); i++) {
                ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_dh().get(i);
                result_unitsEntity.setDialogSelectNum(result_unitsEntity.getSelectNun());
            }
        }
        if (productEntity.getResult_units_cl().size() > 0) {
            for (int i = 0; i < productEntity.getResult_units_cl().size(); i++) {
                ProductEntity.Result_unitsEntity result_unitsEntity = productEntity.getResult_units_cl().get(i);
                result_unitsEntity.setDialogSelectNum(result_unitsEntity.getSelectNun());
            }
        }
    }


    private void initEvent() {

    }

    private void fitScreen() {
    }

    /**
     * Dialog calls this for touches no view consumed. When the touch lies outside the window,
     * pending edits are undone and the toggle label is recomputed from the refund state. The
     * dialog stays open because outside-touch cancelling is off.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isOutOfBounds(getContext(), event)) {
            resetData();
            // The adapters are always set by initData in onCreate, so getAdapter returns the bound
            // adapter here.
            recycle_send.getAdapter().notifyDataSetChanged();
            recycle_give.getAdapter().notifyDataSetChanged();
            recycle_exchange.getAdapter().notifyDataSetChanged();
            recycle_display.getAdapter().notifyDataSetChanged();
            // Recomputes the label from isHasRefund rather than keeping the last toggled text.
            tv_all_return.setText(productEntity.isHasRefund() ? "恢复" : "全退");
        }
        return super.onTouchEvent(event);
    }

    /**
     * Touch coordinates are relative to the dialog window, so a point is outside when it falls
     * more than the window-touch slop beyond any edge of the decor view. With a slop of 8 and a
     * decor width of 1080, x = 1088 still counts as inside and x = 1089 as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }

    /**
     * @des 利用数量来计算商品的价格
     */
    public double calculateItemProductPrice(List<Result_unitsEntity> list) {
        double price = 0;
        for (int i = 0; i < list.size(); i++) {
            Result_unitsEntity unitsEntity = list.get(i);
            double unitsPrice = unitsEntity.getSelectNun() * unitsEntity.getUnits_money();
            price += unitsPrice;
        }

        return price;
    }


    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnItemClickListener(OnDialogProductClickListener listener){
        this.listener = listener;
    }


    /**
     * notifyDataChange is called after the toggle changes pending counts and after confirm commits
     * them.
     */
    public interface OnDialogProductClickListener{
        void changeProductNum(String num);
        void changeProductPrice(String price);
        void notifyDataChange();
    }
}
