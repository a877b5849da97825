/*
 * Maps a paged shop list: the total page count and DealShopInfo entries carrying store name,
 * opening and delivery time ranges, distance, minimum amount, grade and run state.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DealShopDataClass extends DataClass {

	@Expose
	public int totalpage;
	
	@SerializedName("list")
	@Expose
	public List<DealShopInfo> list;
	
	public static class DealShopInfo implements Serializable {
		
		/**
		 * flag is the only boolean here, and a JSON null or missing key leaves it false. Below,
		 * supplierName takes its value from the JSON storeName key.
		 */
		@Expose
		public boolean flag;
		
		@Expose
		public String supplierId;
		
		@SerializedName("storeName")
		@Expose
		public String supplierName;
		
		@Expose
		public String openTime;
		
		@Expose
		public String closeTime;
		
		@Expose
		public String distance;
		
		@Expose
		public String lowestHandselAmount;
		
		@Expose
		public String merchantType;
		
		@Expose
		public String merchantPicPath1;
		
		@Expose
		public String deliveryTimeRangeEnd;
		
		@Expose
		public String reviewProduct;
		
		@Expose
		public String shopGrade;
		
		@Expose
		public String currentTime;
		
		@Expose
		public String deliveryTimeRangeBegin;
		
		@Expose
		public String scenicName;
		
		@Expose
		public String diningRunState;
	}

}
