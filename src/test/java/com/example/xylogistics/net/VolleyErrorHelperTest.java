/*
 * Checks the text VolleyErrorHelper.getMessage gives for each kind of Volley error and for a plain
 * string. Each error kind maps to its own message. ClientError, which is a subclass of ServerError
 * in Volley, shares the server message, and a plain VolleyError or a null falls back to the
 * generic failure text.
 */
package com.example.xylogistics.net;

import static org.junit.Assert.assertEquals;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.junit.Test;

/**
 * The user messages of VolleyErrorHelper. getMessage needs no Context, so none is passed.
 */
public class VolleyErrorHelperTest {

    @Test
    public void eachErrorKindHasItsMessage() {
        assertEquals("网络请求超时，请稍后重试", VolleyErrorHelper.getMessage(new TimeoutError(), null));
        assertEquals("无法连接服务器，请检查网络", VolleyErrorHelper.getMessage(new NoConnectionError(), null));
        assertEquals("网络异常，请检查网络", VolleyErrorHelper.getMessage(new NetworkError(), null));
        assertEquals("身份验证失败，请重新登录", VolleyErrorHelper.getMessage(new AuthFailureError(), null));
        assertEquals("服务器异常，请稍后重试", VolleyErrorHelper.getMessage(new ServerError(), null));
        assertEquals("服务器异常，请稍后重试", VolleyErrorHelper.getMessage(new ClientError(), null));
        assertEquals("数据解析错误", VolleyErrorHelper.getMessage(new ParseError(), null));
        assertEquals("请求失败，请稍后重试", VolleyErrorHelper.getMessage(new VolleyError(), null));
        // A null error gets the same fallback text as an error of no known kind.
        assertEquals("请求失败，请稍后重试", VolleyErrorHelper.getMessage(null, null));
    }

    @Test
    public void aStringIsAlreadyTheMessage() {
        // A String is returned unchanged, even when it is empty.
        assertEquals("请求失败", VolleyErrorHelper.getMessage("请求失败", null));
        assertEquals("", VolleyErrorHelper.getMessage("", null));
    }
}
