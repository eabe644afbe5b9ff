/*
 * Records a driver's collection of payment for one order whose id comes from the launching intent.
 * The screen loads the order detail, lets the driver split the amount due between online and cash,
 * attach photos, and then submit or cancel. needMoney, set only by a successful detail response,
 * unlocks the fill-all buttons and submit, and caps both amount fields through an input filter.
 * Each picked or captured image is shown as a thumbnail, compressed on a worker thread and
 * uploaded; the returned server path goes into imageUrlList and onto the thumbnail's tag, so
 * deleting the thumbnail also drops the path. A successful submit or cancel posts
 * ReceivingGoodsReceiptEvent and closes the screen.
 */
package com.example.xylogistics.wd;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.BaseBean;
import com.example.xylogistics.bean.CollectionDetailBean;
import com.example.xylogistics.bean.ReceivingGoodsReceiptEvent;
import com.example.xylogistics.bean.UploadImageBean;
import com.example.xylogistics.dialog.CancelReasonDialog;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.dialog.TowCommomDialog;
import com.example.xylogistics.lateralspreads.ShowBitmapPicActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.NetUtil;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.AppUtils;
import com.example.xylogistics.util.EditInputFilter;
import com.example.xylogistics.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 司机收款
 */
public class DriverCollectionActivity extends BaseActivity{

    private TextView tv_title;
    private LinearLayout img_back;
    private LinearLayout ll_cancel;
    private TextView tv_shop_name;
    private TextView tv_supplier_name;
    private TextView tv_order_num;
    private TextView tv_totalMoney;
    private TextView et_online;
    private TextView et_cash_money;
    private LinearLayout ll_add_image;
    private LinearLayout ll_container_pic;
    private EditText et_remark;
    private TextView tv_submit;
    private TextView tv_online_all;
    private TextView tv_cash_money_all;

    private Get2Api server;//全局api
    private ShowPickDialog pickDialog;
    /**
     * Thumbnail views now on screen. Its size decides whether the add button shows, and upload
     * callbacks check membership so that results for deleted thumbnails are dropped.
     */
    private List<View> picViewList = new ArrayList<>();
    private Context mContext; //上下文
    /**
     * Content URI given to the camera as EXTRA_OUTPUT, so the photo is written into tempFile.
     */
    private Uri outImageUri; //拍照返回图片路径
    /**
     * Target of the most recent camera capture; each new capture replaces it, and onActivityResult
     * reads it back.
     */
    private File tempFile;
    /**
     * Camera captures that reached a thumbnail; onDestroy deletes each of them.
     */
    private List<File> tempFileList = new ArrayList<>();
    /**
     * Server paths of uploaded images, in upload-completion order; submit refuses to run while it
     * is empty and sends it as JSON.
     */
    private List<String> imageUrlList = new ArrayList<>();

    /**
     * Order id from the "id" extra; with no extras it stays null, and the requests then send the
     * text "null", because "" + null yields it.
     */
    private String id;
    /**
     * Amount due as text from the detail response; it stays null until that response arrives with
     * code 0.
     */
    private String needMoney;

