/*
 * Holds the driver's collection slips as plain data: code and error give the outcome, and result
 * lists one ResultBean per slip with its id, type, shop, amount, image and state. orderType is a
 * String code but state is an int, so compare each against the matching type.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the driver's collection slips (我的收款).
 */
public class MyDriverCollectionBean {

    private int code;
    private String error;
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String id;
        /**
         * "1" debt slip (several sale orders), otherwise credit slip.
         */
        private String orderType;
        private String shopName;
        /**
         * The amount is kept as a String; parse it before summing slips.
         */
        private String money;
        private String img;
        /**
         * 2 open, 3 finished, 4 cancelled.
         */
        private int state;

        public String getId() {
            return id;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getShopName() {
            return shopName;
        }

        public String getMoney() {
            return money;
        }

        public String getImg() {
            return img;
        }

        public int getState() {
            return state;
        }
    }
}
