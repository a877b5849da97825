/*
 * Maps a single-product detail response into one info object. Its fields cover sale-type flags,
 * prices, counts, descriptions, seller contact and store data, all as strings except two image
 * lists.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DealProductDataClass extends DataClass {

    @Expose
    @SerializedName("info")
    public InfoBean info;

    /**
     * InfoBean does not implement Serializable, so writing it with Java object serialization
     * throws NotSerializableException.
     */
    public static class InfoBean {

        @Expose
        public String address;

        @Expose
        public String date;
        @Expose
        public String payedCount;
        @Expose
        public String commentCount;
        @Expose
        public String saleTypeO2o;
        @Expose
        public String saleTypeB2c;
        @Expose
        public String productName;
        @Expose
        public String groupBuyDetail;
        @Expose
        public String isCollected;
        @Expose
        public String price1;
        @Expose
        public String marketPrice;
        @Expose
        public String facade;
        @Expose
        public String transportDetail;
        @Expose
        public String wholesaleDetail;
        @Expose
        public String productDetail;
        @Expose
        public String nickName;
        @Expose
        public String mobile;
        @Expose
        public String reviewAverage;
        @Expose
        public String supplierId;
        @Expose
        public String scenicName;
        @Expose
        public String merchantType;
        @Expose
        public String productStatus;
        @Expose
        public String productId;
        @Expose
        public String storeName;
        @Expose
        public String spendPer;
        /**
         * productImg and imgList are lists of strings read from separate JSON keys. A JSON null or
         * missing key leaves the field null rather than an empty list, so callers must check
         * before iterating.
         */
        @Expose
        public List<String> productImg;
        @Expose
        public List<String> imgList;
    }
}
