package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the payment journal (收款流水). Only the first result is read: the total of the filter
 * and one page of payments.
 */
public class CollectionWaterBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String totalSum;
        private List<DataBean> data;

        public String getTotalSum() {
            return totalSum;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {

            private String shopName;
            private String totalMoney;
            private String cashMoney;
            private String webMoney;
            private String image;
            /**
             * yyyy-MM-dd; rows of one date are shown under one header.
             */
            private String createDate;
            private String createTime;

            public String getShopName() {
                return shopName;
            }

            public String getTotalMoney() {
                return totalMoney;
            }

            public String getCashMoney() {
                return cashMoney;
            }

            public String getWebMoney() {
                return webMoney;
            }

            public String getImage() {
                return image;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
