/*
 * Holds one feedback detail as nested plain data. data is a list of DataBean entries, each with
 * the feedback's type, text, date, image URLs and replyOn flag, plus its ReplyDataBean replies.
 * Every class exposes only getters, so nothing here changes the values once they are filled.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * Result of one feedback's detail (BaseBean<FeedBackDetailBean>): data holds the feedback, with
 * its replies.
 */
public class FeedBackDetailBean {

    /**
     * Returned as stored, so it may be null or empty; check its size before reading the first
     * entry.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String backType;
        private String descInfo;
        private String createDate;
        private List<String> imageList;
        /**
         * 1: the driver may reply.
         */
        private int replyOn;
        /**
         * Nothing initialises this list, so it stays null unless filled; check for null and for
         * empty before listing replies.
         */
        private List<ReplyDataBean> replyData;

        public String getBackType() {
            return backType;
        }

        public String getDescInfo() {
            return descInfo;
        }

        public String getCreateDate() {
            return createDate;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public int getReplyOn() {
            return replyOn;
        }

        public List<ReplyDataBean> getReplyData() {
            return replyData;
        }

        public static class ReplyDataBean {

            /**
             * Equal to the driver's userId for the driver's own replies.
             */
            private String replyUserId;
            private String replyMessage;
            private String replyDate;
            private List<String> replyImageList;

            public String getReplyUserId() {
                return replyUserId;
            }

            public String getReplyMessage() {
                return replyMessage;
            }

            public String getReplyDate() {
                return replyDate;
            }

            public List<String> getReplyImageList() {
                return replyImageList;
            }
        }
    }
}
