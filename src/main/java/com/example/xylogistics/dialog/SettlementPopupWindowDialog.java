/*
 * A popup menu of three rows. The constructor inflates the layout, remembers each row's original
 * text colors, and wires each row to report its fixed number to the listener and then dismiss.
 * setSelect can be called at any time after construction to highlight one row; it first restores
 * the remembered colors on all three rows.
 */
package com.example.xylogistics.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.xylogistics.R;

/**
 * Popup with the three settlement order types, reporting the tapped row as a position: 1 配送,
 * 2 收货, 3 全部.
 */
public class SettlementPopupWindowDialog extends PopupWindow {
    private TextView tv_date1;
    private TextView tv_date2;
    private TextView tv_date3;
    /**
     * Each row's text colors as inflated, at index 0 to 2 for rows 1 to 3. setSelect puts them
     * back so that only one row stays highlighted.
     */
    private ColorStateList[] mNormalColors;

    private OnSelectPostionListener mListener;

    /**
     * The click handlers read the final parameter, which holds the same listener as the field. No
     * setter is shown, so the listener is fixed at construction.
     */
    public SettlementPopupWindowDialog(Context context, final OnSelectPostionListener mListener) {
        super(context);
        this.mListener = mListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pupup_dialog_select_3, null);
        setContentView(view);

        setWidth((int) ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight((int) ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_popup_bg);
        // The background drawable lets setOutsideTouchable(true) dismiss the popup on outside
        // touches.
        setBackgroundDrawable(drawable);
        setOutsideTouchable(true);
        tv_date1 = view.findViewById(R.id.tv_date1);
        tv_date2 = view.findViewById(R.id.tv_date2);
        tv_date3 = view.findViewById(R.id.tv_date3);
        // These are read before any setSelect call, so they are the layout's own colors and not
        // the highlight.
        mNormalColors = new ColorStateList[]{tv_date1.getTextColors(), tv_date2.getTextColors(),
                tv_date3.getTextColors()};
        tv_date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectPosition(1);
                }
                // Dismisses even without a listener, so a tap on a row always closes the popup.
                dismiss();
            }
        });
        tv_date2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectPosition(2);
                }
                dismiss();
            }
        });
        tv_date3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSelectPosition(3);
                }
                dismiss();
            }
        });
    }

    /**
     * Recolors the matching row. Values outside 1 to 3 change nothing.
     */
    public void setSelect(int select) {
        // Resetting all three rows first means that a call with 2 after a call with 1 leaves only
        // row 2 blue. A call with 0 clears the highlight.
        tv_date1.setTextColor(mNormalColors[0]);
        tv_date2.setTextColor(mNormalColors[1]);
        tv_date3.setTextColor(mNormalColors[2]);
        switch (select) {
            case 1:
                tv_date1.setTextColor(Color.parseColor("#2E81F2"));
                break;
            case 2:
                tv_date2.setTextColor(Color.parseColor("#2E81F2"));
                break;
            case 3:
                tv_date3.setTextColor(Color.parseColor("#2E81F2"));
                break;
            default:
                break;
        }
    }

    /**
     * The reported number is 1-based: 1 for tv_date1, 2 for tv_date2 and 3 for tv_date3.
     */
    public interface OnSelectPostionListener {
        void onSelectPosition(int postion);
    }
}
