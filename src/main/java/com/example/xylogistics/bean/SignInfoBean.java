/*
 * Holds a sign-in query response: code, error and a SignInfo with three String fields kept exactly
 * as received, with no parsing. SignInfo is a non-static inner class, so it needs a SignInfoBean
 * instance to exist.
 */
package com.example.xylogistics.bean;

/**
 * 驾驶员考勤查询对应的JavaBean
 */
public class SignInfoBean {

    private int code;
    private String error;
    private SignInfo result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public SignInfo getResult() {
        return result;
    }

    public void setResult(SignInfo result) {
        this.result = result;
    }

    public class SignInfo {

        /**
         * All three fields are Strings, so any flag or time value in them must be parsed by the
         * caller.
         */
        private String inOut;
        private String clockOk;
        private String lastClock;

        public String getInOut() {
            return inOut;
        }

        public void setInOut(String inOut) {
            this.inOut = inOut;
        }

        public String getClockOk() {
            return clockOk;
        }

        public void setClockOk(String clockOk) {
            this.clockOk = clockOk;
        }

        public String getLastClock() {
            return lastClock;
        }

        public void setLastClock(String lastClock) {
            this.lastClock = lastClock;
        }
    }
}
