/*
 * A reply envelope with a list of pick-up tasks. Each task holds its state code, the company and
 * supplier, the address with its coordinates, an image and three dates. There are no setters, so
 * values come only from parsing and stay as the strings received.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the trunk-line and goods pick-up task lists (and their searches).
 */
public class DriverReceiveGoodsBean {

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

        /**
         * Task id as a string, used as received.
         */
        private String id;
        /**
         * "2" assigned, "3" picked up, "4" dropped.
         */
        private String state;
        private String companyName;
        private String supplierName;
        private String address;
        /**
         * "lng,lat" of the pick-up address.
         */
        private String gps;
        /**
         * Image reference, kept as the raw string.
         */
        private String img;
        /**
         * These three dates stay unparsed strings, with no formatting here.
         */
        private String confirmDate;
        private String pickDate;
        private String doneDate;

        public String getId() {
            return id;
        }

        /**
         * The state is a string code, so compare it with equals (for example
         * "3".equals(getState())) rather than ==.
         */
        public String getState() {
            return state;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getAddress() {
            return address;
        }

        /**
         * Returns the raw "lng,lat" text; a caller splits on the comma, longitude first.
         */
        public String getGps() {
            return gps;
        }

        public String getImg() {
            return img;
        }

        public String getConfirmDate() {
            return confirmDate;
        }

        public String getPickDate() {
            return pickDate;
        }

        public String getDoneDate() {
            return doneDate;
        }
    }
}
