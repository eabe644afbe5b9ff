/*
 * Views exist only after onCreate, so the click wiring happens there and onClick routes by view
 * id. An outside tap does not close the dialog, but the back key still does because cancelable
 * keeps its default. Each valid confirm calls the listener once, before dismiss.
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xylogistics.R;

/**
 * Asks for the reason a collection is cancelled. Confirm with a reason passes the trimmed text to
 * the listener and closes the dialog; an empty reason only shows a toast. Cancel just closes it.
 */
public class CancelReasonDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private EditText et_remark;
    private TextView tv_cancel, tv_sure;
    /**
     * May be null; a valid reason then still dismisses the dialog without being reported.
     */
    private OnCloseListener listener;

    public CancelReasonDialog(Context context, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_reason);
        setCanceledOnTouchOutside(false);
        et_remark = findViewById(R.id.et_remark);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_sure = findViewById(R.id.tv_sure);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // Trimmed first, so a reason of only spaces counts as empty: "  " becomes "" and
                // stops at the toast.
                String reason = et_remark.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(mContext, "请输入取消原因", Toast.LENGTH_SHORT).show();
                    // Returning here keeps the dialog open and the listener uncalled, so a reason
                    // can be typed and confirmed again.
                    return;
                }
                if (listener != null) {
                    listener.onClick(reason);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(String reason);
    }
}
