package com.example.xylogistics.bean;

/**
 * Result of replies whose result object is not read (BaseBean<ResponseBean>), e.g. creating a
 * return order, a payment without an order, or a feedback reply. Only the envelope matters.
 */
public class ResponseBean {
}
