/*
 * Holds scenic-spot data in two shapes: one ScenicInfo under info and a list of them under list,
 * plus a top-level scenicMap.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ScenicDataClass extends DataClass{

    /**
     * ScenicInfo has its own scenicMap as well, so a map image can arrive at either level. The two
     * are read independently of each other.
     */
    @Expose
    public ScenicInfo info;

    /**
     * 景区图
     */
    @Expose
    public String scenicMap;
    /**
     * 景点列表
     */
    @SerializedName("list")
    @Expose
    public List<ScenicInfo> senList;

    public static class ScenicInfo implements Serializable{
        /**
         * 景点id
         */
        @Expose
        public String scenicId;
        /**
         * 景点名称
         */
        @Expose
        public String name;
        /**
         * 地区
         */
        @SerializedName("cityName")
        @Expose
        public String city;
        /**
         * 景区图
         */
        @Expose
        public String scenicMap;
    }
}
