package com.example.xylogistics.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount field to a decimal number no larger than the maximum value, with at most
 * pointerLength digits after the point (2 unless set). An edit that would break either rule is
 * refused as a whole; going over the maximum also tells the OnOutMaxValueListener. An edit that
 * would leave only "." leaves "0." instead.
 */
public class EditInputFilter implements InputFilter {

    private double maxValue = Double.MAX_VALUE;
    private int pointerLength = 2;
    private OnOutMaxValueListener onOutMaxValueListener;

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setPointerLength(int pointerLength) {
        this.pointerLength = pointerLength;
    }

    public void setOnOutMaxValueListener(OnOutMaxValueListener onOutMaxValueListener) {
        this.onOutMaxValueListener = onOutMaxValueListener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (result.equals(".")) {
            // A lone point would not parse as an amount, so a 0 goes before it.
            return "0" + input;
        }
        if (!result.matches("\\d*\\.?\\d*")) {
            return "";
        }
        int point = result.indexOf('.');
        if (point >= 0 && result.length() - point - 1 > pointerLength) {
            return "";
        }
        if (Double.parseDouble(result) > maxValue) {
            if (onOutMaxValueListener != null) {
                onOutMaxValueListener.outMaxValue(maxValue);
            }
            return "";
        }
        return null;
    }

    /**
     * Told when an edit is refused for going over the maximum value.
     */
    public interface OnOutMaxValueListener {
        void outMaxValue(double maxValue);
    }
}
