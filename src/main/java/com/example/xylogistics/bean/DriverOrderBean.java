/*
 * Holds a driver's order-detail response: a status code and error text beside a result made of one
 * delivery record (shop, coordinates, vehicle, signing and delivery state) and a list of sale
 * orders. Each sale order holds its products, and each product holds several lists of per-unit
 * rows plus price-tier entries and unit options. Apart from Result_unitsEntity.compareTo, which
 * sorts unit rows by unitsSum with the largest first, every member only stores or returns a value.
 * Callers therefore compute and write back derived values such as return totals, over-limit flags
 * and selected quantities. Money and volume values are mostly Strings while counts are ints, so
 * callers parse amounts before doing arithmetic.
 */
package com.example.xylogistics.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class DriverOrderBean {

    /**
     * Null until setResult is called; getResult returns the same object that was set, not a copy.
     */
    private ResultEntity result;
    /**
     * Status number stored as received; nothing in this class reads or checks it, so deciding
     * success from code and error is left to callers.
     */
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
     * The payload of the response. As a static nested class it can be created without an outer
     * DriverOrderBean instance, and so can every other nested type in this file.
     */
    public static class ResultEntity {

        private DistrInfoEntity distrInfo;

        /**
         * The list is stored by reference, so later changes to the caller's list are seen here
         * too; it is null until set.
         */
        private List<Sale_listEntity> saleList;

        /**
         * The accessor pair is named getSale_list/setSale_list while the field is saleList; both
         * names refer to this one list.
         */
        public List<Sale_listEntity> getSale_list() {
            return saleList;
        }

        public void setSale_list(List<Sale_listEntity> saleList) {
            this.saleList = saleList;
        }

        public DistrInfoEntity getDistrInfo() {
            return distrInfo;
        }

        public void setDistrInfo(DistrInfoEntity distrInfo) {
            this.distrInfo = distrInfo;
        }

    }

    /**
     * One sale order inside the delivery. Amounts and the order state are Strings, while the
     * return count, refuseState, payState and flag are ints that default to 0 when never set.
     */
    public static class Sale_listEntity {
        private String amountTotal; //总金额；
        private String orderId;//订单Id；
        private String carBrand;
        private String maxSmallMoney;//最大赊销价格；
        private String orderMoney;//最终订单金额；
        private String productKind;//品类；
        private String orderNum;//订单号；
        private String balanceTotal;
        private String saleSupplier;
        private String orderState;//订单状态；
        private String productVolume;//总体积；
        private String smallSwitch;//赊销开关；
        private String smallMoney;
        private String calculateTotal;//核算 总金额；
        /**
         * Plain int with no link to the products' return counts; callers keep it in step with the
         * rows in product.
         */
        private int refuseTotalNum;//退货 总数量
        /**
         * Starts at 0 and changes only through setRefuseState.
         */
        private int refuseState = 0;//退货状态
        /**
         * hasReject, allReturn and isSelect all start false and are independent: nothing here
         * makes allReturn imply hasReject, so callers must set them together.
         */
        private boolean hasReject=false;//表示此订单是否有退货的产品；
        private int payState;//付款状态
        private boolean allReturn=false;//true表示全部退了
        /**
         * Read and written through isSelect()/setSelect(boolean), so under JavaBeans naming the
         * property is "select".
         */
        private boolean isSelect=false;
        private int flag;
        /**
         * Products in this order, stored by reference and null until set.
         */
        private List<ProductEntity> product;



        public String getCalculateTotal() {
            return calculateTotal;
        }

        public void setCalculateTotal(String calculateTotal) {
            this.calculateTotal = calculateTotal;
        }

        public int getRefuseTotalNum() {
            return refuseTotalNum;
        }

        public void setRefuseTotalNum(int refuseTotalNum) {
            this.refuseTotalNum = refuseTotalNum;
        }

        public String getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(String orderMoney) {
            this.orderMoney = orderMoney;
        }

        public String getSmallSwitch() {
            return smallSwitch;
        }

        public void setSmallSwitch(String smallSwitch) {
            this.smallSwitch = smallSwitch;
        }

        public String getMaxSmallMoney() {
            return maxSmallMoney;
        }

        public void setMaxSmallMoney(String maxSmallMoney) {
            this.maxSmallMoney = maxSmallMoney;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getSmallMoney() {
            return smallMoney;
        }

        public void setSmallMoney(String smallMoney) {
            this.smallMoney = smallMoney;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * Returns only the stored flag; it is not derived from the product lines.
         */
        public boolean isAllReturn() {
            return allReturn;
        }

        public void setAllReturn(boolean allReturn) {
            this.allReturn = allReturn;
        }

        public int getRefuseState() {
            return refuseState;
        }

        public void setRefuseState(int refuseState) {
            this.refuseState = refuseState;
        }

        public boolean isHasReject() {
            return hasReject;
        }

        public void setHasReject(boolean hasReject) {
            this.hasReject = hasReject;
        }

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

        public String getAmountTotal() {
            return amountTotal;
        }

        public void setAmountTotal(String amountTotal) {
            this.amountTotal = amountTotal;
        }

        public String getBalanceTotal() {
            return balanceTotal;
        }

        public void setBalanceTotal(String balanceTotal) {
            this.balanceTotal = balanceTotal;
        }


        public void setCarBrand(String carBrand) {
            this.carBrand = carBrand;
        }


        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }


        public void setSaleSupplier(String saleSupplier) {
            this.saleSupplier = saleSupplier;
        }


        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }


        public void setPayState(int payState) {
            this.payState = payState;
        }


        public void setProductVolume(String productVolume) {
            this.productVolume = productVolume;
        }


        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getCarBrand() {
            return carBrand;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getSaleSupplier() {
            return saleSupplier;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public int getPayState() {
            return payState;
        }

        public String getProductVolume() {
            return productVolume;
        }

        public String getOrderState() {
            return orderState;
        }

    }

    /**
     * One product line of a sale order. It carries price, quantity and return figures, four
     * suffixed lists of unit rows, each with a matching int total and an over-limit flag, plus a
     * combined list, resultUnits, price tiers and unit options. Every value is stored exactly as
     * set.
     */
    public static class ProductEntity {
        private String productPrice;//出货单价；
        private String note;
        private String productId;
        private String unitsChange;//单位换算比例；
        private String amountTotal;//总金额；
        private String productName;//产品名称；
        private String productStandard;//产品规格；
        private String productImage;//产品图片；
        private int refuseQty;//退货数量；
        private String refuseTotal;//退货金额；
        private String productUom;
        private int productQty;//总数量；
        private String barcode;
        private boolean isShow;//是否显示；
        /**
         * The suffixes ps, cl, zs and dh pair each list with totalPs, totalCl, totalZs, totalDh
         * and, for zs, cl and dh, with the matching isAboveQtyFlag_ field. These lists are null
         * until set.
         */
        private List<Result_unitsEntity> result_units_ps;
        private List<Result_unitsEntity> result_units_cl;
        private List<Result_unitsEntity> result_units_zs;
        private List<Result_unitsEntity> result_units_dh;
        /**
         * The only list created up front, so getResult_units_total returns an empty, non-null list
         * that callers can add to at once; setResult_units_total replaces it and can make it null.
         */
        private List<Result_unitsEntity> result_units_total = new ArrayList<>();
        /**
         * A separate list from the suffixed ones, reached through getResult_units/setResult_units.
         */
        private List<Result_unitsEntity> resultUnits;

        private List<ProductInfoEntity> productInfo;
        /**
         * These four ints default to 0 and are not recomputed from their lists; callers set them.
         */
        private int totalPs;
        private int totalCl;
        private int totalZs;
        private int totalDh;
        /**
         * All four over-limit flags start false and change only through their setters; no quantity
         * comparison happens here.
         */
        private boolean isAboveQtyFlag=false; //是否超出可退数量的标记;
        private boolean isAboveQtyFlag_zs=false;
        private boolean isAboveQtyFlag_cl=false;
        private boolean isAboveQtyFlag_dh=false;
        private String amountRefuseTotal;//总共退货金额；
        /**
         * isAllRefund and hasRefund are two independent booleans and nothing keeps them mutually
         * exclusive, so callers must update both together.
         */
        private boolean isAllRefund=false;//true表示全退了，不能再退；
        private boolean hasRefund=false;//true表示退一部分，还可以继续退；
        /**
         * Defaults to 0.0 and is never derived from the price fields.
         */
        private double averagePrice;

        private String refuseQuantity;

        /**
         * Reads the field refuse_total_qty, whereas getRefuse_total_qty below reads
         * refuseTotalQty. They are two separate fields with no syncing, so a value written through
         * one accessor pair cannot be read through the other.
         */
        public String getRefuse_total_qty2() {
            return refuse_total_qty;
        }

        public void setRefuse_total_qty2(String refuse_total_qty) {
            this.refuse_total_qty = refuse_total_qty;
        }

        public String getRefuseQuantity() {
            return refuseQuantity;
        }

        public void setRefuseQuantity(String refuseQuantity) {
            this.refuseQuantity = refuseQuantity;
        }

        public boolean isAboveQtyFlag_zs() {
            return isAboveQtyFlag_zs;
        }

        public void setAboveQtyFlag_zs(boolean aboveQtyFlag_zs) {
            isAboveQtyFlag_zs = aboveQtyFlag_zs;
        }

        public boolean isAboveQtyFlag_cl() {
            return isAboveQtyFlag_cl;
        }

        public void setAboveQtyFlag_cl(boolean aboveQtyFlag_cl) {
            isAboveQtyFlag_cl = aboveQtyFlag_cl;
        }

        public boolean isAboveQtyFlag_dh() {
            return isAboveQtyFlag_dh;
        }

        public void setAboveQtyFlag_dh(boolean aboveQtyFlag_dh) {
            isAboveQtyFlag_dh = aboveQtyFlag_dh;
        }

        public double getAveragePrice() {
            return averagePrice;
        }

        public void setAveragePrice(double averagePrice) {
            this.averagePrice = averagePrice;
        }

        public boolean isAboveQtyFlag() {
            return isAboveQtyFlag;
        }

        public void setAboveQtyFlag(boolean aboveQtyFlag) {
            isAboveQtyFlag = aboveQtyFlag;
        }

        /**
         * The underscored accessor names map onto the camelCase field amountRefuseTotal.
         */
        public String getAmount_refuse_total() {
            return amountRefuseTotal;
        }

        public void setAmount_refuse_total(String amountRefuseTotal) {
            this.amountRefuseTotal = amountRefuseTotal;
        }

        /**
         * The underscored total accessors read and write the camelCase fields totalPs, totalCl,
         * totalZs and totalDh.
         */
        public int getTotal_ps() {
            return totalPs;
        }

        public void setTotal_ps(int totalPs) {
            this.totalPs = totalPs;
        }

        public int getTotal_cl() {
            return totalCl;
        }

        public void setTotal_cl(int totalCl) {
            this.totalCl = totalCl;
        }

        public int getTotal_zs() {
            return totalZs;
        }

        public void setTotal_zs(int totalZs) {
            this.totalZs = totalZs;
        }

        public int getTotal_dh() {
            return totalDh;
        }

        public void setTotal_dh(int totalDh) {
            this.totalDh = totalDh;
        }

        public List<ProductInfoEntity> getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(List<ProductInfoEntity> productInfo) {
            this.productInfo = productInfo;
        }

        /**
         * Two distinct fields: refuseTotalQty is behind getRefuse_total_qty/setRefuse_total_qty,
         * and refuse_total_qty is behind the accessors ending in 2.
         */
        private String refuseTotalQty;//退货数量；
        private String refuse_total_qty;

        public String getRefuse_total_qty() {
            return refuseTotalQty;
        }

        public void setRefuse_total_qty(String refuseTotalQty) {
            this.refuseTotalQty = refuseTotalQty;
        }

        public boolean isHasRefund() {
            return hasRefund;
        }

        public void setHasRefund(boolean hasRefund) {
            this.hasRefund = hasRefund;
        }

        public boolean isAllRefund() {
            return isAllRefund;
        }

        public void setAllRefund(boolean allRefund) {
            isAllRefund = allRefund;
        }

        /**
         * Returns uomList, which is declared a few lines below; Java allows a field to be used
         * before it is declared inside a class body.
         */
        public List<Uon_listEntity> getUom_list() {
            return uomList;
        }

        public void setUom_list(List<Uon_listEntity> uomList) {
            this.uomList = uomList;
        }

        private List<Uon_listEntity> uomList;

        public List<Result_unitsEntity> getResult_units_total() {
            return result_units_total;
        }

        public void setResult_units_total(List<Result_unitsEntity> result_units_total) {
            this.result_units_total = result_units_total;
        }

        /**
         * Accessor pair isShow()/setShow(boolean), so the JavaBeans property is "show".
         */
        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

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

        public void setResult_units(List<Result_unitsEntity> resultUnits) {
            this.resultUnits = resultUnits;
        }


        public void setNote(String note) {
            this.note = note;
        }


        public void setProductId(String productId) {
            this.productId = productId;
        }


        public void setUnits_change(String unitsChange) {
            this.unitsChange = unitsChange;
        }


        public void setAmount_total(String amountTotal) {
            this.amountTotal = amountTotal;
        }


        public void setProductName(String productName) {
            this.productName = productName;
        }


        public void setProductStandard(String productStandard) {
            this.productStandard = productStandard;
        }


        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }


        public void setRefuseQty(int refuseQty) {
            this.refuseQty = refuseQty;
        }


        public void setRefuse_total(String refuseTotal) {
            this.refuseTotal = refuseTotal;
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


        /**
         * Returns the same resultUnits list that setResult_units stored.
         */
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

        public String getProductStandard() {
            return productStandard;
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
         * One unit row of a product: unit id and name, free marker, count, money, volume and
         * weight, together with quantities for stock, already returned, returnable and currently
         * selected. It implements Comparable so that a list of rows can be sorted by unitsSum.
         */
        public static class Result_unitsEntity implements Comparable<Result_unitsEntity> {
            /**
             * is_free : 1
             * unitsVolume : 0.45
             * productQty : 5
             * unitsSum : 2
             * unitsMoney : 7.5
             * unitsId : 72
             * units : 件
             * arrIndex : 0
             * unitsWeight : 1
             */
            private int selectNun = 0;//退货数量；
            /**
             * selectNun and dialogSelectNum both start at 0 and are separate counters; nothing
             * copies one into the other.
             */
            private int dialogSelectNum = 0;//单个弹出框里的增减数量
            private String isFree;
            private String unitsAmount;
            private int unitsSum;
            private String unitsVolume;
            private int arrIndex;
            /**
             * refuseQty, stockQty and refuseNum are independent ints; no relation between them is
             * checked here, so callers enforce any limits.
             */
            private int refuseQty;//可退货数量；
            private String unitsWeight;
            private String unitsId;
            private int productQty;
            /**
             * Held as a double, while unitsAmount and refuseAmount are Strings.
             */
            private double unitsMoney;
            private String units;
            private String refuseAmount;//总退货金额；
            private int stockQty;//总库存;
            private int refuseNum;//已退货数量;

            /**
             * The name follows stock_qty while the field is stockQty; the same pattern holds for
             * the other underscored accessors in this class.
             */
            public int getStock_qty() {
                return stockQty;
            }

            public void setStock_qty(int stock_qty) {
                this.stockQty = stock_qty;
            }

            public int getRefuse_num() {
                return refuseNum;
            }

            public void setRefuse_num(int refuse_num) {
                this.refuseNum = refuse_num;
            }

            public int getDialogSelectNum() {
                return dialogSelectNum;
            }

            public void setDialogSelectNum(int dialogSelectNum) {
                this.dialogSelectNum = dialogSelectNum;
            }

            public int getSelectNun() {
                return selectNun;
            }

            public void setSelectNun(int selectNun) {
                this.selectNun = selectNun;
            }

            public void setUnits_amount(String unitsAmount) {
                this.unitsAmount = unitsAmount;
            }

            public void setUnits_sum(int unitsSum) {
                this.unitsSum = unitsSum;
            }

            public void setUnits_volume(String unitsVolume) {
                this.unitsVolume = unitsVolume;
            }

            public void setArr_index(int arrIndex) {
                this.arrIndex = arrIndex;
            }

            public void setRefuse_qty(int refuseQty) {
                this.refuseQty = refuseQty;
            }

            public void setUnits_weight(String unitsWeight) {
                this.unitsWeight = unitsWeight;
            }

            public void setIs_free(String isFree) {
                this.isFree = isFree;
            }

            public void setUnits_id(String unitsId) {
                this.unitsId = unitsId;
            }

            public void setProduct_qty(int productQty) {
                this.productQty = productQty;
            }

            public void setUnits_money(double unitsMoney) {
                this.unitsMoney = unitsMoney;
            }

            public void setUnits(String units) {
                this.units = units;
            }

            public void setRefuse_amount(String refuseAmount) {
                this.refuseAmount = refuseAmount;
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

            @Override
            public int compareTo(Result_unitsEntity o) {
                // Subtracts this row's unitsSum from the other row's, so a sort puts larger sums
                // first. For example, if this row has 2 and the other has 5, the result is 3,
                // which is positive, so this row goes after the other. Equal sums give 0, and a
                // stable sort such as Collections.sort then keeps them in their existing order.
                return o.unitsSum - this.unitsSum;

            }
        }

        /**
         * A price-tier entry holding price, id, name and times; the numeric fields default to 0
         * and the Strings to null until set.
         */
        public static class ProductInfoEntity {
            /**
             * price : 38.3
             * id : 3
             * name : 通用件
             * times : 5
             */

            private double price;
            private String id;
            private String name;

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getTimes() {
                return times;
            }

            public void setTimes(int times) {
                this.times = times;
            }

            /**
             * Declared after its accessors, which Java permits; it defaults to 0.
             */
            private int times;

        }

        /**
         * Unit option of id and name. Its fields have no access modifier, so any class in this
         * package can read or write them directly without going through the accessors.
         */
        public static class Uon_listEntity {
            String unitsId;
            String units;

            public String getUnits_id() {
                return unitsId;
            }

            public void setUnits_id(String unitsId) {
                this.unitsId = unitsId;
            }

            public String getUnits() {
                return units;
            }

            public void setUnits(String units) {
                this.units = units;
            }
        }

    }

    /**
     * The delivery record: shop contact details, shop coordinates kept as Strings that must be
     * parsed before any numeric use, car number, states, reason, signature image and delivery
     * images. roundState is a String while putState is an int.
     */
    public static class DistrInfoEntity {
        private String shopLng;
        private String shopTel;
        private String shopName;
        private String carNumber;

        public String getRoundState() {
            return roundState;
        }

        public void setRoundState(String roundState) {
            this.roundState = roundState;
        }

        private String roundState;
        private String shopLat;
        private int putState;
        private String tour;
        private String reason;
        private String signImg;
        private String distrCustom;
        /**
         * The image list is stored by reference and stays null until set.
         */
        private List<String> putImage;

        private String distrOrigin;
        /**
         * These two fields are separate from the fields with the same names on Sale_listEntity;
         * setting one never changes the other.
         */
        private String maxSmallMoney;
        private String smallSwitch;

        public String getSignImg() {
            return signImg;
        }

        public void setSignImg(String signImg) {
            this.signImg = signImg;
        }

        public String getMaxSmallMoney() {
            return maxSmallMoney;
        }

        public void setMaxSmallMoney(String maxSmallMoney) {
            this.maxSmallMoney = maxSmallMoney;
        }

        public String getSmallSwitch() {
            return smallSwitch;
        }

        public void setSmallSwitch(String smallSwitch) {
            this.smallSwitch = smallSwitch;
        }

        public List<String> getPutImage() {
            return putImage;
        }

        public void setPutImage(List<String> putImage) {
            this.putImage = putImage;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getPutState() {
            return putState;
        }

        public void setPutState(int putState) {
            this.putState = putState;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public void setCarNumber(String carNumber) {
            this.carNumber = carNumber;
        }

        public String getDistrCustom() {
            return distrCustom;
        }

        public void setDistrCustom(String distrCustom) {
            this.distrCustom = distrCustom;
        }

        public String getShopTel() {
            return shopTel;
        }

        public void setShopTel(String shopTel) {
            this.shopTel = shopTel;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getDistrOrigin() {
            return distrOrigin;
        }

        public void setDistrOrigin(String distrOrigin) {
            this.distrOrigin = distrOrigin;
        }

        public String getShopLng() {
            return shopLng;
        }

        public void setShopLng(String shopLng) {
            this.shopLng = shopLng;
        }

        public String getShopLat() {
            return shopLat;
        }

        public void setShopLat(String shopLat) {
            this.shopLat = shopLat;
        }

        public String getTour() {
            return tour;
        }

        public void setTour(String tour) {
            this.tour = tour;
        }

    }


}
