package com.example.xylogistics.bean;

/**
 * EventBus event posted by HeadSettingActivity after a new avatar was uploaded; the "me" screen then
 * reloads the avatar from the saved facemaxUrl.
 */
public class LoadImageEvent {

    private int code;
    private String msg;

    public LoadImageEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
