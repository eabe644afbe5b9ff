package com.example.xylogistics.bean;

/**
 * One product line of a new return order. CreateReturnActivity sends the list as JSON, so the
 * field names are the keys the server receives.
 */
public class RequestProductDetailBean {

    private String productId;
    private String isFree;
    private String note;
    private String arrIndex;
    private String productNum;
    private String units;
    private String unitsId;
    private String unitsMoney;
    private String unitsSum;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setArrIndex(String arrIndex) {
        this.arrIndex = arrIndex;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setUnitsId(String unitsId) {
        this.unitsId = unitsId;
    }

    public void setUnitsMoney(String unitsMoney) {
        this.unitsMoney = unitsMoney;
    }

    public void setUnitsSum(String unitsSum) {
        this.unitsSum = unitsSum;
    }
}
