package com.example.xylogistics.bean;

import java.util.List;

/**
 * Message centre rows. ResultEntity is one row (kind of message, latest text, date, unread count),
 * built by MessageNotificationActivity from the notice list or read from a reply.
 */
public class MessageNotifiBean {

    private MessageInfoBean result;

    public MessageInfoBean getResult() {
        return result;
    }

    public static class MessageInfoBean {

        private List<ResultEntity> data;

        public List<ResultEntity> getData() {
            return data;
        }
    }

    public static class ResultEntity {

        /**
         * Name of the row, e.g. 系统公告.
         */
        private String value;
        private String info;
        private String date;
        /**
         * Unread count shown as a badge.
         */
        private int num;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
