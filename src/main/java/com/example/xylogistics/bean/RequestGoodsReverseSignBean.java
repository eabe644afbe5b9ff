/*
 * Holds a reverse-sign request: a picking id plus a list of lines, each naming a sale and a shop
 * and carrying a refusal flag. Both classes only store the values that callers set. GoodListBean
 * is static, so lines can be built without an outer request object.
 */
package com.example.xylogistics.bean;

import java.util.List;

public class RequestGoodsReverseSignBean {

    private String pickingId;//拣货单ID

    public String getPickingId() {
        return pickingId;
    }

    public void setPickingId(String pickingId) {
        this.pickingId = pickingId;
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
        private String saleId;
        private String shopId;

        public String getSaleId() {
            return saleId;
        }

        public void setSaleId(String saleId) {
            this.saleId = saleId;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public boolean isRefuseFlag() {
            return refuseFlag;
        }

        public void setRefuseFlag(boolean refuseFlag) {
            this.refuseFlag = refuseFlag;
        }

        /**
         * Defaults to false, so a line counts as not refused unless setRefuseFlag(true) is called.
         */
        private boolean refuseFlag;     //商品拒绝
    }
}
