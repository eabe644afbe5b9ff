package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the product list of a supplier and category: one page of products.
 */
public class ProductResultListBean {

    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<ProductBean> data;

        public List<ProductBean> getData() {
            return data;
        }
    }
}
