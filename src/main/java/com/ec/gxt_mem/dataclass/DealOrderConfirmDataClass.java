/*
 * Maps an order confirmation: order-level strings such as address, turnMeal, fee totals, total
 * price, server date and token, plus supplierList, where each supplier holds its own list of
 * products.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DealOrderConfirmDataClass extends DataClass {
	
	@Expose
	public String turnMeal;
	
	@Expose
	public String address;
	
	@Expose
	public String totalDeliveryFee;
	
	@Expose
	public String totalPostFee;
	
	@Expose
	public String totalPrice;
	
	@Expose
	public String sysDate;
	
	@Expose
	public String token;
	
	@Expose
	public List<SupplierInfo> supplierList;
	
	/** 外层供应商Info */
	public static class SupplierInfo implements Serializable {
		
		@Expose
		public String supplierName;
		
		@Expose
		public String supplierId;
		
		@Expose
		public String supplierTotalAmount;
		
		@Expose
		public List<productInfo> productList;
	}
	
	/** 产品列表Info */
	public static class productInfo implements Serializable {
		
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
		public String productId;
		
		@Expose
		public String productStatus;
		
		@Expose
		public String productStyle;
		
		@Expose
		public String productTheme;
		
		/**
		 * A second total string read from its own JSON key, kept alongside totalAmount on each
		 * product.
		 */
		@Expose
		public String totalAmountNoShipment;
	}
	
	/**
	 * Has the same shape as the cart's TotalPriceInfo but is a separate class, so editing one does
	 * not change the other.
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
