/*
 * Runs the phone-and-password sign-in screen: it checks the input locally, posts a login request
 * with device details, and on a reply with code 0 saves the returned session fields to preferences
 * before opening the driver home screen. onCreate finds the views in initUI, prefills fields and
 * attaches listeners in initDate, and starts a background lookup that fills cip for the request.
 * The isuser flag, kept in step with the "agreen" preference, gates the login button.
 * SetTagAliasAction reads the userType and userId that the success handler has just saved to
 * register push tags and alias, so it only works after those values are stored.
 */
package com.example.xylogistics.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.Jpush.TagAliasOperatorHelper;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.bean.LoginInfoBean;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.AppUtils;
import com.example.xylogistics.util.ExampleUtil;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.util.UiStartUtil;
import com.example.xylogstics.dan.HomeDriverSendActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity{

    /**
     * Agreement checkbox state, loaded from the "agreen" preference in initUI and toggled by
     * ll_select; the login button refuses to proceed while it is false.
     */
    private boolean isuser=false;
    private LinearLayout ll_select;
    private ImageView iv_select_agreen;
    private String userName;
    private String passWord;

    /**
     * Last tags, alias and action used for push registration; each SetTagAliasAction call
     * overwrites them.
     */
    private Set<String> tags = null;
    private String alias = null;
    private int action = -1;
    /**
     * True while the password is shown as plain text; flipped by the password_y click handler.
     */
    private boolean isPassword=false;
    private TextView btn_login;
    private EditText account_number;
    private EditText pwd_number;
    private TextView password;
    private TextView uer_xy;
    private TextView ys_xy;
    private ImageView name_x;
    private ImageView password_y;
    private Get2Api server;
    /**
     * Written on a background thread started in onCreate, so it may still be null or empty when
     * login is tapped; the click handler then falls back to the local IP address.
     */
    private String cip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A "relogin" extra equal to "1" calls finishAllActivity before addActivity below, so this
        // screen is not yet registered when the others are closed.
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            Bundle extras = getIntent().getExtras();
            if(extras!=null){
                String string = extras.getString("relogin", "");
                if(!TextUtils.isEmpty(string)&&"1".equals(string)){
                   finishAllActivity();
                }

            }
        }
        addActivity(LoginActivity.this);
        setContentView(R.layout.activity_login);
        setStatusBarColor(LoginActivity.this, getResources().getColor(R.color.white));
        // Setting if_xingshou to false makes SplashActivity skip the agreement dialog and the
        // guide screen on later launches.
        SpUtils.setBooolean(getApplicationContext(),"if_xingshou",false);
        // initUI must run first because initDate attaches listeners to the views it looks up.
        initUI();

        initDate();
        // The public IP lookup runs off the main thread; its result lands in cip whenever it
        // finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                cip = AppUtils.GetNetIp();
            }
        }).start();
    }
    private void initDate() {
        // "userPhone" is saved only after a successful login, so when present it replaces the
        // "userAccount" value that initUI prefilled.
        String userAccount = SpUtils.getString(getApplication(), "userPhone", "");
        if(!TextUtils.isEmpty(userAccount)){
            account_number.setText(""+userAccount);
        }

        account_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the account field has text; clicking it
                // empties the field, which hides the icon again through this watcher.
                if(s.length()>0){
                    name_x.setVisibility(View.VISIBLE);
                }else{
                    name_x.setVisibility(View.GONE);
                }
            }
        });
        pwd_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same rule applies to the password visibility toggle icon: visible only while
                // the field is non-empty.
                if(s.length()>0){
                    password_y.setVisibility(View.VISIBLE);
                }else{
                    password_y.setVisibility(View.GONE);
                }
            }
        });
        name_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account_number.setText("");
            }
        });
        password_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click swaps the icon and the transformation method; for example, from the
                // masked state one click shows plain text and sets isPassword to true.
                if(isPassword){
                    password_y.setImageResource(R.drawable.password_y);
                    pwd_number.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isPassword=false;
                }else {
                    password_y.setImageResource(R.drawable.password_x);
                    pwd_number.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isPassword=true;
                }
            }
        });
        uer_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "服务协议");
                bundle.putString("url", ConstantsUrl.SJFWXY);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
            }
        });
        ys_xy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("url", ConstantsUrl.PRIVARCYINFO);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
            }
        });

        // JPush is initialised here so that a registration ID can exist by the time login is
        // pressed; the ID read here is only logged.
        JPushInterface.init(getApplicationContext());
        String regid = JPushInterface.getRegistrationID(this);
        Log.i("kkk","rid:"+regid);
        //点击忘记密码
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), HomeForgetPasswordActivity.class, null);
            }
        });
        //登录点击
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //须先同意协议
                if(!isuser){
                    Toast.makeText(getApplicationContext(),"您需要同意服务协议和隐私政策",Toast.LENGTH_SHORT).show();
                    return;
                }
                //登录操作
                userName = account_number.getText().toString();
                if(userName!=null&&!userName.equals("")){
                    if(userName.length()==11){
                        passWord = pwd_number.getText().toString();
                        if(passWord!=null&&!passWord.equals("")){
                            if(passWord.length()<6){
                                Toast.makeText(getApplicationContext(),"密码长度有误",Toast.LENGTH_SHORT).show();
                            }else{
                                if( UiStartUtil.getInstance().isContainChinese(passWord)){
                                    Toast.makeText(getApplicationContext(),"密码不能为中文",Toast.LENGTH_SHORT).show();
                                }else{
                                    // The loading dialog opened here is closed in both onSuccess
                                    // and onError.
                                    showLoadingDialog("正在加载....");
                                    server = BaseApplication.gatService();
                                    String systemVersion = AppUtils.getSystemVersion();
                                    String deviceBrand = AppUtils.getDeviceBrand();
                                    String systemModel = AppUtils.getSystemModel();
                                    String ipAddress = AppUtils.getIPAddress(getApplication());
                                    // The fallback covers the case where the background IP lookup
                                    // has not finished or returned nothing.
                                    if (TextUtils.isEmpty(cip)) cip = ipAddress;
                                    String registId = JPushInterface.getRegistrationID(getApplication());
                                    Map<String, String> params = server.login(userName, passWord, "1",AppUtils.getDeviceManufacturer(),systemVersion,systemModel,"Android",deviceBrand,systemVersion,cip,AppUtils.getVersionName(getApplication()));
                                    // registrationID is always sent, as an empty string when JPush
                                    // has not assigned one yet.
                                    if(!TextUtils.isEmpty(registId)){
                                        params.put("registrationID",registId);
                                    }else{
                                        params.put("registrationID","");
                                    }

                                    VolleyRequest.requestPost(getApplication(), ConstantsUrl.LOGIN, "login", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                                        @Override
                                        public void onSuccess(String result) {
                                            if(result!=null){
                                                try {
                                                    LoginInfoBean loginInfoBean = BaseApplication.mGson.fromJson(result, LoginInfoBean.class);
                                                    // Code 0 means success and the result is copied
                                                    // field by field to preferences; any other code
                                                    // shows the server's error text in a dialog.
                                                    if (loginInfoBean.getCode() == 0) {
                                                       LoginInfoBean.ResultBean loginInfo = loginInfoBean.getResult();
                                                        SpUtils.setString(getApplication(),"userName",loginInfo.getUserName());
                                                        SpUtils.setString(getApplication(),"userType",loginInfo.getUserType());
                                                        SpUtils.setString(getApplication(),"userId",loginInfo.getUserId());
                                                        SpUtils.setString(getApplication(),"token",loginInfo.getToken());
                                                        SpUtils.setString(getApplication(),"userKey",loginInfo.getUserKey());
                                                        SpUtils.setString(getApplication(),"storLng",loginInfo.getStorLng());
                                                        SpUtils.setString(getApplication(),"storLat",loginInfo.getStorLat());
                                                        SpUtils.setString(getApplication(),"storName",loginInfo.getStorName());
                                                        // The typed phone number is stored so that the next
                                                        // visit prefills it in initDate.
                                                        SpUtils.setString(getApplication(),"userPhone",userName);
                                                        // Only userType "3" proceeds; any other type shows a
                                                        // toast and the screen stays open.
                                                        if("3".equals(loginInfo.getUserType())){
                                                            // The false call registers the tags and the true
                                                            // call registers the alias; each call increments the
                                                            // shared sequence, so the two operations carry
                                                            // different sequence numbers.
                                                            SetTagAliasAction(false);
                                                            SetTagAliasAction(true);
                                                            UiStartUtil.getInstance().startToActivity(getApplicationContext(), HomeDriverSendActivity.class, null);
                                                            // Setting "login" to false lets SplashActivity route
                                                            // straight to the home screen by userType on the
                                                            // next launch instead of showing this screen.
                                                            SpUtils.setBooolean(getApplicationContext(),"login",false);
                                                            finish();
                                                        }else{
                                                            showToast("请登录司机账号");
                                                        }
                                                    } else {
                                                        showDialog("" + loginInfoBean.getError(), true);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    showToast("数据解析错误");
                                                }
                                            }
                                            dismissLoadingDialog();
                                        }
                                        @Override
                                        public void onError(VolleyError error) {
                                            dismissLoadingDialog( );
                                            Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }


                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"密码不能为空",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getApplicationContext(),"手机号码长度有误",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"手机号码不能为空",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Registers either the alias (status true) or the tag set (status false) with the push helper.
     * Both values are read on every call, so an invalid userType stops alias registration as well,
     * and a missing userId stops tag registration; both cases return without registering anything.
     */
    private void SetTagAliasAction(boolean status) {
        tags = getInPutTags();
        if (null == tags) {
            return;
        }
        alias = getInPutAlias();
        if(TextUtils.isEmpty(alias)){
            return;
        }

        action = 2;
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = action;
        // The sequence is a static counter on the helper class; it is incremented before being
        // passed, so each request gets a new number.
        TagAliasOperatorHelper.sequence ++;
        if(status){
            tagAliasBean.alias = alias;

        }else{
            // Only one of alias or tags is filled in, matching the isAliasAction flag set below.
            tagAliasBean.tags = tags;
        }
        tagAliasBean.isAliasAction = status;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
    }
    /**
     * Returns the saved userId with all hyphens removed, for example "ab-12-cd" becomes "ab12cd",
     * or null when no userId is saved.
     */
    private String getInPutAlias() {
        //以本地保存的userId（去掉"-"）作为别名
        String string = SpUtils.getString(getApplication(), "userId", null);
        if(TextUtils.isEmpty(string)){
            return null;
        }else{
            if(string.contains("-")){
                string = string.replace("-", "");
            }
            return string;
        }

    }
    /**
     * Splits the saved userType on commas into an ordered set; duplicates collapse, so "3,5,3"
     * gives {"3","5"}. Any item that fails ExampleUtil.isValidTagAndAlias aborts with a toast and
     * null, so a partial set is never returned.
     */
    private Set<String> getInPutTags() {
       //以本地保存的userType（逗号分隔）作为tag
        String string = SpUtils.getString(getApplication(), "userType", null);
       if(TextUtils.isEmpty(string)){
           Toast.makeText(getApplicationContext(), "tag不能为空", Toast.LENGTH_SHORT).show();
           return null;
       }else{
           String [] split = string.split(",");
           Set<String> tagSet = new LinkedHashSet<String>();
           for (String sTagItme : split) {
               //是否服务tag的要求

               if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                   Toast.makeText(getApplicationContext(), "格式不对", Toast.LENGTH_SHORT).show();
                   return null;
               }
               tagSet.add(sTagItme);
           }
           // This case is reachable: "," passes the emptiness check above, but split drops
           // trailing empty strings and returns an empty array.
           if (tagSet.isEmpty()) {
               Toast.makeText(getApplicationContext(), "tag不能为空", Toast.LENGTH_SHORT).show();
               return null;
           }
           return tagSet;
       }

    }



    /**
     * 初始化UI
     */
    private void initUI() {
        password=(TextView)findViewById(R.id.password);
        account_number=(EditText)findViewById(R.id.account_number);
        pwd_number=(EditText)findViewById(R.id.pwd_number);
        btn_login=(TextView)findViewById(R.id.btn_login);
        uer_xy=(TextView)findViewById(R.id.uer_xy);
        name_x=(ImageView)findViewById(R.id.name_x);
        password_y=(ImageView)findViewById(R.id.password_y);
        ys_xy=(TextView)findViewById(R.id.ys_xy);
        ll_select=(LinearLayout)findViewById(R.id.ll_select);
        iv_select_agreen=(ImageView)findViewById(R.id.iv_select_agreen);
        // Prefill from "userAccount"; initDate runs next and may overwrite it with "userPhone".
        String userAccount = SpUtils.getString(getApplication(), "userAccount", "");
        if(!TextUtils.isEmpty(userAccount)){
            account_number.setText(""+userAccount);
        }
        // Restores the agreement checkbox from preferences so the choice survives restarts.
        if(SpUtils.getBooolean(getApplicationContext(),"agreen",false)){
            iv_select_agreen.setImageResource(R.drawable.icon_agreen);
            isuser=true;
        }else{
            iv_select_agreen.setImageResource(R.drawable.icon_agreen_no);
            isuser=false;
        }
        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips isuser, swaps the icon and writes the new value to "agreen"
                // immediately.
                if(isuser){
                    iv_select_agreen.setImageResource(R.drawable.icon_agreen_no);
                    isuser=false;
                    SpUtils.setBooolean(getApplicationContext(),"agreen",isuser);
                }else {
                    iv_select_agreen.setImageResource(R.drawable.icon_agreen);
                    isuser=true;
                    SpUtils.setBooolean(getApplicationContext(),"agreen",isuser);
                }

            }
        });
    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    public void permission(){
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.CAMERA);
            }
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            if(ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
                list.add(Manifest.permission.CALL_PHONE);
            }
            if (list.size()>0) {
                requestPermissions(list.toArray(new String[list.size()]),0x7F);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the launcher home screen instead of finishing this activity, and
        // returning true consumes the key so the default finish does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
