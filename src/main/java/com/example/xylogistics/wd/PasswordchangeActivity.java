/*
 * Changes the signed-in user's password. The three fields for current, new and confirmed password
 * are checked locally by subimm, which then posts pwd_change with the stored userId, the current
 * password and the confirmed new one. A response code of "0" shows a success toast, opens the
 * login screen and closes this one. Any other code shows the server's error text in a dialog. Each
 * field's text watcher passes the field to AppUtils.setEditTextInhibitInputSpace before every
 * edit, and the forgot-password row opens HomeForgetPasswordActivity.
 */
package com.example.xylogistics.wd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.home.HomeForgetPasswordActivity;
import com.example.xylogistics.home.LoginActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.AppUtils;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.util.UiStartUtil;

import java.util.Map;

import org.json.JSONObject;

public class PasswordchangeActivity extends BaseActivity {

    /**
     * Inputs for the current password, the new password and its confirmation, in that order.
     */
    private EditText dqmm,xmm,qrxmm;
    private TextView tv_title,btn_tj;
    private Get2Api server;
    /**
     * Text read from the three inputs when the submit button is pressed; subimm validates and
     * sends these copies.
     */
    private String mDqmm,mXmm,mQrxmm;
    private LinearLayout img_back,ll_forget_password;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this); // 加入Activity容器
        setContentView(R.layout.activity_passwordchange);
        setStatusBarColor(PasswordchangeActivity.this, getResources().getColor(R.color.white));
        initui();
        initdate();
    }


    private void initui() {
        tv_title=(TextView)findViewById(R.id.tv_title);
        img_back=(LinearLayout)findViewById(R.id.img_back);
        ll_forget_password=(LinearLayout)findViewById(R.id.ll_forget_password);
        tv_title.setText("修改密码");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dqmm=(EditText) findViewById(R.id.dqmm);
        xmm=(EditText) findViewById(R.id.xmm);
        qrxmm=(EditText) findViewById(R.id.qrxmm);
        btn_tj=(TextView)findViewById(R.id.btn_tj);
    }

    private void initdate() {
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subimm();
            }
        });

        dqmm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Runs before every change to this field, so the AppUtils call is applied again on
                // each edit; the other two fields are set up the same way.
                AppUtils.setEditTextInhibitInputSpace(dqmm,getApplicationContext());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        xmm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                AppUtils.setEditTextInhibitInputSpace(xmm,getApplicationContext());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        qrxmm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                AppUtils.setEditTextInhibitInputSpace(qrxmm,getApplicationContext());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //忘记密码
        ll_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), HomeForgetPasswordActivity.class,null);
            }
        });

    }

    /**
     * Validates current, new and confirmation in that order and stops at the first failure with a
     * toast. Each must be non-empty, at least 6 characters long and must not fail the
     * isContainChinese check; e.g. "abc12" is rejected for its length.
     */
    public void subimm(){
        mDqmm =dqmm.getText().toString();
        // getText().toString() yields a String, so in practice the empty test is what rejects a
        // blank field.
        if(mDqmm!=null&&!mDqmm.equals("")){
            if(mDqmm.length()<6){
                Toast.makeText(getApplicationContext(), "当前密码长度有误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (UiStartUtil.getInstance().isContainChinese(mDqmm)) {
                Toast.makeText(getApplicationContext(), "当前密码不能为中文", Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            Toast.makeText(getApplicationContext(), "当前密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mXmm =xmm.getText().toString();
        // The new password goes through the same empty, length and Chinese-character checks as the
        // current one, with its own toast messages.
        if(mXmm!=null&&!mXmm.equals("")){
            if(mXmm.length()<6){
                Toast.makeText(getApplicationContext(), "新密码长度有误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (UiStartUtil.getInstance().isContainChinese(mXmm)) {
                Toast.makeText(getApplicationContext(), "新密码不能为中文", Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mQrxmm=qrxmm.getText().toString();
        // The confirmation field is checked the same way before the two new values are compared.
        if(mQrxmm!=null&&!mQrxmm.equals("")){
            if(mQrxmm.length()<6){
                Toast.makeText(getApplicationContext(), "确认密码长度有误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (UiStartUtil.getInstance().isContainChinese(mQrxmm)) {
                Toast.makeText(getApplicationContext(), "确认密码不能为中文", Toast.LENGTH_SHORT).show();
                return;
            }
        }else{
            Toast.makeText(getApplicationContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The comparison is exact and case-sensitive: "Abc123" and "abc123" count as different.
        if(!mXmm.equals(mQrxmm)){
            Toast.makeText(getApplicationContext(), "新密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared with the confirmation, which already equals the new password here, so this
        // rejects reusing the current password as the new one.
        if(mDqmm.equals(mQrxmm)){
            Toast.makeText(getApplicationContext(), "修改新密码和当前密码不能一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog is dismissed in both callbacks, whatever the result.
        showLoadingDialog("正在加载....");
        server= BaseApplication.gatService();
        // userId comes from SpUtils with null as the default when nothing is stored; the
        // confirmation value is sent as the new password, since it equals mXmm at this point.
        Map<String,String> params=server.pwd_change(SpUtils.getString(getApplication(),"userId",null),
                mDqmm, mQrxmm);
        VolleyRequest.requestPost(PasswordchangeActivity.this.getApplication(),
                ConstantsUrl.PWD_CHANGE,"pwd_change",params,
                new VolleyInterface(getApplication(),VolleyInterface.mListener,
                        VolleyInterface.mErrorListener){

                    @Override
                    public void onSuccess(String result) {

                        String error;
                        if(result!=null){
                            JSONObject json;
                            try {
                                json = new JSONObject(result);
                                // The code is compared as the string "0"; any other value goes to
                                // the error branch.
                                if(json.getString("code").equals("0")){
                                    Toast.makeText(getApplication(), "修改密码成功", Toast.LENGTH_SHORT).show();
                                    // On success the login screen is started and this activity
                                    // finishes.
                                    UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class,null);
                                    finish();
                                }else{
                                    // The server's "error" field is shown in a dialog and the
                                    // inputs are kept so the user can correct them.
                                    error= json.getString("error").toString();
                                    showDialog(error, true);
                                }
                            } catch (Exception e) {
                                // A reply that cannot be parsed is only logged; the dismiss below
                                // still runs because it sits outside the try.
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network or server failures show VolleyErrorHelper's message as a toast
                        // and keep the entered values for another try.
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }

                });

    }

}
