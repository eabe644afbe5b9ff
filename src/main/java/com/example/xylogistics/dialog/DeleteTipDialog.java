package com.example.xylogistics.dialog;

import android.content.Context;

import com.example.xylogistics.R;

/**
 * Confirm dialog asked before deleting an entry: TowCommomDialog on dialog_delete_tip, which has
 * no title.
 */
public class DeleteTipDialog extends TowCommomDialog {

    public DeleteTipDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, R.layout.dialog_delete_tip, content, listener);
    }

    public interface OnCloseListener extends TowCommomDialog.OnCloseListener {
    }
}
