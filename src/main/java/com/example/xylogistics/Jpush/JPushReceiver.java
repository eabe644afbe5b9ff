package com.example.xylogistics.Jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.example.xylogistics.bean.JPushReceiverBean;
import com.example.xylogstics.dan.HomeDriverReceivingActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push service's notifications. The payload (JPushInterface.EXTRA_EXTRA) is JSON
 * whose orderType tells which list changed: 0 the delivery orders, 1 the return orders; a
 * notification that arrives posts a JPushReceiverBean with that code, so the open list reloads. A
 * tapped notification opens the return orders (收货) with the push's extras.
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            String extra = bundle == null ? "" : bundle.getString(JPushInterface.EXTRA_EXTRA, "");
            try {
                int code = Integer.parseInt(new JSONObject(extra).getString("orderType"));
                EventBus.getDefault().post(new JPushReceiverBean(code));
            } catch (JSONException | NumberFormatException e) {
                Log.w(TAG, "notification without orderType: " + extra);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent open = new Intent(context, HomeDriverReceivingActivity.class);
            if (bundle != null) {
                open.putExtras(bundle);
            }
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(open);
        }
    }
}
