package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;

import com.example.xylogistics.R;

/**
 * Tip dialog with a single button that only closes it: TowCommomDialog on dialog_gps_tip, which
 * has no cancel button. Title and button text from the chained setters are applied only during
 * onCreate, so they must be set before the first show().
 */
public class SingleBtnTipDialog extends TowCommomDialog {

    public SingleBtnTipDialog(Context context, int themeResId, String content) {
        super(context, themeResId, R.layout.dialog_gps_tip, content, new OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        });
    }
}
