/*
 * A plain mutable holder: every field is a String that starts null and is set one setter at a time
 * as the form is filled. The setters store whatever they get, including null or empty text, and
 * nothing is checked or combined here. Any field never set is still null when the values are read
 * back.
 */
package com.example.xylogistics.bean;

/**
 * New customer (shop) filled in by CreateClientInfoActivity; Get2ApiImpl.create_shop copies each
 * value into the request form.
 */
public class CreateClientBean {

    /**
     * No field has a default; validation, if any, happens before the setters are called.
     */
    private String shopName;
    private String contactName;
    private String contactTel;
    private String otherTel;
    /**
     * Kept as a String, not an enum or number; whatever text is set is passed on unchanged.
     */
    private String sex;
    /**
     * A single String, not a list, so several images must already be joined into one value by
     * whoever sets it.
     */
    private String images;
    /**
     * Location held as one string; it is not split or parsed here.
     */
    private String partnerGps;
    /**
     * These five address parts are separate strings, each set and read on its own; nothing here
     * joins them into one address.
     */
    private String patchState;
    private String patchCity;
    private String patchTown;
    private String patchStreet;
    private String patchAddress;
    /**
     * Free text, stored as given.
     */
    private String business;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getOtherTel() {
        return otherTel;
    }

    public void setOtherTel(String otherTel) {
        this.otherTel = otherTel;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getPartnerGps() {
        return partnerGps;
    }

    public void setPartnerGps(String partnerGps) {
        this.partnerGps = partnerGps;
    }

    public String getPatchState() {
        return patchState;
    }

    public void setPatchState(String patchState) {
        this.patchState = patchState;
    }

    public String getPatchCity() {
        return patchCity;
    }

    public void setPatchCity(String patchCity) {
        this.patchCity = patchCity;
    }

    public String getPatchTown() {
        return patchTown;
    }

    public void setPatchTown(String patchTown) {
        this.patchTown = patchTown;
    }

    public String getPatchStreet() {
        return patchStreet;
    }

    public void setPatchStreet(String patchStreet) {
        this.patchStreet = patchStreet;
    }

    public String getPatchAddress() {
        return patchAddress;
    }

    public void setPatchAddress(String patchAddress) {
        this.patchAddress = patchAddress;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }
}
