/*
 * Holds a driver's daily-count response: a status code, error text and a result of five int
 * counters, each of which defaults to 0 when absent or never set.
 */
package com.example.xylogistics.bean;

public class DriverTodayCountBean {


    /**
     * code : 0
     * result : {"artery":0,"abnormal":2,"collection":2,"receive":0,"distr":2}
     * error :
     */

    private int code;
    /**
     * Null until setResult is called; getResult returns the same object that was set.
     */
    private ResultBean result;
    private String error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * The five counters are independent: nothing here sums them or checks them against each other,
     * and the accessors only store and return values.
     */
    public static class ResultBean {
        /**
         * artery : 0
         * abnormal : 2
         * collection : 2
         * receive : 0
         * distr : 2
         */

        private int artery;
        private int abnormal;
        private int collection;
        private int receive;
        private int distr;

        public int getDistr() {
            return distr;
        }

        public void setDistr(int distr) {
            this.distr = distr;
        }

        public int getAbnormal() {
            return abnormal;
        }

        public void setAbnormal(int abnormal) {
            this.abnormal = abnormal;
        }

        public int getArtery() {
            return artery;
        }

        public void setArtery(int artery) {
            this.artery = artery;
        }

        public int getCollection() {
            return collection;
        }

        public void setCollection(int collection) {
            this.collection = collection;
        }

        public int getReceive() {
            return receive;
        }

        public void setReceive(int receive) {
            this.receive = receive;
        }
    }
}
