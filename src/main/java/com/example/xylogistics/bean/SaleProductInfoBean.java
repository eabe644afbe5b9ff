/*
 * Holds a decoded sale-product response. An outer envelope carries a numeric code, an error text
 * and one ResultEntity, which holds order-level totals and a list of ProductEntity rows. Each
 * ProductEntity in turn holds unit options (Uon_listEntity) and per-unit lines
 * (Result_unitsEntity). Every class only stores and returns values. Each list is null until its
 * setter runs, except result_units_total, which starts as an empty ArrayList. All nested classes
 * are non-static, so a Result_unitsEntity needs a ProductEntity, and that needs a
 * SaleProductInfoBean.
 */
package com.example.xylogistics.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售商品
 */

public class SaleProductInfoBean {

    /**
     * Null until setResult runs. The code defaults to 0 and the error to null, so an unset code
     * reads the same as a received 0.
     */
    private ResultEntity result;
    private int code;
    private String error;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setError(String error) {
        this.error = error;
    }

    public ResultEntity getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    /**
     * Non-static inner class, so outside the outer bean it is created as outer.new ResultEntity().
     * balanceTotal, saleAmount and refuseTotalAmount are kept as Strings exactly as received.
     * saleNum and refuseTotalNum are ints and read 0 when absent.
     */
    public class ResultEntity {
        private String putState;
        private String reason;
        private String productKind;
        private int saleNum;
        private String balanceTotal;
        private String saleAmount;
        private int refuseTotalNum;
        private String refuseTotalAmount;
        /**
         * Null until setPutImage runs. The setter stores the caller's list reference, so later
         * changes to that list show through getPutImage.
         */
        private List<String> putImage;
        /**
         * Entries are ProductEntity instances, a sibling inner class of SaleProductInfoBean rather
         * than of ResultEntity.
         */
        private List<ProductEntity> product;

        /**
         * Returns the stored list itself, or null before setProduct runs. Callers that modify it
         * change this result.
         */
        public List<ProductEntity> getProduct() {
            return product;
        }

        public void setProduct(List<ProductEntity> product) {
            this.product = product;
        }

        public String getProductKind() {
            return productKind;
        }

        public void setProductKind(String productKind) {
            this.productKind = productKind;
        }

        public String getPutState() {
            return putState;
        }

        public void setPutState(String putState) {
            this.putState = putState;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public List<String> getPutImage() {
            return putImage;
        }

        public void setPutImage(List<String> putImage) {
            this.putImage = putImage;
        }

        public String getBalanceTotal() {
            return balanceTotal;
        }

        public void setBalanceTotal(String balanceTotal) {
            this.balanceTotal = balanceTotal;
        }

        public void setSaleAmount(String saleAmount) {
            this.saleAmount = saleAmount;
        }

        public void setRefuseTotalNum(int refuseTotalNum) {
            this.refuseTotalNum = refuseTotalNum;
        }

        public void setSaleNum(int saleNum) {
            this.saleNum = saleNum;
        }

        public void setRefuseTotalAmount(String refuseTotalAmount) {
            this.refuseTotalAmount = refuseTotalAmount;
        }

        public String getSaleAmount() {
            return saleAmount;
        }

        public int getRefuseTotalNum() {
            return refuseTotalNum;
        }

        public int getSaleNum() {
            return saleNum;
        }

        public String getRefuseTotalAmount() {
            return refuseTotalAmount;
        }
    }

    /**
     * One product of the sale, non-static, so it needs a SaleProductInfoBean instance. Several
     * accessors use underscore names over camelCase fields, for example getTotal_qty for totalQty
     * and getUom_list for uomList. A mapper that binds by accessor name therefore sees different
     * property names than one that binds by field name.
     */
    public class ProductEntity {
        private String barcode;
        private String productId;
        private String productName;
        private String productUom;
        /**
         * productQty and refuseQty are ints and read 0 when absent. productPrice and amountTotal
         * are Strings, so nothing here computes a total from price times quantity.
         */
        private int productQty;
        private String refuseTotal;
        private String amountTotal;
        private String productPrice;
        private String unitsChange;
        private String productImage;
        private String productStandard;
        private int refuseQty;
        private String note;
        /**
         * totalQty and totalMoney are Strings even though productQty is an int. They are reached
         * only through getTotal_qty/setTotal_qty and getTotal_money/setTotal_money.
         */
        private String totalQty;
        private String totalMoney;
        /**
         * Reached through getUom_list/setUom_list and null until set.
         */
        private List<Uon_listEntity> uomList;
        /**
         * Backing field for getResult_units/setResult_units. Nothing in this class copies it into
         * the _total, _ps, _cl, _zs or _dh lists.
         */
        private List<Result_unitsEntity> resultUnits;

