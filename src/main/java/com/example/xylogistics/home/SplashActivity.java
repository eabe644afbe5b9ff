/*
 * Shows the launch screen, gates the first launch behind a service-agreement dialog, then asks the
 * server whether the installed version is current and routes the user from saved preferences.
 * updateui is the single routing step; it runs after dialog confirmation (500 ms later, once push
 * and patch loading are started), after the 1500 ms timer, or on a tap on the root layout. The
 * shared handler holds the timer so that taps and onDestroy can cancel it.
 */
package com.example.xylogistics.home;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.dialog.ServiceAgreementDialog;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.AppUtils;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogstics.dan.HomeDriverSendActivity;
import com.taobao.sophix.SophixManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity {

    private ImageView iv_logo;
    private Get2Api server;
    private Context context;
    LinearLayout sd;
    /**
     * Carries the 1500 ms launch timer; it is cleared on tap and in onDestroy so updateui does not
     * run after the screen is gone.
     */
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_splash);
        setStatusBarColor(SplashActivity.this, getResources().getColor(R.color.white));
        context = this;
        initUI();

        // if_xingshou defaults to true, so a fresh install shows the agreement dialog;
        // LoginActivity sets it to false.
        boolean is = SpUtils.getBooolean(getApplicationContext(), "if_xingshou", true);
        if(is){
            //跳出协议弹框
            ServiceAgreementDialog serviceAgreementDialog = new ServiceAgreementDialog(this, new ServiceAgreementDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // The confirm argument is not read, so this path runs for any value the dialog
                    // passes. The runnable is posted on a separate Handler, which the field's
                    // cleanup in onDestroy does not cancel.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    JPushInterface.setDebugMode(false);
                                    JPushInterface.init(SplashActivity.this);
                                    SophixManager.getInstance().queryAndLoadNewPatch();
                                    updateui();
                                }
                            }, 500);
                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    // Declining the agreement closes every tracked activity.
                    finishAllActivity();
                }
            });
            serviceAgreementDialog.show();
        }else{
            initAnimation();
        }

    }

    private void initAnimation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateui();
            }
        }, 1500);

        // Replaces the listener set in initUI: a tap checks at once in place of the timer.
        sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the pending timer first keeps this tap from triggering a second
                // updateui call 1500 ms later.
                handler.removeCallbacksAndMessages(null);
                updateui();
            }
        });

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        iv_logo=(ImageView)findViewById(R.id.iv_logo);
        sd=(LinearLayout)findViewById(R.id.sd);
        // This listener calls updateui without cancelling anything; it stays in place on the
        // first-launch path, where initAnimation never replaces it.
        sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateui();
            }
        });
        Resources res = getResources();
        Bitmap src = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
        RoundedBitmapDrawable dr =
                RoundedBitmapDrawableFactory.create(res, src);
        // Rounds the launcher icon with a 10-pixel corner radius before showing it.
        dr.setCornerRadius(10.0f);
        iv_logo.setImageDrawable(dr);
    }

    //判断版本是否是最新的版本的方法
    public void updateui() {
        server = BaseApplication.gatService();
        String version = AppUtils.getVersionName(SplashActivity.this);
        // Sends the installed version name; the reply's result.type decides between routing (type
        // "0") and the update dialog (type "1").
        Map params = server.android(version);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.ANDROID, "android", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            JSONObject jsonArray = jsonObject.getJSONObject("result");
                            String type = jsonArray.getString("type");
                            // Type "0" routes: if if_xingshou is still true, open GuideActivity;
                            // otherwise, if "login" (default true) is true, open LoginActivity;
                            // otherwise open HomeDriverSendActivity for userType "3" and
                            // LoginActivity for any other type. For example, after a driver login,
                            // if_xingshou and login are both false and userType is "3", so the
                            // driver home opens.
                            if(type.equals("0")){
                                if(SpUtils.getBooolean(getApplicationContext(),"if_xingshou",true)){
                                    UiStartUtil.getInstance().startToActivity(getApplicationContext(),GuideActivity.class,null);
                                    finish();
                                }else{
                                    if(SpUtils.getBooolean(getApplicationContext(),"login",true)){
                                            UiStartUtil.getInstance().startToActivity(getApplicationContext(),LoginActivity.class,null);

                                        finish();
                                    }else {
                                        String userType = SpUtils.getString(getApplication(), "userType", "");
                                        if(userType.equals("3")){
                                            UiStartUtil.getInstance().startToActivity(getApplicationContext(), HomeDriverSendActivity.class, null);
                                        }else{
                                            UiStartUtil.getInstance().startToActivity(getApplicationContext(),LoginActivity.class,null);
                                        }
                                        finish();
                                    }
                                }
                            }

                            // Type "1" shows the update dialog and leaves this screen open; an
                            // empty or "false" explanation becomes an empty string, and the
                            // version is shown with a "V " prefix.
                            if (type.equals("1")) {
                                SpUtils.setBooolean(SplashActivity.this, "isFirstUse", true);
                                String explain = jsonArray.getString("explain");
                                if(TextUtils.isEmpty(explain)||"false".equals(explain)){
                                    explain="";
                                }
                                updateshowDialog(explain,jsonArray.getString("url"),"V "+jsonArray.getString("version"), context);

                            }
                        } else {
                            // A non-zero code reads error.errormsg and shows it in a dialog; no
                            // routing follows.
                            JSONObject error = jsonObject.getJSONObject("error");
                            String errormsg = error.getString("errormsg");
                            showDialog("" + errormsg, true);
                        }
                    } catch (Exception e) {
                        // Malformed JSON or missing keys are only logged, so the splash screen
                        // stays until a tap calls updateui again.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                // Network errors show a toast and do not route, so the user stays on this screen.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, context), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
