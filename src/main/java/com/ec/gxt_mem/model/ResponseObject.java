/*
 * Groups six public fields, five strings and a list of ResponseData, and toString prints all six
 * on one bracketed line; code and msg start as null.
 */
package com.ec.gxt_mem.model;

import java.util.ArrayList;

public class ResponseObject {
	public String resultCode;
	public String data;
	public String errorMsg;
	public ArrayList<ResponseData> dataList;
	
	public String code = null ; 
	public String msg = null;
    
	@Override
	public String toString() {
		return "ResponseObject [code=" + code + 
				", msg=" + msg + 
				", resultCode=" + resultCode
				+ ", errorMsg=" + errorMsg + ", data=" + data + ", dataList="
				+ dataList + "]";
	}
	
}
