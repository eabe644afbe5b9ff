/*
 * Holds the rejection reasons as plain data: result splits them into a normal and a special list
 * of RejectionReasonBean, each with an id and a name. Unlike the other beans, a reason can also
 * set its id and a selected flag in place.
 */
package com.example.xylogistics.bean;

import java.util.List;

/**
 * Reply of the rejection reasons, in two groups. The chosen RejectionReasonBean is posted on
 * EventBus back to the sign dialog.
 */
public class RejectionReasonListBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<RejectionReasonBean> normal;
        private List<RejectionReasonBean> special;

        public List<RejectionReasonBean> getNormal() {
            return normal;
        }

        public List<RejectionReasonBean> getSpecial() {
            return special;
        }
    }

    public static class RejectionReasonBean {

        private String id;
        private String name;
        /**
         * Starts false on each new instance and changes only through setSelected.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
