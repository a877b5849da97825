/*
 * Maps a cart response grouped by supplier. Cart-wide totals come as strings, then supplierList
 * gives per-supplier fee and total fields, each supplier holding its own productList of item
 * records.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DealCartDataClass extends DataClass {

	@Expose
	public String totalAmount;
	
	@Expose
	public String totalCount;
	
	@Expose
	public String productCount;
	
	@Expose
	public String totalPrice;
	
	@Expose
	public String totalDeliveryFee;
	
	@Expose
	public String totalServiceAmount;
	
	@Expose
	public List<SupplierInfo> supplierList;
	
	/** 外层供应商Info */
	public static class SupplierInfo implements Serializable {
		
		/**
		 * deliveryFee and supplierServiceAmount are doubles while the other money values are
		 * strings. Gson needs a numeric JSON value or numeric string for these two, and a missing
		 * or null value leaves them at 0.0.
		 */
		@Expose
		public double deliveryFee;
		
		@Expose
		public String supplierId;
		
		@Expose
		public String lowestHandselAmount;
		
		@Expose
		public String supplierName;
		
		@Expose
		public double supplierServiceAmount;
		
		@Expose
		public String supplierTotalAmount;
		
		@Expose
		public List<productInfo> productList;
	}
	
	/** 产品列表Info */
	public static class productInfo implements Serializable {
		
		@Expose
		public String productId;
		
		@Expose
		public String image;
		
		@Expose
		public String name;
		
		@Expose
		public String price;
		
		@Expose
		public String quantity;
		
		@Expose
		public String wareCount;
		
		@Expose
		public String totalAmount;
		
		@Expose
		public String productStatus;
		
		@Expose
		public String productStyle;
		
		@Expose
		public String supplierId;
		
		@Expose
		public String productTheme;
	}
	
	/**
	 * Splits a price into amount, display string, currency, cent and centFactor strings.
	 */
	public static class TotalPriceInfo implements Serializable {
		
		@Expose
		public String amount;
		
		@Expose
		public String standardString;
		
		@Expose
		public String currency;
		
		@Expose
		public String cent;
		
		@Expose
		public String centFactor;
	}

}
