package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.xylogistics.R;
import com.example.xylogistics.home.WebViewActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.util.UiStartUtil;

/**
 * First-run consent to the driver service agreement and the privacy policy. The two links open
 * the agreement pages in WebViewActivity. Agree reports confirm to the listener, which has to
 * dismiss; disagree calls cancel() and closes the dialog. The back key and outside taps do
 * nothing, so one of the two buttons must be chosen.
 */
public class ServiceAgreementDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView uer_xy, ys_xy, tv_cancel, tv_sure;
    private OnCloseListener listener;

    public ServiceAgreementDialog(Context context, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_agreement);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        uer_xy = findViewById(R.id.uer_xy);
        ys_xy = findViewById(R.id.ys_xy);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_sure = findViewById(R.id.tv_sure);
        uer_xy.setOnClickListener(this);
        ys_xy.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.uer_xy: {
                Bundle bundle = new Bundle();
                bundle.putString("title", "服务协议");
                bundle.putString("url", ConstantsUrl.SJFWXY);
                UiStartUtil.getInstance().startToActivity(mContext, WebViewActivity.class, bundle);
                break;
            }
            case R.id.ys_xy: {
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("url", ConstantsUrl.PRIVARCYINFO);
                UiStartUtil.getInstance().startToActivity(mContext, WebViewActivity.class, bundle);
                break;
            }
            case R.id.tv_sure:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);

        void cancel();
    }
}
