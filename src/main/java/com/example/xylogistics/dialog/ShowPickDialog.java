/*
 * The public constructor uses the default layout. The protected one lets a subclass supply its own
 * layout, which must still contain the takePhoto, choosePhoto and dismmPhoto views, because
 * onCreate looks up all three and wires them. onClick dispatches by view id, so a subclass can
 * override it to handle its own ids and pass the rest here.
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.example.xylogistics.R;

/**
 * Bottom sheet choosing where a picture comes from: the camera or the gallery. A choice only
 * notifies the listener, which dismisses the sheet itself; cancel closes it. ShowPickAndCloudDialog
 * adds the cloud album on its own layout.
 */
public class ShowPickDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * This layout is inflated in onCreate, not in the constructor, so the views exist only once
     * the dialog is first shown.
     */
    private final int layoutResId;
    private OnItemClickListener listener;

    public ShowPickDialog(Context context) {
        this(context, R.layout.bottom_dialog);
    }

    protected ShowPickDialog(Context context, int layoutResId) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(layoutResId, null);
        // This must come before getLayoutParams below. A view inflated with a null parent has no
        // layout params until setContentView attaches it.
        setContentView(view);
        // Full display width, anchored to the bottom edge.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);

        view.findViewById(R.id.takePhoto).setOnClickListener(this);
        view.findViewById(R.id.choosePhoto).setOnClickListener(this);
        // dismmPhoto is the cancel row and the only row that closes the sheet.
        view.findViewById(R.id.dismmPhoto).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhoto:
                if (listener != null) {
                    // Unlike cancel, the camera and gallery branches do not dismiss. A listener
                    // that never dismisses leaves the sheet open.
                    listener.pickPhone();
                }
                break;
            case R.id.choosePhoto:
                if (listener != null) {
                    listener.choosePhone();
                }
                break;
            case R.id.dismmPhoto:
                dismiss();
                break;
        }
    }

    /**
     * ShowPickAndCloudDialog's setter also calls this method, so both classes hold the same
     * listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        /** 拍照 */
        void pickPhone();

        /** 从相册选择 */
        void choosePhone();
    }
}
