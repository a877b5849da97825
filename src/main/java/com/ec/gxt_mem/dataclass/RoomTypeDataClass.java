/*
 * Holds a list of room types, each a name and code pair, read from the mapList key.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RoomTypeDataClass extends DataClass{

    /**
     * The field is called typeList but the JSON key is mapList, so filling it depends on the
     * SerializedName annotation.
     */
    @Expose
    @SerializedName("mapList")
    public List<RoomTypeInfo> typeList;

    public static class RoomTypeInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 名称
         */
        @Expose
        public String name;
        /**
         * * 同 KEY 的值
         */
        @Expose
        public String code;
    }
}
