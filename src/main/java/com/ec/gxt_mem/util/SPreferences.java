/*
 * Reads and writes app settings and user fields in the private SharedPreferences file named by
 * SP_NAME. Each getter opens the file and returns the stored value or a default, usually null.
 * Each setter writes one key and returns the result of commit. The password goes through
 * CyptoUtils.encode before storing and CyptoUtils.decode after reading. saveData and getData give
 * generic access in which the Java type of the value picks the typed SharedPreferences call, and
 * they can target another file by name.
 */
package com.ec.gxt_mem.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SPreferences {

	/**
	 * File name used by all typed accessors and as the default for saveData and getData.
	 */
	public static final String SP_NAME = "sp_info";

	private static final String USER_ID = "userId";
	private static final String UPLOAD = "upload";
	private static final String USER_NAME = "userName";
	private static final String Nick_NAME = "nickName";
	private static final String USER_TYPE = "userType";
	private static final String USER_MOBILE = "mobile";
	public static final String PASSWORD = "password";
	public static final String KEY_SEARCH = "key_search";
	private static final String FIRST_USE = "first_use";
	public static final String KEY_NEWS_UPDATE_TIME = "key_news_update_time";
	public static final String KEY_HELP_UPDATE_TIME = "key_help_update_time";
	public static final String KEY_NEWS_DATA = "key_news_data";
	public static final String KEY_HELP_CENTER_DATA = "key_help_center_data";
	public static final String KEY_SCENIC_DEFAULT = "key_scenic_default";
	private static final String KEY_WELCOME_IMG_TIME = "key_welcome_img_start_time";
	/** 友盟推送消息开关 */
	public static final String KEY_UMENG_PUSH_MESSAGE_SWITCH = "key_umeng_push_message_switch";
	public static final String KEY_IMEI = "key_imei";

	/**
	 * 是否第一次启动应用
	 *
	 * @param context
	 *            应用上下文
	 * @return true:没有启动过 false: 启动过
	 */
	public static boolean isFirst(Context context) {
		// The framework caches one SharedPreferences instance per file name, so each call here
		// sees the same in-memory data.
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// An absent FIRST_USE key yields the default 0, so this returns true until setFirstRun
		// stores 1.
		if (sp.getInt(FIRST_USE, 0) == 0) {
			return true;
		} else
			return false;
	}

	public static boolean setFirstRun(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded.
		return sp.edit().putInt(FIRST_USE, 1).commit();
	}

	/**
	 * Returns the time string exactly as setWelComeImgTime saved it, or null if it was never set.
	 */
	public static String getWelComeImgTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(KEY_WELCOME_IMG_TIME, null);
	}

	public static boolean setWelComeImgTime(Context context, String time) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.edit().putString(KEY_WELCOME_IMG_TIME, time).commit();
	}

	/**
	 * Null until setUserId has stored a value.
	 */
	public static String getUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(USER_ID, null);
	}

	public static boolean setUserId(Context context, String userid) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.edit().putString(USER_ID, userid).commit();
	}

	public static String getUpload(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(UPLOAD, null);
	}

	public static boolean setUpload(Context context, String upload) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.edit().putString(UPLOAD, upload).commit();
	}

	public static String getUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(USER_NAME, null);
	}

	public static boolean setUserName(Context context, String username) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.edit().putString(USER_NAME, username).commit();
	}

	public static String getNickName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(Nick_NAME, null);
	}

	public static boolean setNickName(Context context, String nickname) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.edit().putString(Nick_NAME, nickname).commit();
	}

	public static String getUserType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(USER_TYPE, null);
	}

	public static boolean setUserType(Context context, String mobile) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.edit().putString(USER_TYPE, mobile).commit();
	}

	public static String getMobile(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(USER_MOBILE, null);
	}

	public static boolean setMobile(Context context, String mobile) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.edit().putString(USER_MOBILE, mobile).commit();
	}
	
	public static boolean setPassword(Context context, String password) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// The stored value is the encoded form, and getPassword reverses it with decode, so the
		// two calls must stay in step.
		String pwd = CyptoUtils.encode(password);
		if (TextUtils.isEmpty(pwd)) {
			sp.edit().remove(PASSWORD);
		}
		return sp.edit().putString(PASSWORD, pwd).commit();
	}
	
	public static String getPassword(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// An unset password gives null here, and that null is passed to decode as it is.
		String pwd = sp.getString(PASSWORD, null);
		return CyptoUtils.decode(pwd);
	}

	/**
	 * Writes into the default SP_NAME file; the four-argument form below sets the type rules.
	 */
	public static boolean saveData(Context context, Object data,
			String key) {
		return saveData(context, data, key, SP_NAME);
	}

	/**
	 * Only Integer, Long, Float, Boolean and String are written; any other type, or null data,
	 * writes nothing and returns false. For example, saveData(ctx, 5, "k") autoboxes to Integer
	 * and stores an int.
	 */
	public static boolean saveData(Context context, Object data,
			String key, String spName) {
		boolean bResult = false;
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		if (context != null) {
			if (data instanceof Integer) {
				bResult = sp.edit().putInt(key, (Integer) data).commit();
			} else if (data instanceof Long) {
				bResult = sp.edit().putLong(key, (Long) data).commit();
			} else if (data instanceof Float) {
				bResult = sp.edit().putFloat(key, (Float) data).commit();
			} else if (data instanceof Boolean) {
				bResult = sp.edit().putBoolean(key, (Boolean) data).commit();
			} else if (data instanceof String) {
				bResult = sp.edit().putString(key, (String) data).commit();
			}
		}
		return bResult;
	}

	public static Object getData(Context context, Object defaultValue, String key) {
		return getData(context, defaultValue, key, SP_NAME);
	}

	/**
	 * The runtime type of the default picks the getter: getData(ctx, 0L, key) reads a long and
	 * returns it boxed. A null or unsupported default is returned unchanged without reading, and
	 * callers cast the result to the type they passed. If the key holds a different type,
	 * SharedPreferences throws ClassCastException.
	 */
	public static Object getData(Context context, Object defaultValue, String key, String spName) {
		Object bResult = defaultValue;
		SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
		if (context != null) {
			if (defaultValue instanceof Integer) {
				bResult = sp.getInt(key, (Integer) defaultValue);
			} else if (defaultValue instanceof Long) {
				bResult = sp.getLong(key, (Long) defaultValue);
			} else if (defaultValue instanceof Float) {
				bResult = sp.getFloat(key, (Float) defaultValue);
			} else if (defaultValue instanceof Boolean) {
				bResult = sp.getBoolean(key, (Boolean) defaultValue);
			} else if (defaultValue instanceof String) {
				bResult = sp.getString(key, (String) defaultValue);
			}
		}
		return bResult;
	}

}
