/*
 * Parses a bank-branch response without going through DataClass. getDataClassFromStr builds a
 * fresh instance with a Gson that reads only @Expose fields, and copy then moves its values onto
 * this object. The JSON keys code, message and branchList fill code, msg and the branch list.
 */
package com.ec.gxt_mem.dataclass;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class BankAddressDataClass {
	@SerializedName("code")
	@Expose
	public String code;

	@SerializedName("message")
	@Expose
	public String msg;

	@SerializedName("branchList")
	@Expose
	public List<branchList> branchList;

	public static class branchList implements Serializable {
		private static final long serialVersionUID = 1L;

		@Expose
		public String bankLasalle;

		@Expose
		public String branchName;
	}

	/**
	 * Null or empty input leaves the object untouched. Malformed JSON is caught, printed, and also
	 * leaves it untouched. Parsing targets this.getClass(), so a subclass is parsed as that
	 * subclass.
	 */
	public void getDataClassFromStr(String jsonInput) {
		try {
			if (!TextUtils.isEmpty(jsonInput)) {
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.excludeFieldsWithoutExposeAnnotation()
						.create();
				BankAddressDataClass valueObject = gson.fromJson(jsonInput,
						this.getClass());
				this.copy(valueObject);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从dataClassSrc读取值,然后把读取到的值赋值到这个对象中
	 * 
	 * @param dataClassSrc 提供值的源对象
	 * @return boolean 是否赋值成功
	 */
	public boolean copy(BankAddressDataClass dataClassSrc) {
		boolean result = false;
		if (dataClassSrc != null) {
			result = true;
			code = dataClassSrc.code;
			msg = dataClassSrc.msg;
			// The reflective pass covers every field declared by the source's runtime class,
			// including code and msg again. An exception on one field is printed and that field is
			// skipped, and true is still returned.
			Class<?> clazz = dataClassSrc.getClass();
			for (Field field : clazz.getDeclaredFields()) {
				field.setAccessible(true); // 设置些属性是可以访问的
				try {
					field.set(this, field.get(dataClassSrc));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
