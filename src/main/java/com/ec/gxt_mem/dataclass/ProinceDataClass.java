/*
 * Parses the province and city list reply on its own with Gson instead of extending DataClass.
 * getDataClassFromStr builds a Gson that honours only @Expose fields and reads the JSON into a
 * fresh instance. copy then moves that instance's values into this one. The result is a message, a
 * code, and a list of provinces, each with its own city list.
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

/**
 * 省市列表数据集
 */
public class ProinceDataClass {

    @Expose
    @SerializedName("message")
    public String msg;

    @Expose
    @SerializedName("code")
    public String code;

    @Expose
    @SerializedName("provinceList")
    public List<provinceList> provinceList;

    public static class provinceList implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        @SerializedName("cityList")
        public List<cityList> cityList;

        @Expose
        public String province;
    }

    public static class cityList implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        public String cityName;

        @Expose
        public String districtNo;
    }


    /**
     * Null or empty input, and malformed JSON, leave this object unchanged; the syntax error is
     * only printed. Passing getClass() lets a subclass be parsed as its own type.
     */
    public void getDataClassFromStr(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                GsonBuilder gb = new GsonBuilder();
                Gson gson = gb.excludeFieldsWithoutExposeAnnotation().create();
                ProinceDataClass dataclass = gson.fromJson(data, this.getClass());
                copy(dataclass);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false only for a null argument, for example when the JSON text is the literal null.
     * The reflective loop covers just the fields declared on the argument's own class, so the
     * explicit code and msg lines keep those two copied even when a subclass is passed. A field
     * that fails to copy is printed and skipped, and the rest continue.
     */
    public boolean copy(ProinceDataClass dataclass) {
        boolean bRet = false;
        if (dataclass != null) {
            this.code = dataclass.code;
            this.msg = dataclass.msg;
            Class<?> cls = dataclass.getClass();
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    field.set(this, field.get(dataclass));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bRet = true;
        }
        return bRet;
    }

}
