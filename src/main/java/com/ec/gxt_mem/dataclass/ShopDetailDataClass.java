/*
 * Holds the detail reply for one shop: a page count plus an InfoList with the shop's payment
 * options, hours, address, contacts, images, and its products in producList. Each product gives
 * its status, prices, purchase and comment counts, room data and sale flags. copy moves code, msg,
 * totalpage and info over from another instance of this class.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ShopDetailDataClass extends DataClass{

    /**
     * An int, so an absent key parses as 0, and copy passes that 0 on unchanged.
     */
    @Expose
    public int totalpage;

    /**
     * A single object, not a list; the products sit inside it in producList.
     */
    @Expose
    public InfoList info;

    /**
     * Returns false and leaves this object untouched for null or any other class. Otherwise it
     * assigns the four values, sharing the same InfoList rather than cloning it.
     */
    @Override
    public boolean copy(DataClass valueClass) {

        boolean bRet = false;

        if(valueClass != null && valueClass instanceof ShopDetailDataClass){
            this.code = ((ShopDetailDataClass) valueClass).code;
            this.msg = ((ShopDetailDataClass) valueClass).msg;
            this.totalpage = ((ShopDetailDataClass) valueClass).totalpage;
            this.info = ((ShopDetailDataClass) valueClass).info;
            bRet = true;
        }

        return bRet;
    }

    /**
     * productCount is an int and imgList is a list of plain strings. Every other value, including
     * flags such as canUseOneCardPay and isCollected, is a string to compare as text, for example
     * "1".equals(canUseOneCardPay).
     */
    public static class InfoList implements Serializable{

        /**
         * 有无一卡通支付(0:无 1:有)
         */
        @Expose
        public String canUseOneCardPay;
        /**
         * 产品总数
         */
        @Expose
        public int productCount;
        /**
         * 评分
         */
        @Expose
        public String reviewAverage;
        /**
         * 营业时间
         */
        @Expose
        public String openTime;
        /**
         * 店铺地址
         */
        @Expose
        public String address;
        /**
         * 等级
         */
        @Expose
        public String shopGrade;
        /**
         * 商家类型
         */
        @Expose
        public String merchantType;
        /**
         * 店铺id
         */
        @Expose
        public String supplierId;
        /**
         * 电话
         */
        @Expose
        public String mobile;
        /**
         * 预计消费
         */
        @Expose
        public String spendPer;
        /**
         * 距离
         */
        @Expose
        public String distance;
        /**
         * 景点名
         */
        @Expose
        public String scenicName;
        /**
         * 店铺名称
         */
        @Expose
        public String storeName;

        /**
         * 是否收藏
         */
        @Expose
        public String isCollected;
        /**
         * 到店提示
         */
        @Expose
        public String toShop;
        /**
         * 到店折扣
         */
        @Expose
        public String toShopDiscount;
        /**
         * 营业关闭时间
         */
        @Expose
        public String closeTime;
        /**
         * 图片列表
         */
        @Expose
        public List<String> imgList;
        /**
         * 产品列表
         */
        @Expose
        public List<ProducList> producList;
    }

    /**
     * price1 is kept in fen per its comment, so "1250" stands for 12.50 and must be parsed and
     * divided by 100 before display. roomType and leftNum are ints, so missing keys read as 0. A 0
     * matches neither room type and cannot be told apart from zero rooms left.
     */
    public static class ProducList implements Serializable {
        /**
         * 产品代码
         */
        @Expose
        public String productId;

        /**
         * 产品名称
         */
        @Expose
        public String productName;

        /**
         * 上架状态(1:正常销售（可用）,2:锁定,3:销毁,4:暂存,5:废弃,6:锁定(系统验证错误),7:检查中)
         */
        @Expose
        public String productStatus;

        /**
         * 正面
         */
        @Expose
        public String facade;

        /**
         * 市场价
         */
        @Expose
        public String marketPrice;

        /**
         * 执行价格
         */
        @Expose
        public String execPrice;

        /**
         * 平均执行价格
         */
        @Expose
        public String avgExecPrice;

        /**
         * 批发详情
         */
        @Expose
        public String wholesaleDetail;

        /**
         * 团购详情
         */
        @Expose
        public String groupBuyDetail;

        /**
         * 产品详情
         */
        @Expose
        public String productDetail;

        /**
         * 交通详情
         */
        @Expose
        public String transportDetail;

        /**
         * 购买人数
         */
        @Expose
        public String payedCount;

        /**
         * 日期
         */
        @Expose
        public String date;

        /**
         * 评论数
         */
        @Expose
        public String commentCount;

        /**
         * 是否已经收藏(0:未收藏,1:已收藏)
         */
        @Expose
        public String isCollected;

        /**
         * 单位:分
         */
        @Expose
        public String price1;

        /**
         * 评价星级
         */
        @Expose
        public String commentAvgScore;

        /**
         * Product images arrive as a list of plain strings, read as-is.
         */
        @Expose
        public List<String> productImg;

        /**
         * 房间类型 1:单人 2:双人
         */
        @Expose
        public int roomType;

        /**
         * 是否售卖 单人（可以有活动价格）
         */
        @Expose
        public String morningRoom;

        /**
         * 是否售卖 双人（可以有活动价格）
         */
        @Expose
        public String longRentRoom;

        /**
         * 是否售卖 特价房（可以有活动价格）
         */
        @Expose
        public String specialRoom;

        /**
         * 剩余房间
         */
        @Expose
        public int leftNum;

        /**
         * 是否售卖 都可以有活动价格
         * yes:售卖
         */
        @Expose
        public String saleTypeO2o;
        /**
         * saleTypeB2c has no description. It is read as raw text alongside saleTypeO2o.
         */
        @Expose
        public String saleTypeB2c;

        /**
         * 推荐
         */
        @Expose
        public String recommend;

    }
}
