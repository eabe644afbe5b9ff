package com.example.xylogistics.net;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the reply of a VolleyResponse request to a Handler: what 6115 with the reply text on
 * success, what 6114 with the user message on failure.
 */
public class ModelAnylize {

    private Handler mHandler;
    private int successWhat;
    private int errorWhat;

    public ModelAnylize(Handler handler) {
        this(handler, 6115, 6114);
    }

    ModelAnylize(Handler handler, int successWhat, int errorWhat) {
        this.mHandler = handler;
        this.successWhat = successWhat;
        this.errorWhat = errorWhat;
    }

    void onSuccess(String response) {
        Message.obtain(mHandler, successWhat, response).sendToTarget();
    }

    void onError(String message) {
        Message.obtain(mHandler, errorWhat, message).sendToTarget();
    }
}
