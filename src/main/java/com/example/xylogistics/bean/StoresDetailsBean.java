/*
 * Holds a store detail reply as plain data. code and error give the outcome, and result holds the
 * shop's name, phone, icon and address, its current coordinates and gpsState code, delivery info,
 * the old address and any pending correction. The current coordinates come as separate lat and lng
 * Strings, while the pending one is a single String, so the two are read differently.
 */
package com.example.xylogistics.bean;

/**
 * Reply of the store detail: the shop, its location state and a pending location correction.
 */
public class StoresDetailsBean {

    private int code;
    private String error;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String shopName;
        private String shopTel;
        private String shopIcon;
        private String shopAddress;
        private String shopLat;
        private String shopLng;
        /**
         * 1 checking, 2 verified, 3 not verified, 4 checking (correction applied), 5 re-verify.
         */
        private int gpsState;
        private String deliveryInfo;
        private String oldAddress;
        /**
         * "lng,lat" of a correction waiting for review.
         */
        private String newApplyGPS;

        public String getShopName() {
            return shopName;
        }

        public String getShopTel() {
            return shopTel;
        }

        public String getShopIcon() {
            return shopIcon;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getShopLat() {
            return shopLat;
        }

        public String getShopLng() {
            return shopLng;
        }

        public int getGpsState() {
            return gpsState;
        }

        public String getDeliveryInfo() {
            return deliveryInfo;
        }

        public String getOldAddress() {
            return oldAddress;
        }

        public String getNewApplyGPS() {
            return newApplyGPS;
        }
    }
}
