package com.example.xylogistics.bean;

/**
 * EventBus event for a push message about orders, posted by Jpush.JPushReceiver. The delivery home screen reloads on code 0,
 * the receiving home screen on code 1.
 */
public class JPushReceiverBean {

    private int code;

    public JPushReceiverBean(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
