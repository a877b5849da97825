/*
 * Maps an address response: a page of AddressesInfo entries read from the JSON key list, the total
 * page count, and one separate AddressesInfo.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddressesListDataClass extends DataClass {

	@SerializedName("list")
	@Expose
	public List<AddressesInfo> addrList;
	
	@Expose
	public int totalpage;
	
	@Expose
	public AddressesInfo info;
	
	public static class AddressesInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public boolean isChecked = false;
		
		@Expose
		public String id;
		
		@Expose
		public String drawerName;
		
		@Expose
		public String province;
		
		@Expose
		public String city;
		
		@Expose
		public String detailAddress;
		
		@Expose
		public String mobileNumber;
		
		@Expose
		public String defaultAddress;
		
		@Expose
		public String zipCode;
		
		@Expose
		public String drawerNumber;

	}

}
