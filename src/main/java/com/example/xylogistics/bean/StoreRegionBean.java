package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the shop area list of the shop pickers.
 */
public class StoreRegionBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String areaId;
        private String areaName;

        public String getArea_id() {
            return areaId;
        }

        public String getArea_name() {
            return areaName;
        }
    }
}
