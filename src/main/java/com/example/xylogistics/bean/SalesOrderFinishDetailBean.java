/*
 * Holds a finished sales order detail response: code, error and one ResultBean, whose distrInfo
 * list carries one SaleListBean per order. Both nested classes are static, unlike in the other
 * beans, so they can be created without an outer instance. Members are plain fields with matching
 * accessors. Strings and lists stay null and ints stay 0 until set.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * 请求成功返回结果
 */

public class SalesOrderFinishDetailBean {

    private ResultBean result;
    private int code;
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Here putState is an int, while SaleProductInfoBean.ResultEntity keeps putState as a String,
     * so code moving values between them must convert.
     */
    public static class ResultBean {

        private String tour;
        private String shopName;
        private int putState;
        private int distrCustom;
        private String reason;
        /**
         * Null until set. The setter keeps the caller's list reference rather than a copy.
         */
        private List<String> putImage;
        /**
         * Elements are the sibling static class SaleListBean. The field is null until setDistrInfo
         * runs.
         */
        private List<SaleListBean> distrInfo;

        public List<SaleListBean> getDistrInfo() {
            return distrInfo;
        }

        public void setDistrInfo(List<SaleListBean> distrInfo) {
            this.distrInfo = distrInfo;
        }

        public String getTour() {
            return tour;
        }

        public void setTour(String tour) {
            this.tour = tour;
        }

        public int getPutState() {
            return putState;
        }

        public void setPutState(int putState) {
            this.putState = putState;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getDistrCustom() {
            return distrCustom;
        }

        public void setDistrCustom(int distrCustom) {
            this.distrCustom = distrCustom;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public List<String> getPutImage() {
            return putImage;
        }

        public void setPutImage(List<String> putImage) {
            this.putImage = putImage;
        }

    }

    public static class SaleListBean {

        private String orderId;
        private String orderNum;
        private String saleSupplier;
        /**
         * refuseState and payState are ints with no range check, and no constants here name their
         * values.
         */
        private int refuseState;
        /**
         * amountTotal and balanceTotal stay Strings as received. No arithmetic is done on them
         * here.
         */
        private String amountTotal;
        private String balanceTotal;

        private int payState;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public int getRefuseState() {
            return refuseState;
        }

        public void setRefuseState(int refuseState) {
            this.refuseState = refuseState;
        }

        public String getSaleSupplier() {
            return saleSupplier;
        }

        public void setSaleSupplier(String saleSupplier) {
            this.saleSupplier = saleSupplier;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getAmountTotal() {
            return amountTotal;
        }

        public void setAmountTotal(String amountTotal) {
            this.amountTotal = amountTotal;
        }

        public String getBalanceTotal() {
            return balanceTotal;
        }

        public void setBalanceTotal(String balanceTotal) {
            this.balanceTotal = balanceTotal;
        }

        public int getPayState() {
            return payState;
        }

        public void setPayState(int payState) {
            this.payState = payState;
        }
    }
}
