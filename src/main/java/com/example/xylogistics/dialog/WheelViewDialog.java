/*
 * onCreate fills the NumberPicker with the list entries as displayed values over the index range 0
 * to size minus 1, so the picker's value is an index into dataList. onClick maps that index back
 * with dataList.get. The list is read again at confirm, so its entries should stay as displayed
 * while the sheet is open.
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.xylogistics.R;

import java.util.List;

/**
 * Bottom sheet with a wheel over a list of strings, starting on the first entry. Confirm passes
 * the entry on the wheel to the listener and closes the sheet; cancel only closes it. With an
 * empty list confirm just closes.
 */
public class WheelViewDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Held by reference. toArray copies the strings into the picker, but confirm reads this list.
     */
    private List<String> dataList;
    private NumberPicker wheelView;
    private TextView tv_cancel, tv_sure;
    private OnWheelViewClickListener listener;

    public WheelViewDialog(Context context, List<String> dataList) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_wheelview, null);
        setContentView(view);
        // Full display width, anchored to the bottom edge.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);

        wheelView = view.findViewById(R.id.wheelView);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_sure = view.findViewById(R.id.tv_sure);
        // For example, three entries give min 0, max 2 and value 0, which shows the first entry. A
        // null or empty list leaves the picker at its defaults.
        if (dataList != null && dataList.size() > 0) {
            wheelView.setDisplayedValues(dataList.toArray(new String[0]));
            wheelView.setMinValue(0);
            wheelView.setMaxValue(dataList.size() - 1);
            wheelView.setValue(0);
        }
        // Without wrapping, scrolling stops at the first and last entries instead of cycling
        // around.
        wheelView.setWrapSelectorWheel(false);
        // The entries are picked, not typed.
        wheelView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (listener != null && dataList != null && dataList.size() > 0) {
                    // getValue is the index. With the wheel on the third entry it returns 2, and
                    // the listener gets dataList.get(2).
                    listener.wheelViewSelect(dataList.get(wheelView.getValue()));
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Read at confirm time, so the listener can be set before or after show().
     */
    public void setOnWheelViewClickListener(OnWheelViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnWheelViewClickListener {
        void wheelViewSelect(String select);
    }
}
