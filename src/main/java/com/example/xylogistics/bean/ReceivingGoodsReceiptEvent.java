package com.example.xylogistics.bean;

/**
 * EventBus event posted after a return order, pick-up or collection was saved. Subscribers reload
 * their lists. The receiving home screen also switches tab: code 0 (loaded or dropped, and the
 * no-argument form) shows the in-delivery tab, code 1 (cancelled) the not-accepted tab.
 */
public class ReceivingGoodsReceiptEvent {

    private int code;
    private String msg;

    public ReceivingGoodsReceiptEvent() {
    }

    public ReceivingGoodsReceiptEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
