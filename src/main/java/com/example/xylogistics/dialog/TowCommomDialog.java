package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.xylogistics.R;

/**
 * Two-button confirm dialog with optional title, button texts and button colors. The chained
 * setters are applied only in initView during onCreate, so they must be called before the first
 * show(). CommomDialog, FinishCommomDialog, DeleteTipDialog and SingleBtnTipDialog are this
 * dialog on their own layouts.
 */
public class TowCommomDialog extends Dialog implements View.OnClickListener {

    private final int layoutResId;
    private String title, content, positiveName, negativeName, positiveNameColor, negativeNameColor;
    private OnCloseListener listener;

    public TowCommomDialog(Context context, String content, OnCloseListener listener) {
        this(context, R.style.dialog, content, listener);
    }

    public TowCommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        this(context, themeResId, R.layout.dialog_commom, content, listener);
    }

    protected TowCommomDialog(Context context, int themeResId, int layoutResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
        this.content = content;
        this.listener = listener;
    }

    public TowCommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TowCommomDialog setPositiveButton(String name) {
        positiveName = name;
        return this;
    }

    public TowCommomDialog setNegativeButton(String name) {
        negativeName = name;
        return this;
    }

    /**
     * A color string such as "#2E81F2"; Color.parseColor throws for one it cannot parse.
     */
    public TowCommomDialog setPositiveNameColor(String color) {
        positiveNameColor = color;
        return this;
    }

    public TowCommomDialog setNegativeNameColor(String color) {
        negativeNameColor = color;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        TextView titleTxt = findViewById(R.id.title);
        TextView contentTxt = findViewById(R.id.content);
        TextView submitTxt = findViewById(R.id.submit);
        TextView cancelTxt = findViewById(R.id.cancel);
        contentTxt.setText(content);
        submitTxt.setOnClickListener(this);
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(positiveNameColor)) {
            submitTxt.setTextColor(Color.parseColor(positiveNameColor));
        }
        // dialog_delete_tip has no title row; dialog_gps_tip has no cancel button.
        if (titleTxt != null) {
            if (!TextUtils.isEmpty(title)) {
                titleTxt.setText(title);
                titleTxt.setVisibility(View.VISIBLE);
            } else {
                titleTxt.setVisibility(View.GONE);
            }
        }
        if (cancelTxt != null) {
            cancelTxt.setOnClickListener(this);
            if (!TextUtils.isEmpty(negativeName)) {
                cancelTxt.setText(negativeName);
            }
            if (!TextUtils.isEmpty(negativeNameColor)) {
                cancelTxt.setTextColor(Color.parseColor(negativeNameColor));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirm only notifies the listener, which has to dismiss. Cancel notifies and then
            // always dismisses.
            case R.id.submit:
                if (listener != null) {
                    listener.onClick(this, true);
                }
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false);
                }
                dismiss();
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
