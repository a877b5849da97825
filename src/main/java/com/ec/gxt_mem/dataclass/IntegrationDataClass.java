/*
 * Maps one page of points records from JSON into list, with totalpage as the page count. Each
 * IntegrationInfo gives an amount, a gain-or-spend type and a reason, all as strings.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IntegrationDataClass extends DataClass {
    @Expose
    public int totalpage;
    @Expose
    @SerializedName("list")
    public List<IntegrationInfo> list;

    public static class IntegrationInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String pointValue;// 积分数量
        @Expose//1获取积分 0 消耗积分
        public String pointsType;
        @Expose
        public String pointReason;
    }
}
