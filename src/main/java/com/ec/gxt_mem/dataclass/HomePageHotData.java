/*
 * Maps a page of home-page hot products from JSON into hotList, with totalpage as the page count.
 * Each HomepgHotInfo keeps prices, image link and sales count as strings, and renames price1,
 * marketPrice and smallPicPath to local names.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomePageHotData extends DataClass {
    @Expose
    public int totalpage;
    @Expose
    @SerializedName("list")
    public List<HomepgHotInfo> hotList;

    public static class HomepgHotInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String productName;// 产品名字
        @Expose
        public String productId;// 产品ID
        @Expose
        @SerializedName("price1")
        public String new_price;// 现价
        @Expose
        @SerializedName("marketPrice")
        public String old_price;// 原价
        @Expose
        @SerializedName("smallPicPath")
        public String imgUrl;// 图片链接
        /**
         * payedCount keeps its server name here, while HomePageGuessData maps the same key to
         * goods_count.
         */
        @Expose
        public String payedCount;
        @Expose
        public String isEnshrine;// 是否被收藏
    }
}
