/*
 * Maps a paged review response: the total page count, review entries from list, and the good,
 * middle, poor and total counts read from the countMap object.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommodityEvaluateDataClass extends DataClass {

	@Expose
	public int totalpage;
	
	@SerializedName("list")
	@Expose
	public List<EvaluateInfo> list;
	
	@SerializedName("countMap")
	@Expose
	public CountInfo countInfo;
	
	public static class CountInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Expose
		public String goodCount;
		
		@Expose
		public String midCount;
		
		@Expose
		public String poorCount;
		
		@Expose
		public String totalCount;
	}

	public static class EvaluateInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Several fields carry local names for JSON keys. userName, PComment, score, quantity and
		 * rawAddTime land in nickname, content, starNumber, number and time. The annotation, not
		 * the field name, drives the match, and score is read as an int.
		 */
		@SerializedName("userName")
		@Expose
		public String nickname;

		@SerializedName("PComment")
		@Expose
		public String content;

		@Expose
		public String productStyle;

		@SerializedName("score")
		@Expose
		public int starNumber;

		@SerializedName("quantity")
		@Expose
		public String number;

		@SerializedName("rawAddTime")
		@Expose
		public String time;

	}

}
