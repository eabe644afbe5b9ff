/*
 * Shows one feedback entry and lets the user answer it with text and up to four pictures. On start
 * it reads the feedback id from the intent, posts it to the detail endpoint, and fills the header,
 * up to four thumbnails and the reply list, and shows or hides the reply area. Pictures come from
 * the camera or gallery after a permission request. Each one becomes a thumbnail view and is
 * compressed and uploaded off the UI thread, and the server path is stored both in imageUrlList
 * and in the view's tag. Submitting posts the text and that path list, then reloads the detail so
 * the new reply appears.
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.adapter.FeedbackDetailAdapter;
import com.example.xylogistics.bean.BaseBean;
import com.example.xylogistics.bean.FeedBackDetailBean;
import com.example.xylogistics.bean.ResponseBean;
import com.example.xylogistics.bean.UploadImageBean;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.lateralspreads.ShowBitmapPicActivity;
import com.example.xylogistics.lateralspreads.ShowOriginPicActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.NetUtil;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.AppUtils;
import com.example.xylogistics.util.GlideUtils;
import com.example.xylogistics.util.ImageUtils;
import com.example.xylogistics.util.SpUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackDetailActivity extends BaseActivity {
    private Get2Api server;// 网络
    private Context mContext;
    private RecyclerView recyclerView;
    private LinearLayout img_back;
    private FeedbackDetailAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is only changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing stale rows.
     */
    private List<FeedBackDetailBean.DataBean.ReplyDataBean> mList = new ArrayList<>();
    /**
     * Stays null when the intent has no extras, and empty when the extras lack the key; either
     * value is sent as backId in both requests.
     */
    private String feedbackId;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_num_tip;
    private EditText nr;
    private TextView tv_time;
    /**
     * 反馈类型
     */
    private String feedbackType;
    private Context context;
    private ShowPickDialog pickDialog;
    /**
     * The most recent camera target; onActivityResult reads it back because the camera result
     * intent carries no image when EXTRA_OUTPUT is set.
     */
    private File tempFile;// 从相机获取图片缓存地址
    private static final int PHOTO_REQUEST_CAREMA = 3;// 调用照相机
    private static final int PHOTO_REQUEST_GALLERY = 4;// 调用相册
    private Uri outImageUri;// 手机拍照后的图片保存位置
    /* 压缩上传 */
    private List<View> picViewList = new ArrayList<>();// 放置横屏添加图片view
    private List<File> tempFileList = new ArrayList<>();// 从相机获取图片缓存地址集合
    private LinearLayout ll_add_image;
    private LinearLayout ll_container_image;
    /**
     * Filled in upload completion order, not display order, and only for views still in
     * picViewList; sent as a JSON array when replying.
     */
    private List<String> imageUrlList = new ArrayList<>();// 放置返回的图片路径
    private int count = 0;// 作为相片名字后缀防止保存的图片重名导致替换
    private TextView qrtj;// 确认提交
    private String phone;// 存储电话
    /**
     * Shown only when the detail response has replyOn equal to 1.
     */
    private LinearLayout ll_reply;// 是否可以回复
    private ImageView iv_image1;
    private ImageView iv_image2;
    private ImageView iv_image3;
    private ImageView iv_image4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);// 把每个用户详情加堆栈管理
        mContext = FeedbackDetailActivity.this;
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which writes tv_title and attaches the adapter to recyclerView.
        setContentView(R.layout.activity_feedback_detail);
        // 设置状态栏颜色
        setStatusBarColor(this, getResources().getColor(R.color.white));
        /**
         * 先找到控件
         */
        initView();
        /// 加载数据
        initData();
        /**
         * 点击事件
         */
        initEvent();
    }

    protected void initView() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        recyclerView = findViewById(R.id.recycleView);
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        iv_image1 = findViewById(R.id.iv_image1);
        iv_image2 = findViewById(R.id.iv_image2);
        iv_image3 = findViewById(R.id.iv_image3);
        iv_image4 = findViewById(R.id.iv_image4);
        ll_reply = findViewById(R.id.ll_reply);
        ll_container_image = findViewById(R.id.ll_container_image);
        ll_add_image = findViewById(R.id.ll_add_image);
        nr = findViewById(R.id.nr);
        qrtj = findViewById(R.id.qrtj);
        tv_num_tip = findViewById(R.id.tv_num_tip);
    }

    protected void initData() {
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        tv_title.setText("用户反馈");
        mContext = this;
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Falls back to an empty string when the key is missing from the bundle.
            feedbackId = bundle.getString("feedbackId", "");
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Rows are bound from mList with item_feedback_detail; the list is empty until the detail
        // request fills it.
        adapter = new FeedbackDetailAdapter(this, mList, R.layout.item_feedback_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        /**
         * 请求用户反馈详情接口
         */
        requestGetUserFeedBackDetail();
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        ll_add_image.setOnClickListener(new View.OnClickListener() {// 添加照片
            @Override
            public void onClick(View view) {
                // Asks for camera and storage together under request code 1; the picker dialog
                // opens only after both are granted.
                MPermissionUtils.requestPermissionsResult(FeedbackDetailActivity.this, 1,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                FeedbackDetailActivity.this.show();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(FeedbackDetailActivity.this, "应用缺少相机权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200, for example 15 typed characters gives
                // "15/200"; the watcher only displays the count.
                tv_num_tip.setText(s.toString().length() + "/200");
            }
        });
        qrtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the text is required; a reply with no pictures sends an empty image list.
                if (TextUtils.isEmpty(nr.getText().toString())) {
                    showToast("请输入反馈描述");
                    return;
                }
                replyFeedBack();
            }
        });
    }

    /**
     * 请求用户反馈详情
     */
    private void requestGetUserFeedBackDetail() {
        // The dialog is closed on every path: after parsing in onSuccess, even when result is
        // null, and in onError.
        showLoadingDialog("");
        final Map<String, String> params = new HashMap<>();
        params.put("backId", feedbackId);
        VolleyRequest.requestPost(mContext, ConstantsUrl.COUNTERMAN_GETUSERFEEDBACKDETAIL,
                "counterman_getuserfeedbackdetail", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                Type jsonType = new TypeToken<BaseBean<FeedBackDetailBean>>() {
                                }.getType();
                                BaseBean<FeedBackDetailBean> bean = BaseApplication.mGson.fromJson(result, jsonType);
                                // Code 0 means success; any other code shows the server's error
                                // text instead.
                                if (bean.getCode() == 0) {
                                    // Called inside the try, so a failure while filling the views,
                                    // such as an empty data list, also ends in the data error
                                    // toast.
                                    getUserFeedBackDetail(bean.getResult());
                                } else {
                                    showToast(bean.getError());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("数据异常");
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        showToast(VolleyErrorHelper.getMessage(error, mContext));
                    }
                }
        );
    }

    /**
     * 回复反馈
     */
    private void replyFeedBack() {
        showLoadingDialog("");
        final Map<String, String> params = new HashMap<>();
        params.put("backId", feedbackId);
        // The message is sent as typed; no trimming is done here.
        params.put("message", nr.getText().toString());
        // Gson turns the list into a JSON array string, for example two uploads give
        // ["a.jpg","b.jpg"] and no uploads give [].
        params.put("imageUrl", BaseApplication.mGson.toJson(imageUrlList));
        VolleyRequest.requestPost(mContext, ConstantsUrl.COUNTERMAN_PUTNEWREPLYMESAAGE, "my_putnewreplymesaage", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        Type jsonType = new TypeToken<BaseBean<ResponseBean>>() {
                        }.getType();
                        BaseBean<ResponseBean> bean = BaseApplication.mGson.fromJson(result, jsonType);
                        if (bean.getCode() == 0) {
                            showToast("回复成功");
                            // Reloads the whole detail so the reply list includes the new message;
                            // the input text and picked pictures are left as they are.
                            requestGetUserFeedBackDetail();
                        } else {
                            showToast(bean.getError());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据异常");
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                showToast(VolleyErrorHelper.getMessage(error, mContext));
            }
        }
        );
    }

    public void getUserFeedBackDetail(FeedBackDetailBean bean) {
        // Only the first entry of data is used; an empty list throws here and the caller's catch
        // reports it.
        FeedBackDetailBean.DataBean dataBean = bean.getData().get(0);
        // Turns the numeric type into a string and maps the known codes to labels, for example
        // code 11 gives the first label; feedbackType feeds both the header and the adapter.
        String backType = dataBean.getBackType() + "";
        if ("11".equals(backType)) {
            feedbackType = "无法签收";
        } else if ("12".equals(backType)) {
            feedbackType = "无法接单";
        } else if ("9".equals(backType)) {
            feedbackType = "网络问题";
        } else if ("8".equals(backType)) {
            feedbackType = "退货问题";
        } else if ("13".equals(backType)) {
            feedbackType = "收款问题";
        } else if ("6".equals(backType)) {
            feedbackType = "其他问题";
        } else if ("7".equals(backType)) {
            feedbackType = "操作卡顿";
        }
        List<FeedBackDetailBean.DataBean.ReplyDataBean> replyData = dataBean.getReplyData();
        // A null reply list leaves the previously shown replies in place instead of clearing them.
        if (replyData != null) {
            mList.clear();
            mList.addAll(replyData);
            // The adapter gets the type label before the refresh so rebuilt rows can show it.
            adapter.setFeedbackType(feedbackType);
            adapter.notifyDataSetChanged();
        }
        tv_name.setText("反馈类型：" + feedbackType);
        tv_content.setText("反馈内容：" + dataBean.getDescInfo());
        tv_time.setText("回复时间：" + dataBean.getCreateDate());
        SpUtils.getString(mContext, "ftpPath", "");
        // One list is shared by the four click handlers; each click clears it and adds just its
        // own URL, so the viewer always receives a single picture.
        final ArrayList<String> picList = new ArrayList<>();
        List<String> list = dataBean.getImageList();
        if (list != null) {
            // Only indices 0 to 3 have an ImageView, so any URLs past the fourth are skipped.
            for (int index = 0; index < list.size(); index++) {
                String url = list.get(index);
                if (url != null && url.contains("\\")) {
                    url = url.replace("\\", "");
                }
                // Copied into a final local so the click handler created in this iteration
                // captures this URL.
                final String finalUrl = url;
                if (index == 0) {
                    GlideUtils.loadImageRound(mContext, finalUrl, R.drawable
                            .icon_default, iv_image1);// 地址请求并加载显示
                    iv_image1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            picList.clear();
                            picList.add(finalUrl);
                            ShowOriginPicActivity.navigateTo(FeedbackDetailActivity.this, finalUrl, picList);
                        }
                    });
                } else if (index == 1) {
                    GlideUtils.loadImageRound(mContext, finalUrl, R.drawable
                            .icon_default, iv_image2);// 地址请求并加载显示
                    iv_image2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            picList.clear();
                            picList.add(finalUrl);
                            ShowOriginPicActivity.navigateTo(FeedbackDetailActivity.this, finalUrl, picList);
                        }
                    });
                } else if (index == 2) {
                    GlideUtils.loadImageRound(mContext, finalUrl, R.drawable
                            .icon_default, iv_image3);// 地址请求并加载显示
                    iv_image3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            picList.clear();
                            picList.add(finalUrl);
                            ShowOriginPicActivity.navigateTo(FeedbackDetailActivity.this, finalUrl, picList);
                        }
                    });
                } else if (index == 3) {
                    GlideUtils.loadImageRound(mContext, finalUrl, R.drawable
                            .icon_default, iv_image4);// 地址请求并加载显示
                    iv_image4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            picList.clear();
                            picList.add(finalUrl);
                            ShowOriginPicActivity.navigateTo(FeedbackDetailActivity.this, finalUrl, picList);
                        }
                    });
                }
            }
        }
        // Any value other than 1 hides the reply input, the picture row and the submit button
        // container.
        if (dataBean.getReplyOn() == 1) {
            ll_reply.setVisibility(View.VISIBLE);
        } else {
            ll_reply.setVisibility(View.GONE);
        }
    }


    // 调用照相机和相册的方法
    public void show() {
        // Returns early so repeated taps while the picker is open do not stack a second dialog.
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(context);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            public void pickPhone() {// 拍照

                try {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // 判断存储卡是否可以用，可用进行存储
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // The counter gives each capture a new name, 0.jpg, then 1.jpg and so on,
                        // so an earlier photo is not overwritten while its upload may still be
                        // running.
                        tempFile = new File(context.getExternalCacheDir(), (count++) + ".jpg");// 首先在系统缓存中创建例表图文件
                        // The camera app writes to this URI, so it must refer to tempFile for
                        // onActivityResult to find the photo.
                        outImageUri = ImageUtils.getUriForFile(context, tempFile);
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intentFromCapture, PHOTO_REQUEST_CAREMA);
                    } else
                        Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed even when starting the camera throws, since the
                // exception is caught above.
                pickDialog.dismiss();
            }

            public void choosePhone() {// 相册
                //进入相册
                Intent choosePhotoIntent = new Intent(Intent.ACTION_PICK);
                // Restricts the picker to images; the chosen item comes back as a content URI in
                // the result intent.
                choosePhotoIntent.setType("image/*");
                startActivityForResult(choosePhotoIntent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

        });
        pickDialog.show();
    }

    public void addPicView(final Bitmap bitmap, final Uri uri) {
        // 圆角图片
        RoundedBitmapDrawable roundImage = RoundedBitmapDrawableFactory.create(this.getResources(), bitmap);
        roundImage.setCornerRadius(10);
        // Inflated without a parent; it is added to ll_container_image below.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_pic_layout_driver_4, null);
        ImageView iv_pic = view.findViewById(R.id.iv_pic);
        iv_pic.setImageDrawable(roundImage);
        LinearLayout ll_del = view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // The upload path kept in this view's tag, if any, is removed from imageUrlList.
                // On screen, new pictures are inserted at the top, but picViewList appends at the end.
                picViewList.remove(view);
                ll_container_image.removeView(view);
                // The null check stops a delete from failing when no upload result has been
                // recorded yet.
                Object path = view.getTag();
                if (path != null) {
                    imageUrlList.remove(path);
                }
                // Recounts after the removal, so deleting one of four pictures leaves three and
                // shows the add button again.
                if (picViewList.size() >= 4) {
                    ll_add_image.setVisibility(View.GONE);
                } else {
                    ll_add_image.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Uri> uriList = new ArrayList<>();
                uriList.add(uri);
                // The viewer gets a one-item list holding this picture's URI.
                if (uriList.size() > 0)
                    ShowBitmapPicActivity.navigateTo((Activity) context, uriList);
                else
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
            }
        });
        // The view is registered before the upload starts, so the upload callback's contains check
        // finds it unless the user deletes it first.
        picViewList.add(view);
        // Index 0 puts the newest thumbnail first in the row, ahead of older ones.
        ll_container_image.addView(view, 0);
        // For example with three pictures already added, the fourth makes the size 4 and the add
        // button disappears.
        if (picViewList.size() >= 4) {
            ll_add_image.setVisibility(View.GONE);
        } else {
            ll_add_image.setVisibility(View.VISIBLE);
        }
        //子线程中上传图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Compression and file writing run on a plain background thread to keep the UI
                // responsive.
                Bitmap newBitmap = ImageUtils.compressImage80(bitmap);
                // The current time in milliseconds names the temporary upload file.
                File file = AppUtils.bitmapToFile(newBitmap, System.currentTimeMillis() + "");
                // Passes the view along so the upload result can be tied to this thumbnail.
                requestUploadImage(file, view);
            }
        }).start();
    }

    // 获取图片uri
    private Uri getUriForFile(Context context, File file) {
        // Both arguments are required; a null context or file throws before any URI is built.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        // From API 24 a file URI passed to another app throws FileUriExposedException, so a
        // FileProvider content URI is used there and a plain file URI below.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.example.xylogisticsDriver" + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results fall through both branches, so nothing is added when the user backs
        // out.
        if (requestCode == PHOTO_REQUEST_GALLERY
                && resultCode == RESULT_OK) {
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                try {
                    //获取这个图片的地址
                    String pathLibrary = ImageUtils.getPath(context, uri);
                    // Reads the rotation recorded in the image so the bitmap can be turned upright
                    // before display and upload.
                    int degree = ImageUtils.readPictureDegree(pathLibrary);
                    Bitmap bitmap = ImageUtils.returnRotatePhoto(context, uri, degree);
                    addPicView(bitmap, uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            try {
                // Null when no capture was started in this activity instance, in which case the
                // result is ignored.
                if (tempFile != null) {
                    Uri uri = ImageUtils.getUriForFile(context, tempFile);
                    int degree = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap bitmap = ImageUtils.returnRotatePhoto(context, uri, degree);
                    addPicView(bitmap, uri);
                    // Kept only as a record of captured files; removing a thumbnail does not
                    // remove its entry here.
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //上传图片
    private void requestUploadImage(File file, View view) {
        // Called from the background thread, so the work is posted to the UI thread, where the
        // dialog and the shared lists are touched.
        runOnUiThread(
                () -> {
                    showLoadingDialog("");
                    NetUtil netUtil = new NetUtil();
                    // Uploads under the feedback category; the first callback handles a parsed
                    // response and the second handles a failed request.
                    netUtil.upload(this, file, "feedback", baseBean -> {
                        dismissLoadingDialog();
                        if (baseBean.getCode() == 0) {
                            UploadImageBean.ResultBean resultBean = (UploadImageBean.ResultBean) baseBean.getResult();
                            // A thumbnail deleted before its upload finished is no longer in
                            // picViewList, so its path is dropped and never sent with the reply.
                            if (picViewList.contains(view)) {
                                imageUrlList.add(resultBean.getPath());
                                // The tag lets the delete handler remove exactly this path from
                                // imageUrlList.
                                view.setTag(resultBean.getPath());
                            }
                        } else {
                            showToast(baseBean.getError());
                        }
                        return null;
                    }, () -> {
                        // On failure no path is recorded, so the thumbnail stays on screen but
                        // adds nothing to the reply.
                        showToast("上传失败");
                        dismissLoadingDialog();
                        return null;
                    });
                }
        );
    }
}
