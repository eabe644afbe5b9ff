/*
 * onCreate sizes the window to the display width with wrap-content height. It then hands the
 * stored URL or path to GlideUtils with a default picture resource. The image view also serves as
 * the close button.
 */
package com.example.xylogistics.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.xylogistics.R;
import com.example.xylogistics.util.GlideUtils;

/**
 * Shows one picture at full screen width, from an image URL or a local file path. Tapping the
 * picture or outside it closes the dialog.
 */
public class ShowPictureDialog2 extends Dialog {

    private Context mContext;
    /**
     * Read once in onCreate, so each dialog instance shows one image for its whole lifetime.
     */
    private String imageUrl;
    private ImageView enlarge_view_img;

    public ShowPictureDialog2(Context context, String imageUrl) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_picture2);
        setCanceledOnTouchOutside(true);
        // The width is in pixels from the display metrics, and the height follows the loaded
        // picture.
        getWindow().setLayout(mContext.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        enlarge_view_img = findViewById(R.id.enlarge_view_img);
        GlideUtils.loadImageNoRound(mContext, imageUrl, R.drawable.icon_defalut_picture, enlarge_view_img);
        enlarge_view_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