    //拍照
    private static final int PHOTO_REQUEST_CAREMA = 11;
    //选择相册
    private static final int PHOTO_REQUEST_GALLERY = 22;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_collection);
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));
        mContext = this;
        initui();
        initdata();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only files recorded in tempFileList are deleted. Gallery picks are never added to that
        // list, so they are left alone.
        for (File file : tempFileList) {
            file.delete();
        }
    }

    private void initui() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_supplier_name = (TextView) findViewById(R.id.tv_supplier_name);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
        et_online = (TextView) findViewById(R.id.et_online);
        tv_online_all = (TextView) findViewById(R.id.tv_online_all);
        et_cash_money = (TextView) findViewById(R.id.et_cash_money);
        tv_cash_money_all = (TextView) findViewById(R.id.tv_cash_money_all);
        ll_add_image = (LinearLayout) findViewById(R.id.ll_add_image);
        ll_container_pic = (LinearLayout) findViewById(R.id.ll_container_pic);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    private void initdata() {
        tv_title.setText("信用单");
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            id = extras.getString("id");
        }
        // The detail request runs with its loading dialog. Its success handler sets needMoney,
        // which the handlers wired next depend on.
        requestGetDetail(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Puts the whole amount online and zero in cash, for example needMoney "150" gives
               // online 150 and cash 0. Before the detail loads, a tap does nothing.
               if (!TextUtils.isEmpty(needMoney)){
                   et_cash_money.setText("0");
                   et_online.setText(needMoney);
               }
            }
        });
        tv_cash_money_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(needMoney)){
                    et_cash_money.setText(needMoney);
                    et_online.setText("0");
                }
            }
        });
        ll_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses request code 1. The pick dialog opens only when both camera and storage
                // permissions are granted; otherwise a toast explains the missing permission.
                MPermissionUtils.requestPermissionsResult(DriverCollectionActivity.this, 1,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        //权限请求结果回调监听
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                show();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(DriverCollectionActivity.this, "应用没有拍照权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason chosen in the dialog is passed straight to requestCancel.
                new CancelReasonDialog(mContext, new CancelReasonDialog.OnCloseListener() {
                    @Override
                    public void onClick(String reason) {
                        requestCancel(reason);
                    }
                }).show();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit does nothing, with no message, until the detail has supplied needMoney.
                if (TextUtils.isEmpty(needMoney)){
                    return;
                }
                String online = et_online.getText().toString();
                String cash = et_cash_money.getText().toString();

                if (TextUtils.isEmpty(online) && TextUtils.isEmpty(cash)){
                    showToast("请输入应收金额");
                    return;
                }
                // The sum is checked only when both fields are filled, for example online 100 plus
                // cash 60 against needMoney 150 is rejected. A single filled field relies on the
                // input filter's cap.
                if (!TextUtils.isEmpty(online) && !TextUtils.isEmpty(cash)){
                    if (Double.parseDouble(online) + Double.parseDouble(cash) > Double.parseDouble(needMoney)){
                        showToast("请输入正确的金额");
                        return;
                    }
                }

                // Only finished uploads count. A thumbnail whose upload is still pending or failed
                // adds no path, so it does not satisfy this check.
                if (imageUrlList.size() == 0){
                    showToast("请上传图片");
                    return;
                }
                new TowCommomDialog(mContext,"确认收款吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm){
                            // Arguments follow requestCollection's order, cash before online. The
                            // images go as a JSON array of server paths, and saleOrders is always
                            // sent empty from here.
                            requestCollection(cash, online,
                                    BaseApplication.mGson.toJson(imageUrlList), et_remark.getText().toString(),
                                    "");
                        }
                        // The dialog closes whether the driver confirmed or declined.
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    /**
     * 收款
     * @param cash
     * @param online
     * @param imgs
     * @param remark
     * @param saleOrders
     */
    public void requestCollection(String cash, String online, String imgs, String remark, String saleOrders) {
        showLoadingDialog("正在加载");
                server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        // Each value goes through "" + so that a null becomes the text "null" rather than a null
        // map entry.
        map.put("id", "" + id);
        map.put("cash", "" + cash);
        map.put("online", "" + online);
        map.put("imgs", "" + imgs);
        map.put("note", "" + remark);
        map.put("saleOrders", "" + saleOrders);
        // Posts the form; both callbacks dismiss the loading dialog before handling the result.
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COLLECTION_SAVEMONEY, "collection_savemoney", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        // Code 0 is success, as in requestGetDetail.
                        if (baseBean != null && baseBean.getCode() == 0) {
                            showToast("收款成功");
                            // Posting the event lets listeners elsewhere refresh their lists
                            // before this screen closes.
                            EventBus.getDefault().post(new ReceivingGoodsReceiptEvent());
                            finish();
                        } else if (baseBean != null) {
                            // A non-zero code shows the server's error text and keeps the screen
                            // open. A parse exception is only logged.
                            Toast.makeText(DriverCollectionActivity.this.getApplicationContext(), baseBean.getError(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();//释放掉
                // A network error is reported twice, once as a dialog and once as a toast.
                showDialog(VolleyErrorHelper.getMessage(volleyError, mContext), true);
                Toast.makeText(DriverCollectionActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 取消收款
     * @param reson
     */
    public void requestCancel(String reson) {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        // The reason is stored under the key "reson" as written and, unlike the id, without the ""
        // + prefix.
        map.put("reson", reson);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COLLECTION_CANCEL, "collection_cancel", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        // Success is code 0, the same rule as submit, and it also posts the
                        // refresh event and closes the screen.
                        if (baseBean != null && baseBean.getCode() == 0) {
                            showToast("取消成功");
                            EventBus.getDefault().post(new ReceivingGoodsReceiptEvent());
                            finish();
                        } else if (baseBean != null) {
                            Toast.makeText(DriverCollectionActivity.this.getApplicationContext(), baseBean.getError(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();//释放掉
                showDialog(VolleyErrorHelper.getMessage(volleyError, mContext), true);
                Toast.makeText(DriverCollectionActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void requestGetDetail(boolean showLoading) {
        // With showLoading false no dialog is opened, but both callbacks still call
        // dismissLoadingDialog.
        if (showLoading){
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COLLECTION_GETINFO, "collection_getinfo", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        CollectionDetailBean bean = BaseApplication.mGson.fromJson(result, CollectionDetailBean.class);
                        if (bean != null) {
                            if (bean.getCode() == 0) {
                                // If the result is missing, the calls below throw inside the try,
                                // and the exception is only logged.
                                CollectionDetailBean.ResultBean resultBean = bean.getResult();
                                tv_shop_name.setText(resultBean.getShopName());
                                tv_supplier_name.setText(resultBean.getSupplierName());
                                tv_order_num.setText(resultBean.getOrderName());
                                // Setting needMoney here is what enables submit and the two
                                // fill-all buttons.
                                needMoney = resultBean.getNeedMoney();
                                tv_totalMoney.setText("¥" + needMoney);
                                if (!TextUtils.isEmpty(needMoney)){
                                    // One filter with needMoney as its maximum is shared by both
                                    // fields, so needMoney "150" caps online and cash at 150 each;
                                    // their sum is checked at submit.
                                    EditInputFilter myInputFilter = new EditInputFilter();
                                    myInputFilter.setMaxValue(Double.parseDouble(needMoney));
                                    et_online.setFilters(new InputFilter[]{myInputFilter});
                                    et_cash_money.setFilters(new InputFilter[]{myInputFilter});
                                }
                            } else {
                                Toast.makeText(DriverCollectionActivity.this.getApplicationContext(), bean.getError(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();//释放掉
                showDialog(VolleyErrorHelper.getMessage(volleyError, mContext), true);
                Toast.makeText(DriverCollectionActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void show() {
        // Guards against stacking a second pick dialog while one is already open.
        if (pickDialog != null && pickDialog.isShowing())
            return;
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                // Gallery pick of any image type; the result comes back under
                // PHOTO_REQUEST_GALLERY.
                Intent mIntent = new Intent(Intent.ACTION_PICK);
                mIntent.setType("image/*");//开启Pictures画面Type设定为image
                DriverCollectionActivity.this.startActivityForResult(mIntent, PHOTO_REQUEST_GALLERY); //打开相册
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //将拍照结果保存至tempFile的Uri中
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // The file is named by the current milliseconds in the app's external
                        // cache directory. Its content URI is handed to the camera, so the photo
                        // is written to this file and not returned in the result intent.
                        tempFile = new File(mContext.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                        outImageUri = ImageUtils.getUriForFile(mContext, tempFile);

                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        DriverCollectionActivity.this.startActivityForResult(captureIntent, PHOTO_REQUEST_CAREMA); //开启照相
                    } else {
                        // Without mounted external storage the camera is not started.
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog closes whether or not the camera started.
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        // -1 is Activity.RESULT_OK, so cancelled picks are ignored. This local outImageUri hides
        // the field of the same name.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == -1) {
            if (imageReturnIntent != null) {
                Uri outImageUri = imageReturnIntent.getData();
                try {
                    // The EXIF rotation is read from the file path resolved from the gallery URI,
                    // and the bitmap is rotated upright before it is shown and uploaded.
                    int angle = ImageUtils.readPictureDegree(ImageUtils.getPath(mContext, outImageUri));
                    Bitmap originBitmap = ImageUtils.returnRotatePhoto(mContext, outImageUri, angle);
                    addPicView(originBitmap, outImageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The camera result carries no data, so the image is read back from tempFile, which
        // pickPhone set.
        if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == -1) {
            try {
                if (tempFile != null) {
                    Uri uri = ImageUtils.getUriForFile(mContext, tempFile);
                    int angle = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap originBitmap = ImageUtils.returnRotatePhoto(mContext, uri, angle);
                    addPicView(originBitmap, uri);
                    // The file is recorded for deletion only after addPicView succeeded. If it
                    // throws, the add is skipped.
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示图片列表方法
     *
     * @param bitmap
     * @param uri
     */
    public void addPicView(final Bitmap bitmap, Uri uri) {
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        //为区别圆形图，设置了圆角值为10
        roundedBitmapDrawable.setCornerRadius(10);
        // Inflated without a parent; the view is attached to ll_container_pic further down.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_5, null);
        ImageView imageView = view.findViewById(R.id.iv_pic);
        imageView.setImageDrawable(roundedBitmapDrawable);
        LinearLayout llDel = view.findViewById(R.id.ll_del);
        llDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the view from picViewList is also what makes an upload still in
                // progress for it discard its path.
                picViewList.remove(view);
                ll_container_pic.removeView(view);

                // Only a thumbnail whose upload stored a path removes that path.
                if (view.getTag() != null){
                    imageUrlList.remove(view.getTag());
                }
                //根据图片多少规定添加图片按钮
                if (picViewList.size() >= 3) {
                    ll_add_image.setVisibility(View.GONE);
                } else {
                    ll_add_image.setVisibility(View.VISIBLE);
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> uris = new ArrayList<>();
                // The preview opens with a one-element list holding only this thumbnail's URI.
                uris.add(uri);
                if (uris.size() > 0) {
                    ShowBitmapPicActivity.navigateTo((Activity) mContext, uris);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        picViewList.add(view);
        // Index 0 puts the newest thumbnail first in the container.
        ll_container_pic.addView(view, 0);
        //根据图片多少规定添加图片按钮
        if (picViewList.size() >= 3) {
            ll_add_image.setVisibility(View.GONE);
        } else {
            ll_add_image.setVisibility(View.VISIBLE);
        }

        // Compressing and writing the file run on a worker thread. requestUploadImage then moves
        // back to the UI thread for the dialog and the upload call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The temporary upload file is named by the current milliseconds.
                File newFile = AppUtils.bitmapToFile(ImageUtils.compressImage80(bitmap), String.valueOf(System.currentTimeMillis()));

                requestUploadImage(newFile, view);
            }
        }).start();
    }

    private void requestUploadImage(File file, View view) {
        // Runs on the UI thread because it is called from the worker thread started in addPicView
        // and it touches the loading dialog.
        runOnUiThread(()->{
            showLoadingDialog("");
            new NetUtil().upload(this, file, "collection",
                    uploadImageBean -> {
                        dismissLoadingDialog();
                        if (uploadImageBean.getCode() == 0) {
                            UploadImageBean.ResultBean resultBean = uploadImageBean.getResult();
                            // The path is kept only if the thumbnail still exists. If the driver
                            // deleted it during the upload, the path is dropped, so submit never
                            // sends a removed photo.
                            if (picViewList.contains(view)) {
                                // The tag carries the exact path so that the delete handler can
                                // remove it from imageUrlList.
                                view.setTag(resultBean.getPath());
                                imageUrlList.add(resultBean.getPath());
                            }
                        } else {
                            showToast(uploadImageBean.getError());
                        }
                        return null;
                    }, ()-> {
                        // On a failed upload the thumbnail stays with no tag and no path, so it
                        // does not count toward submit.
                        showToast("上传失败");
                        dismissLoadingDialog();
                        return null;
                    });


        });

    }
}
