/*
 * Two-button confirmation dialog that shows a message, can relabel and recolor its submit and
 * cancel buttons, and reports which button was pressed through OnCloseListener. The setters only
 * store values, and initView reads them once during onCreate, so they must be called before the
 * dialog is first shown.
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.xylogistics.R;

public class LogoutDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView contentTxt,submitTxt,cancelTxt;
    private String content,positiveName,negativeName,positiveNameColor,negativeNameColor;
    /**
     * Null unless the constructor that takes a listener is used, in which case button presses are
     * not reported.
     */
    private OnCloseListener listener;
    private View cout;
    public LogoutDialog(Context context) {
        super(context);
        mContext = context;
    }

    public LogoutDialog(Context context, int themeResId,String content ) {
        super(context, themeResId);
        this.mContext = context;
        this.content =content;
    }

    public LogoutDialog(Context context, int themeResId,String content ,OnCloseListener listener ) {
        super(context, themeResId);
        this.mContext = context;
        this.content =content;
        this.listener =listener;
    }


    protected LogoutDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }
    /**
     * Returns this so calls can be chained, e.g. new LogoutDialog(ctx, theme, msg,
     * l).setPositiveButton(name).show().
     */
    public LogoutDialog setPositiveButton(String name){
        positiveName =  name;
        return this;
    }

    public LogoutDialog setNegativeButton(String name){
        negativeName =  name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout);
        // Taps outside do not close the dialog, but the back key still cancels it because
        // cancelable keeps its default.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        contentTxt =  findViewById(R.id.content);
        submitTxt =  findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt =  findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        cout =  findViewById(R.id.cout);
        // content is set only by the constructors that take it; with the others null is passed
        // here.
        contentTxt.setText(content);
        // An empty or null name keeps the button text from the layout.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        // Color.parseColor accepts strings such as "#FF0000"; an unparsable value throws
        // IllegalArgumentException while the dialog is being created.
        if (!TextUtils.isEmpty(positiveNameColor)) {
            submitTxt.setTextColor(Color.parseColor(positiveNameColor));
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (!TextUtils.isEmpty(negativeNameColor)) {
            cancelTxt.setTextColor(Color.parseColor(negativeNameColor));
        }
    }

    public LogoutDialog setPositiveNameColor(String name) {
        positiveNameColor = name;
        return this;
    }

    public LogoutDialog setNegativeNameColor(String name) {
        negativeNameColor = name;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Submit reports confirm=true but does not call dismiss(), so the dialog stays open
            // unless the listener closes it.
            case R.id.submit:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                break;
            // Cancel reports confirm=false and then dismisses even when no listener is set.
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                dismiss();
                break;
        }

    }

    /**
     * The dialog is passed in so the callee can dismiss it; confirm tells submit from cancel.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
