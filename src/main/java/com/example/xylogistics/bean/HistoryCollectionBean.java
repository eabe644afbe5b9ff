/*
 * Holds a shop's receivables reply as plain data. result is a list of ResultBean, and each one
 * pairs per-order DataBean rows with the SupplierBean list used to filter them. Money amounts are
 * kept as Strings, so callers must parse them before any arithmetic, while payState is an int
 * code. Only getters are exposed.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of a shop's receivables (历史收款). Only the first result is read: its suppliers for the
 * filter and its data, one row per sale order.
 */
public class HistoryCollectionBean {

    /**
     * An empty or null list has no first entry, so readers must check it before taking index 0.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private List<DataBean> data;
        private List<SupplierBean> supplier;

        public List<DataBean> getData() {
            return data;
        }

        public List<SupplierBean> getSupplier() {
            return supplier;
        }

        public static class DataBean {

            private String id;
            private String orderName;
            private String supplierName;
            /**
             * orderMoney, amountTotal and balanceTotal are Strings, not numbers; parse them, for
             * example with BigDecimal, before comparing or adding.
             */
            private String orderMoney;
            private String amountTotal;
            private String balanceTotal;
            /**
             * 1 unpaid, 2 paid, 4 partly paid.
             */
            private int payState;
            /**
             * smallSwitch, smallMoney and maxSmallMoney are Strings as well, and no value or range
             * is checked here.
             */
            private String smallSwitch;
            private String smallMoney;
            private String maxSmallMoney;

            public String getId() {
                return id;
            }

            public String getOrderName() {
                return orderName;
            }

            public String getSupplierName() {
                return supplierName;
            }

            public String getOrderMoney() {
                return orderMoney;
            }

            public String getAmountTotal() {
                return amountTotal;
            }

            public String getBalanceTotal() {
                return balanceTotal;
            }

            public int getPayState() {
                return payState;
            }

            public String getSmallSwitch() {
                return smallSwitch;
            }

            public String getSmallMoney() {
                return smallMoney;
            }

            public String getMaxSmallMoney() {
                return maxSmallMoney;
            }
        }

        public static class SupplierBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