        public String getProductStandard() {
            return productStandard;
        }

        public void setProductStandard(String productStandard) {
            this.productStandard = productStandard;
        }

        /**
         * isShow starts false by Java's default. isAllRefund is initialized explicitly to false,
         * the same value.
         */
        private boolean isShow;
        private boolean isAllRefund = false;
//所有规格的合计
        private List<Result_unitsEntity> result_units_total = new ArrayList<>();
//批发列表
        private List<Result_unitsEntity> result_units_ps;

//拆零
        private List<Result_unitsEntity> result_units_cl;
//赠送
        private List<Result_unitsEntity> result_units_zs;
//订货
        private List<Result_unitsEntity> result_units_dh;

        public String getTotal_qty() {
            return totalQty;
        }

        public void setTotal_qty(String total_qty) {
            this.totalQty = total_qty;
        }

        public String getTotal_money() {
            return totalMoney;
        }

        public void setTotal_money(String total_money) {
            this.totalMoney = total_money;
        }

        public boolean isAllRefund() {
            return isAllRefund;
        }

        public void setAllRefund(boolean allRefund) {
            isAllRefund = allRefund;
        }

        public List<Uon_listEntity> getUom_list() {
            return uomList;
        }

        public void setUom_list(List<Uon_listEntity> uom_list) {
            this.uomList = uom_list;
        }

        /**
         * Cannot return null unless setResult_units_total was given null, because the field starts
         * as an empty ArrayList. It returns the live list, so adding to it changes this product.
         */
        public List<Result_unitsEntity> getResult_units_total() {
            return result_units_total;
        }

