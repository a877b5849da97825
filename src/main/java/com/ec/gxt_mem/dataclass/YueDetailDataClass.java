/*
 * Holds a member's balance and a paged list of balance changes, and fills itself from a JSON
 * string. getDataClassFromStr parses into a fresh instance with a Gson that maps only @Expose
 * fields. copy then moves each declared field onto this object, so callers keep their own
 * reference.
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

public class YueDetailDataClass {
    public static class balanceChangeDetail implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String changeMode;
        @Expose
        public String waterNo;
        @Expose
        public String changeTime;
        @Expose
        public String changeAmount;
    }

    @Expose
    @SerializedName("memberID")
    public String memberID;
    @Expose
    @SerializedName("refBalance")
    public String refBalance;
    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("message")
    public String msg;

    @Expose
    @SerializedName("balanceChangeDetail")
    public List<balanceChangeDetail> balanceChangeDetail;


    @Expose
    @SerializedName("totalPages")
    public int totalPages;

    //通过json字符串来填充dataclass对象
    public void getDataClassFromStr(String jsonStr) {
        YueDetailDataClass result = this;
        try {
            // A null or empty string skips parsing and leaves every field unchanged; malformed
            // JSON is caught below with the same result.
            if (!TextUtils.isEmpty(jsonStr)) {
                GsonBuilder gb = new GsonBuilder();
                Gson g = gb.excludeFieldsWithoutExposeAnnotation().create();
                // Parsing uses the runtime class, so a subclass instance is read as that subclass.
                result = g.fromJson(jsonStr, result.getClass());
                this.copy(result);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    public boolean copy(YueDetailDataClass dataClassSrc) {
        boolean isSuccess = false;
        if (null != dataClassSrc) {
            isSuccess = true;
            this.code = dataClassSrc.code;
            this.msg = dataClassSrc.msg;

            // Only fields declared in the source's own class are copied, not inherited ones. code
            // and msg are among them, so they are set twice. A field that cannot be set is logged
            // and skipped, and the method still returns true.
            Class<?> clazz = dataClassSrc.getClass();
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);

                try {
                    field.set(this, field.get(dataClassSrc));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;

    }
}
