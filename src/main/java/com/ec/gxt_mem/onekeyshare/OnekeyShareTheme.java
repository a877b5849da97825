package com.ec.gxt_mem.onekeyshare;

/** 快捷分享界面主题 */
public enum OnekeyShareTheme {
	/** 经典主题 */
	CLASSIC,

	/** 天空蓝主题 */
	SKYBLUE
}
