/*
 * A reply envelope of code and error plus a list of orders, each order nesting its products as a
 * list of ResultBean. There are only getters, so instances are filled by parsing. Several getters
 * (getOrder_type, getProduct_info, getProduct_qty) use snake-case names over camelCase fields, and
 * callers must use those getter names.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the finance detail of one shop and day: one group per order with its products.
 */
public class DriverFinanceDetailBean {

    private int code;
    private String error;
    /**
     * One entry per order; may be null if the reply has no result.
     */
    private List<FinaceDetailBean> result;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public List<FinaceDetailBean> getResult() {
        return result;
    }

    public static class FinaceDetailBean {

        /**
         * "1" return order, otherwise sale order.
         */
        private String orderType;
        /**
         * Order number.
         */
        private String orgin;
        /**
         * The products of this order; ResultBean is the product type despite its name.
         */
        private List<ResultBean> productInfo;

        public String getOrder_type() {
            return orderType;
        }

        public String getOrgin() {
            return orgin;
        }

        public List<ResultBean> getProduct_info() {
            return productInfo;
        }
    }

    public static class ResultBean {

        private String name;
        /**
         * Quantity, weight and volume are all Strings, so any sum needs parsing by the caller.
         */
        private String productQty;
        private String weight;
        private String volume;

        public String getName() {
            return name;
        }

        public String getProduct_qty() {
            return productQty;
        }

        public String getWeight() {
            return weight;
        }

        public String getVolume() {
            return volume;
        }
    }
}
