/*
 * Carries one product: its id, name, model, barcode, images, stock counts, weight, volume, display
 * price and supplier. It also holds several lists of ProductUnitBean entries grouped by purpose,
 * plus a selection flag. Many accessors are named differently from the fields they touch; for
 * example, setProductId writes id and setResult_units writes uoms, so follow the accessor rather
 * than the field name. Only result_units_total starts as an empty list. Every other list and every
 * String field stays null until it is set.
 */
package com.example.xylogistics.bean;

import java.util.ArrayList;
import java.util.List;

public class ProductBean {

    public String getSupplier() {
        return supplier;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public String getMainImg() {
        return mainImg;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public String getUomChange() {
        return uomChange;
    }

    public void setUomChange(String uomChange) {
        this.uomChange = uomChange;
    }



    public List<ProductUnitBean> getResult_units_dh() {
        return result_units_dh;
    }

    public void setResult_units_dh(List<ProductUnitBean> result_units_dh) {
        this.result_units_dh = result_units_dh;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    /**
     * Being an int, it reads 0 when it is never set, and that cannot be told apart from an actual
     * remaining stock of zero.
     */
    public int getLastProductStork() {
        return lastProductStork;
    }

    public void setLastProductStork(int lastProductStork) {
        this.lastProductStork = lastProductStork;
    }

    private String uomChange;
    private String mainImg;

    /**
     * This is the only list created eagerly, so callers can add to it at once. Its getter returns
     * null only if null is passed to setResult_units_total.
     */
    private List<ProductUnitBean> result_units_total = new ArrayList<>();   //总规格

     //售价
    private List<ProductUnitBean> uoms;
     //存量列表
    private List<ProductUnitBean> result_units_cl;
     //赠送列表
    private List<ProductUnitBean> result_units_zs;
     //调货列表
    private List<ProductUnitBean> result_units_dh;


    /**
     * Stays null until setSupplier is called.
     */
    private String supplier;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    private String note;        //单品备注
    /**
     * Is stored as a String, not a number, so any arithmetic with it needs parsing by the caller.
     * Its accessors are setProductPrice and getProductPrice.
     */
    private String price;       //销售展示价格（起售价）
    /**
     * Is text, while productStock and lastProductStork are ints, so comparing it with them needs a
     * conversion.
     */
    private String productNum;  //采购量
    private int lastProductStork;  //实际剩余库存量


    public List<ProductUnitBean> getResult_units_total() {
        return result_units_total;
    }

    public void setResult_units_total(List<ProductUnitBean> result_units_total) {
        this.result_units_total = result_units_total;
    }

    /**
     * The field keeps the "is" prefix while its accessors are isSelectProduct and
     * setSelectProduct, so accessor-based binding sees a property named selectProduct. It is false
     * until set.
     */
    private boolean isSelectProduct;

    public boolean isSelectProduct() {
        return isSelectProduct;
    }

    public void setSelectProduct(boolean selectProduct) {
        isSelectProduct = selectProduct;
    }



    public List<ProductUnitBean> getResult_units_cl() {
        return result_units_cl;
    }

    public void setResult_units_cl(List<ProductUnitBean> result_units_cl) {
        this.result_units_cl = result_units_cl;
    }


    public List<ProductUnitBean> getResult_units_zs() {
        return result_units_zs;
    }

    public void setResult_units_zs(List<ProductUnitBean> result_units_zs) {
        this.result_units_zs = result_units_zs;
    }

    /**
     * Writes the uoms field, which is read back through getResult_units, so the field name itself
     * never appears in the public accessors.
     */
    public void setResult_units(List<ProductUnitBean> result_units) {
        this.uoms = result_units;
    }



    /**
     * Several fields below are reached through accessors with other names. For example, standard
     * goes through setProductStandard, img through setProductImage and uomName through
     * setProductUom.
     */
    private String productModel;
    private String id;
    private String unitsChange;
    /**
     * Stored as an int, so it reads 0 until setProductStock is called. It is kept apart from
     * lastProductStork.
     */
    private int productStock;
    private String productWeight;
    private String productVolume;
    private String name;
    private String standard;
    private String img;
    private String uomName;
    private String barcode;


    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setProductId(String productId) {
        this.id = productId;
    }

    /**
     * Writes unitsChange, which is a different field from uomChange despite the similar name, and
     * each has its own accessors.
     */
    public void setUnits_change(String unitsChange) {
        this.unitsChange = unitsChange;
    }

    public void setProductStock(int productStock) {
        this.productStock = productStock;
    }

    public void setProductWeight(String productWeight) {
        this.productWeight = productWeight;
    }

    public void setProductVolume(String productVolume) {
        this.productVolume = productVolume;
    }

    public void setProductName(String productName) {
        this.name = productName;
    }

    public void setProductStandard(String productStandard) {
        this.standard = productStandard;
    }

    public void setProductImage(String productImage) {
        this.img = productImage;
    }

    public void setProductUom(String productUom) {
        this.uomName = productUom;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setProductPrice(String productPrice) {
        this.price = productPrice;
    }


    public List<ProductUnitBean> getResult_units() {
        return uoms;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getProductId() {
        return id;
    }

    public String getUnits_change() {
        return unitsChange;
    }

    public int getProductStock() {
        return productStock;
    }

    public String getProductWeight() {
        return productWeight;
    }

    public String getProductVolume() {
        return productVolume;
    }

    public String getProductName() {
        return name;
    }

    public String getProductStandard() {
        return standard;
    }

    public String getProductImage() {
        return img;
    }

    public String getProductUom() {
        return uomName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getProductPrice() {
        return price;
    }



}
