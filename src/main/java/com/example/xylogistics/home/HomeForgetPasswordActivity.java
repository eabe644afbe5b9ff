package com.example.xylogistics.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.R;
import com.example.xylogistics.activity.BaseActivity;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.util.UiStartUtil;

import java.util.Map;

import org.json.JSONException;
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
            showToast("请输入正确的手机号");
            return;
        }
        post(ConstantsUrl.CHECK_USER, "check_user", BaseApplication.gatService().check_user(phone), new OnSuccess() {
            @Override
            public void run(JSONObject json) throws JSONException {
                checkId = json.getJSONObject("result").getString("checkId");
                showToast("验证码已发送");
                startTimer();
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
            showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(checkId)) {
            showToast("请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            showToast("新密码不能为空");
            return;
        }
        if (newPassword.length() < 6) {
            showToast("新密码长度有误");
            return;
        }
        if (UiStartUtil.getInstance().isContainChinese(newPassword)) {
            showToast("新密码不能为中文");
            return;
        }
        if (!newPassword.equals(confirm)) {
            showToast("新密码不一致");
            return;
        }
        post(ConstantsUrl.CHECK_CODE, "check_code", BaseApplication.gatService().check_code(phone, code, checkId, newPassword),
                new OnSuccess() {
                    @Override
                    public void run(JSONObject json) {
                        showToast("密码重置成功");
                        finish();
                    }
                });
    }

    /**
     * Posts params with the loading dialog up. A reply with code "0" goes to onSuccess; another
     * code's error is shown in a dialog, a failed request in a toast.
     */
    private void post(String url, String tag, Map<String, String> params, final OnSuccess onSuccess) {
        showLoadingDialog("正在加载....");
        VolleyRequest.requestPost(getApplication(), url, tag, params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.getString("code").equals("0")) {
                                    onSuccess.run(json);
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
                        showToast(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
    }

    private interface OnSuccess {
        void run(JSONObject json) throws JSONException;
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
