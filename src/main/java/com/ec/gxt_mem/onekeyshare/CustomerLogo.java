/*
 * Plain holder for a labelled logo: its text, a bitmap for each state and a click listener, all
 * public and with no behaviour.
 */
package com.ec.gxt_mem.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	/**
	 * 图标显示的文字
	 */
	public String label;

	/**
	 * 非选中状态的logo
	 */
	public Bitmap enableLogo;

	/**
	 * 选中状态的logo
	 */
	public Bitmap disableLogo;

	/**
	 * logo点击事件的回调接口
	 */
	public View.OnClickListener listener;
}
