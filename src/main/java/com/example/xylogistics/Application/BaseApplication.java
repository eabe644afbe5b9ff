/*
 * Keeps process-wide shared objects in static fields. onCreate stores the instance and builds the
 * Volley queue, so getApplication and getHttpQueue return null until it has run. The parameter
 * builder is made on the first gatService call and then reused.
 */
package com.example.xylogistics.Application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.example.xylogistics.bean.ProductBean;
import com.example.xylogistics.net.Get2Api;
import com.example.xylogistics.net.Get2ApiImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: holds the Volley queue, the shared Gson, a main-thread Handler, the
 * request-parameter builder and the product list of the current return order.
 */
public class BaseApplication extends Application {

    public static BaseApplication application;
    public static Gson mGson = new Gson();
    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static RequestQueue mHttpQueue;
    private static Get2Api mService;
    /**
     * Final, so callers all share and change this one list; it is never reassigned.
     */
    private static final List<ProductBean> productList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // HurlStack makes Volley send its requests over HttpURLConnection.
        mHttpQueue = Volley.newRequestQueue(this, new HurlStack());
    }

    public static BaseApplication getApplication() {
        return application;
    }

    public static RequestQueue getHttpQueue() {
        return mHttpQueue;
    }

    public static Get2Api gatService() {
        // Lazily created on the first call; later calls return the same instance.
        if (mService == null) {
            mService = new Get2ApiImpl();
        }
        return mService;
    }

    public static List<ProductBean> getProductList() {
        return productList;
    }
}
