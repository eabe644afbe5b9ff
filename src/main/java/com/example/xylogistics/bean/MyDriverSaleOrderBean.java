/*
 * Holds a response made of a status code, an error text and a list of delivery entries. Each entry
 * describes one stop: its shop, coordinates, address, volume, mileage, state values and the orders
 * that belong to it. Values go in through the setters and come back unchanged through the getters,
 * and nothing here validates or derives a value. ResultEntity is a non-static inner class, so each
 * of its instances is tied to an enclosing MyDriverSaleOrderBean. OrderInfoBean is static, so it
 * can be created on its own.
 */
package com.example.xylogistics.bean;

import java.util.List;

public class MyDriverSaleOrderBean {

    /**
     * Reads 0 until setCode is called, because it is a primitive int.
     */
    private int code;
    private String error;
    /**
     * Stays null until setResult is called, so code that loops over it must handle null as well as
     * an empty list.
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

    /**
     * Because it is non-static, creating an instance needs an enclosing MyDriverSaleOrderBean, and
     * whoever builds it must supply that outer object.
     */
    public class ResultEntity {

        private String distrId;
        private String distrOrigin;
        private int distrNum;
        private String distrCDate;
        private int putState;
        private String distrAddress;
        private int distrCustom;
        private String shopName;
        private String shopLat;
        private String shopLng;
        private String distrVolume;
        /**
         * Mileage is a double here, unlike the String volume and coordinate fields, so it reads
         * 0.0 when it is never set.
         */
        private double distrMilea;
        private String shopImage;
        private int payState;
        private String shopId;
        /**
         * Holds the orders for this stop and stays null until setOrderInfo is called.
         */
        private List<OrderInfoBean> orderInfo;

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public List<OrderInfoBean> getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(List<OrderInfoBean> orderInfo) {
            this.orderInfo = orderInfo;
        }

        public String getShopImage() {
            return shopImage;
        }

        public void setShopImage(String shopImage) {
            this.shopImage = shopImage;
        }

        public int getPayState() {
            return payState;
        }

        public void setPayState(int payState) {
            this.payState = payState;
        }

        public void setDistrCustom(int distrCustom) {
            this.distrCustom = distrCustom;
        }

        public void setDistrAddress(String distrAddress) {
            this.distrAddress = distrAddress;
        }

        public void setDistrCDate(String distrCDate) {
            this.distrCDate = distrCDate;
        }

        public void setDistrId(String distrId) {
            this.distrId = distrId;
        }

        public void setDistrMilea(double distrMilea) {
            this.distrMilea = distrMilea;
        }

        public void setDistrNum(int distrNum) {
            this.distrNum = distrNum;
        }

        /**
         * Writes the field shopLng although the accessor is named Shop_Lng. Binding by field name
         * therefore sees shopLng, while binding by JavaBeans accessor sees shop_Lng, so rename
         * both together.
         */
        public void setShop_Lng(String shop_Lng) {
            this.shopLng = shop_Lng;
        }

        public void setPutState(int putState) {
            this.putState = putState;
        }

        public void setDistrVolume(String distrVolume) {
            this.distrVolume = distrVolume;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        /**
         * Has the same split as the longitude setter: the accessor is named Shop_Lat but the field
         * it writes is shopLat.
         */
        public void setShop_Lat(String shop_Lat) {
            this.shopLat = shop_Lat;
        }

        public void setDistrOrigin(String distrOrigin) {
            this.distrOrigin = distrOrigin;
        }

        public int getDistrCustom() {
            return distrCustom;
        }

        public String getDistrAddress() {
            return distrAddress;
        }

        public String getDistrCDate() {
            return distrCDate;
        }

        public String getDistrId() {
            return distrId;
        }

        public double getDistrMilea() {
            return distrMilea;
        }

        public int getDistrNum() {
            return distrNum;
        }

        public String getShop_Lng() {
            return shopLng;
        }

        public int getPutState() {
            return putState;
        }

        public String getDistrVolume() {
            return distrVolume;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShop_Lat() {
            return shopLat;
        }

        public String getDistrOrigin() {
            return distrOrigin;
        }
    }

    /**
     * Static nested class, so unlike ResultEntity it needs no outer instance to be created.
     */
    public static class OrderInfoBean {
        /**
         * Is exposed through isFlag and setFlag, the JavaBeans form for a boolean property, and is
         * false until set.
         */
        private boolean flag;
        private String orderId;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
