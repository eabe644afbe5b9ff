package com.example.xylogistics.dialog;

import android.content.Context;

import com.example.xylogistics.R;

/**
 * Two-button confirm dialog asked before leaving or undoing a finished delivery: TowCommomDialog
 * on dialog_finish_commom. The title from setTitle is applied only during onCreate, so it must be
 * set before the first show().
 */
public class FinishCommomDialog extends TowCommomDialog {

    public FinishCommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, R.layout.dialog_finish_commom, content, listener);
    }

    public interface OnCloseListener extends TowCommomDialog.OnCloseListener {
    }
}
