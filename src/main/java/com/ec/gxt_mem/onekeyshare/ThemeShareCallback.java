/*
 * Single-method callback that receives a map from each ShareSDK Platform to its key-value share
 * data.
 */
package com.ec.gxt_mem.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public interface ThemeShareCallback {
	
	void doShare(HashMap<Platform, HashMap<String, Object>> shareData);

}
