package com.example.xylogistics.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.android.volley.VolleyError;
import com.example.xylogistics.R;
import com.example.xylogistics.base.BaseActivityForLife;
import com.example.xylogistics.dialog.LogoutDialog;
import com.example.xylogistics.home.LoginActivity;
import com.example.xylogistics.home.UpdateActivty;
import com.example.xylogistics.net.ConstantsUrl;
import com.example.xylogistics.net.VolleyErrorHelper;
import com.example.xylogistics.net.VolleyInterface;
import com.example.xylogistics.net.VolleyRequest;
import com.example.xylogistics.permission.MPermissionUtils;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogstics.dan.HomeDriverFinanceActivity;
import com.example.xylogstics.dan.HomeDriverMeActivity;
import com.example.xylogstics.dan.HomeDriverReceivingActivity;
import com.example.xylogstics.dan.HomeDriverSendActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Base of every screen: keeps the open screens in one static list (addActivity /
 * finishAllActivity), colours the status bar, shows toasts, the loading dialog and the message,
 * leave, update and logout dialogs, hides the keyboard, and wires the driver's bottom tab bar
 * (配送 / 收货 / 财务 / 我的) that the four tab screens include from bottombar_driver.
 */
public class BaseActivity extends BaseActivityForLife {

    /**
     * The screens registered with addActivity. A screen leaves the list when it is destroyed.
     */
    private static final List<Activity> activityList = new ArrayList<>();

    /**
     * The osType sent with driver feedback.
     */
    protected String submitProt = "Android";

    private Dialog loadingDialog;
    private Dialog messageDialog;

    /** Tab bar views, in the order of tabClasses. */
    private static final int[] tabIds = {R.id.btnTab_order, R.id.btnTab_module, R.id.btnTab_data, R.id.btnTab_acc};
    private static final Class<?>[] tabClasses = {HomeDriverSendActivity.class, HomeDriverReceivingActivity.class,
            HomeDriverFinanceActivity.class, HomeDriverMeActivity.class};

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        activityList.remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to MPermissionUtils.requestPermissionsResult arrive here.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * Finishes every screen registered with addActivity.
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /**
     * Colours the status bar; light colours get dark status bar icons.
     */
    public void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (ColorUtils.calculateLuminance(color) > 0.5) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Wires the bottom tab bar of the driver's home screens. The bar comes from the screen's own
     * layout (it includes bottombar_driver), so this runs after setContentView. The tab of
     * current is marked; any other tab opens its screen and closes this one.
     */
    public void initDriverview(Class<?> current) {
        for (int i = 0; i < tabIds.length; i++) {
            TextView tab = (TextView) findViewById(tabIds[i]);
            final Class<?> target = tabClasses[i];
            boolean selected = target == current;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? R.color.bg_driver_title_bg : R.color.color_driver_gray));
            if (!selected) {
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(BaseActivity.this, target));
                        finish();
                    }
                });
            }
        }
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the loading dialog with msg (no text when msg is empty); a second call only changes
     * the text. The back key closes it, a tap outside does not.
     */
    public void showLoadingDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.dialog);
            loadingDialog.setContentView(R.layout.loading_container_whole);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        TextView tv_load_tip = (TextView) loadingDialog.findViewById(R.id.tv_load_tip);
        tv_load_tip.setText(msg);
        tv_load_tip.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Message dialog with one 确定 button. cancelable lets the back key and a tap outside close it
     * too. A newer message replaces one still shown.
     */
    public void showDialog(String msg, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_custom_layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        ((TextView) dialog.findViewById(R.id.messageText)).setText(msg);
        dialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        messageDialog = dialog;
        dialog.show();
    }

    public void hideSoftInputWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Asks with msg before leaving: 确定 finishes this screen, 取消 stays.
     */
    public void FinishshowDialog(String msg) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_alert_finish);
        ((TextView) dialog.findViewById(R.id.messageText)).setText(msg);
        dialog.findViewById(R.id.negativeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.positiveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * The new-version prompt: shows version and explain; 立即更新 opens UpdateActivty with
     * explain, url and version, 取消 only closes the prompt.
     */
    public void updateshowDialog(final String explain, final String url, final String version, final Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.app_update_dialog);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.version)).setText(version);
        TextView release_content = (TextView) dialog.findViewById(R.id.Release_content);
        release_content.setText(explain);
        release_content.setMovementMethod(new ScrollingMovementMethod());
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, UpdateActivty.class);
                intent.putExtra("explain", explain);
                intent.putExtra("url", url);
                intent.putExtra("version", version);
                context.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Asks with msg; on 确定 logs out at the server (EXIT), then clears the session and opens
     * LoginActivity in place of every open screen.
     */
    public void logoutDialog(String msg) {
        LogoutDialog dialog = new LogoutDialog(this, R.style.dialog, msg, new LogoutDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                    logout();
                }
            }
        });
        dialog.show();
    }

    private void logout() {
        showLoadingDialog("正在退出...");
        VolleyRequest.requestPost(getApplication(), ConstantsUrl.EXIT, "exit", new HashMap<String, String>(),
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        try {
                            JSONObject obj = new JSONObject(result);
                            if ("0".equals(obj.getString("code"))) {
                                SpUtils.setString(getApplication(), "token", "");
                                SpUtils.setString(getApplication(), "userKey", "");
                                SpUtils.setBooolean(getApplication(), "login", true);
                                Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finishAllActivity();
                            } else {
                                showDialog(obj.optString("error"), true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("数据解析错误");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        showToast(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
    }
}
