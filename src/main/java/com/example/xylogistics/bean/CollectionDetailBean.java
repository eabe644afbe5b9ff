package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the detail of a collection slip. For a debt slip saleOrders holds its sale orders; the
 * driver's amounts are written into them and the list is sent back as JSON when saving.
 */
public class CollectionDetailBean {

    private int code;
    private String error;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String shopName;
        private String supplierName;
        private String orderName;
        private String needMoney;
        private String cash;
        private String online;
        private String collectionNote;
        private List<String> doneImgs;
        private List<SaleOrdersBean> saleOrders;

        public String getShopName() {
            return shopName;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getOrderName() {
            return orderName;
        }

        public String getNeedMoney() {
            return needMoney;
        }

        public String getCash() {
            return cash;
        }

        public String getOnline() {
            return online;
        }

        public String getCollectionNote() {
            return collectionNote;
        }

        public List<String> getDoneImgs() {
            return doneImgs;
        }

        public List<SaleOrdersBean> getSaleOrders() {
            return saleOrders;
        }

        public static class SaleOrdersBean {

            /**
             * Not read here, but sent back with the list so the server knows the sale order.
             */
            private String id;
            private String name;
            private String needMoney;
            private String cash;
            private String online;
            /**
             * Row that last bound this order, so text watchers of a recycled row leave it alone.
             */
            private int position;

            public String getName() {
                return name;
            }

            public String getNeedMoney() {
                return needMoney;
            }

            public String getCash() {
                return cash;
            }

            public void setCash(String cash) {
                this.cash = cash;
            }

            public String getOnline() {
                return online;
            }

            public void setOnline(String online) {
                this.online = online;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }
    }
}
