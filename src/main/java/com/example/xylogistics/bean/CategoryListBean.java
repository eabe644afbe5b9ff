package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the product category list of a supplier, shown as tags in AddSpuActivity.
 */
public class CategoryListBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String categoryId;
        private String categoryName;

        public String getCategory_id() {
            return categoryId;
        }

        public String getCategory_name() {
            return categoryName;
        }
    }
}
