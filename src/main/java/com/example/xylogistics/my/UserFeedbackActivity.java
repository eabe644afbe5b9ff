/*
 * Collects a written problem description and up to five photos, then posts them as a user-feedback
 * request. The add buttons open a camera-or-gallery chooser. onActivityResult turns each returned
 * image into an upright bitmap and hands it to addPicView. addPicView and its delete handler keep
 * picViewList in step with two thumbnail rows and decide which add button is visible. updateUI
 * recolours the submit button, and UserSubmit reads the bitmaps back out of the thumbnails to
 * build the request; onDestroy removes the camera files this screen created.
 */
package com.example.xylogistics.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.lateralspreads.ShowBitmapPicActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.AppUtils;
import com.example.xylogistics.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserFeedbackActivity extends BaseActivity {
    private Context mContext;

    private boolean isname=false,isphone=false,iswtms=false;

    private Get2Api server;

    private EditText et_remark;
    private LinearLayout ll_container_pic;
    private LinearLayout ll_add_pic;
    private LinearLayout ll_container_pic2;
    private LinearLayout ll_add_pic2;
    /**
     * Permissions checked before the first-row add button opens the chooser; only the ones not yet
     * granted are requested.
     */
    private String[] CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextView tv_sure;
    private LinearLayout img_back;
    private TextView title;
    private Runnable imageRunnable;


    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择

    private ShowPickDialog pickDialog;

    private static final String PHOTO_FILE_NAME = "personal_photo.jpg";
    /**
     * Target file of the most recent camera launch; onActivityResult reads it back, so only one
     * capture can be pending at a time.
     */
    private File tempFile;
    private Uri outImageUri;
    /**
     * Thumbnail views in the order they were added; positions here, not positions in the layout
     * rows, drive the row logic in addPicView.
     */
    private List<View> picViewList;
    /**
     * Camera capture files that onDestroy deletes; gallery images are never added.
     */
    private List<File> tempFileList = new ArrayList<File>();
    private List<String> picList = new ArrayList<>();

    /**
     * Incremented on each camera launch to name capture files 0.jpg, 1.jpg, … so earlier captures
     * are not overwritten.
     */
    private int count = 0;
    public static final int SDK_PERMISSION_REQUEST = 127;//动态权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView fills the view fields the next two calls use, and initdate
        // creates picViewList before initEvent's watcher can call updateUI, which reads it.
        super.onCreate(savedInstanceState);
        addActivity(UserFeedbackActivity.this);
        setContentView(R.layout.activity_userfeedbackv2);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        mContext = this;
        initView();
        initdate();
        initEvent();
    }

    private void initView(){
        et_remark = (EditText) findViewById(R.id.et_remark);
        ll_container_pic = (LinearLayout)findViewById(R.id.ll_container_pic);
        ll_add_pic = (LinearLayout)findViewById(R.id.ll_add_pic);
        ll_container_pic2 = (LinearLayout)findViewById(R.id.ll_container_pic2);
        ll_add_pic2 = (LinearLayout)findViewById(R.id.ll_add_pic2);
        tv_sure = (TextView)findViewById(R.id.tv_sure);
        img_back = (LinearLayout)findViewById(R.id.img_back);
        title = (TextView)findViewById(R.id.tv_title);
    }
    private void initdate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("用户反馈");
        picViewList = new ArrayList<View>();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        // Disabled until the request finishes or validation fails, so repeated
                        // taps cannot send duplicate submissions; every exit path of UserSubmit
                        // re-enables it.
                        tv_sure.setClickable(false);
                        UserSubmit();
            }
        });
        ll_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> list = getApplyPermission(CAMERA_PERMISSION);
                if (list.size() != 0) {
                    initPermission(list);
                } else {
                    show();
                }
            }
        });
        // The second-row button opens the chooser directly; addPicView makes it visible only when
        // exactly four pictures exist.
        ll_add_pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show();
            }
        });
    }
    private void initEvent(){
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit so the button colour follows the text becoming empty or
                // non-empty.
                updateUI();
            }
        });
    }

    public void UserSubmit(){
        // The loading dialog is shown before validation, so each early return below must dismiss
        // it and re-enable the button.
        showLoadingDialog("正在加载....");
        if(TextUtils.isEmpty(et_remark.getText().toString())){
            tv_sure.setClickable(true);
            dismissLoadingDialog();
            Toast.makeText(getApplication(),"请描述您遇到的问题", Toast.LENGTH_LONG).show();
            return;
        }
        if(picViewList.size()==0){
            tv_sure.setClickable(true);
            dismissLoadingDialog();
            Toast.makeText(getApplication(),"请上传图片", Toast.LENGTH_LONG).show();
            return;
        }
        // Local list that shadows the field of the same name; it is rebuilt from the thumbnails on
        // each submit.
        List<String> picList = new ArrayList<>();
        for (int i = 0; i < picViewList.size(); i++) {
            ImageView imgPic = (ImageView)picViewList.get(i).findViewById(R.id.iv_pic);
            // The cast holds because addPicView always sets a RoundedBitmapDrawable on iv_pic, so
            // the bitmap sent is the rotated one shown, not the original file.
            RoundedBitmapDrawable drawable = (RoundedBitmapDrawable) imgPic.getDrawable();
            Bitmap imgPath = drawable.getBitmap();
            String bitmapString = AppUtils.bitmapToString(imgPath);
            picList.add(bitmapString);
        }
        server = BaseApplication.gatService();
        // The pictures go as one JSON array of strings produced by Gson, e.g. ["…","…"] for two
        // photos, alongside the remark and the fixed platform string "Android".
        Map<String,String> params = server.counterman_create_user_feedback("Android", "", "", et_remark.getText().toString(), BaseApplication.mGson.toJson(picList));
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COUNTERMAN_CREATE_USER_FEEDBACK, "counterman_create_user_feedback",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String response) {
                        tv_sure.setClickable(true);
                        if(response!=null){
                            try {
                                JSONObject obj = new JSONObject(response);
                                // The code is compared as a string, so a response carrying "0"
                                // succeeds; any other code shows the server's error text and keeps
                                // the screen open for another try.
                                if (obj.getString("code").equals("0")) {
                                    Toast.makeText(getApplication(),"提交成功", Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    String err = obj.getString("error");
                                    Toast.makeText(getApplication(),""+err, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        tv_sure.setClickable(true);
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 选择提示对话框
     */

    public void show() {
        // Guards against stacking a second chooser when an add button is tapped while one is
        // already open.
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {

            @Override
            public void pickPhone() {
                try {
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {

                        // The file is created in the app's external cache directory and remembered
                        // in tempFile; EXTRA_OUTPUT makes the camera write the full-size image
                        // there instead of returning a thumbnail.
                        tempFile = new File(mContext.getExternalCacheDir(), count++ + ".jpg");

                        outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);

                        startActivityForResult(intent1, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The chooser is dismissed whether or not the camera could be started.
                pickDialog.dismiss();

            }

            @Override
            public void choosePhone() {

                Intent intent2 = new Intent(
                        Intent.ACTION_PICK);
                intent2.setType("image/*");
                startActivityForResult(intent2, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

        });
        pickDialog.show();
    }

    //判断有没有符合的数据
    public void updateUI(){
        // Only a visual hint: the button stays clickable in both states, and UserSubmit repeats
        // these checks and shows the reason.
        if(TextUtils.isEmpty(et_remark.getText().toString())||picViewList.size()==0){
            tv_sure.setBackgroundResource(R.drawable.bg_round_gray2_3);
        }else {
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue2_3);
        }
    }

    public void addPicView(Bitmap bitmap,final Uri uri){
        RoundedBitmapDrawable anmBitDra = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        anmBitDra.setCornerRadius(10.0f);
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.item_pic_layout_4, null);
        final ImageView iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
        iv_pic.setImageDrawable(anmBitDra);
        LinearLayout ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is taken before removal, so for five pictures it tells whether the
                // deleted view was the fifth one added, the only one placed in the second row.
                int index = picViewList.indexOf(view);
                picViewList.remove(view);
                // Four or more remained before this delete, so every remaining picture is in the
                // first row; the view is removed there and the second row is hidden again.
                if(picViewList.size()<4){
                    ll_container_pic.removeView(view);
                    ll_add_pic.setVisibility(View.VISIBLE);
                    ll_container_pic2.setVisibility(View.GONE);
                    ll_add_pic2.setVisibility(View.GONE);
                }else if(picViewList.size()==4){
                    if(index==4){
                        ll_container_pic2.removeView(view);
                    }else {
                        ll_container_pic.removeView(view);
                        View inineView = ll_container_pic2.getChildAt(0);
                        ll_container_pic2.removeView(inineView);
                        ll_container_pic.addView(inineView, 0);
                    }
                    ll_add_pic.setVisibility(View.GONE);
                    ll_container_pic2.setVisibility(View.VISIBLE);
                    ll_add_pic2.setVisibility(View.VISIBLE);
                }else if(picViewList.size()>=5){
                    ll_container_pic2.removeView(view);
                    ll_container_pic2.setVisibility(View.VISIBLE);
                    ll_add_pic2.setVisibility(View.VISIBLE);
                }
                updateUI();
            }
        });
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-element list; ShowBitmapPicActivity receives the original Uri, not the
                // rotated bitmap.
                ArrayList<Uri> uriList = new ArrayList(); //你要填充的图片地址list
                uriList.add(uri);
                    if(uriList.size()>0){
                        ShowBitmapPicActivity.navigateTo((Activity) mContext, uriList);
                    }else {
                        Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                    }

            }
        });
        picViewList.add(view);
        // Placement by total count: pictures one to three go into the first row; the fourth fills
        // it, hides its add button and reveals the second row; the fifth goes into the second row
        // and hides the last add button, so no add button remains visible.
        if(picViewList.size()<4){
            ll_container_pic.addView(view, 0);
            ll_add_pic.setVisibility(View.VISIBLE);
            ll_container_pic2.setVisibility(View.GONE);
            ll_add_pic2.setVisibility(View.GONE);
        }else if(picViewList.size()==4){
            ll_container_pic.addView(view, 0);
            ll_add_pic.setVisibility(View.GONE);
            ll_container_pic2.setVisibility(View.VISIBLE);
            ll_add_pic2.setVisibility(View.VISIBLE);
        }else if(picViewList.size()>=5){
            ll_container_pic2.addView(view, 0);
            ll_container_pic2.setVisibility(View.VISIBLE);
            ll_add_pic2.setVisibility(View.GONE);
        }
        updateUI();
    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled pickers add nothing.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == -1) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // The file path is resolved so the EXIF orientation can be read;
                    // returnRotatePhoto then gives a bitmap turned by that many degrees.
                    String path = ImageUtils.getPath(mContext, uri);
                    int degree = ImageUtils.readPictureDegree(path);
                    addPicView(ImageUtils.returnRotatePhoto(mContext, uri, degree),uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == -1) {
            try {
                // tempFile is the file set by the last pickPhone call; after a successful capture
                // it is added to tempFileList so onDestroy can delete it.
                if (tempFile != null) {
                    Uri uri = ImageUtils.getUriForFile(mContext, tempFile);
                    int degree = ImageUtils.readPictureDegree(tempFile.getPath());
                    addPicView(ImageUtils.returnRotatePhoto(mContext, uri, degree),uri);
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns only the permissions not yet granted. Below Android 6.0 it always returns an empty
     * list, because permissions are granted at install time there.
     */
    public ArrayList<String> getApplyPermission(String[] permissions) {
        ArrayList<String> applyPermissionList = new ArrayList<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    applyPermissionList.add(permission);
                }
            }
        }

        return applyPermissionList;
    }

    private void initPermission(ArrayList<String> applyPermissionList) {
        String[] tempPermissions = new String[applyPermissionList.size()];

        if (!applyPermissionList.isEmpty()) {
            // Request code 123 is the value onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, applyPermissionList.toArray(tempPermissions),
                    123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /**
         * 判断是否为我们的权限标识符，注意不是resultCode
         */
        if (requestCode == 123) {
            // Only the first result is inspected, and a grant does not open the chooser, so the
            // user taps the add button again afterwards.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("未开启权限");

            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes every camera capture recorded during this screen's lifetime; the list is cleared
        // so no entry is processed twice.
        if (tempFileList != null){
            for (int i = 0; i < tempFileList.size(); i++) {
                File file = tempFileList.get(i);
                if(file != null){
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            tempFileList.clear();
        }
      
    }
}
