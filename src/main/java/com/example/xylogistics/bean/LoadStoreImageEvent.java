package com.example.xylogistics.bean;

/**
 * EventBus event posted by StoreImageSettingActivity after a new shop image was bound; the store
 * detail screen then reloads the store.
 */
public class LoadStoreImageEvent {

    private int code;
    private String msg;

    public LoadStoreImageEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
