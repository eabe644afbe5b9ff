/*
 * Pairs an id with an int sort position, which reads 0 until setSortNum is called.
 */
package com.example.xylogistics.bean;

public class RequestSortBean {
    private String distrId;
    private int sortNum;

    public String getDistrId() {
        return distrId;
    }

    public void setDistrId(String distrId) {
        this.distrId = distrId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }
}
