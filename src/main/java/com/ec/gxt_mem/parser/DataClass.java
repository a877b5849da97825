/*
 * Base class for types filled from JSON. getDataClassFromStr has Gson parse the text into a new
 * object of this instance's own runtime subclass, reading only @Expose fields, and copy then moves
 * that object's values into this instance.
 */
package com.ec.gxt_mem.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;

public abstract class DataClass {
	@Expose @SerializedName("code")  public String code;
	@Expose @SerializedName("message")  public String msg;

	/**
	 * A null or empty string does nothing, and malformed JSON prints a stack trace; in both cases
	 * the object is left unchanged.
	 */
	public void getDataClassFromStr(String str) {
		try {
			if (!TextUtils.isEmpty(str)) {
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.excludeFieldsWithoutExposeAnnotation()
						.create();
				DataClass tmp = (DataClass) gson.fromJson(str, this.getClass());
				copy(tmp);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	public boolean copy(DataClass srcObject) {
		boolean copyFlag = false;
		if (null != srcObject) {
			// code and msg are declared on this base class, and getDeclaredFields below lists only
			// the runtime subclass's own fields, so these two are copied by hand.
			code = srcObject.code;
			msg = srcObject.msg;
			Class<?> destClass = srcObject.getClass();
			Field[] fieldList = destClass.getDeclaredFields();
			Field field;
			for(int iIndex = 0,iSize = fieldList.length; iIndex < iSize; iIndex++){
				field = fieldList[iIndex];
				// A field that cannot be read or written is logged and skipped, and the method
				// still returns true.
				field.setAccessible(true);
				try {
					Object obj = field.get(srcObject);
					field.set(this, obj);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			copyFlag = true;
		}
		return copyFlag;
	}

}
