/*
 * Drives a dialog list where the user splits one product's total quantity across unit rows, each
 * row holding an editable count for one unit size. Every bind wires a focus listener that
 * highlights the row and turns blank input into 0, and a text watcher that reprocesses the text
 * 300 ms later on the main handler. That delayed step clamps the edited row so the sum of count ×
 * units_sum over all rows stays within totalUnitNum, stores the result on the bean, updates
 * recodeTotalUnitNum and calls the listener's notifyData. Both listeners on every row share the
 * isClickAddProduct flag.
 */
package com.example.xylogistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.bean.DriverOrderBean;
import com.example.xylogistics.util.MathUtils;
import com.example.xylogistics.util.MyToast;
import com.example.xylogistics.util.ViewCalculateUtil;

import java.util.List;

public class DialogDecreaseProductAdapter extends RecyclerView.Adapter<DialogDecreaseProductAdapter.MyViewHolder>{
    private List<DriverOrderBean.ProductEntity.Result_unitsEntity> mList;
    private Context mContext;
    private int totalUnitNum = 0; //这个商品的总数量
    private int recodeTotalUnitNum = 0; //记录剩余未选的商品数量
    private OnItemClickListener mItemClickListener;
    private boolean hasRefund;


    /**
     * Set to false when any row gains focus, and to true when a row loses focus or its count is
     * forced to zero. While it is false, a blur on blank input resets the count to 0, and leading
     * zeros get stripped.
     */
    private boolean isClickAddProduct = false; //是否减少商品

    /**
     * totalUnitNum is in the same base units as count × units_sum, and the remaining count starts
     * equal to it.
     */
    public DialogDecreaseProductAdapter(Context context, List<DriverOrderBean.ProductEntity.Result_unitsEntity> mList, int totalUnitNum) {
        this.mContext = context;
        this.mList = mList;
        this.totalUnitNum = totalUnitNum;
        recodeTotalUnitNum = totalUnitNum;
    }


