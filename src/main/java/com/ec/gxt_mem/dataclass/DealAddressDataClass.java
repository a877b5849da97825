/*
 * Maps a paged list of store address entries, each with a string default flag, address, distance
 * and supplier id. The JSON storeName key fills supplierName.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DealAddressDataClass extends DataClass {

	@Expose
	public int totalpage;
	
	@SerializedName("list")
	@Expose
	public List<DealAddressInfo> list;
	
	public static class DealAddressInfo implements Serializable {
		
		@Expose
		public String isDefault;
		
		@Expose
		public String address;
		
		@Expose
		public String distance;
		
		@Expose
		public String supplierId;
		
		@SerializedName("storeName")
		@Expose
		public String supplierName;
	}

}
