package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the clock-in history for one day: the list of punches.
 */
public class ClockListBean {

    private int code;
    private String error;
    private List<ClockRecordBean> result;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public List<ClockRecordBean> getResult() {
        return result;
    }

    public static class ClockRecordBean {

        /**
         * 上班打卡 or 下班打卡
         */
        private String name;
        private String time;
        private String address;
        /**
         * Selfie taken at the punch.
         */
        private String img;

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getAddress() {
            return address;
        }

        public String getImg() {
            return img;
        }
    }
}