    /**
     * Clears and refills, in place, the list object given to the constructor, so the caller's list
     * changes too.
     */
    public void updateData(List<DriverOrderBean.ProductEntity.Result_unitsEntity> list){
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public DialogDecreaseProductAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(mContext).inflate(R.layout.item_sale_decrease_product, parent, false);
        DialogDecreaseProductAdapter.MyViewHolder myViewHolder = new DialogDecreaseProductAdapter.MyViewHolder(itemLayout);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final DialogDecreaseProductAdapter.MyViewHolder holder, final int position) {

        final DriverOrderBean.ProductEntity.Result_unitsEntity bean = mList.get(position);
        holder.tv_unit.setText(bean.getUnits());
        // The tag is set before setText. The watcher still attached from this holder's previous
        // bind fires on setText, finds a different position and skips its delayed work.
        holder.et_number.setTag(position);
        ViewCalculateUtil.setTextSize(holder.tv_unit, 12);
        ViewCalculateUtil.setTextSize(holder.et_number, 15);

        holder.et_number.setText(bean.getDialogSelectNum() + "");
        // Puts the cursor after the last digit.
        holder.et_number.setSelection(holder.et_number.getText().toString().length());

        //点击文字即可获取焦点
        holder.et_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.et_number.requestFocus();
            }
        });

        holder.et_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Holders are recycled, so the listener acts only if the holder still shows this
                // position.
                if (((int)holder.et_number.getTag()) == position) {
                    if (hasFocus) { //获取焦点
                        // Marks the start of user editing, so a later blur with blank text zeroes
                        // the count.
                        isClickAddProduct = false;
                        holder.rl_item.setBackgroundResource(R.drawable.bg_round_stroke_2e81f2);
                        holder.tv_unit.setTextColor(Color.parseColor("#2E81F2"));
                        holder.et_number.setTextColor(Color.parseColor("#2E81F2"));

                    } else { //失去焦点
                        if (TextUtils.isEmpty(holder.et_number.getText().toString())) { //未输入数字
                            // Skipped when the blank text came from a forced clear, where the
                            // count was already set to 0.
                            if (!isClickAddProduct) {
                                holder.et_number.setHint("0");
                                bean.setDialogSelectNum(0);
                                if (mItemClickListener != null) {
                                    mItemClickListener.notifyData();
                                }
                            }
                        }
                        holder.rl_item.setBackgroundResource(R.drawable.bg_round_stroke_gray_2);
                        holder.tv_unit.setTextColor(Color.parseColor("#999999"));
                        holder.et_number.setTextColor(Color.parseColor("#999999"));
                        // Stays true until some row gains focus again.
                        isClickAddProduct = true;

                    }
                }
            }
        });

        // Built and run straight away at the end of the bind. It removes the holder's previous
        // watcher, so each holder keeps one watcher bound to the current position and bean.
        Runnable delayInputData = new Runnable() {
            @Override
            public void run() {
                if (holder.textWatcher != null) {
                    holder.et_number.removeTextChangedListener(holder.textWatcher);
                }
                holder.textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }


                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every change posts its own delayed run. Each run reads the Editable when
                        // it executes, so runs queued by fast typing all see the latest text.
                        BaseApplication.mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A run posted before the holder was rebound to another row does
                                // nothing.
                                if (((int) holder.et_number.getTag()) == position) {
                                    if (!TextUtils.isEmpty(s.toString())) {
                                        String inputCount = s.toString();

                                        // Example: "05" becomes "5". The setText fires the watcher
                                        // again, and the next run parses 5. Nothing is stored for
                                        // the "05" pass itself, and the strip happens only while a
                                        // listener is set and the flag is false.
                                        if (inputCount.length() > 1 && inputCount.startsWith("0")) {
                                            if (!isClickAddProduct) {
                                                if (mItemClickListener != null) {
                                                    holder.et_number.setText(inputCount.substring(1, inputCount.length()));
                                                    holder.et_number.setSelection(inputCount.substring(1, inputCount.length()).length());
                                                }
                                            }
                                        } else {
                                            int num = Integer.parseInt(inputCount);
                                            bean.setDialogSelectNum(num);
                                            if (num == 0) {
                                                holder.et_number.setTextColor(mContext.getResources().getColor(R.color.tv_product_add_text_gray));
                                            } else {
                                                holder.et_number.setTextColor(mContext.getResources().getColor(R.color.tv_product_add_text));
                                            }
                                            //当所选商品的总数量的大于单位商品的总数量，校正当前选中商品的数量
                                            int calculateTotalNum = calculateSelectProductNum();
                                            if (calculateTotalNum > totalUnitNum) {
                                                //计算其它商品的总数量
                                                int otherTotalNum = 0;
                                                for (int i = 0; i < mList.size(); i++) {
                                                    DriverOrderBean.ProductEntity.Result_unitsEntity temp = mList.get(i);
                                                    // Rows are told apart by their units string, so any
                                                    // row sharing the edited row's units string is left
                                                    // out of the others' total.
                                                    if (!bean.getUnits().equals(temp.getUnits())) {
                                                        otherTotalNum += MathUtils.multiplyInt(temp.getDialogSelectNum(), temp.getUnits_sum());
                                                    }
                                                }

                                                //可售商品剩余的数量
                                                int remainUnitNum = (totalUnitNum - otherTotalNum) / bean.getUnits_sum();
                                                // Clearing the text fires the watcher again; that
                                                // run finds empty text and sets the count to 0 once
                                                // more.
                                                if (remainUnitNum <= 0) {
                                                    isClickAddProduct = true;
                                                    s.clear();
                                                    s.append("");
                                                    holder.et_number.setHint("0");
                                                    num = 0;
                                                    MyToast.showToast(mContext, "商品数量大于订购数量");
                                                } else {
                                                    // Rewriting the Editable fires the watcher again.
                                                    // That run parses the clamped value, which now fits,
                                                    // so the clamp settles.
                                                    s.clear();
                                                    s.append(remainUnitNum + "");
                                                    num = remainUnitNum;
                                                }
                                                bean.setDialogSelectNum(num);
                                                calculateTotalNum = calculateSelectProductNum();
                                                int currentNum = totalUnitNum - calculateTotalNum; //剩余未选的数量
                                                // The remaining count is stored only when it is not
                                                // negative, so a sum still over the total leaves the
                                                // previous value.
                                                if (currentNum >= 0) {
                                                    recodeTotalUnitNum = currentNum;
                                                }
                                            } else {
                                                int currentNum = totalUnitNum - calculateTotalNum; //剩余未选的数量
                                                if (currentNum >= 0) {
                                                    recodeTotalUnitNum = currentNum;
                                                }
                                            }
                                            //减商品刷新数据
                                            if (mItemClickListener != null) {
                                                mItemClickListener.notifyData();
                                            }
                                        }
                                    } else {
                                        // Empty text counts as zero; unlike the numeric path, this
                                        // does not call notifyData.
                                        bean.setDialogSelectNum(0);
                                        int calculateTotalNum = calculateSelectProductNum();
                                        int currentNum = totalUnitNum - calculateTotalNum; //剩余未选的数量
                                        if (currentNum >= 0) {
                                            recodeTotalUnitNum = currentNum;
                                        }
                                    }
                                }
                            }
                        }, 300);

                    }

                };
                holder.et_number.addTextChangedListener(holder.textWatcher);
            }
        };
        delayInputData.run();

    }


    /**
     * 计算所选商品的总数量
     * @return
     */
    private int calculateSelectProductNum() {
        // Sums count × units_sum over all rows, skipping rows at zero. For example, 1 box of 12
        // plus 5 pieces of 1 gives 17.
        int calculateTotalNum = 0;
        for (int i = 0; i < mList.size(); i++) {
            DriverOrderBean.ProductEntity.Result_unitsEntity temp = mList.get(i);
            int num = temp.getDialogSelectNum();
            if (num != 0) {
                calculateTotalNum += MathUtils.multiplyInt(num, temp.getUnits_sum());
            }
        }
        return calculateTotalNum;
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_unit;
        EditText et_number;
        RelativeLayout rl_item;
        /**
         * Kept on the holder so the next bind can detach it before adding a new one.
         */
        TextWatcher textWatcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            et_number = itemView.findViewById(R.id.et_number);
            rl_item = itemView.findViewById(R.id.rl_item);
        }
    }

    /**
     * notifyData is called after a numeric entry is processed, and when a blur turns blank input
     * into 0.
     */
    public interface OnItemClickListener {
        void notifyData();//刷新其它UI数据
    }
}
