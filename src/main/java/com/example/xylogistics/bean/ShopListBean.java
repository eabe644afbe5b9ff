/*
 * Holds one page of shop search results as plain data: result lists one ResultBean per shop with
 * id, name, contact, phone, address and image, and only getters are exposed.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the shop search of the shop pickers (one page of shops of an area).
 */
public class ShopListBean {

    /**
     * Returned as stored, not copied; check for null or empty before building a page from it.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String shopId;
        private String shopName;
        private String shopContact;
        private String shopTel;
        private String shopAddress;
        private String shopImage;

        public String getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopContact() {
            return shopContact;
        }

        public String getShopTel() {
            return shopTel;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public String getShopImage() {
            return shopImage;
        }
    }
}
