/*
 * Holds a Gson-parsed list of modules, each an id paired with its display name; only
 * @Expose-marked fields are mapped.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TravelTypeDataClass extends DataClass {
	
	public static class TravelTypeInfo implements Serializable {
		@Expose
		public String moduleId;
		
		@Expose
		public String moduleName;		
	}
	
	@Expose
	public List<TravelTypeInfo> list;
}
