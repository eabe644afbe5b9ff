package com.example.xylogistics.bean;

/**
 * Reply of a clock-in or clock-out. Unlike the other replies its code is read as a String ("0" is
 * success).
 */
public class SignActionBean {

    private String code;
    private String error;

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
