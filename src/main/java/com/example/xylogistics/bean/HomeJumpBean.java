package com.example.xylogistics.bean;

/**
 * EventBus event posted by the shortcut bar of the delivery and receiving screens before they
 * open another home screen; the home screens that receive it close themselves. msg names the
 * jump ("跳转收货", "跳转配送") and is not read.
 */
public class HomeJumpBean {

    private String msg;

    public HomeJumpBean(String msg) {
        this.msg = msg;
    }
}
