/*
 * Maps one page of home-page guess product entries from JSON: the server's list key fills
 * guessList, and each HomepgGuessInfo renames server keys such as productName, marketPrice,
 * groupBuyDetail, price1, payedCount and smallPicPath to local names. It defines no copy override.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomePageGuessData extends DataClass {
    @Expose
    public int totalpage;
    @Expose
    @SerializedName("list")
    public List<HomePageGuessData.HomepgGuessInfo> guessList;

    public static class HomepgGuessInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        @SerializedName("productName")
        public String goods_name;// 商品名字
        @Expose
        public String productId;
        @Expose
        @SerializedName("marketPrice")
        public String old_price;// 原价
        @Expose
        @SerializedName("groupBuyDetail")
        public String goods_des;// 商品描述
        @Expose
        @SerializedName("price1")
        public String new_price;// 现价
        @Expose
        public String saleTypeO2o;
        @Expose
        public String saleTypeB2c;
        @Expose
        public String goods_mark;// 头部营销图标
        @Expose
        @SerializedName("payedCount")
        public String goods_count;// 已销量
        @Expose
        @SerializedName("smallPicPath")
        public String imgUrl;
    }
}
