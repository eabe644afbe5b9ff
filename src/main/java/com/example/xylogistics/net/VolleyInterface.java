/*
 * Wraps a Volley request's success and error callbacks: loadingListener() inspects each reply's
 * "code" before handing the raw text to the subclass's onSuccess, and errorListener() logs the
 * failure before calling onError. A reply with code "2" sets the "login" preference and opens
 * LoginActivity with relogin=1. Code "3" runs UpdateAPK, which posts the map from Get2Api.android
 * to ConstantsUrl.ANDROID through a nested instance and opens UpdateActivty when the reply asks
 * for it. mListener and mErrorListener are static, so every instance and every listener call
 * overwrites the same two fields.
 */
package com.example.xylogistics.net;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.home.LoginActivity;
import com.example.xylogistics.home.UpdateActivty;
import com.example.xylogistics.util.AppUtils;
import com.example.xylogistics.util.FileUtil;
import com.example.xylogistics.util.SpUtils;
import com.example.xylogistics.util.UiStartUtil;

import java.util.Map;

import org.json.JSONObject;

public abstract class VolleyInterface {
    public Context mContext;
    /**
     * Shared by all instances; VolleyRequest registers the objects returned by loadingListener()
     * and errorListener(), which are the latest values stored here.
     */
    public static Response.Listener<String> mListener;
    public static Response.ErrorListener mErrorListener;

    /**
     * Storing listener and errorListener replaces the shared fields for every instance until the
     * next loadingListener() or errorListener() call.
     */
    public VolleyInterface(Context context, Response.Listener<String>
            listener, Response.ErrorListener errorListener) {
        mContext = context;
        mListener = listener;
        mErrorListener = errorListener;
    }

    public abstract void onSuccess(String result);

    public abstract void onError(VolleyError error);
    /**
     * onSuccess runs once per reply whatever the code: a parse failure or a missing "code" key
     * lands in the catch, which calls it and returns. For example, {"code":"2"} first starts
     * LoginActivity and then passes the same text to onSuccess, while "oops" only prints a stack
     * trace before onSuccess("oops"). getString coerces a numeric code, so 2 and "2" both match.
     */
    public Response.Listener<String> loadingListener() {
        mListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("NetWork", "onSuccess:" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.getString("code");
                    if (code.equals("2")) {
                        SpUtils.setBooolean(BaseApplication.getApplication(),"login",true);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("relogin", "1");
                        UiStartUtil.getInstance().startToActivity(BaseApplication.getApplication()
                                .getApplicationContext(), LoginActivity.class, mBundle);
                    } else if (code.equals("3")) {
                        /**
                         * 强制更新App
                         */
                        UpdateAPK();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onSuccess(response);
                    return;
                }
                onSuccess(response);
            }
        };
        return mListener;
    }
    /**
     * The empty catch around write2Log keeps a failure to write the log file from skipping
     * onError.
     */
    public Response.ErrorListener errorListener() {
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.i("NetWork", "onError:" + e.toString());
                try {
                    FileUtil.write2Log("NetWork onError:" + e.toString());   //错误日志
                } catch (Exception mE) {
                }
                onError(e);
            }
        };
        return mErrorListener;
    }
    /**
     * 版本更新检测
     */
    public void UpdateAPK() {
        // The reply goes through this nested instance's loadingListener, so it passes the same
        // code checks. A code of "3" here starts no further update check.
        Map<String, String> params = BaseApplication.gatService().android(AppUtils.getVersionName(BaseApplication.getApplication().getApplicationContext()));
        // This requestPost overload does not cancel earlier requests tagged "android", so two
        // update checks can be in flight at once.
        VolleyRequest.requestPost(BaseApplication.getApplication().getApplicationContext(),
        		ConstantsUrl.ANDROID, "android", params,
                new VolleyInterface(BaseApplication.getApplication().getApplicationContext(), mListener, mErrorListener) {
                    @Override
                    public void UpdateAPK() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                String code = obj.getString("code");
                                // Only code "0" with result.type "1" opens UpdateActivty; any
                                // other code or type, or a JSON error, ends without any visible
                                // effect.
                                if (code.equals("0")) {
                                    JSONObject jsonObject = obj.getJSONObject("result");
                                    if (jsonObject.getString("type").equals("1")) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("explain", jsonObject.getString("explain"));
                                        mBundle.putString("url", jsonObject.getString("url"));
                                        // The version is prefixed for display, so "2.1" becomes "V
                                        // 2.1".
                                        mBundle.putString("version", "V " + jsonObject.getString("version"));
                                        SpUtils.setBooolean(BaseApplication.getApplication().getApplicationContext(), "isFirstUse", true);
                                        UiStartUtil.getInstance().startToActivity(BaseApplication.getApplication().getApplicationContext(), UpdateActivty.class, mBundle);
                                    }
                                }
                            } catch (Exception mE) {
                                mE.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // mContext is the nested instance's own field, holding the application
                        // context passed to its constructor, so the toast needs no Activity.
                        Toast.makeText(BaseApplication.getApplication().getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
