/*
 * Maps a bank-card response into two lists: configured banks with name, code and logo URL from
 * bankConfigInfoList, and the user's saved cards with id, bank name, card number and type from
 * userBankInfoList.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BankCardDataClass extends DataClass {

	@SerializedName("bankConfigInfoList")
	@Expose
	public List<bankConfigInfoList> bankConfigInfoList;
	
	@SerializedName("userBankInfoList")
	@Expose
	public List<userBankInfoList> userBankInfoList;
	
	public static class userBankInfoList implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Expose
		public String id;
	
		@Expose
		public String banKName;
		
		@Expose
		public String bankCardNo;
		
		@Expose
		public String bankType;
	}
	
	public static class bankConfigInfoList implements Serializable {
		private static final long serialVersionUID = 1L;
		
		@Expose
		public String bankName;
		
		@Expose
		public String bankCode;
		
		@Expose
		public String logoUrl;
	}
}
