/*
 * Maps a two-level product category tree. Each parent entry from list carries a name, count and
 * code, plus its own list of child entries with the same three fields.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommodityClassifyDataClass extends DataClass {

	@SerializedName("list")
	@Expose
	public List<GoodsTypeParentInfo> list;
	
	/**
	 * 商品大类 Info
	 */
	public static class GoodsTypeParentInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public boolean isSelected = false;
		
		@Expose
		public String ptTypeName;
		
		@Expose
		public String productCount;
		
		@Expose
		public String ptCode;
		
		@Expose
		public List<GoodsTypeChildInfo> childTypeList;
	}
	
	public static class GoodsTypeChildInfo implements Serializable {
		private static final long serialVersionUID = 2L;
		
		public boolean isSelected = false;
		
		@Expose
		public String ptTypeName;
		
		@Expose
		public String productCount;
		
		@Expose
		public String ptCode;		
	}
}
