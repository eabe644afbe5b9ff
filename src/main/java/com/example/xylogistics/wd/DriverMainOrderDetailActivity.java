/*
 * Shows one trunk-line order, loaded by the id passed in the launch extras, and lets the driver
 * confirm it with photos and a note. requestGetDetail posts the id, then fills the status,
 * supplier, order name, product list, saved pickup and completion images and notes, and stores the
 * order state. The submit button checks camera and storage permissions, then opens a bottom photo
 * dialog. Camera or gallery results come back through onActivityResult into that dialog, which
 * asks this activity to upload each file; the returned server paths collect in picList. When the
 * driver confirms, the stored state picks requestPick or requestDone, and both send picList as a
 * JSON array.
 */
package com.example.xylogistics.wd;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.DriverReceiveGoodsDetailAdapter;
import com.example.xylogistics.bean.BaseBean;
import com.example.xylogistics.bean.ReceiveGoodDetailBean;
import com.example.xylogistics.bean.UploadImageBean;
import com.example.xylogistics.dialog.BottomReceiveGoodsTakePhotoDialog;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.NetUtil;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistics.util.UiStartUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 送货司机-干线单详情
 */

public class DriverMainOrderDetailActivity extends BaseActivity {

    /**
     * View references bound once in initui; every later method assumes initui has already run.
     */
    private TextView tv_title;
    private LinearLayout img_back;
    private TextView tv_status;
    private TextView tv_supplier_name;
    private TextView tv_order_num;
    private RecyclerView recycleView;
    private TextView tv_submit;
    private LinearLayout ll_btn;
    private LinearLayout ll_info;
    private LinearLayout ll_container_pic_down;
    private LinearLayout ll_container_pic;
    private TextView tv_note_down;
    private TextView tv_note;

    private String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Checked together when submit is tapped; the dialog opens only when neither permission is
     * missing.
     */
    private String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // 请求码
    public static final int SDK_PERMISSION_REQUEST = 127;

    private Context mContext;
    private Get2Api server;
    private DriverReceiveGoodsDetailAdapter adapter;
    /**
     * Shared with the adapter by reference, so the detail response refills this same list in place
     * and then notifies the adapter.
     */
    private List<ReceiveGoodDetailBean.ResultBean.ProductsBean> mListData = new ArrayList<>();
    /**
     * Order id read from the launch extras; it stays null if the activity was started without
     * extras.
     */
    private String id;
    private ShowPickDialog pickDialog;
    /**
     * The camera target file, its absolute path and its content URI are all set in pickPhone and
     * read back in onActivityResult, so they always describe the most recent camera request.
     */
    private File tempFile;
    private Uri uritempFile, outImageUri;
    private static final String PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;
    private String remark;
    /**
     * Numbers successive camera files in the external cache directory: the first capture is
     * written to 0.jpg, the next to 1.jpg, and so on for the life of this activity.
     */
    private int count = 0;
    private String mCurrentPhotoPath;

    /**
     * Every camera file whose result was handed to the photo dialog.
     */
    private List<File> tempFileList = new ArrayList<>();
    private BottomReceiveGoodsTakePhotoDialog takePhotoDialog;
    /**
     * Server paths of images uploaded during the current submit; it is emptied when submit is
     * tapped and again after a successful pick or done request.
     */
    private List<String> picList = new ArrayList<>();
    private String needMoney;
    /**
     * Order state from the last detail response; it stays 0 until that response arrives, and at 0
     * the dialog keeps its default button text and confirming sends no request.
     */
    private int state;

