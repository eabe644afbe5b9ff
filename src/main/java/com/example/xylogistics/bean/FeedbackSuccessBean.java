package com.example.xylogistics.bean;

/**
 * Reply of the submit-feedback call (code, and message on failure). An empty one is also posted on
 * EventBus after feedback or a reply was sent, so the feedback list reloads.
 */
public class FeedbackSuccessBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
