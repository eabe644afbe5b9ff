/*
 * Builds a new return order from a form and submits it. The user picks a store, then a supplier
 * for that store, a reason from three fixed choices, products for that supplier, and optionally up
 * to three photos. Picker screens report back through onActivityResult, keyed by request code. A
 * new store clears the supplier and products, and a new supplier clears the products. Each photo
 * is shown at once, then compressed on a worker thread and uploaded, and its returned URL is kept
 * for the submit. Submit checks the required fields, asks for confirmation, and posts one detail
 * line per product unit together with the photo URLs.
 */
package com.example.xylogstics.dan;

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
import com.example.xylogistics.adapter.ReturnProductAdapter;
import com.example.xylogistics.bean.BaseBean;
import com.example.xylogistics.bean.HistoryCollectionBean;
import com.example.xylogistics.bean.ProductBean;
import com.example.xylogistics.bean.ProductUnitBean;
import com.example.xylogistics.bean.RequestProductDetailBean;
import com.example.xylogistics.bean.ResponseBean;
import com.example.xylogistics.bean.UploadImageBean;
import com.example.xylogistics.dialog.BottomFourAndThreeItemChooseDialog;
import com.example.xylogistics.dialog.DeleteTipDialog;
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
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form state lives in the fields below and is changed only on the main thread: by click handlers,
 * by onActivityResult, and by the upload callback, which is posted back with runOnUiThread.
 */
public class CreateReturnActivity extends BaseActivity {
    private LinearLayout img_back;
    private LinearLayout ll_add_store, ll_supplier, ll_remark, ll_product, ll_add_image, ll_container_pic;
    private TextView title, tv_shop_name, tv_supplier_name, tv_remark, tv_select_product, tv_submit;
    private RecyclerView recycleView;
    private ReturnProductAdapter productAdapter;

    private Get2Api server;
    private TowCommomDialog commitDialog;
    private Context mContext;
    private List<HistoryCollectionBean.ResultBean.SupplierBean> supplierList;
    /**
     * An empty string means "not chosen yet". The TextUtils.isEmpty checks on these two ids gate
     * the supplier picker, the product picker and submit. Both ids are filled only from picker
     * results.
     */
    private String shopId = "", supplierId = "";
    /**
     * Filled with three reason strings in initData. The chosen reason is stored only as the text
     * of tv_remark, which submit later reads and validates.
     */
    private List<String> remarkList = new ArrayList<>();

    /**
     * Holds one inflated thumbnail per photo still on screen. Its size decides whether the add
     * button is shown (hidden at three). The upload callback checks membership so that a photo
     * deleted mid-upload does not record a URL.
     */
    private List<View> picViewList = new ArrayList<>();//存放上传图片的集合
    /**
     * Each camera capture file is appended here after the capture result has been turned into a
     * thumbnail.
     */
    private List<File> tempFileList = new ArrayList<>();

    /**
     * Sent as the JSON imageList on submit. An entry is added by a successful upload and removed
     * by value when its thumbnail's delete button is pressed, using the URL stored in the view
     * tag.
     */
    private List<String> imageUrlList = new ArrayList<>();//上传成功返回图片集合

