package com.example.xylogistics.bean;

/**
 * EventBus event posted after a delivery order was accepted, signed or reverse-signed. On code 0
 * the order lists reload and the sale order confirmation closes; msg tells what happened
 * ("签收成功", "接单成功", ...) and is not read.
 */
public class GoodsReceiptEvent {

    private int code;
    private String msg;

    public GoodsReceiptEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
}
