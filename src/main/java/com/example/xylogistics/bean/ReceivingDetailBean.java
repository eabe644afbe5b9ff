/*
 * Holds the response for a single record: a status code, an error text and one ResultEntity rather
 * than a list. That entity carries shop name, coordinates and phones, supplier and order names, a
 * state value, a total quantity, a reason and a list of ProductEntity items. Each ProductEntity
 * gives an image, name, standard, units name and total amount. Accessors in both inner classes use
 * underscore names such as setProduct_image and getQty_total over camel-case fields. Both inner
 * classes are non-static, so each instance belongs to an enclosing ReceivingDetailBean.
 */
package com.example.xylogistics.bean;

import java.util.List;

public class ReceivingDetailBean {

    private int code;
    private String error;
    /**
     * This is a single object, so an absent result appears as null rather than as an empty list.
     */
    private ResultEntity result;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    /**
     * Each setter writes a camel-case field under an underscore name; for example, setAmount_total
     * stores amountTotal.
     */
    public class ProductEntity {

        private String productImage;
        private String productStandard;
        /**
         * The total amount is held as text, so a caller that sums or formats it must parse it
         * first.
         */
        private String amountTotal;
        private String unitsName;
        private String productName;

        public String getProduct_image() {
            return productImage;
        }

        public void setProduct_image(String product_image) {
            this.productImage = product_image;
        }

        public void setProduct_standard(String product_standard) {
            this.productStandard = product_standard;
        }

        public void setAmount_total(String amount_total) {
            this.amountTotal = amount_total;
        }

        public void setUnits_name(String units_name) {
            this.unitsName = units_name;
        }

        public void setProduct_name(String product_name) {
            this.productName = product_name;
        }

        public String getProduct_standard() {
            return productStandard;
        }

        public String getAmount_total() {
            return amountTotal;
        }

        public String getUnits_name() {
            return unitsName;
        }

        public String getProduct_name() {
            return productName;
        }
    }

    public class ResultEntity {
        public int getCustomState() {
            return customState;
        }

        public String getShopName() {
            return shopName;
        }

        /**
         * Is an int that reads 0 until setCustomState is called, and the class does not interpret
         * its values.
         */
        private int customState;
        private String shopName;
        private String shopLat;
        private String shopLng;
        private String shopTel;
        private String orderName;
        private String supplierName;
        /**
         * Is written by setQty_total and read by getQty_total, and reads 0 when never set.
         */
        private int qtyTotal;

        public String getOtherTel() {
            return otherTel;
        }

        public void setOtherTel(String otherTel) {
            this.otherTel = otherTel;
        }

        private String otherTel;
        /**
         * Stays null until setProduct is called.
         */
        private List<ProductEntity> product;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        private String reason;

        public List<ProductEntity> getProduct() {
            return product;
        }

        public void setProduct(List<ProductEntity> product) {
            this.product = product;
        }

        public String getShopLat() {
            return shopLat;
        }

        public void setShopLat(String shopLat) {
            this.shopLat = shopLat;
        }

        public String getShopLng() {
            return shopLng;
        }

        public void setShopLng(String shopLng) {
            this.shopLng = shopLng;
        }

        public void setShopTel(String shopTel) {
            this.shopTel = shopTel;
        }

        public void setSupplierName(String supplierName) {
            this.supplierName = supplierName;
        }

        public void setCustomState(int customState) {
            this.customState = customState;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setQty_total(int qty_total) {
            this.qtyTotal = qty_total;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public String getShopTel() {
            return shopTel;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public int getQty_total() {
            return qtyTotal;
        }

        public String getOrderName() {
            return orderName;
        }


    }
}
