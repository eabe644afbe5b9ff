/*
 * Holds the driver's feedback list as plain data: each DataBean is one feedback with its id, type,
 * text, date and a String isNew flag, and only getters are exposed.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * Result of the driver's feedback list (BaseBean<FeedbackListBean>).
 */
public class FeedbackListBean {

    /**
     * Returned as stored, not copied; check for null or empty before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String backType;
        private String descInfo;
        private String createDate;
        /**
         * "1" or "2" marks a new reply.
         */
        private String isNew;

        public String getId() {
            return id;
        }

        public String getBackType() {
            return backType;
        }

        public String getDescInfo() {
            return descInfo;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getIsNew() {
            return isNew;
        }
    }
}
