/*
 * Maps a paged coupon response: the total page count and a list of CouponInfo records holding
 * name, rule, amount, date range, status and related strings.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CouponDataClass extends DataClass {

	@Expose
	public int totalpage;
	
	@SerializedName("list")
	@Expose
	public List<CouponInfo> list;
	
	public static class CouponInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Expose
		public String giftName;
		
		@Expose
		public String giveType;
		
		@Expose
		public String giftId;
		
		@Expose
		public String useRuleAmount;
		
		@Expose
		public String useType;
		
		@Expose
		public String amount;
		
		@Expose
		public String startDate;
		
		@Expose
		public String endDate;
		
		/**
		 * The JSON key usedAmount is read into uAmount, which is separate from the useAmount and
		 * useRuleAmount fields mapped under their own names.
		 */
		@SerializedName("usedAmount")
		@Expose
		public String uAmount;
		
		@Expose
		public String giftTradeId;

		@Expose
		public String status;

		@Expose
		public String useAmount;

		@Expose
		public String rawUpdateTime;

		@Expose
		public String scenicName;
	}

}
