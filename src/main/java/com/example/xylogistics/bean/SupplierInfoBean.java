package com.example.xylogistics.bean;

/**
 * One supplier of a shop, as listed by SelectSupplierActivity (BaseBean<List<SupplierInfoBean>>).
 */
public class SupplierInfoBean {

    private String id;
    private String name;
    private String contactName;
    private String tel;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContactName() {
        return contactName;
    }

    public String getTel() {
        return tel;
    }
}
