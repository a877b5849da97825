/*
 * Holds one page of scenic-spot entries parsed by Gson, with the total page count in totalpage.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TravelDataClass extends DataClass {
	
	public static class TravelItemInfo implements Serializable {
		@Expose
		public String popId;		// 景点ID
		
		@Expose
		public String name;			// 景点名称
		
		@Expose
		public String title;		// 景点副标题
		
		@Expose
		public String address;		// 景点地址

		@Expose
		public String content;


        @Expose
		public String parentName;

		@Expose
		public String detail;

		@Expose
		public String rem1;

	}

	@Expose
	public int totalpage;
	
	/**
	 * Filled from the JSON key "list"; Gson leaves it null when the response has no such key, so
	 * check it before iterating.
	 */
	@Expose
	@SerializedName(value = "list")
	public List<TravelItemInfo> list;	// 景点列表
}
