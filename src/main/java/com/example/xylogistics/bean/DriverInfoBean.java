/*
 * Holds a driver profile response: a status code, an error string and one ResultEntity with the
 * driver's name, phone, icon, category, money, state flags, and a stor name with its coordinates.
 * Setters store values as given and getters return them with no checks. ResultEntity is an inner
 * non-static class, so it can only be created through an existing DriverInfoBean instance.
 */
package com.example.xylogistics.bean;

public class DriverInfoBean {

    /**
     * Null until set. Nothing here ties the result to the code, so callers should also check
     * getCode and getError before using it.
     */
    private ResultEntity result;
    private int code;
    private String error;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
    
    public class ResultEntity {

        /**
         * customState, leaveState and exceptionState are ints that read 0 when never set, so an
         * absent value and an explicit 0 look the same.
         */
        private int customState;
        private int leaveState;
        private String userCategory;
        /**
         * userMoney is a String, so any arithmetic on it needs a parse that handles null.
         */
        private String userMoney;
        private int exceptionState;
        private String userName;
        private String userIcon;
        private String userTour;
        private String userTel;
        /**
         * Store coordinates are Strings, as in the order beans, and must be parsed before use in
         * any distance or map code.
         */
        private String storLng;
        private String storLat;
        private String storName;

        public String getStorName() {
            return storName;
        }

        public void setStorName(String storName) {
            this.storName = storName;
        }

        public String getStorLng() {
            return storLng;
        }

        public void setStorLng(String storLng) {
            this.storLng = storLng;
        }

        public String getStorLat() {
            return storLat;
        }

        public void setStorLat(String storLat) {
            this.storLat = storLat;
        }

        public String getUserTel() {
            return userTel;
        }

        public void setUserTel(String userTel) {
            this.userTel = userTel;
        }

        public void setCustomState(int customState) {
            this.customState = customState;
        }

        public void setLeaveState(int leaveState) {
            this.leaveState = leaveState;
        }

        public void setUserCategory(String userCategory) {
            this.userCategory = userCategory;
        }

        public void setUserMoney(String userMoney) {
            this.userMoney = userMoney;
        }

        public void setExceptionState(int exceptionState) {
            this.exceptionState = exceptionState;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserIcon(String userIcon) {
            this.userIcon = userIcon;
        }

        public void setUserTour(String userTour) {
            this.userTour = userTour;
        }

        public int getCustomState() {
            return customState;
        }

        public int getLeaveState() {
            return leaveState;
        }

        public String getUserCategory() {
            return userCategory;
        }

        public String getUserMoney() {
            return userMoney;
        }

        public int getExceptionState() {
            return exceptionState;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUserTour() {
            return userTour;
        }
    }
}
