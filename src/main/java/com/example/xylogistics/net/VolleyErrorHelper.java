package com.example.xylogistics.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * Turns a failed request into the message shown to the user. A String is already such a message
 * and comes back unchanged.
 */
public class VolleyErrorHelper {

    /**
     * error is a VolleyError or a message String. context is not needed for the text and may be
     * null.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof String) {
            return (String) error;
        } else if (error instanceof TimeoutError) {
            return "网络请求超时，请稍后重试";
        } else if (error instanceof NoConnectionError) {
            return "无法连接服务器，请检查网络";
        } else if (error instanceof NetworkError) {
            return "网络异常，请检查网络";
        } else if (error instanceof AuthFailureError) {
            return "身份验证失败，请重新登录";
        } else if (error instanceof ServerError) {
            return "服务器异常，请稍后重试";
        } else if (error instanceof ParseError) {
            return "数据解析错误";
        }
        return "请求失败，请稍后重试";
    }
}
