package com.example.xylogistics.net;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.xylogistics.Application.BaseApplication;

/**
 * Listeners for VolleyRequest.requestPost that pass the reply on to a ModelAnylize (or
 * ModelAnylize2) and so to its Handler. Unlike VolleyInterface, the reply's code is not looked at
 * here.
 */
public class VolleyResponse {

    private ModelAnylize mModelAnylize;

    public VolleyResponse(ModelAnylize modelAnylize) {
        mModelAnylize = modelAnylize;
    }

    public Response.Listener<String> loadingListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("NetWork", "onSuccess:" + response);
                mModelAnylize.onSuccess(response);
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("NetWork", "onError:" + error.toString());
                mModelAnylize.onError(VolleyErrorHelper.getMessage(error, BaseApplication.getApplication()));
            }
        };
    }
}
