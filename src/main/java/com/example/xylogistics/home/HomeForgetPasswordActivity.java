package com.example.xylogistics.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.UiStartUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码: resets the password by phone and verification code. CHECK_USER sends the code to the
 * phone and answers with result.checkId; CHECK_CODE then takes the phone, the code, that checkId
 * and the new password. Opened from LoginActivity and from PasswordchangeActivity, with no extras.
 */
public class HomeForgetPasswordActivity extends BaseActivity {

    private TextView tv_title, tv_yzm, btn_tj;
    private LinearLayout img_back;
    /**
     * et_phone holds the phone number, et_yzm the verification code, xmm the new password and
     * qrxmm its confirmation.
     */
    private EditText et_phone, et_yzm, xmm, qrxmm;
    private Get2Api server;
    private String checkId;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_home_forget_password);
        setStatusBarColor(HomeForgetPasswordActivity.this, getResources().getColor(R.color.white));
        initui();
        initdate();
    }

    private void initui() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title.setText("忘记密码");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        xmm = (EditText) findViewById(R.id.xmm);
        qrxmm = (EditText) findViewById(R.id.qrxmm);
        tv_yzm = (TextView) findViewById(R.id.tv_yzm);
        btn_tj = (TextView) findViewById(R.id.btn_tj);
    }

    private void initdate() {
        //获取验证码
        tv_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        //提交
        btn_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Asks the server to send a code to the phone. The checkId in the reply is kept for submit.
     */
    private void getCode() {
        final String phone = et_phone.getText().toString();
        if (phone.length() != 11) {
            Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.check_user(phone);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.CHECK_USER, "check_user", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.getString("code").equals("0")) {
                                    checkId = json.getJSONObject("result").getString("checkId");
                                    Toast.makeText(getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
                                    startTimer();
                                } else {
                                    showDialog(json.getString("error"), true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The code button stays disabled for 60 seconds after a code was sent.
     */
    private void startTimer() {
        tv_yzm.setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_yzm.setText(millisUntilFinished / 1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                tv_yzm.setEnabled(true);
                tv_yzm.setText("获取验证码");
            }
        };
        timer.start();
    }

    /**
     * Checks the fields in order (phone, code, new password, confirmation; the passwords as in
     * PasswordchangeActivity: at least 6 characters, no Chinese, both the same), then sends them
     * with the checkId. On success the screen closes and the user logs in with the new password.
     */
    private void submit() {
        String phone = et_phone.getText().toString();
        String code = et_yzm.getText().toString();
        String newPassword = xmm.getText().toString();
        String confirm = qrxmm.getText().toString();
        if (phone.length() != 11) {
            Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(checkId)) {
            Toast.makeText(getApplicationContext(), "请先获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPassword.length() < 6) {
            Toast.makeText(getApplicationContext(), "新密码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }
        if (UiStartUtil.getInstance().isContainChinese(newPassword)) {
            Toast.makeText(getApplicationContext(), "新密码不能为中文", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPassword.equals(confirm)) {
            Toast.makeText(getApplicationContext(), "新密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.check_code(phone, code, checkId, newPassword);
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.CHECK_CODE, "check_code", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.getString("code").equals("0")) {
                                    Toast.makeText(getApplicationContext(), "密码重置成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    showDialog(json.getString("error"), true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
