package com.example.xylogistics.bean;

import java.util.List;

/**
 * Coordinates of the shops on the driver's current runs, used as waypoints of the route map.
 */
public class ShopGpsBean {

    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    /**
     * Getters are named getShop_Lng and getShop_Lat over the fields shopLng and shopLat, as in
     * DistrOrderBean.
     */
    public class ResultEntity {

        private String shopLng;
        private String shopLat;

        public String getShop_Lng() {
            return shopLng;
        }

        public String getShop_Lat() {
            return shopLat;
        }
    }
}
