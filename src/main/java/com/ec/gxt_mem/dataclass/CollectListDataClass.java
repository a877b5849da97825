/*
 * Maps a paged list response: CollectList entries that mix product and store fields, the total
 * page count, three count strings and a url. copy moves the parsed values from another instance of
 * the same type onto this one.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * @描述: 收藏列表
 */
public class CollectListDataClass extends DataClass {

	@Expose
	public String user;
	
	@Expose
	public int totalpage;
	
	@Expose
	public List<CollectList> list;
	
	@Expose
	public String countProduct;
	
	@Expose
	public String countSupplier;
	
	@Expose
	public String countTasteCollect;
	
	@Expose
	public String url;
	
	/**
	 * When the argument is a CollectListDataClass, this assigns the inherited code and msg, then
	 * the paging, list, count and url fields, and returns true. Null or any other type returns
	 * false and leaves this object unchanged. The list is shared by reference, not cloned, so
	 * edits to its entries show through both objects.
	 */
	@Override
	public boolean copy(DataClass valueClass) {
		boolean result = false;
		if (valueClass != null && valueClass instanceof CollectListDataClass) {
			result = true;
			code = ((CollectListDataClass) valueClass).code;
			msg = ((CollectListDataClass) valueClass).msg;
			totalpage = ((CollectListDataClass) valueClass).totalpage;
			list = ((CollectListDataClass) valueClass).list;
			countProduct = ((CollectListDataClass) valueClass).countProduct;
			countSupplier = ((CollectListDataClass) valueClass).countSupplier;
			countTasteCollect = ((CollectListDataClass) valueClass).countTasteCollect;
			url = ((CollectListDataClass) valueClass).url;
		}
		return result;
	}
	
	/**
	 * Serializable with no declared serialVersionUID, so the JVM computes one from the class
	 * shape, and adding or removing a field changes it.
	 */
	public static class CollectList implements Serializable{

		@Expose
		public String productId;
		
		@Expose
		public String name;
		
		@Expose
		public String parentName;
		
		@Expose
		public String price1;

		@Expose
		public String rem1;
				
		@Expose
		public String storeName;
		
		@Expose
		public String detail;
		
		@Expose
		public String countProduct;
		
		@Expose
		public String address;
		
		@Expose
		public String status;
		
		@Expose
		public String countTasteAgree;
		
		@Expose
		public String popId;
		
		@Expose
		public String popInfo;
		
		@Expose
		public String countSupplier;
		
		@Expose
		public String merchantType;
		
		@Expose
		public String merchantPicPath;
		
		@Expose
		public String productName;
		
		@Expose
		public String title;
		
		@Expose
		public String scenicName;
		
		@Expose
		public String productStatus;
		
		@Expose
		public String supplierId;
		
		@Expose
		public String groupBuyDetail;
		
		@Expose
		public String runState;
		
		@Expose
		public String sSmallPicPath;
		
		@Expose
		public String pSmallPicPath;
		
		@Expose
		public String saleTypeO2o;
		
		@Expose
		public String saleTypeB2c;
	}

}
