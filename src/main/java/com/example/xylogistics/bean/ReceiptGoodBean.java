/*
 * Holds a response made of a status code, an error text and a list of order entries. Each entry
 * gives shop name, address, image, coordinates and phone numbers, a contact, a vehicle brand and
 * number, an order number and date, volume, mileage, state and a product quantity. The class only
 * stores what its setters receive and returns it through its getters. ResultEntity is a non-static
 * inner class, so its instances depend on an enclosing ReceiptGoodBean. RequestGoodsReceiptBean
 * also declares a nested class named ReceiptGoodBean, which is a separate type from this one.
 */
package com.example.xylogistics.bean;

import java.util.List;

public class ReceiptGoodBean {

    private int code;
    private String error;
    /**
     * Stays null until setResult runs, so readers see a missing list and an empty list as
     * different states.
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
     * Because it is non-static, every instance needs an enclosing ReceiptGoodBean in order to be
     * constructed.
     */
    public class ResultEntity {

        private String shopImage;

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

        private String otherTel;

        /**
         * The accessor uses the name Shop_Lat, while the field is shopLat, so binding by field
         * name and binding by accessor name use different keys.
         */
        public String getShop_Lat() {
            return shopLat;
        }

        public void setShop_Lat(String shopLat) {
            this.shopLat = shopLat;
        }

        public String getShop_Lng() {
            return shopLng;
        }

        public void setShop_Lng(String shopLng) {
            this.shopLng = shopLng;
        }

        /**
         * The coordinates are Strings, so any numeric use, such as placing a map marker, must
         * parse them first.
         */
        private String shopLat;
        private String shopLng;

        public String getShopTel() {
            return shopTel;
        }

        public void setShopTel(String shopTel) {
            this.shopTel = shopTel;
        }

        private String shopTel;

        private String carBrand;
        private String orderBDate;
        private String orderId;
        private String contactName;
        private String orderNum;
        private String shopName;
        private String shopAddress;
        private String productVolume;
        /**
         * Mileage is a String here, while MyDriverSaleOrderBean keeps its mileage as a double, so
         * comparing values from the two beans needs a conversion.
         */
        private String orderMilea;
        private String orderState;
        private String carNumber;
        private String shopId;
        /**
         * This is the only numeric field in the entry, and it reads 0 until setProductQty is
         * called.
         */
        private int productQty;

        public void setCarBrand(String carBrand) {
            this.carBrand = carBrand;
        }

        public void setOrderBDate(String orderBDate) {
            this.orderBDate = orderBDate;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setShopAddress(String shopAddress) {
            this.shopAddress = shopAddress;
        }

        public void setProductVolume(String productVolume) {
            this.productVolume = productVolume;
        }

        public void setOrderMilea(String orderMilea) {
            this.orderMilea = orderMilea;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public void setCarNumber(String carNumber) {
            this.carNumber = carNumber;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public void setProductQty(int productQty) {
            this.productQty = productQty;
        }

        public String getCarBrand() {
            return carBrand;
        }

        public String getOrderBDate() {
            return orderBDate;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getContactName() {
            return contactName;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getProductVolume() {
            return productVolume;
        }

        public String getOrderMilea() {
            return orderMilea;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public String getShopId() {
            return shopId;
        }

        public int getProductQty() {
            return productQty;
        }
    }
}
