/*
 * Holds a driver mileage response: a code, an error and one ResultEntity with two double sums and
 * a list of Detail_dictEntity rows. ResultEntity is an inner class of DriverMileageBean, and
 * Detail_dictEntity is an inner class of ResultEntity. A row can therefore only be built through
 * both enclosing instances, as in outer.new ResultEntity() and then result.new
 * Detail_dictEntity(). The sums are stored as set and are never derived from the rows.
 */
package com.example.xylogistics.bean;

import java.util.List;

public class DriverMileageBean {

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
         * Snake-case accessors (getDetail_dict, getSum_money, getSum_tour) read camel-case fields,
         * so property and field names differ. The list is null until set.
         */
        private List<Detail_dictEntity> detailDict;
        /**
         * Doubles read 0.0 when unset and hold binary fractions, so money sums may carry rounding
         * error.
         */
        private double sumMoney;
        private double sumTour;

        public void setDetail_dict(List<Detail_dictEntity> detail_dict) {
            this.detailDict = detail_dict;
        }

        public void setSum_money(double sum_money) {
            this.sumMoney = sum_money;
        }

        public void setSum_tour(double sum_tour) {
            this.sumTour = sum_tour;
        }

        public List<Detail_dictEntity> getDetail_dict() {
            return detailDict;
        }

        public double getSum_money() {
            return sumMoney;
        }

        public double getSum_tour() {
            return sumTour;
        }

        public class Detail_dictEntity {

            private String overNum;
            private String overTour;
            /**
             * paid is the only int in the row and reads 0 when unset, while the other values,
             * overMoney included, are Strings.
             */
            private int paid;
            private String overMoney;
            private String overWDate;

            public void setOverNum(String overNum) {
                this.overNum = overNum;
            }

            public void setOverTour(String overTour) {
                this.overTour = overTour;
            }

            public void setPaid(int paid) {
                this.paid = paid;
            }

            public void setOverMoney(String overMoney) {
                this.overMoney = overMoney;
            }

            public void setOverWDate(String overWDate) {
                this.overWDate = overWDate;
            }

            public String getOverNum() {
                return overNum;
            }

            public String getOverTour() {
                return overTour;
            }

            public int getPaid() {
                return paid;
            }

            public String getOverMoney() {
                return overMoney;
            }

            public String getOverWDate() {
                return overWDate;
            }
        }
    }
}
