package com.example.xylogistics.bean;

/**
 * Reply of the help-manual call: result is the URL of the manual page.
 */
public class ManualBean {

    private String result;

    public String getResult() {
        return result;
    }
}
