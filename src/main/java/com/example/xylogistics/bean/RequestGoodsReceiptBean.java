/*
 * Holds a goods-receipt request made of a receive state, a note, a refusal reason, images kept
 * both as one String and as a list of Strings, a signature image and a list of per-order lines.
 * Each GoodListBean names an order and carries its refused items. Each refused item records the
 * product, shop, unit, refused amount, price, a gift marker, a change marker and an index. All
 * three classes only store values; nothing here checks that amounts are numeric or that lists are
 * non-null.
 */
package com.example.xylogistics.bean;

import java.util.List;

public class RequestGoodsReceiptBean {
    private String putState;     //签收状态
    private String reason;     //签收备注

    private String refuseReson;     //拒绝原因

    public String getRefuseReson() {
        return refuseReson;
    }

    public void setRefuseReson(String refuseReson) {
        this.refuseReson = refuseReson;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }

    private String imageList;     //签收图片

    public String getSignImg() {
        return signImg;
    }

    public void setSignImg(String signImg) {
        this.signImg = signImg;
    }

    private String signImg;     //签名图片

    /**
     * Is independent of the String field imageList, and neither setter updates the other, so
     * whoever fills the request decides which one carries the images.
     */
    private List<String> image_list;

    public String getPutState() {
        return putState;
    }

    public void setPutState(String putState) {
        this.putState = putState;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<String> image_list) {
        this.image_list = image_list;
    }

    public List<GoodListBean> getLineList() {
        return lineList;
    }

    public void setLineList(List<GoodListBean> lineList) {
        this.lineList = lineList;
    }

    /**
     * Stays null until setLineList is called.
     */
    private List<GoodListBean> lineList;

    public static class GoodListBean {
        private String orderId;
        /**
         * In this file the name ReceiptGoodBean resolves to the nested static class declared
         * below, which shadows the top-level ReceiptGoodBean in the same package. This list
         * therefore holds refused-item records, not response objects.
         */
        private List<ReceiptGoodBean> refuseList;

        public List<ReceiptGoodBean> getRefuseList() {
            return refuseList;
        }

        public void setRefuseList(List<ReceiptGoodBean> refuseList) {
            this.refuseList = refuseList;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }



    }

    /**
     * Static nested class, so items can be created without an outer RequestGoodsReceiptBean.
     */
    public static class ReceiptGoodBean {

        public int getIsChange() {
            return isChange;
        }

        public void setIsChange(int isChange) {
            this.isChange = isChange;
        }

        private int isChange;
        private String shopId;
        /**
         * Price, refuseNum and isFree are all Strings, so any numeric or yes/no checks belong to
         * the code that fills or reads them.
         */
        private String price;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
        public int getArr_index() {
            return arr_index;
        }

        public void setArr_index(int arr_index) {
            this.arr_index = arr_index;
        }

        /**
         * Is an int that defaults to 0, so an index that was never set looks the same as the first
         * position.
         */
        private int arr_index;
        private String productId;

        public String getRefuseNum() {
            return refuseNum;
        }

        public void setRefuseNum(String refuseNum) {
            this.refuseNum = refuseNum;
        }

        public String getUom() {
            return uom;
        }

        public void setUom(String uom) {
            this.uom = uom;
        }

        private String refuseNum;    //拒绝量
        private String uom;     //规格名称

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }


        public String getIsFree() {
            return isFree;
        }

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }

        private String isFree;        //是否赠送

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }
    }

}
