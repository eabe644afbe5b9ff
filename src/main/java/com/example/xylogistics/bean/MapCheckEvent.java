package com.example.xylogistics.bean;

/**
 * EventBus event posted after a shop location calibration (code 0) or a new shop (code 1) was
 * submitted; the store list reloads from page 1.
 */
public class MapCheckEvent {

    private int code;
    private String msg;

    public MapCheckEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
