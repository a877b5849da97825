/*
 * Keeps process-wide static state shared between pages: device id, login flags, location, current
 * scenic spot, last coupon, payment-password flag and last payment result.
 */
package com.ec.gxt_mem.common;

import android.os.Environment;

/**
 * 全局数据
 */
public class CommonData {

    /** 设备号（登录后由服务器识别用户） */
    public static String IMEI = "";
    /**
     * Empty until set.
     */
    public static String USERID = "";
    /** 是否已登录服务器 */
    public static boolean FLAG_LOGIN_SERVER = false;
    /** 账号信息已修改，需刷新 */
    public static boolean FLAG_CHANGE_SERVER = false;
    /** 图片缓存目录 */
    public static final String IMAMGE_DIR_SD = Environment.getExternalStorageDirectory().getPath() + "/gxt_mem/images";
    /** 当前定位 */
    public static double latitude = 0;
    /**
     * Both stay 0 until a location arrives.
     */
    public static double longitude = 0;
    /** 当前景区 */
    public static String scenicId = "";
    public static String scenicName = "";
    /** 上次选择的优惠券 */
    public static String lastCouponId = "";
    /** 是否设置了支付密码 YES/NO */
    public static String hasPayPassword = "";
    /** 支付结果 */
    public static int payResult = 0;
}
