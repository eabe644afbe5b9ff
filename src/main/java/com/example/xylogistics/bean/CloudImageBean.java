package com.example.xylogistics.bean;

/**
 * Reply of the cloud album of the selected sale orders. The reply's ResultBean holds path (a JSON
 * array of relative paths, as a string) and baseUrl; CloudPhotoActivity reuses ResultBean as the
 * album item, with path the full URL and the select and show flags of the grid.
 */
public class CloudImageBean {

    private int code;
    private String error;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String path;
        private String baseUrl;
        private boolean select;
        private boolean show = true;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }
}