    /**
     * Order matters: views must be bound before initdata uses them, and initdata starts the detail
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_main_goods_detail);
        setStatusBarColor(DriverMainOrderDetailActivity.this, getResources().getColor(R.color.bg_driver_title_bg));
        mContext = this;
        initui();
        initdata();
        initEvent();
    }

    private void initui() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_supplier_name = (TextView) findViewById(R.id.tv_supplier_name);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        ll_container_pic_down = (LinearLayout) findViewById(R.id.ll_container_pic_down);
        ll_container_pic = (LinearLayout) findViewById(R.id.ll_container_pic);
        tv_note_down = (TextView) findViewById(R.id.tv_note_down);
        tv_note = (TextView) findViewById(R.id.tv_note);
    }

    /**
     * Reads the id, attaches the adapter to the shared list, then starts the first detail load
     * with the loading dialog shown.
     */
    private void initdata() {
        tv_title.setText("干线单详情");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        adapter = new DriverReceiveGoodsDetailAdapter(this, mListData, R.layout.item_driver_receve_goods_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(adapter);
        requestGetDetail(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each tap starts a fresh submit: collected paths are dropped, and a new dialog is built
        // only when permissions are granted and no dialog is already showing.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picList.clear();
                // Lists only the permissions not yet granted; an empty list means the camera and
                // storage are usable.
                ArrayList<String> permission = getApplyPermission(CAMERA_PERMISSION);
                if (permission.size() == 0) {
                    // Keeps a second tap from stacking a new dialog over the visible one.
                    if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                        return;
                    }
                    takePhotoDialog = new BottomReceiveGoodsTakePhotoDialog(mContext);
                    // The confirm button text follows the stored state, matching the label the
                    // detail response put on the submit button.
                    if (state == 2){
                        takePhotoDialog.setSureStr("确认装车");
                    }else if (state ==3){
                        takePhotoDialog.setSureStr("确认投放");
                    }
                    takePhotoDialog.setOnItemClickListener(new BottomReceiveGoodsTakePhotoDialog.OnDialogTakePhotoClickListener() {
                        @Override
                        public void takePhone() {
                            show();
                        }

                        @Override
                        public void surePicture(String s) {
                            // The note typed in the dialog is kept for the request body; state 2
                            // sends a pickup confirmation and state 3 a completion, so any other
                            // state confirms nothing.
                            remark = s;
                            if (state == 2){
                                requestPick();
                            }else if (state ==3){
                                requestDone();
                            }
                        }

                        @Override
                        public void deleteImage(int position) {
                            // Removes by index, so the dialog's image position is assumed to match
                            // the order in which upload paths were added.
                            if (picList != null && picList.size() > 0) {
                                picList.remove(position);
                            }
                        }

                        @Override
                        public void uploadImage(String path, int imageWidth) {

                        }

                        @Override
                        public void uploadFile(File file, int position) {
                            // The dialog may call from a worker thread, so the upload is moved to
                            // the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadOrderFile(file, position);
                                }
                            });
                        }

                        @Override
                        public void showDialog() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDialog("");
                                }
                            });
                        }
                    });
                    takePhotoDialog.show();
                } else {
                    // Only asks for the missing permissions; a later tap re-checks and opens the
                    // dialog once they are granted.
                    initPermission(permission);
                }
            }
        });
    }

    //添加提货图片
    public void addPicView(String imgurl) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);
        ImageView deleteImg = (ImageView) view.findViewById(R.id.iv_pic);
        // An empty URL leaves the thumbnail unloaded and makes a tap show a toast instead of
        // opening the viewer.
        if (!TextUtils.isEmpty(imgurl)) {
            GlideUtils.loadImageRound(mContext, imgurl, R.drawable.errsp, 2, deleteImg);
        }
        ll_container_pic.addView(view);
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> imgUrls = new ArrayList<>();
                imgUrls.add(imgurl);
                if (!TextUtils.isEmpty(imgurl)) {
                    ShowOriginPicActivity.navigateTo((Activity) mContext, imgurl, imgUrls);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //添加完成图片
    public void addPicView_down(String imgurl) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);
        ImageView deleteImg = (ImageView) view.findViewById(R.id.iv_pic);
        if (!TextUtils.isEmpty(imgurl)) {
            GlideUtils.loadImageRound(mContext, imgurl, R.drawable.errsp, 2, deleteImg);
        }
        ll_container_pic_down.addView(view);
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> imgUrls = new ArrayList<>();
                imgUrls.add(imgurl);
                if (!TextUtils.isEmpty(imgurl)) {
                    ShowOriginPicActivity.navigateTo((Activity) mContext, imgurl, imgUrls);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Loads the order and updates every detail view; it runs from initdata and again after a
     * successful pickup so the screen shows the new state.
     */
    public void requestGetDetail(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        // String concatenation turns a null id into the text "null" rather than throwing.
        params.put("id", id + "");
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.ARTERY_GETINFO, "artery_getinfo",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String response) {
                        // The loading dialog is dismissed first so it closes even when parsing
                        // fails below.
                        dismissLoadingDialog();
                        if (response != null) {
                            try {
                                ReceiveGoodDetailBean receiveGoodDetailBean = BaseApplication.mGson.fromJson(response, ReceiveGoodDetailBean.class);
                                if (receiveGoodDetailBean != null) {
                                    int code = receiveGoodDetailBean.getCode();
                                    // A code of 0 means success; any other code shows the server's
                                    // error text and leaves the views unchanged.
                                    if (code == 0) {
                                        ReceiveGoodDetailBean.ResultBean result = receiveGoodDetailBean.getResult();
                                        // State 2 offers loading, state 3 offers delivery, and
                                        // state 4 hides the button row and shows the info section;
                                        // other values leave the labels as they were.
                                        state = result.getState();
                                        if (state == 2) {
                                            tv_status.setText("未接单");
                                            tv_submit.setText("确认装车");
                                        } else if (state == 3) {
                                            tv_status.setText("派送中");
                                            tv_submit.setText("确认投放");
                                        } else if (state == 4) {
                                            tv_status.setText("已投放");
                                            ll_btn.setVisibility(View.GONE);
                                            ll_info.setVisibility(View.VISIBLE);
                                        }
                                        // Image views are appended for every URL in each list; a
                                        // null list adds nothing.
                                        List<String> doneImgs = result.getDoneImgs();
                                        if (doneImgs != null) {
                                            for (int i = 0; i < doneImgs.size(); i++) {
                                                addPicView_down(doneImgs.get(i));
                                            }
                                        }
                                        List<String> pickImgs = result.getPickImgs();
                                        if (pickImgs != null) {
                                            for (int i = 0; i < pickImgs.size(); i++) {
                                                addPicView(pickImgs.get(i));
                                            }
                                        }
                                        // Notes are set only when non-empty, so an empty note
                                        // leaves the view's existing text.
                                        if (!TextUtils.isEmpty(result.getPickNote())) {
                                            tv_note.setText(result.getPickNote());
                                        }
                                        if (!TextUtils.isEmpty(result.getDoneNote())) {
                                            tv_note_down.setText(result.getDoneNote());
                                        }
                                        tv_supplier_name.setText(result.getSupplier());
                                        tv_order_num.setText(result.getName());

                                        // The list is cleared before refilling, but the adapter is
                                        // notified only when products is non-null.
                                        List<ReceiveGoodDetailBean.ResultBean.ProductsBean> products = result.getProducts();
                                        mListData.clear();
                                        if (products != null) {
                                            mListData.addAll(products);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), receiveGoodDetailBean.getError(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // Network failures are reported twice, in a dialog and in a toast, with
                        // the same message.
                        showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the pickup confirmation with the id, the note and the uploaded image paths; on success
     * it reloads the detail, which moves the screen to the next state.
     */
    public void requestPick() {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("id", id + "");
        // Concatenation sends the text "null" when no note was set.
        params.put("note", remark + "");
        // Gson writes the paths as a JSON array, e.g. ["a.jpg","b.jpg"], or [] when nothing was
        // uploaded.
        params.put("imgs", ""+BaseApplication.mGson.toJson(picList));
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.ARTERY_PICK, "artery_pick",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                                if (baseBean != null) {
                                    int code = baseBean.getCode();
                                    if (code == 0) {
                                        // The reload is asynchronous, so clearing picList right
                                        // after it does not affect the request already built.
                                        requestGetDetail(true);
                                        picList.clear();
                                    } else {
                                        Toast.makeText(getApplicationContext(), baseBean.getError(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the completion confirmation with the same fields as requestPick; on success it opens
     * the finished-order screen for this id.
     */
    public void requestDone() {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("id", id + "");
        params.put("note", remark + "");
        params.put("imgs",""+ BaseApplication.mGson.toJson(picList));
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.ARTERY_DONE, "artery_done",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                                if (baseBean != null) {
                                    int code = baseBean.getCode();
                                    if (code == 0) {
                                        // Paths are dropped only after the server accepts them, so
                                        // a failed request keeps them for another attempt.
                                        picList.clear();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id",id+"");
                                        // Started from the application context with the same id;
                                        // this activity stays in the back stack.
                                        UiStartUtil.getInstance().startToActivity(getApplication(), DriverMainOrderFinishDetailActivity.class, bundle);
                                    } else {
                                        Toast.makeText(getApplicationContext(), baseBean.getError(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //拍照、相册选择
    public void show() {
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void pickPhone() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // A new numbered file per capture, so an earlier photo is not overwritten
                        // while the dialog still shows it.
                        tempFile = new File(mContext.getExternalCacheDir(), count++ + ".jpg");
                        mCurrentPhotoPath = tempFile.getAbsolutePath();
                        // The camera app writes to this content URI; onActivityResult decodes from
                        // it and reads rotation from mCurrentPhotoPath.
                        outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未有发现相机");
                }
                // The chooser closes even when no camera was found or storage is unavailable.
                pickDialog.dismiss();
            }

            @Override
            public void choosePhone() {
                // Asks any app that can pick an image; the chosen URI comes back in the result
                // intent.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

        });
        pickDialog.show();
    }

    /**
     * Handles gallery and camera results by rotating the image by its recorded angle and handing
     * the bitmap and its URI to the photo dialog, which then drives the upload; a cancelled result
     * or another request code only reaches the super call.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        //相册获取
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                final Uri uri = data.getData();
                if (uri != null) {
                    try {
                        // The rotation angle is read from the file behind the URI before the
                        // bitmap is decoded.
                        String filePath = ImageUtils.getPath(mContext, uri);
                        int angle = ImageUtils.readPictureDegree(filePath);
                        // Decoding runs off the main thread, and the result is posted back because
                        // views may only change on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final Bitmap finalBitmap1 = ImageUtils.returnRotatePhoto2(mContext, uri, angle);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The bitmap is dropped if the dialog was closed while
                                            // decoding ran.
                                            if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                                                takePhotoDialog.addPicView(finalBitmap1, uri);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            //相机获取
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            // Camera results are decoded on the main thread, using the file and URI saved when the
            // capture was started.
            try {
                if (tempFile != null) {
                    int angle = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap finalBitmap1 = ImageUtils.returnRotatePhoto2(mContext, outImageUri, angle);
                    // A fresh URI is built from the saved path rather than reusing outImageUri.
                    takePhotoDialog.addPicView(finalBitmap1, ImageUtils.getUriForFile(mContext, new File(mCurrentPhotoPath)));
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the subset of the given permissions not yet granted.
     */
    public ArrayList<String> getApplyPermission(String[] permission) {
        ArrayList<String> needApplyPermission = new ArrayList<String>();
        // Below API 23 permissions are granted at install time, so the empty list treats them as
        // held.
        if (Build.VERSION.SDK_INT >= 23) {
            // A null array also yields an empty list, which callers read as nothing to ask for.
            if (null == permission) {
                return needApplyPermission;
            }

            for (String pm : permission) {
                int ret = ContextCompat.checkSelfPermission(this, pm);
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    // 没有
                    needApplyPermission.add(pm);
                }
            }
        }
        return needApplyPermission;
    }

    /**
     * 受权限管理
     *
     * @param permissionList
     */
    private void initPermission(ArrayList<String> permissionList) {
        // toArray fills this array because it is already the list's exact size.
        String permissions[] = new String[permissionList.size()];
        if (!permissionList.isEmpty()) {
            // Only asks when something is missing, using request code 123.
            ActivityCompat.requestPermissions(this, permissionList.toArray(permissions), 123);
        }
    }


    /**
     * Uploads one image file; the second argument is the dialog position from uploadFile, not a
     * width.
     */
    private void uploadOrderFile(File file, final int imageWidth) {
        runOnUiThread(() -> {
            final NetUtil nu = new NetUtil();
            // On success the returned server path is appended to picList, so paths keep the order
            // in which uploads finished.
            nu.upload(this, file, "artery", response -> {
                dismissLoadingDialog();
                UploadImageBean bean = (UploadImageBean) response;
                // The response is cast to UploadImageBean, so the upload helper must return that
                // type for this tag.
                String path = bean.getResult().getPath();
                picList.add(path);
                return null;
            }, () -> {
                showToast("上传失败");
                // On failure the image at that position is removed from the dialog, so it cannot
                // be confirmed without a stored path.
                takePhotoDialog.deleteImage(imageWidth);
                dismissLoadingDialog();
                return null;
            });
        });

    }
}
