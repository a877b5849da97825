/*
 * Models a search reply for shops: paging numbers, a result count, and a list of shops read from
 * the list key. Each shop carries contact, rating, price, area and distance data, plus its own
 * list of products. Many Java names differ from the JSON keys: shopId comes from supplierId,
 * shopName from storeName, imgUrl from imgList, goodsList from producList, price from spendPer,
 * area from scenicName and score from reviewAverage. Products are renamed the same way, with
 * goodsId, goods_name, new_price, old_price and count read from productId, productName, price1,
 * marketPrice and payedCount.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * totalpage, lastRecord and totalCount are ints, so a missing key reads as 0 and cannot be told
 * apart from a real zero. score is a float, so reviewAverage must hold a number, while the
 * product's commentAvgScore stays a String. groupBuyDetail and groupBuyDetail1 are separate keys.
 * The shop and product types are static nested, so Gson and Java serialization build them without
 * an enclosing instance.
 */
public class SearchDataCalss extends DataClass {

    /**
     * 总页数
     */
    @Expose
    public int totalpage;

    /**
     * 显示的最后一个索引
     */
    @Expose
    public int lastRecord;

    /**
     * 搜索结果总数
     */
    @Expose
    public int totalCount;

    /**
     * 店铺列表
     */
    @SerializedName("list")
    @Expose
    public List<SearchItemShopInfo> shopList;

    /**
     * 搜索出来的店铺类
     */
    public static class SearchItemShopInfo implements Serializable {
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
        @SerializedName("imgList")
        @Expose
        public List<String> imgUrl;

        /**
         * 店铺产品列表
         */
        @SerializedName("producList")
        @Expose
        public List<SearchItemGoodsInfo> goodsList;

        /**
         * 店铺电话
         */
        @Expose
        public String mobile;

        /**
         * 店铺分
         */
        @Expose
        public String shopGrade;

        /**
         * 店铺地址
         */
        @Expose
        public String address;

        /**
         * 商户介绍
         */
        @Expose
        public String more;

        /**
         * 人均
         */
        @SerializedName("spendPer")
        @Expose
        public String price;

        /**
         * 景点名
         */
        @SerializedName("scenicName")
        @Expose
        public String area;

        /**
         * 评分
         */
        @SerializedName("reviewAverage")
        @Expose
        public float score;

        /**
         * 商家类型
         */
        @SerializedName("merchantType")
        @Expose
        public String merchantType;

        /**
         * 距离
         */
        @Expose
        public String distance;
    }

    /**
     * 店铺内拥有的产品
     */
    public static class SearchItemGoodsInfo implements Serializable{
        /**
         * 产品id
         */
        @SerializedName("productId")
        @Expose
        public String goodsId;

        /**
         * 产品状态
         */
        @Expose
        public String productStatus;

        /**
         * 正面介绍
         */
        @Expose
        public String facade;

        /**
         * 产品名
         */
        @SerializedName("productName")
        @Expose
        public String goods_name;

        /**
         * 产品现价
         */
        @SerializedName("price1")
        @Expose
        public String new_price;

        /**
         * 产品图片
         */
        @SerializedName("productImg")
        @Expose
        public List<String> productImg;

        /**
         * 产品原价
         */
        @SerializedName("marketPrice")
        @Expose
        public String old_price;

        /**
         * 批发详情
         */
        @Expose
        public String wholesaleDetail;

        /**
         * 有的字段没有
         */
        @Expose
        public String groupBuyDetail1;

        /**
         * 详情
         */
        @Expose
        public String productDetail;

        /**
         * 交通信息
         */
        @Expose
        public String transportDetail;

        /**
         * 购买人数
         */
        @SerializedName("payedCount")
        @Expose
        public String count;

        /**
         * 日期
         */
        @Expose
        public String date;

        /**
         * 是否是团购
         */
        @Expose
        public String groupBuyDetail;

        /**
         * 评论数
         */
        @Expose
        public String commentCount;

        /**
         * 是否是游
         */
        @Expose
        public String isYou;

        /**
         * 是否是收藏
         */
        @Expose
        public String isCollected;

        /**
         * 是否是团购
         */
        @Expose
        public String isTuan;

        /**
         * 评分
         */
        @Expose
        public String commentAvgScore;

    }

}
