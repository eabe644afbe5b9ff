package com.example.xylogistics.bean;

import java.io.Serializable;

/**
 * One day tab of the clock-in record screen: date as yyyy-MM-dd, the label shown (今天, 昨天, ...)
 * and whether the tab is selected. Serializable because it is handed to CheckWorkRecordFragment
 * in its arguments bundle.
 */
public class CheckWorkDateBean implements Serializable {

    private String date;
    private String dateStr;
    private boolean select;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
