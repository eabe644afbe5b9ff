/*
 * Holds the login reply as plain data: code and error describe the outcome, and result carries the
 * user identity, the session token and key, and the home warehouse's name and coordinates. The
 * coordinates are Strings, so they must be parsed before they are used as numbers.
 */
package com.example.xylogistics.bean;

/**
 * Login reply: the session and the driver's home warehouse, all stored in preferences. Only
 * userType "3" (driver) may go on.
 */
public class LoginInfoBean {

    private int code;
    private String error;
    /**
     * Nothing here ties result to code, so check result for null before reading it.
     */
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

        private String userName;
        private String userType;
        private String userId;
        private String token;
        private String userKey;
        private String storLng;
        private String storLat;
        private String storName;

        public String getUserName() {
            return userName;
        }

        public String getUserType() {
            return userType;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        public String getUserKey() {
            return userKey;
        }

        public String getStorLng() {
            return storLng;
        }

        public String getStorLat() {
            return storLat;
        }

        public String getStorName() {
            return storName;
        }
    }
}
