/*
 * Builds a GET URL as base + method + ".htm?" + query. The query joins every map entry as
 * key=value with "&", after the device number, the format (when set) and the equipment type have
 * been added.
 */
package com.ec.gxt_mem.parser;

import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.Logger;

import java.util.HashMap;
import java.util.Iterator;

public class RequestBuilder {

	public static class RequestObject {
		public String method = null;
		public String appkey = null;
		public String format = null;
		public HashMap<String, Object> map = new HashMap<String, Object>();
	}

	public static String build(RequestObject reqObj, String url) {
		StringBuffer sb = new StringBuffer();
		if (reqObj.map != null) {
			Iterator<String> iter;
			// These puts change the caller's map, so the added entries stay on a reused
			// RequestObject. HashMap order decides parameter order, so {page=1} may come out as
			// "page=1&equipmentType=Android&...".
			reqObj.map.put("equipmentNo", CommonData.IMEI);
			if (reqObj.format != null) {
				reqObj.map.put("format", reqObj.format);
			}
			reqObj.map.put("equipmentType", "Android");
			for (iter = reqObj.map.keySet().iterator(); iter.hasNext();) {
				sb.append("&");
				String key = (String) iter.next();
				// Values pass through + "", so a null value appears as "null", and keys and values
				// are appended exactly as they are.
				String value = reqObj.map.get(key) + "";
				sb.append(key);
				sb.append("=");
				sb.append(value);
			}
		}
		String params = sb.toString();
		if (params != null) {
			if (params.startsWith("&")) {
				params = params.substring(1);
			}
		}
		Logger.e("requesturl", url + reqObj.method + ".htm?" + params);
		return url + reqObj.method + ".htm?" + params;
	}

	public static String build(RequestObject reqObj) {
		// Uses the fixed default server base.
		return build(reqObj, "http://app-server.example:8080/app/");
	}
}
