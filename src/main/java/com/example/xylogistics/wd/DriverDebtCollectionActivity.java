/*
 * Runs the screen where a driver collects payment on an outstanding debt document: it loads the
 * document by the "id" intent extra, shows its sale orders in a list, lets the driver attach up to
 * three photos and then submits or cancels the document. The detail request fills needMoney and
 * mListData, and the submit button is inert until needMoney is set. Each attached photo becomes a
 * view in picViewList, is compressed on a worker thread and uploaded, and its returned path is
 * stored both as the view's tag and in imageUrlList, which submit requires to be non-empty. A
 * successful save or cancel posts a ReceivingGoodsReceiptEvent and closes the screen; camera temp
 * files are deleted in onDestroy.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.DebtOrderAdapter;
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
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistics.util.MathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 欠款单
 */
public class DriverDebtCollectionActivity extends BaseActivity {
    /**
     * Header back button; its click handler only finishes the activity.
     */
    private LinearLayout img_back;
    /**
     * Opens the cancel-reason dialog whose chosen reason is sent by requestCancel.
     */
    private LinearLayout ll_cancel;
    private TextView tv_title;
    private Get2Api server;
    private Context mContext;

    private TextView tv_shop_name;
    private TextView tv_supplier_name;
    private TextView tv_order_num;

    private RecyclerView recycleView;
    /**
     * Sale-order rows shared with DebtOrderAdapter; the adapter edits cash and online values on
     * these same objects, which submit then sums and serialises.
     */
    private List<CollectionDetailBean.ResultBean.SaleOrdersBean> mListData = new ArrayList<>();
    private DebtOrderAdapter adapter;

    private LinearLayout ll_add_image;
    private LinearLayout ll_container_pic;
    private EditText et_remark;

    /**
     * Thumbnail views currently shown, in insertion order; their count drives the three-picture
     * limit and membership tells an upload callback whether its view still exists.
     */
    private List<View> picViewList = new ArrayList<>();
    /**
     * Camera output files only, kept so onDestroy can delete them.
     */
    private List<File> tempFileList = new ArrayList<>();
    /**
     * Server paths of successfully uploaded pictures, sent as a JSON array in the "imgs" field.
     */
    private List<String> imageUrlList = new ArrayList<>();

