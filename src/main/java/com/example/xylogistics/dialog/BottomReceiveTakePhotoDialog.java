/*
 * Shows a full-width bottom sheet that collects up to three photos and a required remark of at
 * most 200 characters. The host sets a listener, shows the dialog and returns each photo taken
 * after takePhone through addPicView. Each photo becomes a rounded thumbnail, then is saved,
 * compressed with Luban and passed to uploadFile with its index in picViewList. The same index
 * identifies the photo in the listener's deleteImage and in this class's deleteImage. The confirm
 * button needs at least one photo and a non-empty remark that StringUtils.inputJudge2 does not
 * flag; only then does it call surePicture and close.
 */
package com.example.xylogistics.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.example.xylogistics.R;
import com.example.xylogistics.lateralspreads.ShowBitmapPicActivity;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.EmojiFilter;
import com.example.xylogistics.util.EmojiFilter2;
import com.example.xylogistics.util.EmojiFilter3;
import com.example.xylogistics.util.ImageUtil;
import com.example.xylogistics.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The Context passed in must be an Activity, because both the permission request and the preview
 * screen cast mContext to Activity.
 */
public class BottomReceiveTakePhotoDialog extends Dialog {

    private OnDialogTakePhotoClickListener listener;
    private LinearLayout ll_container_pic;
    private LinearLayout ll_add_pic;

    private Context mContext;
    private TextView tv_cancel;
    private TextView tv_sure;
    /**
     * Holds thumbnails oldest first, while new ones are drawn at the front of the container, so
     * list index 0 is the oldest photo even though it appears last.
     */
    private List<View> picViewList;
    private LinearLayout ll_remark;
    private EditText et_remark;
    private String remark = "";
    /**
     * Shows the current character count of the remark, updated after each edit.
     */
    private TextView tv_remark_num;

    public BottomReceiveTakePhotoDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        picViewList = new ArrayList<>();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_receive_take_photo, null);
        setContentView(contentView);
        // The params exist only after setContentView, because the view was inflated with a null
        // parent; setting their width to the display width makes the sheet fill the screen width.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        // Tapping outside the sheet does not close it, so the thumbnails are cleared by the cancel
        // button.
        setCanceledOnTouchOutside(false);

        // initEvent depends on the fields that initView assigns, so initView must come first.
        initView(contentView);
        initData();
        fitScreen();
        initEvent();
    }

    private void initView(View contentView) {
        ll_container_pic = (LinearLayout) contentView.findViewById(R.id.ll_container_pic);
        ll_add_pic = (LinearLayout) contentView.findViewById(R.id.ll_add_pic);
        ll_remark = (LinearLayout) contentView.findViewById(R.id.ll_remark);
        et_remark = (EditText) contentView.findViewById(R.id.et_remark);
        // This lookup goes through the dialog rather than contentView, and it works only because
        // setContentView has already run in onCreate.
        tv_remark_num = findViewById(R.id.tv_remark_num);
        tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_sure = contentView.findViewById(R.id.tv_sure);

        ll_remark.setVisibility(View.VISIBLE);

        EmojiFilter emojiFilter = new EmojiFilter();
        EmojiFilter2 emojiFilter2 = new EmojiFilter2();
        EmojiFilter3 emojiFilter3 = new EmojiFilter3();
        // Every edit passes through the three emoji filters in turn and then the length filter, so
        // the remark never exceeds 200 characters, and the counter never shows more than 200.
        et_remark.setFilters(new InputFilter[]{emojiFilter,emojiFilter2,emojiFilter3,new InputFilter.LengthFilter(200)});
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is written only when text changes, so before the first edit it shows
                // whatever the layout sets.
                tv_remark_num.setText("" + s.toString().length());
            }
        });
    }

    private void initEvent() {
        ll_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's takePhone is reached only from the granted callback; on denial
                // the user sees a toast and no photo is requested.
                MPermissionUtils.requestPermissionsResult((Activity) mContext, 1
                        , new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                if (listener != null) {
                                    listener.takePhone();
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(mContext, "应用没有拨打电话权限,请前往设置中心进行权限授权。"
                                        , Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The loop only reads the list while it removes views from the container, and
                    // the list is cleared afterwards, so no index shifts during the loop.
                    for (int i = 0; i < picViewList.size(); i++) {
                        View view = picViewList.get(i);
                        ll_container_pic.removeView(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                picViewList.clear();
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: photos, then empty remark, then inputJudge2. The first
                // failure shows its toast and returns with the dialog still open.
                if (picViewList.size() == 0){
                    tv_sure.setClickable(true);
                    Toast.makeText(mContext, "请上传图片", Toast.LENGTH_SHORT).show();
                    return;
                }

                remark = et_remark.getText().toString();

                if (TextUtils.isEmpty(remark)) {
                    tv_sure.setClickable(true);
                    Toast.makeText(mContext, "请填写备注", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Unlike the two checks above, this branch leaves the button's clickable state
                // alone.
                if (StringUtils.inputJudge2(remark)) {
                    Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (listener != null) {
                    listener.surePicture(remark);
                }
                // The button is disabled only after surePicture has been called, just before the
                // dialog closes.
                tv_sure.setClickable(false);
                dismiss();
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    private void fitScreen() {

    }

    private void initData() {

    }


    /**
     * The bitmap becomes a rounded thumbnail and is also saved for upload, and the uri is stored
     * as the image's tag for the preview. Saving and uploading happen only if a listener exists
     * when the background thread runs.
     */
    public void addPicView(Bitmap bitmap, Uri uri) {
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
        roundedBitmapDrawable.setCornerRadius(10);
        final View layout = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_dialog, null);
        ImageView iv_pic = (ImageView) layout.findViewById(R.id.iv_pic);
        iv_pic.setImageDrawable(roundedBitmapDrawable);
        LinearLayout ll_del = (LinearLayout) layout.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_container_pic.removeView(layout);
                // The position is taken before removal: with [A, B, C], deleting A reports 0, and
                // B and C then hold ids 0 and 1.
                int position = picViewList.indexOf(layout);
                picViewList.remove(layout);

                if (listener != null) {
                    listener.deleteImage(position);
                }
                // At three or more thumbnails the add tile disappears; after a deletion to two it
                // shows again.
                if (picViewList.size() >= 3) {
                    ll_add_pic.setVisibility(View.GONE);
                } else {
                    ll_add_pic.setVisibility(View.VISIBLE);
                }

            }
        });

        iv_pic.setTag(uri);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uri comes from the tag set on this image, and the preview is opened with
                // just that single photo.
                Uri uri = (Uri) v.getTag();

                ArrayList<Uri> picUrl = new ArrayList<Uri>();
                picUrl.add(uri);

                if (picUrl.size() > 0) {
                    ShowBitmapPicActivity.navigateTo((Activity)mContext, picUrl);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Newest at the front of the container, last in the list.
        ll_container_pic.addView(layout, 0);
        picViewList.add(layout);

        if (picViewList.size() >= 3) {
            ll_add_pic.setVisibility(View.GONE);
        } else {
            ll_add_pic.setVisibility(View.VISIBLE);
        }

        // Save the photo, compress it and hand the result to the listener for upload
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.showDialog();
                    // showDialog is called on this worker thread. The saved file is named after
                    // the current time in milliseconds and placed under the app's external files
                    // directory.
                    String saveImagePath = mContext.getExternalFilesDir(""). getAbsolutePath()+"/"+System.currentTimeMillis() + ".jpeg";
                    ImageUtil.saveImage(mContext,saveImagePath,bitmap);
                    Luban.with(mContext)
                            .load(new File(saveImagePath))
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }
                                @Override
                                public void onSuccess(File file) {
                                    // The index is looked up when compression finishes, so
                                    // deletions made in the meantime shift it. A photo already
                                    // deleted is not uploaded.
                                    int position = picViewList.indexOf(layout);
                                    if (position >= 0) {
                                        listener.uploadFile(file, position);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Compression failed, so hand over the uncompressed file and
                                    // let the upload path report the outcome.
                                    e.printStackTrace();
                                    int position = picViewList.indexOf(layout);
                                    if (position >= 0) {
                                        listener.uploadFile(new File(saveImagePath), position);
                                    }
                                }
                            }).launch();
                }
            }
        }).start();

    }

    /**
     * Removes the thumbnail at a list index, which is the id given to uploadFile, and updates the
     * add tile. A bad index is caught and logged, and the toast appears in every case.
     */
    public void deleteImage(int position) {
        try {
            View view = picViewList.remove(position);
            ll_container_pic.removeView(view);
            if (picViewList.size() >= 3) {
                ll_add_pic.setVisibility(View.GONE);
            } else {
                ll_add_pic.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(mContext,
                "抱歉图片上传出现问题，请重新上传",
                Toast.LENGTH_SHORT).show();
    }


    public void setOnItemClickListener(OnDialogTakePhotoClickListener listener) {
        this.listener = listener;
    }


    /**
     * Every id argument is a position in picViewList at the moment the callback is made.
     */
    public interface OnDialogTakePhotoClickListener {
        void deleteImage(int id);

        void takePhone();

        void showDialog();

        void uploadFile(File fileImg, int id);

        void surePicture(String remark);
    }
}
