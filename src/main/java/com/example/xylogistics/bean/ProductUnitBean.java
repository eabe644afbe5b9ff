/*
 * Describes one unit of a product: its name, id, a count, a price, volume and weight. It also
 * holds several quantity counters and a user-selected count. As in ProductBean, several accessors
 * map to fields with other names; for example, setUnits_sum writes times, setUnits_money writes
 * price and setUnits writes name. Every numeric field defaults to zero, so an unset count reads
 * the same as a real zero.
 */
package com.example.xylogistics.bean;

/**
 * units_sum : 12
 * units_volume :
 * units_weight :
 * units : 箱
 * units_id : c76ea8c2-731a-4869-9660-1e640ba4b88b
 * units_money :
 */

public class ProductUnitBean {

    public int getOriginalSelectNum() {
        return originalSelectNum;
    }

    public void setOriginalSelectNum(int originalSelectNum) {
        this.originalSelectNum = originalSelectNum;
    }

    /**
     * Is separate from selectNun, and no code in this class copies a value between them, so
     * callers must set each one themselves.
     */
    private int originalSelectNum;

    public int getProduct_qty_exchange() {
        return productQtyExchange;
    }

    public void setProduct_qty_exchange(int productQtyExchange) {
        this.productQtyExchange = productQtyExchange;
    }

    /**
     * This counter and the ones for show, free and plain quantity are independent ints. The class
     * keeps no sum or relation between them.
     */
    private int productQtyExchange;

    public int getProduct_qty() {
        return productQty;
    }

    public void setProduct_qty(int productQty) {
        this.productQty = productQty;
    }

    private int productQty;

    public int getProduct_qty_show() {
        return productQtyShow;
    }

    public void setProduct_qty_show(int productQtyShow) {
        this.productQtyShow = productQtyShow;
    }

    public int getProduct_qty_free() {
        return productQtyFree;
    }

    public void setProduct_qty_free(int productQtyFree) {
        this.productQtyFree = productQtyFree;
    }

    private int productQtyShow;
    private int productQtyFree;

    public int getSelectNun() {
        return selectNun;
    }

    public void setSelectNun(int selectNun) {
        this.selectNun = selectNun;
    }

    //自定义的选中件数

    private int selectNun;

    /**
     * Stores the count in times, and getUnits_sum reads it back from there.
     */
    public void setUnits_sum(int unitsSum) {
        this.times = unitsSum;
    }

    public void setUnits_volume(String unitsVolume) {
        this.unitsVolume = unitsVolume;
    }

    public void setUnits_weight(String unitsWeight) {
        this.unitsWeight = unitsWeight;
    }

    public void setUnits_id(String unitsId) {
        this.id = unitsId;
    }

    /**
     * Stores the value in price as a double, so an unset price reads 0.0.
     */
    public void setUnits_money(double unitsMoney) {
        this.price = unitsMoney;
    }

    public void setUnits(String units) {
        this.name = units;
    }

    public int getUnits_sum() {
        return times;
    }

    public String getUnits_volume() {
        return unitsVolume;
    }

    public String getUnits_weight() {
        return unitsWeight;
    }

    public String getUnits_id() {
        return id;
    }

    public double getUnits_money() {
        return price;
    }

    public String getUnits() {
        return name;
    }


    private int times;
    private String unitsVolume;
    private String unitsWeight;
    private String id;
    /**
     * Is a double here, while the product-level price in ProductBean is a String, so moving a
     * value between them needs a conversion.
     */
    private double price;
    private String name;



}