    //拍照选图工具类
    private ShowPickDialog pickDialog;
    /**
     * Set on every camera launch. tempFile is the target the camera writes into, and
     * onActivityResult reads it back. A newer launch overwrites it, so only the latest capture
     * target can be picked up.
     */
    private Uri outImageUri;
    private File tempFile;
    /**
     * Request codes that route onActivityResult to the right branch. Each must stay distinct from
     * the others.
     */
    private static final int PHOTO_REQUEST_CAREMA = 11;
    private static final int PHOTO_REQUEST_GALLERY = 22;
    private static final int REQUEST_ADD_STORE = 0;
    private static final int REQUEST_ADD_SUPPLLIER = 33;
    private static final int REQUEST_ADD_PRODUCT = 44;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_create_return);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initData();
        initEvent();
    }

    private void initUI() {
        title = (TextView) findViewById(R.id.tv_title);//标题
        img_back = (LinearLayout) findViewById(R.id.img_back); //返回
        ll_add_store = (LinearLayout) findViewById(R.id.ll_add_store);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        ll_supplier = (LinearLayout) findViewById(R.id.ll_supplier);
        tv_supplier_name = (TextView) findViewById(R.id.tv_supplier_name);

        ll_remark = (LinearLayout) findViewById(R.id.ll_remark);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        ll_product = (LinearLayout) findViewById(R.id.ll_product);
        tv_select_product = (TextView) findViewById(R.id.tv_select_product);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        ll_add_image = (LinearLayout) findViewById(R.id.ll_add_image);
        ll_container_pic = (LinearLayout) findViewById(R.id.ll_container_pic);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    /**
     * The adapter is given this exact list object, so it is only changed in place (clear, addAll,
     * remove) followed by a notify. Assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<ProductBean> selectProductList = new ArrayList<>();

    private void initData() {
        title.setText("新建退货单");
        remarkList.add("商品即将过期");
        remarkList.add("商品卖不动");
        remarkList.add("质量问题");

        productAdapter = new ReturnProductAdapter(this, selectProductList, R.layout.item_return_product);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(productAdapter);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitDialog = new TowCommomDialog(mContext, "返回不保存已编辑信息哦～", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            finish();
                            dialog.dismiss();
                        }
                    }
                });
                commitDialog.show();
            }
        });
        ll_add_store.setOnClickListener(new View.OnClickListener() { //退货门店
            @Override
            public void onClick(View v) {
                // Disabled to stop a second tap from opening a second picker. onActivityResult
                // re-enables all three picker rows for any result, including a cancel.
                ll_add_store.setClickable(false);
                Intent intent = new Intent(getApplication(), DriverAddReturnStoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ADD_STORE);
            }
        });
        ll_supplier.setOnClickListener(new View.OnClickListener() { //所属经销商
            @Override
            public void onClick(View v) {
                // The supplier picker is handed shopId, so a store must be chosen first.
                if (TextUtils.isEmpty(shopId)) {
                    showToast("请先选择退货门店");
                    return;
                }
                ll_supplier.setClickable(false);
                Intent intent = new Intent(getApplication(), SelectSupplierActivity.class);
                intent.putExtra("shopId", shopId);
                startActivityForResult(intent, REQUEST_ADD_SUPPLLIER);
            }
        });
        ll_remark.setOnClickListener(new View.OnClickListener() { //退货原因
            @Override
            public void onClick(View view) {
                // The chosen string goes straight into tv_remark. That text is what submit
                // validates and sends as remarkInfo.
                new BottomFourAndThreeItemChooseDialog(mContext, remarkList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String date) {
                        tv_remark.setText(date);
                    }
                }).setTitle("退货原因").show();
            }
        });

        ll_product.setOnClickListener(new View.OnClickListener() { //退货商品
            @Override
            public void onClick(View v) {
                // Products depend on the supplier, which depends on the store, so both ids are
                // checked in that order.
                if (TextUtils.isEmpty(shopId)) {
                    showToast("请先选择退货门店");
                    return;
                }
                if (TextUtils.isEmpty(supplierId)) {
                    showToast("请先选择经销商");
                    return;
                }
                ll_product.setClickable(false);
                Intent intent = new Intent(getApplication(), AddSpuActivity.class);
                intent.putExtra("supplierId", supplierId);
                // The current selection is passed as JSON so the picker can show what is already
                // chosen. The REQUEST_ADD_PRODUCT branch then replaces the whole list with what
                // comes back.
                intent.putExtra("selectProductListData", BaseApplication.mGson.toJson(selectProductList));
                startActivityForResult(intent, REQUEST_ADD_PRODUCT);
            }
        });

        ll_add_image.setOnClickListener(new View.OnClickListener() { //添加图片照片
            @Override
            public void onClick(View v) {
                // Camera and storage permission are requested together under request code 1. The
                // photo source dialog opens only when they are granted.
                MPermissionUtils.requestPermissionsResult(CreateReturnActivity.this, 1
                        , new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}//具体申请的权限
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                show();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(CreateReturnActivity.this, "应用没有拍照权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        productAdapter.setOnActionListener(new ReturnProductAdapter.OnActionListener() {
            @Override
            public void actionDelete(int position) {
                // The row is removed by adapter position only after confirmation.
                // notifyDataSetChanged rebinds every row, so the positions of later rows are
                // refreshed for their next delete.
                new DeleteTipDialog(mContext, R.style.dialog, "确定删除吗？", new DeleteTipDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            selectProductList.remove(position);
                            productAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() { //提交
            @Override
            public void onClick(View v) {
                // Fields are checked in order: store, supplier, reason, products. The first
                // missing one shows a toast and stops. Photos are optional, so an empty
                // imageUrlList is allowed.
                if (TextUtils.isEmpty(shopId)) {
                    showToast("请选择退货门店");
                    return;
                }
                if (TextUtils.isEmpty(supplierId)) {
                    showToast("请选择所属经销商");
                    return;
                }
                if (TextUtils.isEmpty(tv_remark.getText().toString())) {
                    showToast("请选择退货原因");
                    return;
                }
                if (selectProductList.size() == 0) {
                    showToast("请选择退货商品");
                    return;
                }

                commitDialog = new TowCommomDialog(mContext, "您确定要提交信息？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            createNew();
                            dialog.dismiss();
                        }
                    }
                });
                commitDialog.show();
            }
        });
    }


    public void createNew() {
        // The loading dialog is dismissed on every path: after a parsed or null success response,
        // and in onError.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("supplierId", supplierId);
        map.put("state", "1");
        map.put("remarkInfo", tv_remark.getText().toString());

        //拍平上传
        List<RequestProductDetailBean> detailBeanList = new ArrayList<>();
        // Flattens the selection so each unit of each product becomes its own detail line carrying
        // that product's id and note. For example, product A with two units and product B with one
        // unit give three lines. A product whose unit list is empty contributes no line.
        for (int i = 0; i < selectProductList.size(); i++) {
            ProductBean productBean = selectProductList.get(i);
            List<ProductUnitBean> unitList = productBean.getResult_units();
            for (int j = 0; j < unitList.size(); j++) {
                ProductUnitBean productUnitBean = unitList.get(j);
                RequestProductDetailBean requestBean = new RequestProductDetailBean();
                requestBean.setProductId("" + productBean.getProductId());
                requestBean.setIsFree("0");//是否赠品：1.是；0.否
                // A null or empty note is sent as an empty string rather than omitted.
                if (TextUtils.isEmpty(productBean.getNote())) {
                    requestBean.setNote("");
                } else {
                    requestBean.setNote(productBean.getNote());
                }
                requestBean.setArrIndex("0");//商品分组
                // The per-unit quantity chosen in the product picker, turned into text by string
                // concatenation like the other numeric fields.
                requestBean.setProductNum("" + productUnitBean.getSelectNun());
                requestBean.setUnits(productUnitBean.getUnits());
                requestBean.setUnitsId(productUnitBean.getUnits_id() + "");
                requestBean.setUnitsMoney(productUnitBean.getUnits_money() + "");
                requestBean.setUnitsSum(productUnitBean.getUnits_sum() + "");
                detailBeanList.add(requestBean);
            }
        }
        map.put("lineList", BaseApplication.mGson.toJson(detailBeanList));
        // Only URLs of finished uploads whose thumbnails are still shown are in this list. A photo
        // still uploading when submit is pressed is not included.
        map.put("imageList", BaseApplication.mGson.toJson(imageUrlList));
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.CREATENEW, "createnew", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null body skips parsing, but the loading dialog is still dismissed
                        // below.
                        if (result != null) {
                            try {
                                BaseBean<ResponseBean> baseBean = BaseApplication.mGson.fromJson(result, new TypeToken<BaseBean<ResponseBean>>() {
                                }.getType());
                                // Code 0 is success and closes the screen. Any other code shows
                                // the server's error text and leaves the form as it is for another
                                // try.
                                if (baseBean.getCode() == 0) { //保存成功
                                    showToast("新建成功");
                                    finish();
                                } else {
                                    showToast(baseBean.getError());
                                }
                            } catch (Exception e) {
                                // A response that cannot be parsed into BaseBean<ResponseBean>
                                // falls back to a generic data error toast.
                                try {
                                    e.printStackTrace();
                                    showToast("数据异常");
                                } catch (Exception ew) {
                                    ew.printStackTrace();
                                }
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // Network or server failures are turned into a readable message by
                        // VolleyErrorHelper and shown as a toast.
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //显示拍选工具框
    public void show() {
        // Keeps a second source dialog from stacking over one that is already open.
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                // The gallery result returns the picked image's uri in data.getData(), which the
                // PHOTO_REQUEST_GALLERY branch reads.
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, PHOTO_REQUEST_GALLERY);//图库返回
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture file is placed in the external cache dir, so storage must be
                    // mounted. Its uri is passed as EXTRA_OUTPUT, so the camera writes into
                    // tempFile and the camera branch reads that file instead of the result Intent.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        tempFile = new File(mContext.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                        outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(openCameraIntent, PHOTO_REQUEST_CAREMA);//相机返回
                    } else {
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed whether or not the camera was launched.
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the setClickable(false) calls made when each picker was launched.
        ll_add_store.setClickable(true);
        ll_supplier.setClickable(true);
        ll_product.setClickable(true);
        // A store result resets the supplier and the products, because the supplier picker is
        // filtered by shopId and the products by supplierId.
        if (requestCode == REQUEST_ADD_STORE && resultCode == RESULT_OK) { //退货门店
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                shopId = bundle.getString("shopId");
                tv_shop_name.setText(bundle.getString("shopName"));
                supplierId = "";
                tv_supplier_name.setText("");
                if (selectProductList != null && selectProductList.size() > 0) {
                    selectProductList.clear();
                    productAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_ADD_PRODUCT && resultCode == RESULT_OK) { //退货商品
            try {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String selectList = bundle.getString("selectProductList");
                        if (selectList != null) {
                            // The JSON string under "selectProductList" replaces the whole
                            // selection. A parse exception here happens before the clear and is
                            // swallowed, so the previous selection stays.
                            List<ProductBean> tempList = BaseApplication.mGson.fromJson(selectList, new TypeToken<List<ProductBean>>() {
                            }.getType());
                            selectProductList.clear();
                            selectProductList.addAll(tempList);
                            productAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (requestCode == REQUEST_ADD_SUPPLLIER && resultCode == 1) { //所属经销商
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                supplierId = bundle.getString("supplierId");
                tv_supplier_name.setText(bundle.getString("name"));

                //清空商品数据
                selectProductList.clear();
                // Products are cleared because they were picked for the previous supplier.
                productAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // The file path is resolved from the picked uri so its rotation degree can be
                    // read. That degree is passed with the uri to build the bitmap that is shown
                    // and uploaded.
                    String thePath = ImageUtils.getPath(mContext, uri);
                    int degree = ImageUtils.readPictureDegree(thePath);
                    Bitmap bitmap = ImageUtils.returnRotatePhoto(mContext, uri, degree);
                    addPicView(bitmap, uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            try {
                if (tempFile != null) {
                    // The uri is rebuilt from tempFile, since the camera returns no image data
                    // when EXTRA_OUTPUT is set.
                    Uri uri = ImageUtils.getUriForFile(mContext, tempFile);
                    int degree = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap bitmap = ImageUtils.returnRotatePhoto(mContext, uri, degree);
                    addPicView(bitmap, uri);
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 新增初始化上传视图
     *
     * @param bitmap
     * @param uri
     */
    public void addPicView(Bitmap bitmap, Uri uri) {
        //圆角图片
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // Rounded corners apply only to the on-screen thumbnail. The worker thread below
        // compresses the original bitmap for upload.
        roundedBitmapDrawable.setCornerRadius(10f);
        // Inflated with no parent and then added at index 0, so the newest photo appears first in
        // the container.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_5, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        iv_pic.setImageDrawable(roundedBitmapDrawable);
        LinearLayout ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The uploaded URL of this view is kept in its tag; a view whose upload has not
                // returned yet has no tag and removes no URL.
                Object url = view.getTag();
                picViewList.remove(view);
                ll_container_pic.removeView(view);
                if (url != null) {
                    imageUrlList.remove(url);
                }
                // Three thumbnails is the limit for showing the add button, so deleting one of
                // three brings it back.
                if (picViewList.size() >= 3) {
                    ll_add_image.setVisibility(View.GONE);
                } else {
                    ll_add_image.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Uri> list = new ArrayList<>();
                list.add(uri);
                if (list.size() > 0) {
                    ShowBitmapPicActivity.navigateTo((Activity) mContext, list);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        picViewList.add(view);
        ll_container_pic.addView(view, 0);
        // Adding the third thumbnail hides the add button, so no more than three can be added
        // through it.
        if (picViewList.size() >= 3) {
            ll_add_image.setVisibility(View.GONE);
        } else {
            ll_add_image.setVisibility(View.VISIBLE);
        }
        // Compression and writing the file run off the main thread. requestUploadImage then posts
        // the network call and all UI updates back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //压缩质量到80
                Bitmap bitmap80 = ImageUtils.compressImage80(bitmap);
                // The upload file is named from the current time in milliseconds.
                File file = AppUtils.bitmapToFile(bitmap80, "" + System.currentTimeMillis());
                //上传图片
                requestUploadImage(file, view);
            }
        }).start();
    }

    private void requestUploadImage(File file, View view) {
        // Called from the worker thread, so the loading dialog, toasts and list changes are run on
        // the UI thread.
        runOnUiThread(() -> {
            showLoadingDialog("");
            // Uploads under the "unorder" category. The first callback gets the parsed response,
            // and the second runs when the upload fails.
            new NetUtil().upload(this, file, "unorder", bean -> {
                dismissLoadingDialog();
                if (bean.getCode() == 0) { //上传成功
                    UploadImageBean.ResultBean resultBean = bean.getResult();
                    // A URL is added only on success and while its picture is still shown; a failed
                    // upload leaves its picture on screen with no URL behind it.
                    if (picViewList.contains(view)) {
                        // The same path is stored in the list and in the view tag, so the delete
                        // handler can remove exactly this entry by value.
                        imageUrlList.add(resultBean.getPath());
                        view.setTag(resultBean.getPath());
                    }
                } else {
                    showToast(bean.getError());
                }
                return null;
            }, () -> {
                showToast("上传失败");
                dismissLoadingDialog();
                return null;
            });
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the supplier list, if one was set, when the screen is destroyed.
        super.onDestroy();
        if (supplierList != null) {
            supplierList.clear();
            supplierList = null;
        }
    }

}
