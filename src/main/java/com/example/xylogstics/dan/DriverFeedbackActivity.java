/*
 * Lets a driver compose a feedback entry: a feedback type picked from a wheel dialog, a text
 * description with a live character count, and up to four pictures taken with the camera or chosen
 * from the gallery. Each picture is shown at once, then compressed on a background thread and
 * uploaded, and the server path it gets back is appended to imageUrlList and stored as the tag of
 * its view. The delete handler and the upload callback both work on picViewList and imageUrlList,
 * so a path is kept only while its picture is still shown. Submitting checks the type, the text
 * and at least one uploaded path, then asks for confirmation. It then posts either a new feedback
 * or a reply, depending on whether feedbackId is empty. On success it opens the feedback list,
 * finishes, and posts a FeedbackSuccessBean on the default EventBus.
 */
package com.example.xylogstics.dan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.FeedbackSuccessBean;
import com.example.xylogistics.bean.UploadImageBean;
import com.example.xylogistics.dialog.ShowPickDialog;
import com.example.xylogistics.dialog.TowCommomDialog;
import com.example.xylogistics.dialog.WheelViewDialog;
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
import com.example.xylogistics.util.SpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverFeedbackActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result, so
     * the two values must stay different.
     */
    private static final int PHOTO_REQUEST_CAREMA = 3;
    private static final int PHOTO_REQUEST_GALLERY = 4;
    private Context context;
    private LinearLayout ll_feedbook_type;
    private ImageView iv_arrow;
    private LinearLayout ll_container_image;
    private LinearLayout ll_add_image;
    private LinearLayout img_back;
    private TextView tv_title;
    private TextView tv_title_right;
    private View inflate;
    private EditText nr;
    private TextView tv_feedType;
    //提交按钮
    private TextView qrtj;
    private TextView tv_num_tip;
    /**
     * Labels shown in the type wheel, in display order; the select listener in initDate turns each
     * one into the code sent to the server.
     */
    private List<String> remarkList = new ArrayList<>();
    private Dialog dialog;
    private Get2Api server;

    /**
     * Holds the numeric type code as a string once a type is chosen; it stays empty until then,
     * and an empty value blocks submitting.
     */
    private String feedbackType = "";
    /**
     * When non-empty, the confirm handler calls replyFeedBack instead of submitFeedBack.
     */
    private String feedbackId = "";//留言id

    /**
     * Camera target files, added only after a capture has been turned into a picture view without
     * an exception.
     */
    private List<File> tempFileList = new ArrayList<>();
    /**
     * Server paths of the pictures uploaded successfully and still shown; it is sent as a JSON
     * array, and an empty list blocks submitting.
     */
    private List<String> imageUrlList = new ArrayList<>();
    /**
     * Picture views currently in ll_container_image; its size decides whether the add button is
     * shown, hidden at four or more.
     */
    private List<View> picViewList = new ArrayList<>();
    private ShowPickDialog pickDialog;
    /**
     * Set in pickPhone just before the camera starts and read again in onActivityResult, so both
     * hold the most recent capture target.
     */
    private Uri outImageUri;
    private File tempFile;

    /**
     * Suffix for camera file names, post-incremented per camera launch: with count at 2 the file
     * is "2.jpg" and count becomes 3.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_driver_feedback);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initUI must run first because initDate attaches listeners to the views it looks up; in
        // the other order those fields would still be null.
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = ((LinearLayout) findViewById(R.id.img_back));
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        ll_feedbook_type = ((LinearLayout) findViewById(R.id.ll_feedbook_type));
        tv_feedType = (TextView) findViewById(R.id.tv_feedType);
        iv_arrow = ((ImageView) findViewById(R.id.iv_arrow));
        // 放图片显示的容器
        ll_container_image = (LinearLayout) findViewById(R.id.ll_container_image);
        //添加照片
        ll_add_image = (LinearLayout) findViewById(R.id.ll_add_image);

        //内容
        nr = ((EditText) findViewById(R.id.nr));

        qrtj = ((TextView) findViewById(R.id.qrtj));
        tv_num_tip = (TextView) findViewById(R.id.tv_num_tip);
    }


    public void initDate() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();

        }
        // Leaving asks for confirmation first; confirming finishes the activity and drops the
        // typed text and pictures, while cancelling only closes the dialog.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //双按钮对话框
                TowCommomDialog dialog = new TowCommomDialog(context, "返回将不保存已编辑信息～", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setPositiveButton("确认");
                dialog.show();
            }
        });

        tv_title.setText("建议反馈");
        //反馈类型
        remarkList.add("无法签收");
        remarkList.add("无法接单");
        remarkList.add("网络问题");
        remarkList.add("退货问题");
        remarkList.add("收款问题");
        remarkList.add("其他问题");
        ll_feedbook_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WheelViewDialog wheelViewDialog = new WheelViewDialog(context, remarkList);
                wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String remark) {
                        tv_feedType.setText(remark);
                        // feedbackType first takes the label and is then replaced by its code when
                        // a branch matches; for example "网络问题" becomes "9" and "其他问题" becomes "6".
                        feedbackType = remark;
                        if ("无法签收".equals(remark)) {
                            feedbackType = "11";
                        } else if ("无法接单".equals(remark)) {
                            feedbackType = "12";
                        } else if ("网络问题".equals(remark)) {
                            feedbackType = "9";
                        } else if ("退货问题".equals(remark)) {
                            feedbackType = "8";
                        } else if ("收款问题".equals(remark)) {
                            feedbackType = "13";
                        } else if ("其他问题".equals(remark)) {
                            feedbackType = "6";
                        } else if ("操作卡顿".equals(remark)) {
                            feedbackType = "7";
                        }
                    }
                });
                wheelViewDialog.show();
            }
        });
        //确认提交
        qrtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first failing check is reported, in this order: type, text, pictures.
                // Pictures count by uploaded path, so one still uploading or whose upload failed
                // does not satisfy the last check.
                if (TextUtils.isEmpty(feedbackType)) {
                    showToast("请选择反馈类型");
                } else if (TextUtils.isEmpty(nr.getText().toString())) {
                    showToast("请描述反馈问题");
                } else if (imageUrlList.size() == 0) {
                    showToast("请上传图片");
                } else {
                    TowCommomDialog dialog = new TowCommomDialog(context, "请确认是否提交此信息？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                if (!TextUtils.isEmpty(feedbackId)) {
                                    replyFeedBack();
                                } else {
                                    submitFeedBack();
                                }

                            }
                            // Runs on both confirm and cancel, after any request has been started.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        ll_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker dialog opens only once both the camera and the storage permission are
                // granted under request code 1; a denial only shows a toast.
                MPermissionUtils.requestPermissionsResult(DriverFeedbackActivity.this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        show();
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(DriverFeedbackActivity.this, "应用缺少相机权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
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
                // Shows the current length over 200, e.g. a 37-character text gives "37/200"; this
                // watcher only updates the label and does not trim the input.
                tv_num_tip.setText(s.toString().length()+"/200");
            }
        });

        // Opens the list of earlier feedback without finishing this screen.
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DriverFeedbackListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 提交msg
     */
    public void submitFeedBack() {
        // The loading dialog is dismissed in both the success and the error callback.
        showLoadingDialog("正在加载....");
        //使用volley加载框架
        server = BaseApplication.gatService();
        // The picture paths are serialized with the shared Gson into one JSON array string, e.g.
        // ["p1","p2"], together with the text and the type code.
        Map<String, String> map = server.submitfeedback("", "", nr.getText().toString(), BaseApplication.mGson.toJson(imageUrlList), submitProt, feedbackType);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.COUNTERMAN_CREATE_USER_FEEDBACK, "counterman_create_user_feedback", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                // A null response skips parsing, but the loading dialog is still dismissed below.
                if (response != null) {
                    try {
                        //Gson解析
                        FeedbackSuccessBean feedbackSuccessBean = BaseApplication.mGson.fromJson(response, FeedbackSuccessBean.class);
                        // Code 0 means success; the toast, navigation and finish are posted to the
                        // UI thread, and a new FeedbackSuccessBean is posted on the default
                        // EventBus for any subscriber.
                        if (feedbackSuccessBean.getCode() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("提交成功");
                                    //反馈建议列表
                                    Intent intent = new Intent(context, DriverFeedbackListActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            EventBus.getDefault().post(new FeedbackSuccessBean());
                        } else {
                            // Any other code shows the server message and keeps the screen open,
                            // so the user can correct the entry and submit again.
                            String message = feedbackSuccessBean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 反馈回复
     */
    public void replyFeedBack() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The user id is read from SpUtils under the key "userId" with null as the default, and
        // the reply is tied to feedbackId.
        Map<String, String> map = server.replyFeedBack(SpUtils.getString(getApplication(), "userId"
                , null), nr.getText().toString(),
                BaseApplication.mGson.toJson(imageUrlList),feedbackId);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.PUTNEWREPLYMESAAGE, "putnewreplymesaage", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // org.json's getString turns a numeric 0 into "0", so the comparison works
                        // whether the server sends the code as a number or a string; a missing key
                        // throws and is caught below.
                        String code = resultObject.getString("code");
                        if (code.equals("0")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(context, DriverFeedbackListActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                            EventBus.getDefault().post(new FeedbackSuccessBean());
                        } else {
                            // A missing "message" key throws JSONException, which ends in the
                            // catch without any toast.
                            String message = resultObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void show() {
        // Returns early while a picker is already open, so a double tap does not stack two
        // dialogs.
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(context);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                // Gallery pick restricted to images; the chosen URI comes back in the result data
                // under PHOTO_REQUEST_GALLERY.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY); //从相册选择照片的方法
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //判断sdka卡是否可用
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        tempFile = new File(context.getExternalCacheDir(), count++ + ".jpg");

                        // The URI from ImageUtils is passed as EXTRA_OUTPUT, so the camera writes
                        // the full image into tempFile, and onActivityResult reads that file
                        // rather than the result intent.
                        outImageUri = ImageUtils.getUriForFile(context, tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The picker is closed even if building the intent or the file throws.
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    /**
     * 添加组件
     */
    public void addPicView(final Bitmap bitmap, final Uri uri) {
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // Rounds the preview corners by 10 pixels; the bitmap itself is left unchanged for
        // compression and upload.
        circularBitmapDrawable.setCornerRadius(10.0f);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_pic_layout_driver_4, null);
        ImageView imageView = view.findViewById(R.id.iv_pic);
        imageView.setImageDrawable(circularBitmapDrawable);
        LinearLayout llDel = view.findViewById(R.id.ll_del);
        llDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's tag holds the server path of its own uploaded picture, if any.
                Object path = view.getTag();
                // The view is removed from the list before the size check, so the add button
                // reflects the remaining count: deleting one of four pictures leaves three and
                // shows it again.
                picViewList.remove(view);
                ll_container_image.removeView(view);
                // a failed upload leaves no path on the view
                if (path != null) {
                    imageUrlList.remove(path);
                }
                if (picViewList.size() >= 4) {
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
                // The preview screen gets a one-element list holding only this picture's URI.
                uris.add(uri);
                if (uris.size() > 0) {
                    ShowBitmapPicActivity.navigateTo((Activity) context, uris);
                } else {
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                }

            }
        });

        picViewList.add(view);
        // Index 0 puts the newest picture at the front of the container.
        ll_container_image.addView(view, 0);
        // The add button is hidden once four pictures are shown, which caps how many can be added.
        if (picViewList.size() >= 4) {
            ll_add_image.setVisibility(View.GONE);
        } else {
            ll_add_image.setVisibility(View.VISIBLE);
        }
        //压缩图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The compressed file is named from the current time in milliseconds, so uploads
                // made at different moments do not share a name.
                File uploadFile = AppUtils.bitmapToFile(ImageUtils.compressImage80(bitmap), System.currentTimeMillis() + "");
                //去上传网络
                requestUploadImage(uploadFile, view);
            }
        }).start();
    }


    private Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.example.xylogisticsDriver.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // The image path is resolved from the content URI so the EXIF rotation can be
                    // read, and the bitmap is rotated by that angle before it is shown and
                    // uploaded.
                    int degree = ImageUtils.readPictureDegree(ImageUtils
                              .getPath(context, uri));
                    addPicView(ImageUtils.returnRotatePhoto(context,uri,degree), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            // The result intent is not used here, because the image was written to tempFile
            // through EXTRA_OUTPUT; a null tempFile skips adding anything.
            try {
                if (tempFile != null) {
                    Uri uri = ImageUtils.getUriForFile(context, tempFile);
                    int degree = ImageUtils.readPictureDegree(tempFile.getPath());
                    addPicView(ImageUtils.returnRotatePhoto(context,uri,degree), uri);
                    // Added only after addPicView returns, so a failure while decoding or rotating
                    // leaves the file out of the list.
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestUploadImage(File file, View view) {
        // Runs on the UI thread because it is called from the compression thread in addPicView and
        // shows a dialog.
        runOnUiThread(() -> {
            showLoadingDialog("");
            new NetUtil().upload(this, file, "feedback",
                  (UploadImageBean responseBean) -> {
                      dismissLoadingDialog();
                      if (responseBean.getCode() == 0) {
                          UploadImageBean.ResultBean resultObj = responseBean.getResult();
                          // A path is added only when the code is 0 and the picture is still
                          // shown. On any other code or an error, the picture view stays without
                          // a path.
                          if (picViewList.contains(view)) {
                              // Appending the path and also storing it as the view's tag lets the
                              // delete handler remove exactly this entry with List.remove(Object),
                              // which drops the first equal element.
                              imageUrlList.add(resultObj.getPath());
                              view.setTag(resultObj.getPath());
                          }
                      } else {
                          // A non-zero code shows the server error text, and the picture stays
                          // visible without a path.
                          showToast(responseBean.getError());
                      }
                      return null;
                  },
                  () -> {
                      // On a failed request the picture also stays visible without a path, so it
                      // does not count toward the picture check before submitting.
                      showToast("上传失败");
                      dismissLoadingDialog();
                      return null;
                  }
            );
        });
    }
}
