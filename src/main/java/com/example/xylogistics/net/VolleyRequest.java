/*
 * Builds Volley StringRequests and adds them to BaseApplication's shared queue, routing replies
 * through a VolleyInterface or VolleyResponse listener pair. requestGet and both requestPost
 * variants attach the stored token and userKey, the app version name and fixed sysType and appType
 * of "1" as headers, which are read when Volley asks for them. requestSpecPost sends none of these
 * headers and instead posts the raw "data" entry as the body. The variants differ in whether they
 * first cancel queued requests with the same tag and in their retry policy.
 */
package com.example.xylogistics.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.example.xylogistics.Application.BaseApplication;
import com.example.xylogistics.util.AppUtils;
import com.example.xylogistics.util.DateUtil;
import com.example.xylogistics.util.FileUtil;
import com.example.xylogistics.util.SpUtils;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class VolleyRequest {

    /**
     * Overwritten by every request method, so it refers only to the most recently built request.
     */
    public static StringRequest mStringRequest;
    public static Context mContext;

    /**
     * get请求
     */
    public static void requestGet(final Context context, String url, String tag, VolleyInterface volleyInterface) {
        // Cancelling by tag first drops a still-pending request with the same tag, so repeated
        // calls keep only the newest; Volley's cancelAll rejects a null tag with
        // IllegalArgumentException.
        BaseApplication.getHttpQueue().cancelAll(tag);
        Log.i("NetWork ", "url:" + url);
        mStringRequest = new StringRequest(Request.Method.GET, url, volleyInterface.loadingListener(), volleyInterface.errorListener()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new LinkedHashMap<String, String>();
                // Missing preferences fall back to empty strings, so the headers are still sent
                // before login.
                headers.put("token", SpUtils.getString(context, "token", ""));
                headers.put("userKey", SpUtils.getString(context, "userKey", ""));
                headers.put("appVersion", AppUtils.getVersionName(BaseApplication.getApplication().getApplicationContext()));
                headers.put("sysType", "1");
                headers.put("appType", "1");
                // Logs only the header names, keeping token values out of Logcat.
                Log.i("NetWork", "headers:" + headers.keySet());
                return headers;
            }
        };
        // No retry policy is set on GET, so Volley's default applies.
        mStringRequest.setTag(tag);
        BaseApplication.getHttpQueue().add(mStringRequest);
    }
    
    /**
     * post请求
     */
    public static void requestPost(final Context context, String url, String tag,
                                   final Map<String, String> params, VolleyInterface volleyInterface) {
    	
        Log.i("NetWork", "url:" + url);
        mStringRequest = new StringRequest(Request.Method.POST, url, volleyInterface.loadingListener(), volleyInterface.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returning null or an empty map leaves the POST without a form body, because
                // Volley encodes only non-empty params.
                Log.i("NetWork", " params:" + (params != null ? params.keySet() : null));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new LinkedHashMap<String, String>();
                headers.put("token", SpUtils.getString(context, "token", ""));
                headers.put("userKey", SpUtils.getString(context, "userKey", ""));
                headers.put("appVersion", AppUtils.getVersionName(BaseApplication.getApplication().getApplicationContext()));
                headers.put("sysType", "1");
                headers.put("appType", "1");
                Log.i("NetWork", "headers:" + headers.keySet());
                return headers;
            }
        };
        // 60-second initial timeout, one retry, multiplier 1.0: Volley grows the timeout by
        // timeout times multiplier on a retry, so the second try waits up to 120 s and the whole
        // call can take about 180 s before onError.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
        mStringRequest.setTag(tag);
        // TextUtils.isEmpty guards a null tag before equals; only the "uploadtempimage" tag writes
        // a start timestamp to the log file.
        if (!TextUtils.isEmpty(tag) && tag.equals("uploadtempimage")) {
            FileUtil.write2Log("开始调用接口：" + DateUtil.getStringForYYYY_MM_DD_HH_MI_SS_SSS(new Date()));
        }
        BaseApplication.getHttpQueue().add(mStringRequest);
    }

    /**
     * post请求，以参数 data 作为请求体
     */
    public static void requestSpecPost(Context context, String url, String tag,
                                       final Map<String, String> params, VolleyInterface volleyInterface) {
        // This variant has no getHeaders override, so token, userKey and version headers are not
        // sent.
        BaseApplication.getHttpQueue().cancelAll(tag);
        Log.i("NetWork", "url:" + url);
        mStringRequest = new StringRequest(Request.Method.POST, url, volleyInterface.loadingListener(), volleyInterface.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.i("NetWork", "params:" + (params != null ? params.keySet() : null));
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                Map<String, String> params = getParams();
                // A non-empty map must contain "data", because only that value is sent, as UTF-8
                // bytes, and the other entries are ignored; a null or empty map sends no body.
                if (params != null && params.size() > 0) {
                    try {
                        return params.get("data").getBytes("UTF-8");
                    } catch (UnsupportedEncodingException uee) {
                        uee.printStackTrace();
                    }
                }
                return null;
            }
        };
        mStringRequest.setTag(tag);
        BaseApplication.getHttpQueue().add(mStringRequest);
    }

    public static void requestPost(final Context context, String url, String tag,
                                   final Map<String, String> params, VolleyResponse volleyResponse) {
        // Unlike the VolleyInterface overload, this one cancels same-tag requests before queueing.
        BaseApplication.getHttpQueue().cancelAll(tag);
        Log.i("NetWork", "url:" + url);
        mStringRequest = new StringRequest(Request.Method.POST, url, volleyResponse.loadingListener(), volleyResponse.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.i("NetWork", " params:" + (params != null ? params.keySet() : null));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new LinkedHashMap<String, String>();
                headers.put("token", SpUtils.getString(context, "token", ""));
                headers.put("userKey", SpUtils.getString(context, "userKey", ""));
                headers.put("appVersion", AppUtils.getVersionName(BaseApplication.getApplication().getApplicationContext()));
                headers.put("sysType", "1");
                headers.put("appType", "1");
                Log.i("NetWork", "headers:" + headers.keySet());
                return headers;
            }
        };
        // Zero retries: a single 60-second attempt, after which the error listener fires.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0f));
        mStringRequest.setTag(tag);
        BaseApplication.getHttpQueue().add(mStringRequest);
    }
}
