/*
 * Lets the user replace a store's picture and upload it to the server. Tapping the image checks
 * the camera permission, then opens a picker dialog for the gallery or the camera. The chosen
 * photo comes back through onActivityResult, is rotated by its recorded orientation, shown, and
 * passed to load. Uploading is two chained POSTs: load sends the bitmap bytes with shopId, and
 * when the reply has code "0", its result path goes to update_shop_image. That second call
 * attaches the path to the shop and posts a LoadStoreImageEvent on EventBus. tempFile is shared
 * between the camera launch in pickPhone and the camera branch of onActivityResult.
 */
package com.example.xylogstics.dan;

import android.Manifest;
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
import com.example.xylogistics.bean.LoadStoreImageEvent;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistics.util.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreImageSettingActivity extends BaseActivity {
    /**
     * Name of the camera output file in the app's external cache directory. The camera branch of
     * onActivityResult rebuilds the same path if tempFile is null, so both places must use this
     * constant.
     */
    private static final String PHOTO_FILE_NAME = "details_photo.jpg";
    //返回码标识，region 传递标识
    private static final int PHOTO_REQUEST_CAREMA = 1;
    /**
     * The two request codes tell onActivityResult whether a result came from the camera or from
     * the gallery picker.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private Context context;
    /**
     * Set in pickPhone just before the camera starts, then read when the camera result arrives.
     */
    private File tempFile;
    //相机权限
    private String[] CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA};
    //权限
    public static final int SDK_PERMISSION_REQUEST = 127;
    private ImageView avatarView;
    private TextView takePhoto;         //拍照
    private TextView choosePhoto;       //从相册中选择
    private ShowPickDialog pickDialog;  //选择照片的自定义对话框
    private TextView dismmPhoto;        //取消
    private View inflate;
    private Dialog dialog;
    /**
     * The URI passed to the camera as EXTRA_OUTPUT, so the full-size photo is written to tempFile
     * instead of being returned in the result intent.
     */
    private Uri outImageUri;
    private Bitmap bitmap;
    private TextView supplierText;
    //服务接口
    private Get2Api server;
    /**
     * Stays "" when the activity is started without extras, and is then sent as-is in both upload
     * requests.
     */
    private String shopId = "";
    private TextView title;
    private LinearLayout img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_store_image_setting);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        //初始化UI
        initUI();
        //初始化数据
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.tv_title);
        avatarView = (ImageView) findViewById(R.id.tx);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("门店图片");
        // The extras are optional; without them no current image is loaded and shopId keeps its
        // default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String imageStr = bundle.getString("imageStr");
            GlideUtils.loadImageRound(getApplication(), imageStr, R.drawable.mdzwt, avatarView);
            shopId = bundle.getString("shopId");
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查相机权限，未授予则先申请
                ArrayList<String> list_camera = getApplyPermission(CAMERA_PERMISSION);
                // An empty list means the camera permission is already granted, or the device is
                // below API 23, so the picker opens at once.
                if (list_camera.size() == 0) {
                    show();
                } else {
                    // A permission request is shown instead of the picker; the user must tap the
                    // image again after granting it.
                    initPermission(list_camera);
                }
            }
        });
    }

    public void show() {
        // Returns early so repeated taps cannot stack a second picker dialog over one that is
        // already open.
        if (pickDialog != null && pickDialog.isShowing())
            return;
        pickDialog = new ShowPickDialog(StoreImageSettingActivity.this);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {

            @Override
            public void choosePhone() {//从相册中选择图片
                Intent intent2 = new Intent(Intent.ACTION_PICK);
                intent2.setType("image/*");//筛选，只显示图片
                startActivityForResult(intent2, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {//拍照
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //判断sd卡是否挂载
                    String sdcardState = Environment.getExternalStorageState();

                    String sdcardPathDir = Environment.MEDIA_MOUNTED;
                    // The camera is launched only when external storage is mounted, because the
                    // photo is written to the external cache directory.
                    if (sdcardState.equals(sdcardPathDir)) {
                        // 指定调用相机拍照后照片的储存路径
                        tempFile = new File(context.getExternalCacheDir(), PHOTO_FILE_NAME);
                        outImageUri = ImageUtils.getUriForFile(StoreImageSettingActivity.this, tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(StoreImageSettingActivity.this, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure is logged and reported, and the dialog below is still dismissed.
                    e.printStackTrace();
                    Toast.makeText(StoreImageSettingActivity.this, "无法打开相机",
                            Toast.LENGTH_SHORT).show();
                }

                // Runs after both the success path and the catch block, so the dialog closes even
                // when the camera could not be started.
                pickDialog.dismiss();
            }
        });
        pickDialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results match neither branch and are ignored.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                //获取的图片的uri
                Uri selectedImage = data.getData();
                try {
                    // The file path is needed only to read the orientation; the bitmap itself is
                    // decoded from the content URI with that rotation applied.
                    String imagePath = ImageUtils.getPath(this, selectedImage);
                    int digree = ImageUtils.readPictureDegree(imagePath);
                    Bitmap mbitmap = ImageUtils.returnRotatePhoto(this, selectedImage, digree);
                    avatarView.setImageBitmap(mbitmap);
                    load(mbitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "图片读取失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            try {
                // The field can be null if the activity was recreated while the camera was open;
                // the file is then rebuilt from the same cache directory and name.
                if (tempFile == null) {
                    tempFile = new File(getExternalCacheDir(), PHOTO_FILE_NAME);
                }
                Uri imageUri = ImageUtils.getUriForFile(this, tempFile);
                // The orientation is read straight from the known file path, so no URI-to-path
                // lookup is needed here.
                String imagePath = tempFile.getPath();
                int digree = ImageUtils.readPictureDegree(imagePath);
                Bitmap mBitmap = ImageUtils.returnRotatePhoto(this, imageUri, digree);
                avatarView.setImageBitmap(mBitmap);
                load(mBitmap);
            } catch (IOException e) {
                // Camera read failures are only logged, with no message shown to the user, unlike
                // the gallery branch.
                e.printStackTrace();
            }
        }
    }

    /**
     * @param accountPhoto 调用接口上传门店图片
     */

    public void load(final Bitmap accountPhoto) {
        // First upload step: it sends the bitmap's bytes with shopId, and on success hands the
        // returned path to update_shop_image.
        showLoadingDialog("上传图片中....");
        server = BaseApplication.gatService();
        // The request parameters are built by the service from the byte stream produced by
        // ScreenUtils and the shop id.
        Map<String, String> params = server.avatar_shop(ScreenUtils.Bitmapisconvertedtoabytestream(accountPhoto), shopId);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.AVATAR_SHOP, "avatar_shop", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject obJect = new JSONObject(result);
                                String code = obJect.getString("code");
                                // On "0", this dialog is dismissed before update_shop_image opens
                                // its own. The return then skips the trailing dismiss so it is not
                                // called twice.
                                if (code.equals("0")) {
                                    String path = obJect.getString("result").toString();
                                    dismissLoadingDialog();
                                    update_shop_image(path, shopId);
                                    return;
                                } else {
                                    String error = obJect.getString("error");
                                    showDialog(error, true);
                                }
                            } catch (JSONException e) {
                                // A malformed reply is logged and reported; the loading dialog is
                                // still dismissed below.
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Reached for error codes, parse failures and a null result, so the
                        // loading dialog closes in every non-success case.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Second upload step: it links the image path returned by load to the shop identified by
     * shopId.
     */
    public void update_shop_image(String images, String shopId) {
        showLoadingDialog("上传图片中....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("images", images);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.UPDATE_SHOP_IMAGE, "update_shop_image", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject obJect = new JSONObject(result);
                                String code = obJect.getString("code");
                                if (code.equals("0")) {
                                    Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                                    // Other screens subscribed to LoadStoreImageEvent receive this
                                    // and can reload the store image.
                                    EventBus.getDefault().post(new LoadStoreImageEvent(0, "上传成功"));
                                } else {
                                    String error = obJect.getString("error");
                                          showDialog(error, true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Dismissed after success, error code or parse failure alike; onError
                        // dismisses it separately.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //动态权限
    public ArrayList<String> getApplyPermission(String[] permissions) {
        // Returns only the permissions that are still missing; an empty result means nothing needs
        // to be requested.
        ArrayList<String> applyList = new ArrayList<String>();
        // Below API 23 permissions are granted at install time, so the list stays empty.
        if (((Build.VERSION.SDK_INT >= 23))) {
            if (permissions != null) {
                for (String per : permissions) {
                    //判断权限是否对权限授予
                    if (ContextCompat.checkSelfPermission(this, per)
                            != PackageManager.PERMISSION_GRANTED) {
                        applyList.add(per);
                    }
                }
            }
        }
        return applyList;
    }

    private void initPermission(ArrayList<String> arrayList) {
        //变成数组
        String[] permissions = new String[arrayList.size()];
        // Requests permissions only when some are missing; the code 123 must match the one checked
        // in onRequestPermissionsResult.
        if (!arrayList.isEmpty()) {
            //重新申请权限
            ActivityCompat.requestPermissions(this, arrayList.toArray(permissions), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // Only the first result is checked, since this screen requests just the camera
            // permission. A grant does nothing further, so the picker is not reopened
            // automatically.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("未开启权限");
                return;
            }
        }
    }
}
