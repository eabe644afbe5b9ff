package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.xylogistics.R;
import com.example.xylogistics.util.GlideUtils;

/**
 * Shows the collection QR code loaded from the given image URL, so the customer can scan it to
 * pay. The close icon or an outside tap closes it.
 */
public class ShowPayQrcodeDialog extends Dialog {

    private Context mContext;
    private String payQrcode;
    private ImageView iv_qrcode, iv_close;

    public ShowPayQrcodeDialog(Context context, String payQrcode) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.payQrcode = payQrcode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_qrcode);
        setCanceledOnTouchOutside(true);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        iv_close = findViewById(R.id.iv_close);
        GlideUtils.loadImageNoRound(mContext, payQrcode, R.drawable.icon_defalut_picture, iv_qrcode);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
