/*
 * onCreate builds a full-width bottom sheet from the store number and the other number given to
 * the constructor. onClick routes each row to its own listener method with the raw number, not the
 * label text. Cancel and any tap on a number dismiss the sheet whether or not a listener is set.
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.xylogistics.R;

/**
 * Bottom sheet choosing which number to call: the store phone or the store's other phone. A
 * store phone that is empty or the text "false" counts as missing and its row is hidden. Tapping
 * a number passes it to the listener and closes the sheet.
 */
public class ShowPhoneDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Kept raw. The rows show these numbers behind a label, but the listener receives these
     * strings unchanged.
     */
    private String storePhone, otherPhone;
    private TextView tv_store_phone, tv_other_phone, tv_cancel;
    private OnItemClickListener listener;

    public ShowPhoneDialog(Context context, String storePhone, String otherPhone) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.storePhone = storePhone;
        this.otherPhone = otherPhone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_phone_dialog, null);
        setContentView(view);
        // Full display width, anchored to the bottom edge.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);

        tv_store_phone = view.findViewById(R.id.tv_store_phone);
        tv_other_phone = view.findViewById(R.id.tv_other_phone);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        // GONE hides the row and removes the space it takes, so the store phone click can no
        // longer fire.
        if (TextUtils.isEmpty(storePhone) || "false".equals(storePhone)) {
            tv_store_phone.setVisibility(View.GONE);
        } else {
            tv_store_phone.setText("门店电话：" + storePhone);
        }
        // The other number has no emptiness check, so its row is always shown.
        tv_other_phone.setText("其他电话：" + otherPhone);
        tv_store_phone.setOnClickListener(this);
        tv_other_phone.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_store_phone:
                if (listener != null) {
                    // Passes storePhone itself, without the label prefix that the row displays.
                    listener.callStorePhone(storePhone);
                }
                dismiss();
                break;
            case R.id.tv_other_phone:
                if (listener != null) {
                    listener.callOtherPhone(otherPhone);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * onClick reads this field when a row is tapped, so the listener may be set before or after
     * show().
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void callStorePhone(String phone);

        void callOtherPhone(String phone);
    }
}
