/*
 * Maps a response whose info object holds detail and content text plus the agrees, isCollect and
 * isAgree values, all as strings.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

public class DetailDataClass extends DataClass {

	@Expose
	public ItemInfo info;
	
	public class ItemInfo{
		
		@Expose
		public String detail;
		
		@Expose
		public String content;
		
		@Expose
		public String agrees;
		
		@Expose
		public String isCollect;
		
		@Expose
		public String isAgree;
	}
}
