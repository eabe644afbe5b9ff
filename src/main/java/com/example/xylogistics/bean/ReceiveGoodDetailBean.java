/*
 * Holds a pick-up task detail as plain data. code and error give the outcome, and result holds the
 * task's state, name and supplier, a note and images for pick-up, a note and images for drop-off,
 * and the products with name, quantity and main image. Only getters are exposed.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the detail of a trunk-line or goods pick-up task.
 */
public class ReceiveGoodDetailBean {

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

        /**
         * 2 assigned, 3 picked up, 4 dropped.
         */
        private int state;
        private String name;
        private String supplier;
        /**
         * pickNote and pickImgs describe the pick-up step, doneNote and doneImgs the drop-off
         * step. Nothing initialises the lists, so check them for null before showing photos.
         */
        private String pickNote;
        private List<String> pickImgs;
        private String doneNote;
        private List<String> doneImgs;
        private List<ProductsBean> products;

        public int getState() {
            return state;
        }

        public String getName() {
            return name;
        }

        public String getSupplier() {
            return supplier;
        }

        public String getPickNote() {
            return pickNote;
        }

        public List<String> getPickImgs() {
            return pickImgs;
        }

        public String getDoneNote() {
            return doneNote;
        }

        public List<String> getDoneImgs() {
            return doneImgs;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }

        public static class ProductsBean {

            private String name;
            /**
             * Quantity is a String, so parse it before using it as a count.
             */
            private String qty;
            private String mainImg;

            public String getName() {
                return name;
            }

            public String getQty() {
                return qty;
            }

            public String getMainImg() {
                return mainImg;
            }
        }
    }
}