        public void setResult_units_total(List<Result_unitsEntity> result_units_total) {
            this.result_units_total = result_units_total;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        /**
         * Unlike result_units_total, this list and the _cl, _zs and _dh lists start null and stay
         * null until their setters run.
         */
        public List<Result_unitsEntity> getResult_units_ps() {
            return result_units_ps;
        }

        public void setResult_units_ps(List<Result_unitsEntity> result_units_ps) {
            this.result_units_ps = result_units_ps;
        }

        public List<Result_unitsEntity> getResult_units_cl() {
            return result_units_cl;
        }

        public void setResult_units_cl(List<Result_unitsEntity> result_units_cl) {
            this.result_units_cl = result_units_cl;
        }

        public List<Result_unitsEntity> getResult_units_zs() {
            return result_units_zs;
        }

        public void setResult_units_zs(List<Result_unitsEntity> result_units_zs) {
            this.result_units_zs = result_units_zs;
        }

        public List<Result_unitsEntity> getResult_units_dh() {
            return result_units_dh;
        }

        public void setResult_units_dh(List<Result_unitsEntity> result_units_dh) {
            this.result_units_dh = result_units_dh;
        }

        /**
         * Setters in this class store values as given with no checks, so quantities may be zero or
         * negative and strings may be null.
         */
        public void setResult_units(List<Result_unitsEntity> result_units) {
            this.resultUnits = result_units;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setUnits_change(String units_change) {
            this.unitsChange = units_change;
        }

        public void setAmount_total(String amount_total) {
            this.amountTotal = amount_total;
        }


        public void setProductName(String productName) {
            this.productName = productName;
        }


        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }

        /**
         * refuseQty is an int count while refuse_total is a String. The two are set independently
         * and nothing here keeps them consistent.
         */
        public void setRefuseQty(int refuseQty) {
            this.refuseQty = refuseQty;
        }

        public void setRefuse_total(String refuse_total) {
            this.refuseTotal = refuse_total;
        }


        public void setProductUom(String productUom) {
            this.productUom = productUom;
        }

        public void setProductQty(int productQty) {
            this.productQty = productQty;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public List<Result_unitsEntity> getResult_units() {
            return resultUnits;
        }

        public String getNote() {
            return note;
        }

        public String getProductId() {
            return productId;
        }

        public String getUnits_change() {
            return unitsChange;
        }

        public String getAmount_total() {
            return amountTotal;
        }

        public String getProductName() {
            return productName;
        }


        public String getProductImage() {
            return productImage;
        }

        public int getRefuseQty() {
            return refuseQty;
        }

        public String getRefuse_total() {
            return refuseTotal;
        }

        public String getProductUom() {
            return productUom;
        }

        public int getProductQty() {
            return productQty;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getProductPrice() {
            return productPrice;
        }

        /**
         * Pairs a unit label with its id. Both fields are package-private, so code in the same
         * package can bypass the accessors. As an inner class of ProductEntity, each instance
         * needs a ProductEntity.
         */
        public class Uon_listEntity {

            String units;
            String unitsId;

            public String getUnits_id() {
                return unitsId;
            }

            public void setUnits_id(String units_id) {
                this.unitsId = units_id;
            }

            public String getUnits() {
                return units;
            }

            public void setUnits(String units) {
                this.units = units;
            }
        }

        /**
         * One unit line of a product, inner to ProductEntity. Amount, volume, weight and refuse
         * amount are Strings, unitsMoney is a double and the quantities are ints. Accessor names
         * use underscores, for example getUnits_amount for unitsAmount.
         */
        public class Result_unitsEntity {
            private String unitsAmount;
            private int unitsSum;
            private String unitsVolume;
            /**
             * arrIndex and unitsSum are stored as received. No method here uses them to index or
             * sum anything.
             */
            private int arrIndex;
//当前规格购买数量
            private int productQty;
//当前规格未通过数量
            private int refuseQty;
            private String unitsWeight;
            private String units;
            private String refuseAmount;
            private String isFree;
            private String unitsId;
            /**
             * A double, so a value such as 0.1 is held in binary floating point and may not print
             * exactly as received.
             */
            private double unitsMoney;
//点击数量
            private int selectNun = 0;

            /**
             * selectNun starts at 0 from its explicit initializer and changes only through
             * setSelectNun. Nothing here bounds it against productQty or refuseQty.
             */
            public int getSelectNun() {
                return selectNun;
            }

            public void setSelectNun(int selectNun) {
                this.selectNun = selectNun;
            }

            public void setUnits_amount(String units_amount) {
                this.unitsAmount = units_amount;
            }

            public void setUnits_sum(int units_sum) {
                this.unitsSum = units_sum;
            }

            public void setUnits_volume(String units_volume) {
                this.unitsVolume = units_volume;
            }

            public void setArr_index(int arr_index) {
                this.arrIndex = arr_index;
            }

            public void setRefuse_qty(int refuse_qty) {
                this.refuseQty = refuse_qty;
            }

            public void setUnits_weight(String units_weight) {
                this.unitsWeight = units_weight;
            }


            public void setIs_free(String is_free) {
                this.isFree = is_free;
            }

            public void setUnits_id(String units_id) {
                this.unitsId = units_id;
            }

            public void setProduct_qty(int product_qty) {
                this.productQty = product_qty;
            }

            public void setUnits_money(double units_money) {
                this.unitsMoney = units_money;
            }

            public void setUnits(String units) {
                this.units = units;
            }

            public void setRefuse_amount(String refuse_amount) {
                this.refuseAmount = refuse_amount;
            }

            public String getUnits_amount() {
                return unitsAmount;
            }

            public int getUnits_sum() {
                return unitsSum;
            }

            public String getUnits_volume() {
                return unitsVolume;
            }

            public int getArr_index() {
                return arrIndex;
            }

            public int getRefuse_qty() {
                return refuseQty;
            }

            public String getUnits_weight() {
                return unitsWeight;
            }

            public String getIs_free() {
                return isFree;
            }

            public String getUnits_id() {
                return unitsId;
            }

            public int getProduct_qty() {
                return productQty;
            }

            public double getUnits_money() {
                return unitsMoney;
            }

            public String getUnits() {
                return units;
            }

            public String getRefuse_amount() {
                return refuseAmount;
            }
        }
    }
}
