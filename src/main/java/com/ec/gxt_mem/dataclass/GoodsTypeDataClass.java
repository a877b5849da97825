/*
 * Models a Gson-parsed reply whose list holds goods-type entries of name, code and product-count
 * strings.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoodsTypeDataClass extends DataClass {
    @Expose
    @SerializedName("list")
    public List<GoodsTypeInfo> list;

    public static class GoodsTypeInfo implements Serializable {
        @Expose
        public String ptTypeName;
        @Expose
        public String ptCode;
        @Expose
        public String productCount;

        public boolean isSelected;// 是否被选中
    }
}
