/*
 * Holds a list of shop types, each a name and code pair, read from the mapList key.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShopTypeDataClass extends DataClass{

    /**
     * The field name typeList differs from the key mapList, so the SerializedName annotation is
     * what fills it.
     */
    @Expose
    @SerializedName("mapList")
    public List<ShopTypeInfo> typeList;

    public static class ShopTypeInfo implements Serializable{
        /**
         * 类型的名称
         */
        @Expose
        public String name;
    /*
     * 同名
     */
        @Expose
        public String code;
    }
}
