/*
 * Holds a completed-delivery response: a code and error string plus one ResultBean that sums up
 * the order, with sale amount, paid total, refused amount and count, product kinds and photos, and
 * that lists each product with its units. Data nests top-down, from DriverCompletedProducBean to
 * ResultBean to ProductBean. Each ProductBean carries two lists: uomList with unit choices and
 * resultUnits with per-unit quantities, prices and refusals. All nested classes are static, so
 * each can be created on its own without an outer instance. No setter checks or derives anything,
 * and totals such as refuseTotalAmount are stored as given and never recomputed from the product
 * rows.
 */
package com.example.xylogistics.bean;

import java.util.List;

public class DriverCompletedProducBean {
	
	private int code;
	private ResultBean result;
	private String error;
	
	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public ResultBean getResult() {
		return result;
	}
	
	public void setResult(ResultBean result) {
		this.result = result;
	}
	
	public String getError() {
		return error;
	}
	
	public void setError(String error) {
		this.error = error;
	}
	
	public static class ResultBean {
		
		/**
		 * Money totals here are Strings while counts are ints, so any sum across fields needs
		 * parsing and null handling first.
		 */
		private String saleAmount;//总订单额
		private int putState;
		private String balanceTotal;//实际打款金额
		private int productKind;//订单商品种类
		private String reason;//签收单拒收，订单异常
		private String refuseTotalAmount;//已拒收金额
		private int refuseTotalNum;//已拒收数量
		private int saleNum;
		/**
		 * putImage and product stay null until set, so an unset list is different from an empty
		 * one.
		 */
		private List<String> putImage;
		private List<ProductBean> product;
		
		public String getReason() {
			return reason;
		}
		
		public void setReason(String reason) {
			this.reason = reason;
		}
		
		public String getRefuseTotalAmount() {
			return refuseTotalAmount;
		}
		
		public void setRefuseTotalAmount(String refuseTotalAmount) {
			this.refuseTotalAmount = refuseTotalAmount;
		}
		
		public int getProductKind() {
			return productKind;
		}
		
		public void setProductKind(int productKind) {
			this.productKind = productKind;
		}
		
		public int getRefuseTotalNum() {
			return refuseTotalNum;
		}
		
		public void setRefuseTotalNum(int refuseTotalNum) {
			this.refuseTotalNum = refuseTotalNum;
		}
		
		public String getSaleAmount() {
			return saleAmount;
		}
		
		public void setSaleAmount(String saleAmount) {
			this.saleAmount = saleAmount;
		}
		
		public int getSaleNum() {
			return saleNum;
		}
		
		public void setSaleNum(int saleNum) {
			this.saleNum = saleNum;
		}
		
		public int getPutState() {
			return putState;
		}
		
		public void setPutState(int putState) {
			this.putState = putState;
		}
		
		public String getBalanceTotal() {
			return balanceTotal;
		}
		
		public void setBalanceTotal(String balanceTotal) {
			this.balanceTotal = balanceTotal;
		}
		
		public List<ProductBean> getProduct() {
			return product;
		}
		
		public void setProduct(List<ProductBean> product) {
			this.product = product;
		}
		
		public List<String> getPutImage() {
			return putImage;
		}
		
		public void setPutImage(List<String> putImage) {
			this.putImage = putImage;
		}
		
		public static class ProductBean {
			
			private String note;//商品备注
			/**
			 * refuseQuantity, refuseQty and signedQuantity are Strings, unlike productQty, which
			 * is an int that reads 0 when unset.
			 */
			private String refuseQuantity;//商品已拒收数量
			private String amountTotal;
			private String productId;
			private String productName;
			private String productImage;
			private String productUom;
			private String productStandard;//商品规格
			private int productQty;
			private String refuseQty;//拒收数量
			private String productPrice;//商品单价
			private String barcode;//商品条码
			private String unitsChange;//商品单位换算率
			private String signedQuantity;//商品已签收数量
			/**
			 * Both lists are null until set. ResultUnitsBean.arrIndex is the only field that ties
			 * a result unit to a position in a unit array, and nothing here checks that the
			 * position is in range.
			 */
			private List<Uon_listEntity> uomList;
			private List<ResultUnitsBean> resultUnits;

			
			/**
			 * Snake-case accessors such as getRefuse_quantity, getUom_list, getUnits_change,
			 * getAmount_total and getResult_units read camel-case fields, so the property names
			 * seen through getters and setters differ from the field names.
			 */
			public String getRefuse_quantity() {
				return refuseQuantity;
			}
			
			public void setRefuse_quantity(String refuse_quantity) {
				this.refuseQuantity = refuse_quantity;
			}
			
			public String getSigned_quantity() {
				return signedQuantity;
			}
			
			public void setSigned_quantity(String signed_quantity) {
				this.signedQuantity = signed_quantity;
			}
			
			public List<Uon_listEntity> getUom_list() {
				return uomList;
			}
			
			public void setUom_list(List<Uon_listEntity> uon_list) {
				this.uomList = uon_list;
			}
			
			public String getNote() {
				return note;
			}
			
			public void setNote(String note) {
				this.note = note;
			}
			
