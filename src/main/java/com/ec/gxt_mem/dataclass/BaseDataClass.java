/*
 * Adds a single exposed string field, aaa, to the fields inherited from DataClass.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

/**
 * @描述: 基类，继承自DataClass
 */
public class BaseDataClass extends DataClass {
	
	@Expose
	public String aaa;
	
}
