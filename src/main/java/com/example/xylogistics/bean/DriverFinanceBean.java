/*
 * Holds a driver finance response: a code and error, one FinaceBean summary with city, normal,
 * shop count, total amount, units and tour as Strings, and a list of per-date ResultBean entries,
 * each holding InfoBean rows by product and shop. The three nested classes are static, sit side by
 * side inside DriverFinanceBean and are linked only through their list fields. Every amount is
 * kept as a String and never parsed here, so any totals must be worked out by the caller.
 */
package com.example.xylogistics.bean;

import java.util.List;

public class DriverFinanceBean {
	
	private int code;
	private FinaceBean result;
	private String error;
	
	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public FinaceBean getResult() {
		return result;
	}
	
	public void setResult(FinaceBean result) {
		this.result = result;
	}
	
	public String getError() {
		return error;
	}
	
	public void setError(String error) {
		this.error = error;
	}
	
	public static class FinaceBean {
		
		private String city;
		private String normal;
		private String totalShop;
		private String totalAmount;
		private String units;
		private String tour;
		/**
		 * detailInfo is reached through getResult/setResult, so its property name is result while
		 * its field name is detailInfo. The list is null until set.
		 */
		private List<ResultBean> detailInfo;
		
		public String getCity() {
			return city;
		}
		
		public void setCity(String city) {
			this.city = city;
		}
		
		public String getNormal() {
			return normal;
		}
		
		public void setNormal(String normal) {
			this.normal = normal;
		}
		
		public String getTotal_amount() {
			return totalAmount;
		}
		
		public void setTotal_amount(String total_amount) {
			this.totalAmount = total_amount;
		}
		
		public String getTotal_shop() {
			return totalShop;
		}
		
		public void setTotal_shop(String total_shop) {
			this.totalShop = total_shop;
		}
		
		public String getTour() {
			return tour;
		}
		
		public void setTour(String tour) {
			this.tour = tour;
		}
		
		public String getUnits() {
			return units;
		}
		
		public void setUnits(String units) {
			this.units = units;
		}
		
		public List<ResultBean> getResult() {
			return detailInfo;
		}
		
		public void setResult(List<ResultBean> detailInfo) {
			this.detailInfo = detailInfo;
		}
		
		
	}
	
	public static class ResultBean {
		
		private String amountTotal;
		private String date;
		/**
		 * isClose reads 0 when unset, and its accessors use the name is_close.
		 */
		private int isClose;
		private List<InfoBean> info;
		
		public String getAmountTotal() {
			return amountTotal;
		}
		
		public void setAmountTotal(String amount_total) {
			this.amountTotal = amount_total;
		}
		
		public String getDate() {
			return date;
		}
		
		public void setDate(String date) {
			this.date = date;
		}
		
		public int getIs_close() {
			return isClose;
		}
		
		public void setIs_close(int is_close) {
			this.isClose = is_close;
		}
		
		public List<InfoBean> getInfo() {
			return info;
		}
		
		public void setInfo(List<InfoBean> info) {
			this.info = info;
		}
		
		
	}
	
	public static class InfoBean {
		
		private String productName;
		private String qty;
		private String amount;
		private String productId;
		private String shopId;
		private String shopName;
		private String amountUnit;
		/**
		 * Both commission amounts are Strings. Nothing here chooses between them or adds them, so
		 * the caller decides which one applies.
		 */
		private String amountTour;//特殊类型订单提成
		private String amountDriver;//非特殊类型订单提成
		
		public String getProductName() {
			return productName;
		}
		
		public void setProductName(String productName) {
			this.productName = productName;
		}
		
		public String getQty() {
			return qty;
		}
		
		public void setQty(String qty) {
			this.qty = qty;
		}
		
		public String getAmount() {
			return amount;
		}
		
		public void setAmount(String amount) {
			this.amount = amount;
		}
		
		public String getProductId() {
			return productId;
		}
		
		public void setProductId(String productId) {
			this.productId = productId;
		}
		
		public String getShop_id() {
			return shopId;
		}
		
		public void setShop_id(String shop_id) {
			this.shopId = shop_id;
		}
		
		public String getShop_name() {
			return shopName;
		}
		
		public void setShop_name(String shop_name) {
			this.shopName = shop_name;
		}
		
		public String getAmount_unit() {
			return amountUnit;
		}
		
		public void setAmount_unit(String amount_unit) {
			this.amountUnit = amount_unit;
		}
		
		public String getAmount_tour() {
			return amountTour;
		}
		
		public void setAmount_tour(String amount_tour) {
			this.amountTour = amount_tour;
		}
		
		public String getAmount_driver() {
			return amountDriver;
		}
		
		public void setAmount_driver(String amount_driver) {
			this.amountDriver = amount_driver;
		}
	}
}