    private TextView tv_submit;
    /**
     * Document id from the intent extras, sent with every request.
     */
    private String id;
    /**
     * Total amount due from the detail response; stays null until the detail loads, and the submit
     * handler returns early while it is empty.
     */
    private String needMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_debt_collection);
        setStatusBarColor(this, getResources().getColor(R.color.bg_driver_title_bg));

        mContext = this;

        // Views must be bound before initdata, which sets the title, attaches the adapter and
        // starts the detail request.
        initui();//布局
        initdata();//初始化数据
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only camera files are listed here, so gallery pictures chosen by the user are never
        // deleted.
        for (File file : tempFileList) {
            file.delete();
        }
    }

    /**
     * 布局
     */
    private void initui() {
        tv_title = ((TextView) findViewById(R.id.tv_title));
        img_back = ((LinearLayout) findViewById(R.id.img_back));
        ll_cancel = ((LinearLayout) findViewById(R.id.ll_cancel));

        tv_shop_name = ((TextView) findViewById(R.id.tv_shop_name));
        tv_supplier_name = ((TextView) findViewById(R.id.tv_supplier_name));
        tv_order_num = ((TextView) findViewById(R.id.tv_order_num));



        recycleView = ((RecyclerView) findViewById(R.id.recycleView));

        ll_add_image = ((LinearLayout) findViewById(R.id.ll_add_image));
        ll_container_pic = ((LinearLayout) findViewById(R.id.ll_container_pic));
        et_remark = ((EditText) findViewById(R.id.et_remark));

        tv_submit = ((TextView) findViewById(R.id.tv_submit));
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        tv_title.setText("欠款单");


        final Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without extras id stays null and every request sends it through string
            // concatenation.
            id = bundle.getString("id");
        }

        adapter = new DebtOrderAdapter(this, mListData, R.layout.item_debt_collection);

        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

        // Passing true shows the loading dialog while the detail is fetched.
        requestGetDetail(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开相机
                MPermissionUtils.requestPermissionsResult(DriverDebtCollectionActivity.this, 1
                        , new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                show();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(DriverDebtCollectionActivity.this, "应用没有拍照权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消单据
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
            public void onClick(View v) {
                // Guards against submitting before the detail response has stored needMoney.
                if(TextUtils.isEmpty(needMoney)){
                    return;
                }

                double cashMoney = 0.00;
                double onlineMoney = 0.00;

                // Validates each row separately and sums totals: a row with needMoney "100", cash
                // "60" and online "50" gives 110 > 100, so the toast is shown and nothing is sent;
                // with cash "60" and online "40" the row passes and adds 60 to cashMoney and 40 to
                // onlineMoney.
                for (int i = 0; i < mListData.size(); i++) {
                    String online = mListData.get(i).getOnline();
                    // Rows left blank by the adapter count as zero instead of failing in
                    // parseDouble.
                    if(TextUtils.isEmpty(online)){
                        online = "0";
                    }

                    String cash = mListData.get(i).getCash();
                    if(TextUtils.isEmpty(cash)) {
                        cash = "0";
                    }

                    // Adding to 0.00 through MathUtils yields the parsed amount as a double for
                    // the comparison below.
                    double cMoney = MathUtils.add(0.00, Double.parseDouble(cash));
                    double oMoney = MathUtils.add(0.00, Double.parseDouble(online));
                    if ((cMoney+oMoney) > Double.parseDouble(mListData.get(i).getNeedMoney())){
                        showToast("收款金额不能大于应收金额");
                        return;
                    }

                    cashMoney += cMoney;
                    onlineMoney += oMoney;
                }

                // At least one row must have a non-zero amount; a form with every field blank or
                // zero is rejected.
                if (cashMoney == 0 && onlineMoney == 0) {
                    showToast("请填写收款金额");
                    return;
                }

                // At least one picture must have finished uploading; a picture still uploading is
                // not yet in imageUrlList.
                if (imageUrlList.size() == 0) {
                    showToast("请上传图片");
                    return;
                }
                // Copies into final locals so the dialog's anonymous listener can capture them.
                final double finalCashMoney = cashMoney;
                final double finalOnlineMoney = onlineMoney;
                new TowCommomDialog(mContext, "确认收款吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Totals are sent as Java double strings, so 60 becomes "60.0"; the
                            // rows are serialised with their entered cash and online values.
                            requestSave("" + finalCashMoney, "" + finalOnlineMoney,
                                    BaseApplication.mGson.toJson(imageUrlList),
                                    et_remark.getText().toString(),
                                    BaseApplication.mGson.toJson(mListData));
                            dialog.dismiss();
                        }
                    }
                }).show();
            }
        });

    }


    /**
     * 保存欠款收金
     *
     * @param cashMoney
     * @param onlineMoney
     * @param imgUrlList
     * @param mark
     * @param saleListStr
     */
    public void requestSave(String cashMoney, String onlineMoney, String imgUrlList, String mark, String saleListStr) {
        // The loading dialog stays until either the success or the error callback dismisses it.
        showLoadingDialog("正在加载");

        server = BaseApplication.gatService();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        map.put("cash", "" + cashMoney);
        map.put("online", "" + onlineMoney);
        // imgUrlList and saleListStr arrive already serialised as JSON by the caller.
        map.put("imgs", "" + imgUrlList);
        map.put("note", "" + mark);
        map.put("saleOrders", "" + saleListStr);

        // "collection_savemoney" is the tag this request is registered under with VolleyRequest.
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COLLECTION_SAVEMONEY,
                "collection_savemoney", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                BaseBean bean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                                if (bean != null) {
                                    // Code 0 means success; any other code shows the server's
                                    // error text and leaves the screen open for another attempt.
                                    if (bean.getCode() == 0) {
                                        showToast("收款成功");
                                        // Posting the event lets screens subscribed to
                                        // ReceivingGoodsReceiptEvent refresh before this one
                                        // closes.
                                        EventBus.getDefault().post(new ReceivingGoodsReceiptEvent());
                                        finish();
                                    } else {
                                        showToast("" + bean.getError());
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), bean.getError(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // The same error message is shown both as a dialog and as a toast.
                        showDialog(VolleyErrorHelper.getMessage(error, mContext), true);
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 取消单据
     *
     * @param reason
     */
    public void requestCancel(String reason) {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        // The reason from CancelReasonDialog is sent under the key "reson" exactly as spelled
        // here.
        map.put("reson", reason);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COLLECTION_CANCEL, "collection_cancel", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        BaseBean bean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        if (bean != null) {
                            // Success mirrors requestSave: toast, event post, then finish.
                            if (bean.getCode() == 0) {
                                showToast("取消成功");
                                EventBus.getDefault().post(new ReceivingGoodsReceiptEvent());
                                finish();
                            } else {
                                showToast("" + bean.getError());
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), bean.getError(), Toast.LENGTH_SHORT).show();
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
     * 获取单据详情
     *
     * @param isShow
     */
    public void requestGetDetail(boolean isShow) {
        // isShow only controls whether the loading dialog is opened; the callbacks dismiss it
        // either way.
        if (isShow) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "" + id);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COLLECTION_GETINFO, "collection_getinfo", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        CollectionDetailBean bean = BaseApplication.mGson.fromJson(result, CollectionDetailBean.class);
                        if (bean != null) {
                            if (bean.getCode() == 0) {
                                CollectionDetailBean.ResultBean mResult = bean.getResult();
                                tv_shop_name.setText(mResult.getShopName());
                                tv_supplier_name.setText(mResult.getSupplierName());
                                tv_order_num.setText(mResult.getOrderName());
                                // Storing needMoney here is what enables the submit button.
                                needMoney = mResult.getNeedMoney();

                                List<CollectionDetailBean.ResultBean.SaleOrdersBean> saleOrders = mResult.getSaleOrders();
                                // The list is cleared before refilling so a repeat call replaces
                                // the rows rather than appending; the adapter is notified only
                                // when the response contains orders.
                                mListData.clear();
                                if (saleOrders != null) {
                                    mListData.addAll(saleOrders);
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                // A non-zero code leaves the header and list unchanged and
                                // needMoney unset.
                                Toast.makeText(getApplicationContext(), bean.getError(), Toast.LENGTH_SHORT).show();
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
     * Content URI handed to the camera app as its output target.
     */
    private Uri outImageUri;
    /**
     * Camera output file of the latest capture, read back in onActivityResult; a new capture
     * overwrites this reference.
     */
    private File tempFile;

    /**
     * Request codes 22 and 11 let onActivityResult tell a gallery pick from a camera capture.
     */
    private static final int PHOTO_REQUEST_GALLERY = 22;// 从相册选择
    private static final int PHOTO_REQUEST_CAREMA = 11;// 拍照
    private ShowPickDialog pickDialog;

    public void show() {
        // Prevents stacking a second picker when the button is tapped while one is open.
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {//打开相册
                // ACTION_PICK with an image MIME type lets the user choose from any gallery app;
                // the result comes back to onActivityResult with PHOTO_REQUEST_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {//打开相机
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file is created in the external cache directory, so capture is refused
                    // when external storage is not mounted.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // A millisecond timestamp gives each capture its own file name.
                        tempFile = new File(mContext.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                        // 拍照生成一个新的图像文件
                        outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The picker closes even when starting the camera throws, since the exception is
                // caught above.
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns a code other than RESULT_OK and is ignored.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                try {
                    // The file path is resolved only to read the EXIF orientation; the bitmap
                    // itself is decoded from the URI and rotated by that many degrees.
                    String path = ImageUtils.getPath(mContext, uri);
                    int readPictureDegree = ImageUtils.readPictureDegree(path);

                    Bitmap bitmap = ImageUtils.returnRotatePhoto(mContext, uri, readPictureDegree);
                    addPicView(bitmap, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            try {
                if (tempFile != null) {
                    // Camera results are read from tempFile rather than from the intent, because
                    // EXTRA_OUTPUT was set.
                    Uri uri = ImageUtils.getUriForFile(mContext, tempFile);
                    String path = tempFile.getPath();
                    int readPictureDegree = ImageUtils.readPictureDegree(path);
                    Bitmap bitmap = ImageUtils.returnRotatePhoto(mContext, uri, readPictureDegree);
                    addPicView(bitmap, uri);

                    // Recorded only after a successful add, so onDestroy deletes it.
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addPicView(Bitmap bitmap, Uri uri) {
        // Corner radius 10 is in pixels, applied to the full-size bitmap before it is shown.
        final RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        roundedDrawable.setCornerRadius(10);

        // Inflating with a null parent is required because the view is added to ll_container_pic
        // manually below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_5, null);

        ImageView iv_pic = view.findViewById(R.id.iv_pic);
        iv_pic.setImageDrawable(roundedDrawable);

        LinearLayout ll_del = view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing from picViewList first means an upload still in progress for this view
                // will find it absent and not record its path.
                picViewList.remove(view);
                ll_container_pic.removeView(view);

                // The view's tag holds its uploaded URL; when no URL has been stored yet,
                // nothing is removed from imageUrlList.
                imageUrlList.remove(view.getTag());

                //控制最大显示数量
                if (picViewList.size() >= 3) {
                    ll_add_image.setVisibility(View.GONE);
                } else {
                    ll_add_image.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer receives a one-element list holding this picture's URI.
                List<Uri> tempList = new ArrayList<>();
                tempList.add(uri);
                if (tempList.size() > 0) {
                    ShowBitmapPicActivity.navigateTo((Activity) mContext, tempList);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });

        picViewList.add(view);

        // Index 0 puts the newest picture first in the container.
        ll_container_pic.addView(view, 0);

        //控制最大显示数量
        if (picViewList.size() >= 3) {
            ll_add_image.setVisibility(View.GONE);
        } else {
            ll_add_image.setVisibility(View.VISIBLE);
        }

        // Compression and file writing run off the main thread; the upload itself is posted back
        // to the UI thread in requestUploadImage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The on-screen drawable keeps the uncompressed bitmap; only the uploaded copy is
                // compressed.
                Bitmap bitmap1 = ImageUtils.compressImage80(bitmap);
                File file = AppUtils.bitmapToFile(bitmap1, "" + System.currentTimeMillis());
                requestUploadImage(file, view);
            }
        }).start();

    }

    private void requestUploadImage(final File file, View view) {
        // Both the loading dialog and the NetUtil call must be made on the UI thread, since this
        // method is called from the worker thread.
        runOnUiThread(() -> {
            showLoadingDialog("");
            // "collection" is the upload category sent with the file; the first lambda handles a
            // response and the second handles a failed request.
            new NetUtil().upload(this, file, "collection", data -> {
                dismissLoadingDialog();
                if (data.getCode() == 0) {
                    UploadImageBean.ResultBean res = data.getResult();
                    // Checks the view is still attached to the list so a picture deleted during
                    // upload is not counted; the tag set here is what the delete handler removes
                    // from imageUrlList.
                    if (picViewList.contains(view)) {
                        view.setTag(res.getPath());
                        imageUrlList.add(res.getPath());
                    }
                } else {
                    // On a non-zero code the thumbnail stays visible but adds no path, so it does
                    // not count toward the submit check.
                    showToast(data.getError());
                }
                return null;
            }, () -> {
                // On failure the thumbnail also stays without a stored path.
                showToast("上传失败");
                dismissLoadingDialog();
                return null;
            });
        });
    }
}
