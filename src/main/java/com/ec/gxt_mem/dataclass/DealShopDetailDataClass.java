/*
 * Maps a shop detail response: a page count and one DealInfo with store, hours, delivery and
 * rating strings, an image list, and the shop's products as DealProducList entries. copy moves
 * parsed values from another instance of the same type onto this one.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class DealShopDetailDataClass extends DataClass {

	@Expose
	public int totalpage;
	@Expose
	public DealInfo info;

	/**
	 * Only another DealShopDetailDataClass is accepted. Then code, msg, totalpage and info are
	 * assigned from it and true is returned; null or any other type returns false and changes
	 * nothing. info is shared by reference, so later edits to its products show through both
	 * objects.
	 */
	@Override
	public boolean copy(DataClass valueClass) {
		boolean result = false;
		if (valueClass != null && valueClass instanceof DealShopDetailDataClass) {
			result = true;
			code = ((DealShopDetailDataClass) valueClass).code;
			msg = ((DealShopDetailDataClass) valueClass).msg;
			totalpage = ((DealShopDetailDataClass) valueClass).totalpage;
			info = ((DealShopDetailDataClass) valueClass).info;
		}
		return result;
	}

	public static class DealInfo implements Serializable {

		@Expose
		public String supplierId;

		@Expose
		public String storeName;

		@Expose
		public String address;

		@Expose
		public String mobile;

		@Expose
		public String openTime;

		@Expose
		public String closeTime;

		@Expose
		public String deliveryTimeRangeBegin;

		@Expose
		public String deliveryTimeRangeEnd;

		@Expose
		public String distance;

		@Expose
		public String reviewAverage;

		@Expose
		public String spendPer;

		@Expose
		public String scenicName;

		@Expose
		public String isCollected;

		@Expose
		public String serviceChargeRate;

		@Expose
		public String merchantType;

		@Expose
		public String diningSupplier;

		@Expose
		public String lowestHandselAmount;
		
		@Expose
		public String totalCount;

		@Expose
		public List<String> imgList;
		
		/**
		 * productCount is an int parsed straight from JSON, unlike totalCount above, which stays a
		 * string. A null or missing value leaves it at 0.
		 */
		@Expose
		public int productCount;
		
		@Expose
		public List<DealProducList> producList;

	}

	public static class DealProducList implements Serializable {
		
		public int number = 0;
		
		@Expose
		public List<String> productImg;

		@Expose
		public String productName;

		@Expose
		public String productId;

		@Expose
		public String price1;
		
		@Expose
		public String marketPrice;
		
		@Expose
		public String payedCount;
		
		@Expose
		public String commentAvgScore;
		
		@Expose
		public String commentCount;
		
		@Expose
		public String date;
		
		@Expose
		public String saleTypeHotels;
		
		@Expose
		public String saleTypeOrderMeal;
		
		@Expose
		public String saleTypeB2c;
		
		@Expose
		public String productStatus;
		
		@Expose
		public String productDetail;
		
		@Expose
		public String groupBuyDetail;
		
		@Expose
		public String isCollected;
		
		@Expose
		public String wholesaleDetail;
		
		@Expose
		public String facade;
		
		@Expose
		public String postFee;
		
		@Expose
		public String transportDetail;
		
		@Expose
		public List<String> bigProductImg;

	}

}
