/*
 * Models a goods-detail response that can carry a single product in info or a page of products in
 * list, with summary price strings and paging counts alongside. @SerializedName maps server keys
 * such as productName, payedCount, price1, marketPrice and productId onto differently named local
 * fields, so the JSON key and the Java name do not match for those fields. RoomInfo and
 * DeliveryInfo entries hang off each GoodsInfo through roomList and deliveryList. This class
 * defines no copy override.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailDataClass extends DataClass {
    @Expose
    @SerializedName("info")
    public GoodsInfo info;
    /**
     * Uses the same GoodsInfo shape as info, so list entries are read through the same field names
     * as the single product.
     */
    @Expose
    public List<GoodsInfo> list;
    @Expose
    public String sumExecPrice;
    @Expose
    public String sumMarketPrice;
    @Expose
    public String days;
    /**
     * Unlike the price sums above, totalCount and totalpage parse as int, so a non-numeric value
     * in the JSON makes Gson fail instead of keeping the text.
     */
    @Expose
    public int totalCount;
    @Expose
    public int totalpage;

    public static class GoodsInfo implements Serializable {
        @Expose
        public String supplierId;
        @Expose
        public String merchantType;
        /**
         * Code reading goods_name gets the server's productName value. The annotation value, not
         * the field name, decides which key is read.
         */
        @Expose
        @SerializedName("productName")
        public String goods_name;
        @Expose
        public String mobile;
        @Expose
        @SerializedName("payedCount")
        public String count;
        @Expose
        public String longRentRoom;
        @Expose
        public String address;
        @Expose
        @SerializedName("reviewAverage")
        public String commentAvgScore;// 平均评分
        @Expose
        public String commentCount;// 评论总人数 总分除以此
        @Expose//1为已收藏 0或连接为未被收藏
        public String isCollected;
        @Expose
        public String saleTypeO2o;
        @Expose
        public String saleTypeB2c;
        @Expose
        public String facade;
        /**
         * price1 fills new_price and marketPrice fills old_price. Both stay strings, so showing a
         * discount between them needs numeric parsing.
         */
        @Expose
        @SerializedName("price1")
        public String new_price;
        @Expose//1自防过期退款  0 不是
        public String autoRefund;
        @Expose//0 普通商品1 特价房 2 套票
        public String recommend;
        @Expose
        public String date;
        @Expose
        public String productDetail;
        @Expose
        @SerializedName("marketPrice")
        public String old_price;
        @Expose
        public String wholesaleDetail;
        @Expose
        public String specialRoom;
        @Expose
        public String productStatus;
        @Expose
        public String morningRoom;
        @Expose
        public String groupBuyDetail;
        @Expose
        public String groupBuyDetail1;
        @Expose
        public String storeName;
        @Expose
        public String isTuan;
        @Expose
        public String transportDetail;
        @Expose
        @SerializedName("productId")
        public String goodsId;// 商品ID
        @Expose
        public List<String> productImg;// 商品图片
        @Expose
        public List<RoomInfo> roomList;// 酒店房间类型
        @Expose
        public List<DeliveryInfo> deliveryList;// 配送方式
        @Expose
        public List<String> refundMessageList;
        @Expose
        public List<String> imgList;
    }

    /**
     * One room type of a product, reached through GoodsInfo.roomList. leftNum and price are kept
     * as strings.
     */
    public static class RoomInfo implements Serializable {
        @Expose
        public String leftNum;
        @Expose
        public String roomType;
        @Expose
        public String price;
        @Expose
        public String name;

    }

    /**
     * One delivery option of a product, reached through GoodsInfo.deliveryList.
     */
    public static class DeliveryInfo implements Serializable {
        @Expose
        public String postArea;
        @Expose
        public String express;
    }
}
