/*
 * Holds a paged shop list reply, in which each ShopInfo gives a store's id, name, picture, rating,
 * lowest price, room prices, dates, labels and area.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * totalpage is an int, so a missing key reads as 0.
 */
public class ShopDataClass extends DataClass{

    /**
     * 总页数
     */
    @Expose
    public int totalpage;

    /**
     * 店铺列表
     */
    @SerializedName("list")
    @Expose
    public List<ShopInfo> list;

    /**
     * Several fields take different JSON keys: imgUrl from merchantPicPath1, score from
     * reviewProduct, price from spendPer, type from merchantType and area from scenicName. price
     * is a float here, while the same spendPer key is a String in the search and detail classes,
     * so this reply must put a number there. toShop compares as text, for example
     * "1".equals(toShop).
     */
    public static class ShopInfo implements Serializable{
        /**
         * 店铺Id
         */
        @SerializedName("supplierId")
        @Expose
        public String shopId;

        /**
         * 店铺名
         */
        @SerializedName("storeName")
        @Expose
        public String shopName;

        /**
         * 店铺图片地址
         */
        @SerializedName("merchantPicPath1")
        @Expose
        public String imgUrl;

        /**
         * 店铺评分
         */
        @SerializedName("reviewProduct")
        @Expose
        public String score;

        /**
         * 最低房价
         */
        @SerializedName("spendPer")
        @Expose
        public float price;

        /**
         * 推荐言语
         */

        @Expose
        public String recommend;

        /**
         * 距离
         */
        @Expose
        public String distance;

        /**
         * 开始日期
         */
        @Expose
        public String startDate;

        /**
         * 结束日期
         */
        @Expose
        public String endDate;

        /**
         * 双人房的最低价格(可以有活动价格)
         */

        @Expose
        public String longRentRoom;
        /**
         * 单人房的最低价格(可以有活动价格)
         */
        @Expose
        public String morningRoom;
        /**
         * 特价房的最低价格(可以有活动价格)
         */
        @Expose
        public String specialRoom;
        /**
         * 房价
         */
        @Expose
        public String roomLowestPrice;

        /**
         * 有到店支付标签(0:无，1:有)
         */
        @Expose
        public String toShop;

        /**
         * 商家类型
         */
        @SerializedName("merchantType")
        @Expose
        public String type;

        /**
         * 景点名
         */
        @SerializedName("scenicName")
        @Expose
        public String area;

        /**
         * 店铺等级
         */
        @Expose
        public String shopGrade;

    }

}
