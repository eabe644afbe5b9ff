/*
 * Screen for entering a new store customer: store name, contact name, sex, main and backup phone,
 * a storefront photo, a business licence photo, and an address taken from a map picker. Each photo
 * comes from the camera or the gallery. It is rotated upright, shown as a preview, compressed and
 * uploaded. The server path that comes back is stored in images or images_buss, chosen by
 * imageType. The address comes back from MapForChoosing through onActivityResult. Submit checks
 * the fields in a fixed order, asks for confirmation and posts the record; on success it
 * broadcasts an EventBus event and closes. Edits set a dirty flag that makes the back button ask
 * before discarding.
 */
package com.example.xylogistics.ywy;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.BaseBean;
import com.example.xylogistics.bean.CreateClientBean;
import com.example.xylogistics.bean.MapCheckEvent;
import com.example.xylogistics.bean.UploadImageBean;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.dialog.TowCommomDialog;
import com.example.xylogistics.lateralspreads.ShowBitmapPicActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.NetUtil;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.AppUtils;
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistiics.GPS.GPSUtils;
import com.example.xylogistiics.GPS.MapForChoosing;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 新建客户资料
 */
public class CreateClientInfoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Request codes for startActivityForResult; onActivityResult tells camera, gallery and address
     * results apart by these values, so they must stay distinct from each other and from
     * REQUEST_SELECT_ADDRESS_CODE (5).
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;//拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;//从相册中选择
    /**
     * Base name of the temporary image in the external cache directory; the business licence slot
     * adds a prefix to it, so each slot has its own file.
     */
    private static final String PHOTO_FILE_NAME = "details_photo.jpg";

    private Context mContext;
    private LinearLayout img_back;
    private TextView tv_title;
    private NestedScrollView scrollView;

    private LinearLayout ll_add_image_shop;
    private ImageView iv_picture;
    private LinearLayout ll_del;

    private LinearLayout ll_add_image_business;
    private ImageView iv_picture_buss;
    private LinearLayout ll_del_buss;
    /**
     * Server path of the uploaded business licence, filled by uploadTempImageSuccess when
     * imageType is 2; submit refuses while it is null or empty, and ll_del_buss resets it to "".
     */
    private String images_buss;
    /**
     * This is the URI the full-screen viewer opens from iv_picture_buss: the cache file for camera
     * shots, or the picked content URI for gallery picks.
     */
    private Uri outImageUri_buss;//营业执照的真实的uri对象

    private EditText et_store_name;
    private EditText et_client_name;
    private RadioGroup rd_group;
    private EditText et_phone;
    private EditText et_phone2;
    private LinearLayout ll_address;
    private TextView tv_address;

    private TextView tv_submit; //提交按钮

    private String patch_time = "";
    /**
     * Becomes true only when an address result with a non-empty province is accepted; submit
     * checks it before checking the province itself.
     */
    private boolean isGPS = false;

    /**
     * Builds the form map for the create-shop request from a CreateClientBean.
     */
    private Get2Api server;
    /**
     * Server path of the uploaded storefront photo, set when imageType is 1; while it is empty,
     * submit is refused and the button keeps its inactive style.
     */
    private String images; //图片信息
    private String shopName; //门店名称
    private String contactName; //联系人
    private String contactTel;//联系电话
    private String otherTel;//备用电话
    /**
     * Changed only by the radio group listener, so "1" is sent if the user never touches the
     * group.
     */
    private String sex = "1";//性别:1男性,2女性

    //地址信息
    private double longitude;//经纬度 logitude,latitude
    /**
     * Both stay 0 until the map picker returns; requestCreateClient sends an empty GPS string
     * while longitude is exactly 0.
     */
    private double latitude;//经纬度 logitude,latitude
    /**
     * These address parts are copied as received from the picker extras and sent unchanged; an
     * empty province blocks submit.
     */
    private String patch_state;//省
    private String patch_city;//市
    private String patch_town;//区
    private String patch_street;//街道
    private String patch_address;//详细地址

    /**
     * Kept as fields so a second tap while a dialog is showing does not open another one on top.
     */
    private TowCommomDialog createDialog;
    private TowCommomDialog commitDialog;

    /**
     * Started in initData and stopped in onDestroy, so it runs for the whole life of the screen.
     */
    private GPSUtils gpsUtils;
    /**
     * The map picker is opened only once this permission is granted.
     */
    private String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Set by any watched text change, a sex choice, a returned image or an accepted address;
     * cleared only by create_shop. While it is set, the back button asks for confirmation.
     */
    private boolean isUpdateCreateOrder = false;//是否有未保存的编辑
    /**
     * The map picker must also finish with this same value as its result code for the address
     * branch to run.
     */
    private static final int REQUEST_SELECT_ADDRESS_CODE = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_create_client_info);

        setStatusBarColor(this, getResources().getColor(R.color.white));
        // initView must run first because initData and initEvent both use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    protected void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        ll_add_image_shop = (LinearLayout) findViewById(R.id.ll_add_image_shop);
        iv_picture = (ImageView) findViewById(R.id.iv_picture);
        ll_del = (LinearLayout) findViewById(R.id.ll_del);
        ll_add_image_business = (LinearLayout) findViewById(R.id.ll_add_image_business);
        iv_picture_buss = (ImageView) findViewById(R.id.iv_picture_buss);
        ll_del_buss = (LinearLayout) findViewById(R.id.ll_del_buss);

        et_store_name = (EditText) findViewById(R.id.et_store_name);
        et_client_name = (EditText) findViewById(R.id.et_client_name);
        rd_group = findViewById(R.id.rd_group);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone2 = (EditText) findViewById(R.id.et_phone2);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    protected void initData(){
        mContext = this;
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        tv_title.setText("新增门店");

        gpsUtils = new GPSUtils(this);
        gpsUtils.start();

        server = BaseApplication.gatService();
    }

    protected void initEvent(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no unsaved edits, back closes at once. Otherwise the dialog finishes the
                // screen only on confirm; any other choice does nothing here.
                if (isUpdateCreateOrder) {
                    if (commitDialog != null && commitDialog.isShowing())
                        return;
                    commitDialog = new TowCommomDialog(mContext, R.style.dialog,"返回不保存已编辑信息哦～",
                            new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        finish();
                                        dialog.dismiss();
                                    }
                                }
                            });
                    commitDialog.show();
                }else {
                    finish();
                }
            }
        });

        ll_add_image_shop.setOnClickListener(this);
        ll_del.setOnClickListener(this);
        iv_picture.setOnClickListener(this);

        ll_add_image_business.setOnClickListener(this);
        ll_del_buss.setOnClickListener(this);
        iv_picture_buss.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // A checked button both stores the sex code and marks the form dirty; ids other than the
        // two buttons leave sex unchanged.
        rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_man:
                        sex = "1";
                        isUpdateCreateOrder = true;
                        break;
                    case R.id.rb_woman:
                        sex = "2";
                        isUpdateCreateOrder = true;
                        break;
                }
            }
        });

        // Only store name, client name and main phone are watched; each change re-evaluates the
        // button style and marks the form dirty. Backup phone edits do neither.
        et_store_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                updataBtn();
                isUpdateCreateOrder = true;
            }
        });
        et_client_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                updataBtn();
                isUpdateCreateOrder = true;
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                updataBtn();
                isUpdateCreateOrder = true;
            }
        });
    }

    /**
     * 新建客户信息
     */
    private void requestCreateClient() {
        // Reads the fields saved during the submit checks in onClick, so it must only run after
        // those checks pass; the confirmation dialog is the only caller.
        CreateClientBean entry = new CreateClientBean();
        entry.setImages(images);
        entry.setShopName(shopName);
        entry.setContactName(contactName);
        entry.setContactTel(contactTel);
        // A null or empty backup number is sent as "".
        if (TextUtils.isEmpty(otherTel))
            entry.setOtherTel("");
        else
            entry.setOtherTel(otherTel);
        entry.setSex(sex);
        // Example: longitude 113.25 and latitude 23.13 give "113.25,23.13"; a longitude of 0 gives
        // "" whatever the latitude.
        entry.setPartnerGps((longitude == 0) ? "" : longitude + "," + latitude);
        entry.setPatchState(patch_state);
        entry.setPatchCity(patch_city);
        entry.setPatchTown(patch_town);
        entry.setPatchStreet(patch_street);
        entry.setPatchAddress(patch_address);

        entry.setBusiness(images_buss);
        // The loading dialog opened here is dismissed in both callbacks, including when the result
        // is null.
        showLoadingDialog("");
        Map<String, String> request = server.create_shop(entry);
        VolleyRequest.requestPost(getApplication(),
                ConstantsUrl.CREATESHOPINFO,
                "createshopinfo",
                request,
                new VolleyInterface(getApplication(),VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if(result != null){
                            try {
                                BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                                // Code 0 means success, and create_shop closes the screen; any
                                // other code shows the server's error text and keeps the form.
                                if (baseBean.getCode() == 0) {
                                    create_shop();
                                }else{
                                    showToast(baseBean.getError());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                showToast("数据异常");
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        showToast(VolleyErrorHelper.getMessage(error, getApplication()));

                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * 上传图片
     */
    private void requestUploadImage(File file) {
        // The dialog and the upload are started through runOnUiThread, so they run on the main
        // thread whichever thread calls this.
        runOnUiThread(() -> {
            showLoadingDialog("");
            // The multipart field name follows imageType: 1 gives "img", and any other value gives
            // "business".
            String name="img";
            if (imageType == 1) name = "img";
            else name="business";
            new NetUtil()
                    .upload(CreateClientInfoActivity.this, file, name,
                            s -> {
                                dismissLoadingDialog();
                                // On code 0 the path goes to uploadTempImageSuccess, which picks
                                // the slot by the imageType value current when the response
                                // arrives.
                                if (s.getCode() == 0) {
                                    uploadTempImageSuccess(s.getResult());
                                }else{
                                    showToast(s.getError());
                                }
                                return null;
                            },
                            () -> {
                                showToast("上传失败");
                                dismissLoadingDialog();
                                return null;
                            });
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // imageType is set before startTakePhone so the coming camera or gallery result, and
            // its upload, go to the storefront slot.
            case R.id.ll_add_image_shop:
                imageType = 1;
                startTakePhone();
                break;
            // Deleting brings back the add button, hides the preview and clears the path, so
            // submit is refused again until a new photo is uploaded.
            case R.id.ll_del:
                ll_add_image_shop.setVisibility(View.VISIBLE);
                ll_del.setVisibility(View.GONE);
                iv_picture.setVisibility(View.GONE);
                iv_picture.setImageDrawable(null);
                images = "";
                updataBtn();
                break;
            // Opens the single-image viewer with the slot's current URI, or shows a toast when
            // none has been set.
            case R.id.iv_picture:
                if (outImageUri != null) {
                    ArrayList<Uri> list = new ArrayList<>();
                    list.add(outImageUri);
                    ShowBitmapPicActivity.navigateTo((Activity) mContext,list);
                }else {
                    showToast("暂无图片信息");
                }
                break;
            case R.id.ll_add_image_business:
                imageType = 2;
                startTakePhone();
                break;
            case R.id.ll_del_buss:
                ll_add_image_business.setVisibility(View.VISIBLE);
                ll_del_buss.setVisibility(View.GONE);
                iv_picture_buss.setVisibility(View.GONE);
                iv_picture_buss.setImageDrawable(null);
                images_buss = "";
                updataBtn();
                break;
            case R.id.iv_picture_buss:
                if (outImageUri_buss != null) {
                    ArrayList<Uri> list = new ArrayList<>();
                    list.add(outImageUri_buss);
                    ShowBitmapPicActivity.navigateTo((Activity) mContext,list);
                }else {
                    showToast("暂无图片信息");
                }
                break;
            // If location permission is missing, this only requests it; the picker opens on a tap
            // made while the permission is already granted.
            case R.id.ll_address:
                ArrayList<String> permissionList = getApplyPermission(LOCATION_PERMISSION);
                if (permissionList.size() > 0) {
                    initPermission(permissionList);
                } else {
                    startActivityForResult(new Intent(getApplication(), MapForChoosing.class), REQUEST_SELECT_ADDRESS_CODE);//GPS
                }
                break;
            // Checks run in order, and the first failure shows its message and stops: store name,
            // client name, phone, phone length, backup phone, storefront photo, licence photo,
            // address. Example: a 10-character phone fails the length check. Only length is
            // checked, not the characters.
            case R.id.tv_submit:
                if (TextUtils.isEmpty(et_store_name.getText().toString())) {
                    showToast("请输入门店名称");
                }else {
                    // Each value is saved to its field as its check passes, so requestCreateClient
                    // sends what was on screen at this tap.
                    shopName = et_store_name.getText().toString();
                    if (TextUtils.isEmpty(et_client_name.getText().toString())) {
                        showToast("请输入客户姓名 ");
                    }else {
                        contactName = et_client_name.getText().toString();
                        if (TextUtils.isEmpty(et_phone.getText().toString())) {
                            showToast("请输入手机号码 ");
                        }else {
                            contactTel = et_phone.getText().toString();
                            if (contactTel.length()!=11) {
                                showToast("请正确输入手机号码 ");
                            }else {
                                otherTel = et_phone2.getText().toString();
                                // The backup number is optional, but when typed it must also be 11
                                // characters; the break leaves the switch without submitting.
                                if (!TextUtils.isEmpty(otherTel)) {
                                    if (otherTel.length()!=11) {
                                        showToast("请正确输入备用号码 ");
                                        break;
                                    }
                                }
                                if (TextUtils.isEmpty(images)) {
                                    showToast("请上传门头照片");
                                }else {
                                    if (TextUtils.isEmpty(images_buss)) {
                                        showToast("请上传营业执照");
                                    }else {
                                        // Both isGPS and a non-empty province are required; the
                                        // early return ends the click handling.
                                        if (!isGPS) {
                                            showToast("请选择地址 ");
                                        }else {
                                            if (TextUtils.isEmpty(patch_state)) {
                                                showToast("请选择地址 ");
                                                return ;
                                            }
                                            // A second tap while the confirmation is showing is
                                            // ignored.
                                            if (createDialog != null && createDialog.isShowing())
                                                return;
                                            createDialog = new TowCommomDialog(mContext, R.style.dialog, "您确定要提交信息吗？",
                                                    new TowCommomDialog.OnCloseListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog, boolean confirm) {
                                                            // The dialog is dismissed whatever the choice; the
                                                            // request is sent only on confirm.
                                                            if (confirm) {
                                                                requestCreateClient();
                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            createDialog.show();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 0 until the first add tap, then 1 for the storefront slot or 2 for the licence slot.
     * startTakePhone, onActivityResult, requestUploadImage and uploadTempImageSuccess all read it
     * to pick the slot.
     */
    private int imageType = 0;

    /**
     * 开始拍照
     */
    public void startTakePhone() {
        // Camera and storage write permission are both needed; if either is missing, the request
        // is made and no picker dialog opens.
        String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ArrayList<String> permissionList = getApplyPermission(
                CAMERA_PERMISSION);
        if (permissionList.size() > 0) {
            initPermission(permissionList);
        } else {
            // Stops a second picker dialog from opening over one that is already showing.
            if (pickDialog != null && pickDialog.isShowing())
                return ;
            pickDialog = new ShowPickDialog(mContext);
            pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
                @Override
                public void choosePhone() {
                    // 激活系统图库，选择一张图片
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
                    intent.setType("image/*");
                    // Also points the slot's URI at its cache file before picking. A successful
                    // gallery result replaces it with the picked URI. The gallery is opened even
                    // when storage is not mounted.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        tempFile = new File(mContext.getExternalCacheDir(), imageType == 1 ? PHOTO_FILE_NAME : "business_" + PHOTO_FILE_NAME);
                        if (imageType == 1) {
                            outImageUri = getUriForFile(mContext, tempFile);
                        } else {
                            outImageUri_buss = getUriForFile(mContext, tempFile);
                        }
                    }
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    pickDialog.dismiss();
                }

                @Override
                public void pickPhone() {
                    // The camera is launched only when external storage is mounted; otherwise the
                    // dialog closes with no action. An exception while building or starting the
                    // intent shows a toast instead.
                    try {
                        // 照相，产生一个图片文件
                        Intent it2 = new Intent("android.media.action.IMAGE_CAPTURE");
                        // 判断存储卡是否可用，可用时才打开相机
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // Each picture slot reuses its own file name in the external cache
                            // directory, so a new photo overwrites only that slot's last one.
                            tempFile = new File(mContext.getExternalCacheDir(), imageType == 1 ? PHOTO_FILE_NAME : "business_" + PHOTO_FILE_NAME);
                            // EXTRA_OUTPUT makes the camera write the full-size image to tempFile,
                            // which the camera branch of onActivityResult reads back.
                            if (imageType == 1) {
                                outImageUri = getUriForFile(mContext, tempFile);
                                it2.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                            } else {
                                outImageUri_buss = getUriForFile(mContext, tempFile);
                                it2.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri_buss);
                            }
                            startActivityForResult(it2, PHOTO_REQUEST_CAREMA);
                        }
                    }catch(Exception e){
                        CreateClientInfoActivity.this.showToast("打开相机异常");
                    }
                    pickDialog.dismiss();
                }
            });
            pickDialog.show();
        }
    }

    private ShowPickDialog pickDialog;//选择照片弹出框
    /**
     * The last target file chosen. The camera result is read from it, so it must not change
     * between launching the camera and getting the result.
     */
    public File tempFile;
    /**
     * Holds the most recently decoded, rotated image, shared by both slots.
     */
    private Bitmap productBitmap;//存储图片对象
    /**
     * URI the storefront preview opens in the viewer; set the same way as outImageUri_buss.
     */
    private Uri outImageUri;//定义真实的uri对象
    /**
     * 根据系统版本获取文件的Uri
     */
    private Uri getUriForFile(Context context, File file) {
        // Both arguments are required; a null one throws NullPointerException right away.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.example.xylogisticsDriver.fileprovider", file);
        }else  {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker must return result code 5, the same as the request code, not RESULT_OK; other
        // result codes skip this branch.
        if (requestCode == REQUEST_SELECT_ADDRESS_CODE && resultCode == REQUEST_SELECT_ADDRESS_CODE) {
            if (data == null) {
                Toast.makeText(getApplication(), "无法获取定位数据!", Toast.LENGTH_LONG).show();
                return;
            }

            // Missing coordinates default to 0, which later makes requestCreateClient send an
            // empty GPS string.
            latitude = data.getDoubleExtra("latitude",0);
            longitude = data.getDoubleExtra("longitude",0);
            patch_state = data.getStringExtra("patch_state");
            patch_city = data.getStringExtra("patch_city");
            patch_town = data.getStringExtra("patch_town");
            patch_street = data.getStringExtra("patch_street");
            patch_address = data.getStringExtra("patch_address");

            patch_time = data.getStringExtra("time").toString();

            // An empty province means the location is unusable; isGPS and the dirty flag are left
            // as they were.
            if (TextUtils.isEmpty(patch_state)) {
                Toast.makeText(getApplication(), "手机GPS无法获取经纬度~!", Toast.LENGTH_LONG).show();
                return;
            }
            // Joins the parts with no separators and skips any part whose text contains "null".
            // Example: province "Guangdong", city "Guangzhou", town "null", street "Zhongshan Rd",
            // detail "No. 8" give "GuangdongGuangzhouZhongshan RdNo. 8".
            String str = "";
            if (!patch_state.toString().contains("null"))
                str = str + patch_state;
            if (!patch_city.toString().contains("null"))
                str = str + patch_city;
            if (!patch_town.toString().contains("null"))
                str = str + patch_town;
            if (!patch_street.toString().contains("null"))
                str = str + patch_street;
            if (!patch_address.toString().contains("null"))
                str = str + patch_address;

            // If the joined text still contains "null", a notice that GPS could not be obtained is
            // added to the end.
            if (str.toString().contains("null"))
                str = str + "无法获取GPS";

            tv_address.setText(str);
            // Accepts the address for submit, refreshes the button style and marks the form dirty.
            isGPS = true;
            updataBtn();
            isUpdateCreateOrder = true;
        } else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                Uri userImageUri = data.getData();
                Log.e("图片路径？？",""+data.getData());
                isUpdateCreateOrder = true;
                // The form is already marked dirty even when the gallery returns no URI.
                if (userImageUri == null) {
                    return;
                }
                // The picked URI replaces the cache-file URI set in choosePhone, so the viewer
                // opens the chosen image.
                try {
                    if (imageType == 1) {
                        outImageUri = userImageUri;
                    } else {
                        outImageUri_buss = userImageUri;
                    }
                    // The orientation is read from the file path resolved from the content URI,
                    // and the bitmap is rotated by that many degrees so the preview and upload are
                    // upright.
                    int readPictureDegree = ImageUtils.readPictureDegree(ImageUtils.getPath(mContext, userImageUri));

                    productBitmap = ImageUtils.returnRotatePhoto2(mContext, userImageUri, readPictureDegree);
                    if (productBitmap != null) {

                        if (imageType == 1){
                            iv_picture.setVisibility(View.VISIBLE);
                            ll_del.setVisibility(View.VISIBLE);
                            iv_picture.setImageBitmap(productBitmap);
                        }else {
                            iv_picture_buss.setVisibility(View.VISIBLE);
                            ll_del_buss.setVisibility(View.VISIBLE);
                            iv_picture_buss.setImageBitmap(productBitmap);
                        }
                        // The compressed bitmap is written to a new file named with the current
                        // time in milliseconds and uploaded. The preview shows before the upload
                        // ends, and the path is set only on success.
                        File file2 = AppUtils.bitmapToFile(ImageUtils.compressImage80(productBitmap), System.currentTimeMillis() + "");
                        requestUploadImage(file2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                isUpdateCreateOrder = true;
                // 将保存在本地的图片取出并缩小后显示在界面上
                try {
                    if (tempFile == null) {
                        return;
                    }
                    // The image is read back from tempFile, the same file that was passed to the
                    // camera as EXTRA_OUTPUT.
                    Uri displayUri = getUriForFile(mContext, tempFile);
                    // Here the orientation is read straight from tempFile's path, since no content
                    // URI needs resolving.
                    int readPictureDegree = ImageUtils.readPictureDegree(tempFile.getPath());

                    productBitmap = ImageUtils.returnRotatePhoto2(mContext, displayUri, readPictureDegree);
                    if (productBitmap != null) {
                        if (imageType == 1) {
                            iv_picture.setVisibility(View.VISIBLE);
                            ll_del.setVisibility(View.VISIBLE);
                            iv_picture.setImageBitmap(productBitmap);
                        } else {
                            iv_picture_buss.setVisibility(View.VISIBLE);
                            ll_del_buss.setVisibility(View.VISIBLE);
                            iv_picture_buss.setImageBitmap(productBitmap);
                        }
                        File file2 = AppUtils.bitmapToFile(ImageUtils.compressImage80(productBitmap), System.currentTimeMillis() + "");
                        requestUploadImage(file2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(CreateClientInfoActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 新建客户资料成功
     */
    public void create_shop() {
        // The dirty flag is cleared before finishing. Event code 1 tells subscribers a store was
        // created, so they can refresh their lists.
        isUpdateCreateOrder = false;
        //发布完成后通知刷新列表
        EventBus.getDefault().post(new MapCheckEvent(1, "新建成功"));
        finish();
    }

    /**
     * 上传图片成功
     */
    public void uploadTempImageSuccess(UploadImageBean.ResultBean result) {
        // The returned path goes to the slot named by imageType: 1 for the storefront, anything
        // else for the licence.
        if (imageType == 1) {
            images = result.getPath();
        }else {
            images_buss = result.getPath();
        }
        updataBtn();
    }

    /**
     * 更改按钮颜色状态
     */
    private void updataBtn() {
        // Only the background style changes, and the button stays clickable; onClick does the full
        // validation. The active style needs a storefront path, the three watched text fields and
        // non-empty address text.
        if (!TextUtils.isEmpty(images)&&
                !TextUtils.isEmpty(et_store_name.getText().toString())&&
                !TextUtils.isEmpty(et_client_name.getText().toString())&&
                !TextUtils.isEmpty(et_phone.getText().toString())&&
                !TextUtils.isEmpty(tv_address.getText().toString())){
            tv_submit.setBackgroundResource(R.drawable.bg_round_blue_3);
        }else{
            tv_submit.setBackgroundResource(R.drawable.bg_round_blue_3_1677ff);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in initData.
        if (gpsUtils!=null) {
            gpsUtils.stop();
        }
    }


    /**
     * 返回应该申请的权限
     */
    protected ArrayList<String> getApplyPermission(String[] permissions) {
        ArrayList<String> permissionList = new ArrayList<>();//所需申请的权限数组
        // Below API 23, permissions are granted at install, so the list is empty there; a null
        // array also gives an empty list.
        if (Build.VERSION.SDK_INT >= 23 && null != permissions) {
            for (String per : permissions) {
                if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(per);
                }
            }
        }
        return permissionList;
    }

    protected void initPermission(ArrayList<String> permissions) {
        // Requests only when the list is non-empty, using request code 123. This method only
        // starts the request and does not resume the action that needed it.
        String[] requestPermissions = new String[permissions.size()];
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(requestPermissions), 123);
        }
    }
}
