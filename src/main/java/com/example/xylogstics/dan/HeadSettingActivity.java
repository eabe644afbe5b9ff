/*
 * Lets the user replace their avatar: it shows the avatar URL stored under "facemaxUrl", and on a
 * tap it checks camera and storage permissions and then offers a dialog to pick from the gallery
 * or take a photo. The chosen or captured image is rotated by the degree that
 * ImageUtils.readPictureDegree reports, shown in place, and posted as a byte stream through
 * Volley. When the reply has code "0", the returned URL replaces the stored one and a
 * LoadImageEvent is posted on EventBus. tempFile and outImageUri are set in pickPhone, and the
 * camera branch of onActivityResult reads the file at that same fixed path.
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.LoadImageEvent;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistics.util.ScreenUtils;
import com.example.xylogistics.util.SpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置个人头像
 */

public class HeadSettingActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private ImageView tx;
    /**
     * Camera capture target in the external cache dir; it is written by the camera app, not by
     * this class.
     */
    private File tempFile;
    /**
     * Request codes that onActivityResult uses to tell a camera return from a gallery return.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Fixed name, so each capture overwrites the last one and the file can be rebuilt from the
     * path alone.
     */
    private static final String PHOTO_FILE_NAME = "details_photo.jpg";
    private ShowPickDialog pickDialog;
    private Uri outImageUri;
    private Bitmap bitmap;
    private View inflate;
    private TextView choosePhoto,takePhoto,dismmPhoto;
    private TextView gys;
    private Dialog dialog;
    private Context context;
    private Get2Api server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context=this;
        setContentView(R.layout.activity_head_setting);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
    }

    public void initUI(){
        img_back=(LinearLayout)findViewById(R.id.img_back);
        title=(TextView)findViewById(R.id.tv_title);
        tx=(ImageView)findViewById(R.id.tx);
    }
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("设置头像");
        // Reads the stored avatar URL, falling back to "http" when nothing has been saved yet;
        // after an upload succeeds, the saved URL is what later opens of this screen display.
        GlideUtils.loadImageNoRound(getApplication(), SpUtils.getString(getApplication(),"facemaxUrl","http"), R.drawable.icon_driver_header,tx);
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists only the permissions not yet granted. An empty list (all granted, or any
                // device below Android M) opens the picker at once; otherwise the system is asked,
                // and the user must tap again afterwards because the grant callback does not open
                // the dialog.
                ArrayList<String> CAMERA_PERMISSIONS = getApplyPermission(CAMERA_PERMISSION);
                if (CAMERA_PERMISSIONS.size() == 0) {
                    show();
                } else {
                    initPermission(CAMERA_PERMISSIONS);
                }
            }
        });
    }

    public void show() {
        // Keeps repeated taps from stacking a second picker over an open one.
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(this);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo file lives in external cache, so capture is offered only while
                    // external storage is mounted.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        tempFile = new File(context.getExternalCacheDir(), PHOTO_FILE_NAME);
                        //从文件中创建uri
                        outImageUri = ImageUtils.getUriForFile(HeadSettingActivity.this, tempFile);
                        // EXTRA_OUTPUT makes the camera write the full image to tempFile instead
                        // of returning it in the result intent, which is why the camera branch
                        // below reads the file and ignores the intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(HeadSettingActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Runs after the try, so the dialog closes even when storage is missing or
                // launching the camera throws.
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK, such as a cancel, fall through both branches and change
        // nothing.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                Uri uri = intent.getData();
                try {
                    // A file path is resolved only to read the rotation; the bitmap itself is
                    // decoded from the content uri.
                    String path = ImageUtils.getPath(this, uri);
                    int degree = ImageUtils.readPictureDegree(path);
                    Bitmap bitmap = ImageUtils.returnRotatePhoto(this, uri, degree);
                    tx.setImageBitmap(bitmap);
                    load(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK) {
            try {
                // tempFile is assigned in pickPhone; if this instance was recreated, it is rebuilt
                // from the same fixed path.
                if (tempFile == null) {
                    tempFile = new File(getExternalCacheDir(), PHOTO_FILE_NAME);
                }
                Uri ur= ImageUtils.getUriForFile(this, tempFile);
                int degree = ImageUtils.readPictureDegree(tempFile.getPath());
                Bitmap bitmap = ImageUtils.returnRotatePhoto(this, ur, degree);
                tx.setImageBitmap(bitmap);
                load(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public void load(Bitmap bitmap) {
        showLoadingDialog("上传图片中....");
        server= BaseApplication.gatService();
        // The bitmap is turned into a byte stream and packed by avatar_change into the form
        // parameters of the POST.
        Map<String, String> words = server.avatar_change(ScreenUtils.Bitmapisconvertedtoabytestream(bitmap));

        VolleyRequest.requestPost(this.getApplication(),ConstantsUrl.AVATAR_CHANGE, "avatar_change", words, new VolleyInterface(this.getApplication(),VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result!= null) {
                    JSONObject object= null;
                    try {
                        object = new JSONObject(result);

                        // Code "0" means success, and the "result" field holds the new avatar URL.
                        if(object.getString("code").equals("0")){
                            Toast.makeText(getApplicationContext(),"上传成功",Toast.LENGTH_SHORT).show();
                            String url=object.getString("result").toString();
                            // Saved under the same key that initDate reads, so the new avatar
                            // appears the next time this screen loads.
                            SpUtils.setString(getApplication(),"facemaxUrl",url);
                            EventBus.getDefault().post(new LoadImageEvent(0, "上传成功"));
                        }else {
                            // Any other code shows the server's "error" text in a dialog.
                            String error = object.getString("error");
                            showDialog(error,true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply gives a toast; the catch does not return, so the
                        // loading dialog is still dismissed below.
                        Toast.makeText(getApplicationContext(),"上传失败",Toast.LENGTH_SHORT).show();
                    }
                }
                // Also reached when result is null, so the spinner never stays up after a reply.
                dismissLoadingDialog();
            }
            @Override
            public void onError(VolleyError error) {
                // On a network failure the spinner is closed first, then VolleyErrorHelper turns
                // the error into a toast message.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
    ///////////////////////////////////////////运行时动态权限////////////////////////////////////////////////////////

    public static final int SDK_PERMISSION_REQUEST = 127;
    /**
     * Both permissions must be granted before the picker opens; one list serves both capture and
     * gallery.
     */
    private String[] CAMERA_PERMISSION = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Returns only the permissions still missing. Below Android M the list is always empty, since
     * permissions are granted at install time there.
     */
    public ArrayList<String> getApplyPermission(String[] permissions) {
        ArrayList<String> applyPermissionList = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions != null) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(this, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        applyPermissionList.add(permission);
                    }
                }
            }
        }
        return applyPermissionList;
    }

    private void initPermission(ArrayList<String> list) {
        // The array is sized to the list so toArray fills it rather than allocating a new one.
        String[] permissions = new String[list.size()];
        if (!list.isEmpty()) {
            // Request code 123 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, list.toArray(permissions), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 123) {
            // Only the first result is checked. 0 is PERMISSION_GRANTED, so a denied camera (-1)
            // shows the toast, while a denied second permission with a granted camera shows
            // nothing.
            if (grantResults.length > 0 && grantResults[0] != 0) {
                showToast("未开启权限");
            }
        }
    }
}
