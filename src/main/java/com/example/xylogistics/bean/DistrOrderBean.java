/*
 * Holds a delivery-order response: a status code, an error string, an optional GPS exception block
 * and a list of order rows, each a ResultEntity with shop, address, volume, quantity and state
 * fields. Values go in through the setters and come back out of the getters unchanged, with no
 * checks or conversion. ResultEntity and ExceptionGPSEntity are inner (non-static) classes, so
 * each instance must be created through an existing DistrOrderBean. Fields that are never set keep
 * Java defaults: 0 for ints, false for the boolean, and null for the strings, the list and the GPS
 * block.
 */
package com.example.xylogistics.bean;

import java.util.List;

public class DistrOrderBean {

    /**
     * Reads 0 when never set, so an unset code and an explicit 0 look the same here.
     */
    private int code;
    private String error;
    private ExceptionGPSEntity exceptionGPS;
    /**
     * Null until setResult is called; code that loops over it must handle null as well as an empty
     * list.
     */
    private List<ResultEntity> result;

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExceptionGPS(ExceptionGPSEntity exceptionGPS) {
        this.exceptionGPS = exceptionGPS;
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

    public ExceptionGPSEntity getExceptionGPS() {
        return exceptionGPS;
    }

    public String getError() {
        return error;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing instance, as in
     * outer.new ResultEntity().
     */
    public class ResultEntity {

        /**
         * Starts false for each new row and changes only through setSelected.
         */
        private boolean selected;
        /**
         * 0：正常进行中 1：暂停;
         */

        private int abnormal;
        /**
         * collection 0: 已收款  1:未收款
         */
        private  int collection;
        /**
         * 拍照时间戳,针对异常订单做
         */
        private String  pxh;
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getAbnormal() {
            return abnormal;
        }

        public void setAbnormal(int abnormal) {
            this.abnormal = abnormal;
        }

        private String distrId;
        private String distrCustom;
        private String shopName;
        /**
         * Coordinates are kept as Strings, so any distance or map work must parse them first and
         * cope with null or non-numeric text.
         */
        private String shopLng;
        private String shopLat;
        private String distrCDate;
        private String distrAddress;
        private String distrVolume;
        private String distrMilea;
        /**
         * distrNum and putState are ints that read 0 when absent, while the other order fields
         * here read null.
         */
        private int distrNum;
        private String distrOrigin;
        private int putState;
        /**
         * shopTel和otherTel分别对应订单页“客户信息”中的两个电话
         */
        private  String shopTel;
        /**
         * shopTel and otherTel are independent; setting one never changes the other, and either
         * may be null.
         */
        private  String otherTel;
        private  String shopImage;
        private  String shopId;

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getShopImage() {
            return shopImage;
        }

        public void setShopImage(String shopImage) {
            this.shopImage = shopImage;
        }

        public String getOtherTel() {
            return otherTel;
        }

        public void setOtherTel(String otherTel) {
            this.otherTel = otherTel;
        }

        public String getShopTel() {
            return shopTel;
        }

        public void setShopTel(String shopTel) {
            this.shopTel = shopTel;
        }

        public String getPxh() {
            return pxh;
        }

        public void setPxh(String pxh) {
            this.pxh = pxh;
        }

        public int getCollection() {
            return collection;
        }

        public void setCollection(int collection) {
            this.collection = collection;
        }

        public void setDistrCustom(String distrCustom) {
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

        public void setDistrMilea(String distrMilea) {
            this.distrMilea = distrMilea;
        }

        public void setDistrNum(int distrNum) {
            this.distrNum = distrNum;
        }

        /**
         * The pair setShop_Lng/getShop_Lng works on field shopLng, so the bean property name
         * (shop_Lng) differs from the field name; setShop_Lat/getShop_Lat does the same for
         * shopLat.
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

        public void setShop_Lat(String shop_Lat) {
            this.shopLat = shop_Lat;
        }

        public void setDistrOrigin(String distrOrigin) {
            this.distrOrigin = distrOrigin;
        }

        public String getDistrCustom() {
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

        public String getDistrMilea() {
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
     * Inner class like ResultEntity, so it also needs an enclosing DistrOrderBean instance to be
     * created.
     */
    public class ExceptionGPSEntity {

        private int exceptionState;
        /**
         * Lng and Lat start with a capital letter, while setLng/getLng give the bean property name
         * lng under JavaBeans rules, so here too the field and property names differ.
         */
        private String Lng;
        private String Lat;

        public void setLng(String Lng) {
            this.Lng = Lng;
        }

        public void setExceptionState(int exceptionState) {
            this.exceptionState = exceptionState;
        }

        public void setLat(String Lat) {
            this.Lat = Lat;
        }

        public String getLng() {
            return Lng;
        }

        public int getExceptionState() {
            return exceptionState;
        }

        public String getLat() {
            return Lat;
        }
    }
}
