package com.example.xylogistics.bean;

import java.util.List;

/**
 * Result of the notice list (BaseBean<MessageNotifyBean>): one page of system notices.
 */
public class MessageNotifyBean {

    /**
     * Badge number shown on the notice row.
     */
    private int total;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String date;

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }
    }
}