			public String getRefuseQty() {
				return refuseQty;
			}
			
			public void setRefuseQty(String refuseQty) {
				this.refuseQty = refuseQty;
			}
			
			public String getProductPrice() {
				return productPrice;
			}
			
			public void setProductPrice(String productPrice) {
				this.productPrice = productPrice;
			}
			
			public String getBarcode() {
				return barcode;
			}
			
			public void setBarcode(String barcode) {
				this.barcode = barcode;
			}
			
			public String getUnits_change() {
				return unitsChange;
			}
			
			public void setUnits_change(String units_change) {
				this.unitsChange = units_change;
			}
			
			public String getProductName() {
				return productName;
			}
			
			public void setProductName(String productName) {
				this.productName = productName;
			}
			
			public String getProductImage() {
				return productImage;
			}
			
			public void setProductImage(String productImage) {
				this.productImage = productImage;
			}
			
			public String getProductStandard() {
				return productStandard;
			}
			
			public void setProductStandard(String productStandard) {
				this.productStandard = productStandard;
			}
			
			public int getProductQty() {
				return productQty;
			}
			
			public void setProductQty(int productQty) {
				this.productQty = productQty;
			}
			
			public String getProductUom() {
				return productUom;
			}
			
			public void setProductUom(String productUom) {
				this.productUom = productUom;
			}
			
			public String getAmount_total() {
				return amountTotal;
			}
			
			public void setAmount_total(String amountTotal) {
				this.amountTotal = amountTotal;
			}
			
			public String getProductId() {
				return productId;
			}
			
			public void setProductId(String productId) {
				this.productId = productId;
			}
			
			public List<ResultUnitsBean> getResult_units() {
				return resultUnits;
			}
			
			public void setResult_units(List<ResultUnitsBean> result_units) {
				this.resultUnits = result_units;
			}
			
			/**
			 * Both fields have package access with no private modifier, so code in the same
			 * package can read or write them directly and bypass getUnits_id and getUnits.
			 */
			public static class Uon_listEntity {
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
				
				String units;
				
			}
			
			public static class ResultUnitsBean {
				
				/**
				 * Volume and weight are Strings, while unitsMoney, refuseAmount and unitsAmount
				 * are doubles. Doubles read 0.0 when unset and hold binary fractions, so an amount
				 * such as 0.1 is not stored exactly.
				 */
				private String unitsVolume;//件体积
				private String unitsWeight;//件重量
				private String unitsId;//单位id
				private int arrIndex;//商品单位数组下标
				/**
				 * isFree is a String, not a boolean, so any test on it must compare text, and an
				 * unset value is null.
				 */
				private String isFree;//是否为赠品
				private double unitsMoney;//结款单价
				/**
				 * unitsSum is a String while the amounts around it are doubles, so combining them
				 * needs a parse.
				 */
				private String unitsSum;//结款小计
				private String units;//商品单位名称
				private int productQty;//商品数量
				private double refuseAmount;//拒收金额
				/**
				 * This int refuseQty is separate from ProductBean's String field of the same name,
				 * and neither one updates the other.
				 */
				private int refuseQty;//拒收数量
				private double unitsAmount;//商品单位小计
				
				
				public double getUnits_amount() {
					return unitsAmount;
				}
				
				public void setUnits_amount(double units_amount) {
					this.unitsAmount = units_amount;
				}
				
				public String getUnits_volume() {
					return unitsVolume;
				}
				
				public void setUnits_volume(String units_volume) {
					this.unitsVolume = units_volume;
				}
				
				public String getUnits_weight() {
					return unitsWeight;
				}
				
				public void setUnits_weight(String units_weight) {
					this.unitsWeight = units_weight;
				}
				
				public int getArr_index() {
					return arrIndex;
				}
				
				public void setArr_index(int arr_index) {
					this.arrIndex = arr_index;
				}
				
				public double getRefuse_amount() {
					return refuseAmount;
				}
				
				public void setRefuse_amount(double refuse_amount) {
					this.refuseAmount = refuse_amount;
				}
				
				public int getRefuse_qty() {
					return refuseQty;
				}
				
				public void setRefuse_qty(int refuse_qty) {
					this.refuseQty = refuse_qty;
				}
				
				public String getIs_free() {
					return isFree;
				}
				
				public void setIs_free(String is_free) {
					this.isFree = is_free;
				}
				
				public double getUnits_money() {
					return unitsMoney;
				}
				
				public void setUnits_money(double units_money) {
					this.unitsMoney = units_money;
				}
				
				public String getUnits_sum() {
					return unitsSum;
				}
				
				public void setUnits_sum(String units_sum) {
					this.unitsSum = units_sum;
				}
				
				public int getProduct_qty() {
					return productQty;
				}
				
				public void setProduct_qty(int product_qty) {
					this.productQty = product_qty;
				}
				
				public String getUnits() {
					return units;
				}
				
				public void setUnits(String units) {
					this.units = units;
				}
				
				public String getUnits_id() {
					return unitsId;
				}
				
				public void setUnits_id(String units_id) {
					this.unitsId = units_id;
				}
			}
		}
	}
}
