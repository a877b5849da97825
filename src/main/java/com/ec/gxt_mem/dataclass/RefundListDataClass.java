/*
 * Holds a paged refund list reply: the total page count and a list of refund entries under info.
 * Each entry gives the order, product, quantities, amounts and status codes as strings. copy
 * carries code, msg, info and totalpage over from another instance of this class.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 退款列表 DataClass
 */
public class RefundListDataClass extends DataClass {

    /**
     * 总页数
     */
    @Expose
    public int totalpage;

    /**
     * Unlike the refund detail class, info here is an array, and the SerializedName simply repeats
     * the field name. A missing key leaves the list null.
     */
    @Expose
    @SerializedName("info")
    public List<RefundOrderList> info;

    /**
     * Returns false for null or any other class and leaves this object alone. totalpage is an int,
     * so an absent page count copies across as 0. The list is shared by reference, not cloned.
     */
    @Override
    public boolean copy(DataClass valueClass) {
        boolean bRet = false;
        if (valueClass != null && valueClass instanceof RefundListDataClass) {
            this.code = ((RefundListDataClass) valueClass).code;
            this.msg = ((RefundListDataClass) valueClass).msg;
            this.info = ((RefundListDataClass) valueClass).info;
            this.totalpage = ((RefundListDataClass) valueClass).totalpage;
            bRet = true;
        }
        return bRet;
    }

    /**
     * 退款订单列表
     */
    public static class RefundOrderList implements Serializable {
        /**
         * 原支付订单数量
         */
        @Expose
        public String oldQuantity;
        /**
         * 订单id
         */
        @Expose
        public String orderId;
        /**
         * 图片路径
         */
        @Expose
        public String picPath;
        /**
         * 商品的金额
         */
        @Expose
        public String price;
        /**
         * 退款id
         */
        @Expose
        public String refundId;
        /**
         * 商品的id
         */
        @Expose
        public String productId;
        /**
         * 退款的数量
         */
        @Expose
        public String quantity;
        /**
         * 退款的金额
         */
        @Expose
        public String refundAmount;
        /**
         * 退款类型
         */
        @Expose
        public String refundType;
        /**
         * 0 退款成功 1 退款失败 2退款申请中 3退款处理中 4退款系统驳回
         */
        @Expose
        public String refundStatus;
        /**
         * 不同的状态显示不同的颜
         */
        @Expose
        public String statusEnum;
        /**
         * 类型 0支付
         */
        @Expose
        public String refundTypeEnum;
        /**
         * 商品名称
         */
        @Expose
        public String productName;
        /**
         * 总审核金数 额
         */
        @Expose
        public String totalAmount;
    }
}
