/*
 * Shows one receiving-goods order, fetched by the id passed in the launching intent, and lets the
 * driver move it forward with photos and a remark. onCreate binds the views, reads the id and
 * calls requestGetDetail, whose response sets state and decides which labels, buttons and image
 * strips are visible. The submit button opens a photo dialog; its listener routes camera and
 * gallery picks through show and onActivityResult back into the dialog, and uploadOrderFile puts
 * each uploaded file's server path into picList. Confirming then calls requestPick when state is 2
 * or requestDone when state is 3, and both send picList as JSON. picList is the shared state: it
 * is cleared when submit is pressed and after each successful submit.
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
import com.example.xylogistics.bean.ReceivingGoodsReceiptEvent;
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

import org.greenrobot.eventbus.EventBus;

public class DriverReceiveGoodsDetailActivity extends BaseActivity {

    public static final int SDK_PERMISSION_REQUEST = 127;
    /* 拍照文件 */
    private File tempFile;
    /**
     * Absolute path of the latest camera target file. The capture result rebuilds the Uri it hands
     * to the dialog from this path.
     */
    private String mCurrentPhotoPath;
    /**
     * Uri passed to the camera as EXTRA_OUTPUT and read back in onActivityResult to decode the
     * captured bitmap.
     */
    private Uri outImageUri;
    private Uri uritempFile;
    /**
     * Incremented on each camera launch so every capture gets its own file name: 0.jpg, then
     * 1.jpg, and so on, in the external cache dir. It starts again from zero in each new activity
     * instance.
     */
    private int count = 0;
    /**
     * Every camera file whose capture returned RESULT_OK is appended here.
     */
    private List<File> tempFileList = new ArrayList<>();
    /**
     * Server paths returned by uploadOrderFile, in the order the success callbacks run. Gson
     * serializes them into the imgs parameter. deleteImage removes entries by the dialog's
     * position, so indexes only match when uploads finish in the same order as the images were
     * added.
     */
    private List<String> picList = new ArrayList<>();


    private Context mContext;
    private TextView tv_title;
    private LinearLayout img_back;
    private LinearLayout ll_info;
    private TextView tv_status;
    private TextView tv_supplier_name;
    private TextView tv_order_num;
    private RecyclerView recycleView;
    private DriverReceiveGoodsDetailAdapter adapter;
    private Get2Api server;
    private String id;
    private TextView tv_submit;
    private LinearLayout ll_btn;
    private String[] LOCATION_PERMISSION = { Manifest.permission.ACCESS_FINE_LOCATION};//定位权限
    /**
     * Checked on every submit tap; the photo dialog opens only when none of these are missing.
     */
    private String[] CAMERA_PERMISSION = { Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};//打开相机权限
    private ShowPickDialog pickDialog;
    /**
     * Request codes compared in onActivityResult to tell a camera result from a gallery result.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
    /**
     * Static, so it is computed once when the class is initialised and has the same value for
     * every instance in the process.
     */
    private static final String PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
    private List<ReceiveGoodDetailBean.ResultBean.ProductsBean> mListData = new ArrayList<>();
    private LinearLayout ll_container_pic;
    private BottomReceiveGoodsTakePhotoDialog takePhotoDialog;
    /**
     * Order state from the last detail response. It defaults to 0 until the first response
     * arrives. 2 and 3 pick the confirm label and the endpoint; for any other value surePicture
     * sends nothing.
     */
    private int state;
    /**
     * Remark text from the dialog's confirm callback, sent as note. Because it is concatenated
     * with "", a null remark is sent as the text null.
     */
    private String remark;
    private String needMoney;
    private TextView tv_note;
    private LinearLayout ll_container_pic_down;
    private TextView tv_note_down;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initui must run before initdata, because initdata writes to tv_title and recycleView and
        // would hit null fields otherwise.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_receive_goods_detail);
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        mContext=this;
        initui();
        initdata();
        initEvent();
    }

    private void initui() {
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        tv_status = findViewById(R.id.tv_status);
        tv_supplier_name = findViewById(R.id.tv_supplier_name);
        tv_order_num = findViewById(R.id.tv_order_num);
        recycleView = findViewById(R.id.recycleView);
        tv_submit = findViewById(R.id.tv_submit);
        ll_btn = findViewById(R.id.ll_btn);
        ll_info = findViewById(R.id.ll_info);
        ll_container_pic_down = findViewById(R.id.ll_container_pic_down);
        ll_container_pic = findViewById(R.id.ll_container_pic);
        tv_note_down = findViewById(R.id.tv_note_down);
        tv_note = findViewById(R.id.tv_note);
    }

    /**
     * id stays null when the intent has no extras. The requests then send the string null, because
     * they build the value with id+"".
     */
    private void initdata() {
        tv_title.setText("接货单详情");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            id = bundle.getString("id");
        }
        // The adapter is given the same mListData instance, so a refresh only has to mutate that
        // list and call notifyDataSetChanged.
        adapter = new DriverReceiveGoodsDetailAdapter(this, mListData, R.layout.item_driver_receve_goods_detail);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        requestGetDetail(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared on every tap so a newly opened dialog does not inherit paths uploaded in
                // an earlier session.
                picList.clear();
                //检查相机权限
                ArrayList<String> cameraPersmission = getApplyPermission(CAMERA_PERMISSION);
                // An empty list means every camera permission is granted, or that the device is
                // below API 23, where getApplyPermission checks nothing.
                if (cameraPersmission.size() == 0){
                    // Guards against stacking a second dialog while one is still showing.
                    if (takePhotoDialog != null && takePhotoDialog.isShowing()){
                        return;
                    }
                    takePhotoDialog = new BottomReceiveGoodsTakePhotoDialog(mContext);
                    // The confirm label follows the state loaded by requestGetDetail. With any
                    // other state the dialog keeps its own default label.
                    if (state == 2){
                        takePhotoDialog.setSureStr("确认装车");
                    }else if (state == 3){
                        takePhotoDialog.setSureStr("确认投放");
                    }
                    takePhotoDialog.setOnItemClickListener(new BottomReceiveGoodsTakePhotoDialog.OnDialogTakePhotoClickListener() {
                        @Override
                        public void takePhone() {
                            show();
                        }

                        @Override
                        public void surePicture(String remarks) {
                            // Stored in the field because requestPick and requestDone read remark
                            // when they build their parameters.
                            remark = remarks;
                            if (state == 2){
                                requestPick();
                            }else if (state == 3){
                                requestDone();
                            }
                        }

                        @Override
                        public void deleteImage(int pos) {
                            // Only emptiness is checked here, so pos must be a valid index into
                            // picList or remove will throw.
                            if (picList != null && picList.size()>0){
                                picList.remove(pos);
                            }
                        }

                        @Override
                        public void uploadImage(String type, int finalPic) {

                        }

                        @Override
                        public void uploadFile(File file, int tag) {
                            // Marshalled onto the UI thread before the upload starts, since the
                            // dialog may call this from another thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadOrderFile(file,tag);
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
                }else {
                    // The dialog is not opened in this branch. The next tap checks the permissions
                    // again.
                    initPermission(cameraPersmission);
                }
            }
        });
    }

    /**
     * Inflates one thumbnail into ll_container_pic for the pick-stage images. With an empty URL no
     * image is loaded, and tapping it shows a toast instead of opening the full-size viewer.
     */
    public void addPicView(String imageUrl) {
        // Inflated with a null parent and then attached by addView, so the item layout's own
        // layout params on its root are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtils.loadImageRound(mContext, imageUrl, R.drawable.errsp,2, iv_pic);
        }
        ll_container_pic.addView(view);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer always receives a one-element list, so only the tapped image can be
                // shown, not the whole strip.
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(imageUrl);
                if (!TextUtils.isEmpty(imageUrl)){
                    ShowOriginPicActivity.navigateTo((Activity)mContext, imageUrl, urlList);
                }else {
                    Toast.makeText(mContext,"暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same as addPicView, but fills ll_container_pic_down with the done-stage images.
     */
    public void addPicView_down(String imageUrl) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic__finish_layout, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideUtils.loadImageRound(mContext, imageUrl, R.drawable.errsp, 2,iv_pic);
        }
        ll_container_pic_down.addView(view);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> urlList = new ArrayList<>();
                urlList.add(imageUrl);
                if (!TextUtils.isEmpty(imageUrl)){
                    ShowOriginPicActivity.navigateTo((Activity)mContext, imageUrl, urlList);
                }else {
                    Toast.makeText(mContext,"暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts the id to RECEIVE_GETINFO and, when the code is 0, rebuilds the whole screen from the
     * result. isShow only controls whether the loading dialog is opened; both callbacks dismiss it
     * either way. It is called again after a successful pick to refresh the screen.
     */
    public void requestGetDetail(boolean isShow) {
        if (isShow) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("id", id+"");
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.RECEIVE_GETINFO, "receive_getinfo", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        ReceiveGoodDetailBean resultBean = BaseApplication.mGson.fromJson(result, ReceiveGoodDetailBean.class);
                        if (resultBean != null) {
                            if (resultBean.getCode() == 0) {
                                ReceiveGoodDetailBean.ResultBean resultBeanResult = resultBean.getResult();
                                // Maps the state to the views. 2 shows the button with the load
                                // label, 3 shows it with the delivery label, and 4 hides the
                                // buttons and reveals ll_info. Any other value leaves those views
                                // as they were.
                                state = resultBeanResult.getState();
                                if (state == 2){
                                    tv_status.setText("未接单");
                                    ll_btn.setVisibility(View.VISIBLE);
                                    tv_submit.setText("确认装车");
                                }else if (state == 3){
                                    tv_status.setText("派送中");
                                    ll_btn.setVisibility(View.VISIBLE);
                                    tv_submit.setText("确认投放");
                                }else if (state == 4){
                                    tv_status.setText("已投放");
                                    ll_btn.setVisibility(View.GONE);
                                    ll_info.setVisibility(View.VISIBLE);
                                }
                                // Notes are only written when non-empty, so an empty note keeps
                                // the text already shown.
                                if (!TextUtils.isEmpty(resultBeanResult.getPickNote())){
                                    tv_note.setText(resultBeanResult.getPickNote());//接单反馈
                                }
                                if (!TextUtils.isEmpty(resultBeanResult.getDoneNote())){
                                    tv_note_down.setText(resultBeanResult.getDoneNote());//投放反馈
                                }
                                // Both strips are emptied before they are refilled, so reloading
                                // after a pick does not duplicate thumbnails.
                                ll_container_pic_down.removeAllViews();
                                ll_container_pic.removeAllViews();
                                List<String> doneImgsList = resultBeanResult.getDoneImgs();
                                if (doneImgsList != null){
                                    for (int j = 0; j < doneImgsList.size(); j++) {
                                        addPicView_down(doneImgsList.get(j));
                                    }
                                }
                                List<String> pickImgsList = resultBeanResult.getPickImgs();//接单下方图片
                                if (pickImgsList != null){
                                    for (int j = 0; j < pickImgsList.size(); j++) {
                                        addPicView(pickImgsList.get(j));
                                    }
                                }
                                tv_supplier_name.setText(resultBeanResult.getSupplier());//供应商
                                tv_order_num.setText(resultBeanResult.getName());//接货单编码
                                List<ReceiveGoodDetailBean.ResultBean.ProductsBean> orderList = resultBeanResult.getProducts();
                                // Cleared before addAll, so null products from the server leave an
                                // empty list instead of stale rows.
                                mListData.clear();
                                if (orderList != null){
                                    mListData.addAll(orderList);
                                }
                                adapter.notifyDataSetChanged();
                            }  else {
                                Toast.makeText(DriverReceiveGoodsDetailActivity.this.getApplicationContext(), resultBean.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e2) {
                        // Any exception while parsing or applying the result, for example a null
                        // result object, is only printed; the screen keeps its previous content.
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // On a network error the message is shown twice, as a dialog and as a toast.
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(DriverReceiveGoodsDetailActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirms loading for state 2. It sends id, the remark as note, and imgs as a JSON array
     * string, for example two uploads give ["p1","p2"] and none give []. On code 0 it reloads the
     * details so the new state and images appear, posts ReceivingGoodsReceiptEvent on the default
     * EventBus, then clears picList.
     */
    public void requestPick() {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("id", id+"");
        params.put("note", remark+"");
        params.put("imgs",BaseApplication.mGson.toJson(picList));
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.RECEIVE_PICK, "receive_pick", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        BaseBean resultBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        if (resultBean != null) {
                            if (resultBean.getCode() == 0) {
                                requestGetDetail(true);
                                EventBus.getDefault().post(new ReceivingGoodsReceiptEvent());
                                picList.clear();
                            } else {
                                Toast.makeText(DriverReceiveGoodsDetailActivity.this.getApplicationContext(), resultBean.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(DriverReceiveGoodsDetailActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirms delivery for state 3, with the same parameters as requestPick but sent to
     * RECEIVE_DONE. On code 0 it posts the event, clears picList, opens
     * DriverReceiveGoodsFinishDetailActivity with the same id and finishes this screen, so there
     * is no reload here.
     */
    public void requestDone() {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("id", id+"");
        params.put("note", remark+"");
        params.put("imgs",BaseApplication.mGson.toJson(picList));
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.RECEIVE_DONE, "receive_done", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        BaseBean resultBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        if (resultBean != null) {
                            if (resultBean.getCode() == 0) {
                                EventBus.getDefault().post(new ReceivingGoodsReceiptEvent());
                                picList.clear();
                                Bundle bundle = new Bundle();
                                bundle.putString("id",id+"");
                                UiStartUtil.getInstance().startToActivity(getApplication(), DriverReceiveGoodsFinishDetailActivity.class,bundle);
                                finish();
                            } else {
                                Toast.makeText(DriverReceiveGoodsDetailActivity.this.getApplicationContext(), resultBean.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                Toast.makeText(DriverReceiveGoodsDetailActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the chooser between gallery and camera. The guard stops a second chooser from opening
     * while one is visible.
     */
    public void show() {
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                // The picked image comes back to onActivityResult under PHOTO_REQUEST_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK);//启动MediaStore
                intent.setType("image/*");
                //开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    String sdStatus = Environment.getExternalStorageState();
                    // The camera is only launched when external storage reports MEDIA_MOUNTED,
                    // since the capture file lives in the external cache dir.
                    if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
                        tempFile = new File(mContext.getExternalCacheDir(), count++ +".jpg");
                        mCurrentPhotoPath = tempFile.getAbsolutePath();
                        // The camera app writes to this Uri built by ImageUtils rather than
                        // returning a thumbnail, which is why onActivityResult decodes from
                        // outImageUri.
                        outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent1, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未有发现相机");
                }
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results read the rotation on the UI thread, decode the rotated bitmap on a new
        // thread, and post it back to the UI thread. Camera results are decoded directly on the UI
        // thread. A cancelled pick or capture matches neither branch and only reaches super.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                // 得到图片的Uri
                final Uri uri = data.getData();
                if (uri != null) {
                    try {
                        String path = ImageUtils.getPath(mContext,uri);
                        // The angle is read before the thread starts and captured as a final local
                        // for it.
                        final int angle = ImageUtils.readPictureDegree(path);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap finalBitmap = ImageUtils.returnRotatePhoto2(mContext,uri,angle);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Checked again after decoding, because the dialog may
                                            // have been closed while the bitmap was loading.
                                            if (takePhotoDialog != null && takePhotoDialog.isShowing()){
                                                takePhotoDialog.addPicView(finalBitmap,uri);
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
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            try {
                // tempFile is only set by pickPhone. A result that arrives without it having been
                // set is ignored.
                if (tempFile != null) {
                    int angle = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap bitmap = ImageUtils.returnRotatePhoto2(mContext,outImageUri, angle);
                    // takePhotoDialog is dereferenced without a null check here; the capture is
                    // launched from inside that dialog, so it was set when the capture started.
                    takePhotoDialog.addPicView(bitmap, ImageUtils.getUriForFile(mContext, new File(mCurrentPhotoPath)));
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // super runs last, after both branches, so fragments still get the result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the permissions from the array that are not yet granted. For example, with CAMERA
     * granted and storage denied it returns [WRITE_EXTERNAL_STORAGE]. Below API 23, or for a null
     * array, it returns an empty list, which the caller treats as everything granted.
     */
    public ArrayList<String> getApplyPermission(String[] permissionList) {
        ArrayList<String> requestList = new ArrayList<>();
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M  && permissionList!=null) {
            //检查是否有相关权限
            String requestPermission;
            for (String permission : permissionList) {
                int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, permission);
                if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    requestPermission = permission;
                    requestList.add(requestPermission);
                }
            }
        }
        return requestList;
    }

    /**
     * Requests the missing permissions under request code 123. An empty list sends no request.
     */
    private void initPermission(ArrayList<String> permissionList) {
        String permissionArray[] = new String[permissionList.size()];
        if (!permissionList.isEmpty()) {
            //请求权限方法
            ActivityCompat.requestPermissions(this, permissionList.toArray(permissionArray), 123);
        }
    }

    /**
     * Uploads one file with the receive tag. On success it dismisses the loading dialog and
     * appends the returned path to picList. On failure it tells the dialog to drop the image at
     * defeatbackPositions, so the dialog holds no image that has no uploaded path. Both lambdas
     * return null because the callback type needs a return value.
     */
    private void uploadOrderFile(File file, int defeatbackPositions) {
        runOnUiThread(() -> new NetUtil().upload(DriverReceiveGoodsDetailActivity.this, file, "receive", bean -> {
            dismissLoadingDialog();
            String url = bean.getResult().getPath();
            picList.add(url);
            return null;
        }, () -> {
            showToast("上传失败");
            takePhotoDialog.deleteImage(defeatbackPositions);
            dismissLoadingDialog();
            return null;
        }));
    }

}
