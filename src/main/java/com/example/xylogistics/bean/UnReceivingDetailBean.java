/*
 * Holds a rejected-delivery detail response: code, error and one ResultEntity with shop, supplier
 * and order data, two image lists and a list of ProductEntity rows. ProductEntity is declared
 * directly in UnReceivingDetailBean, beside ResultEntity, and both are non-static inner classes,
 * so each needs an UnReceivingDetailBean instance. Some accessors use underscore names over
 * camelCase fields, for example getQty_total for qtyTotal.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * 拒收详情
 */

public class UnReceivingDetailBean {

    private ResultEntity result;
    private int code;
    private String error;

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

    public class ResultEntity {

        /**
         * reason, otherTel and shopTel are free Strings with no format checks.
         */
        private String reason;
        /**
         * Coordinates are Strings, as in StoresListBean.ResultEntity, and are not parsed here.
         */
        private String shopLat;
        private String shopLng;
        private String otherTel;
        private String shopTel;

        /**
         * Returns applyImageUrl, which is declared further down. Field order has no effect in
         * Java, so the accessor works even though it comes before the field.
         */
        public List<String> getApplyImageUrl() {
            return applyImageUrl;
        }

        public void setApplyImageUrl(List<String> applyImageUrl) {
            this.applyImageUrl = applyImageUrl;
        }

        private String shopName;
        /**
         * An int that defaults to 0. No constants here name its values.
         */
        private int customState;
        private String supplierName;
        /**
         * An int, so a missing total reads as 0, the same as a received 0.
         */
        private int qtyTotal;
        private String orderName;
            /**
             * applyImageUrl and putImage are separate lists. Each is null until its setter runs,
             * and each holds the caller's reference.
             */
            private List<String> applyImageUrl;
        private List<String> putImage;
        private List<ProductEntity> product;

        public List<ProductEntity> getProduct() {
            return product;
        }

        public void setProduct(List<ProductEntity> product) {
            this.product = product;
        }

        public String getOtherTel() {
            return otherTel;
        }

        public void setOtherTel(String otherTel) {
            this.otherTel = otherTel;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public List<String> getPutImage() {
            return putImage;
        }

        public void setPutImage(List<String> putImage) {
            this.putImage = putImage;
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

        public int getCustomState() {
            return customState;
        }

        public String getShopName() {
            return shopName;
        }

        public int getQty_total() {
            return qtyTotal;
        }

        public String getOrderName() {
            return orderName;
        }
    }

    /**
     * One rejected product row. amountTotal is a String, and putUnitsName and unitsName are stored
     * separately with no check that they match. Accessors use underscore names, for example
     * getPut_units_name and getProduct_image.
     */
    public class ProductEntity {

        private String amountTotal;
        private String productImage;
        private String putUnitsName;
        private String unitsName;
        private String productName;
        private String productStandard;

        public String getPut_units_name() {
            return putUnitsName;
        }

        public void setPut_units_name(String put_units_name) {
            this.putUnitsName = put_units_name;
        }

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
}
