package com.example.xylogistics.bean;

/**
 * Reply envelope {code, error, result}, with the type of result given by the caller's TypeToken
 * (BaseBean<MessageNotifyBean>, BaseBean<List<SupplierInfoBean>>, ...). Parsed as a raw
 * BaseBean.class, result is whatever Gson makes of the JSON.
 */
public class BaseBean<T> {

    private int code;
    private String error;
    private T result;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public T getResult() {
        return result;
    }
}
