package com.example.xylogistics.dialog;

import android.content.Context;

/**
 * Two-button confirm dialog with an optional title: TowCommomDialog on dialog_commom, which can
 * also be made not to close with the back key. The title from setTitle is applied only during
 * onCreate, so it must be set before the first show().
 */
public class CommomDialog extends TowCommomDialog {

    /**
     * With cancelable false the back key does not close the dialog, so only its two buttons do.
     */
    public CommomDialog(Context context, boolean cancelable, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, content, listener);
        setCancelable(cancelable);
    }

    public interface OnCloseListener extends TowCommomDialog.OnCloseListener {
    }
}
