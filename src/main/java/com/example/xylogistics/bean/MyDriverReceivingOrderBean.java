/*
 * Carries the response for orders awaiting payment: a status code, error text and a list of
 * ResultEntity rows. Each row describes one order's shop, contact, vehicle, volume, mileage, state
 * and product count. Every member only stores or returns a value. ResultEntity is an inner
 * (non-static) class, so every row is bound to an outer MyDriverReceivingOrderBean instance.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * 司机端工作台，待收款订单bean;
 */
public class MyDriverReceivingOrderBean {

    private int code;
    private String error;
    /**
     * The list is stored by reference and is null until setResult is called.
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
     * Because this class is not static, creating a row needs an enclosing instance, for example
     * bean.new ResultEntity(), and each row keeps a hidden reference to that outer bean. The
     * nested types in DriverOrderBean are static and do not work this way.
     */
    public class ResultEntity {

        private String carBrand;
        private String orderId;
        private String orderBDate;//下单时间;
        private String contactName;//联系人;
        private String shopName;//商铺名;
        private String orderNum;//订单号;
        private String shopAddress;//商铺地址;
        private String productVolume;//体积;
        /**
         * Held as a double, defaulting to 0.0 when never set.
         */
        private double orderMilea;//订单里程;
        /**
         * An int here, whereas Sale_listEntity in DriverOrderBean keeps orderState as a String, so
         * comparing the two needs a conversion.
         */
        private int orderState;//订单状态;
        private String carNumber;//车牌号;
        private String shopId;
        private int productQty;//产品数量
        /**
         * An int rather than a boolean, and 0 until set.
         */
        private int  clickAble;

        public int getClickAble() {
            return clickAble;
        }

        public void setClickAble(int clickAble) {
            this.clickAble = clickAble;
        }

        public String getShopImage() {
            return shopImage;
        }

        public void setShopImage(String shopImage) {
            this.shopImage = shopImage;
        }

        /**
         * Declared after its accessors, which Java allows.
         */
        private String shopImage;
        /**
         * Every field of this row has exactly one setter and one getter, each of which only writes
         * or reads that field.
         */
        public void setCarBrand(String carBrand) {
            this.carBrand = carBrand;
        }



        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }



        public void setOrderBDate(String orderBDate) {
            this.orderBDate = orderBDate;
        }



        public void setContactName(String contactName) {
            this.contactName = contactName;
        }



        public void setShopName(String shopName) {
            this.shopName = shopName;
        }



        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }



        public void setShopAddress(String shopAddress) {
            this.shopAddress = shopAddress;
        }



        public void setProductVolume(String productVolume) {
            this.productVolume = productVolume;
        }



        public void setOrderMilea(double orderMilea) {
            this.orderMilea = orderMilea;
        }



        public void setOrderState(int orderState) {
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

        public String getOrderId() {
            return orderId;
        }

        public String getOrderBDate() {
            return orderBDate;
        }

        public String getContactName() {
            return contactName;
        }

        public String getShopName() {
            return shopName;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getProductVolume() {
            return productVolume;
        }

        public double getOrderMilea() {
            return orderMilea;
        }

        public int getOrderState() {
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
