package com.example.xylogistics.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.example.xylogistics.R;

/**
 * Bottom sheet choosing where a picture comes from: ShowPickDialog's camera and gallery, plus the
 * cloud album. A choice only notifies the listener, which dismisses the sheet itself; cancel
 * closes it.
 */
public class ShowPickAndCloudDialog extends ShowPickDialog {

    private OnItemClickListener listener;

    public ShowPickAndCloudDialog(Context context) {
        super(context, R.layout.bottom_dialog_cloud);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_cloud_select).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cloud_select) {
            if (listener != null) {
                listener.cloudSelect();
            }
        } else {
            super.onClick(v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        this.listener = listener;
    }

    public interface OnItemClickListener extends ShowPickDialog.OnItemClickListener {
        /** 从云相册选择 */
        void cloudSelect();
    }
}
