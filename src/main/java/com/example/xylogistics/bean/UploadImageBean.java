/*
 * Holds the image upload reply: code and error give the outcome, and result carries two paths,
 * path and file_path. Unlike most beans here, every field also has a setter, so the object can be
 * built or changed in code.
 */
package com.example.xylogistics.bean;

/**
 * Reply of system/uploadCommonImageFile: where the server keeps the uploaded image.
 */
public class UploadImageBean {

    private int code;
    private String error;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private String path;
        /**
         * Named with an underscore, unlike the other fields, so its accessors are getFile_path and
         * setFile_path.
         */
        private String file_path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }
    }
}
