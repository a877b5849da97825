/*
 * Single-method callback that receives a ShareSDK Platform and a Platform.ShareParams object.
 */
package com.ec.gxt_mem.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	
	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
