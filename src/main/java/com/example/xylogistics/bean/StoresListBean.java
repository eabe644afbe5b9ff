/*
 * Holds a store list response: code, error and a list of ResultEntity rows. Each row is a store
 * with contact data, coordinates and a gpsState flag. Nothing here parses or checks the values.
 * ResultEntity is a non-static inner class, so each row needs a StoresListBean instance.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * 门店
 */

public class StoresListBean {

    private int code;
    private String error;
    /**
     * Null, not empty, until setResult runs, so callers that iterate it must handle null.
     */
    private List<ResultEntity> result;

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public class ResultEntity {
        /**
         *  联系电话
         */
        private String shopTel;
        private String shopName;
        private String shopContact;
        /**
         * shopLng and shopLat are Strings, not numbers. Nothing here parses or range-checks them.
         */
        private String shopLng;
        private String shopId;
        private String shopAddress;
        private String shopLat;
        /**
         * An int that reads 0 when absent. No constants here name its values.
         */
        private int gpsState;

        public void setShopTel(String shopTel) {
            this.shopTel = shopTel;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setShopContact(String shopContact) {
            this.shopContact = shopContact;
        }

        public void setShopLng(String shopLng) {
            this.shopLng = shopLng;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setShopAddress(String shopAddress) {
            this.shopAddress = shopAddress;
        }

        public void setShopLat(String shopLat) {
            this.shopLat = shopLat;
        }

        public void setGpsState(int gpsState) {
            this.gpsState = gpsState;
        }

        public String getShopTel() {
            return shopTel;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopContact() {
            return shopContact;
        }

        public String getShopLng() {
            return shopLng;
        }

        public String getShopId() {
            return shopId;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getShopLat() {
            return shopLat;
        }

        public int getGpsState() {
            return gpsState;
        }
    }
}
