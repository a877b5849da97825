/*
 * Maps an order-list response: list holds one page of OrderList rows and totalpage the page count,
 * while info can carry a single order of the same shape. Each OrderList field is a String as sent,
 * including amounts, flags and statuses, so callers parse or compare them as text themselves. copy
 * moves code, msg, list, info and totalpage from another parsed instance into this one.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderListDataClass extends DataClass {
    @Expose
    public int totalpage;
    @Expose
    @SerializedName("list")
    public List<OrderList> list;
    /**
     * A single order uses the same OrderList type as the list entries, so one order and a page of
     * orders are read through identical field names.
     */
    @Expose
    public OrderList info;

    /**
     * Distinct from OrderConfirmDataClass.OrderList. The two share names such as payAmount and
     * totalAmount but not every field; scanCodeImageUrl, for example, exists only there. Moving
     * data between them therefore needs field-by-field copying.
     */
    public static class OrderList implements Serializable {
        @Expose
        public String orderItemId;
        @Expose
        public String productId;
        @Expose
        public String days;
        @Expose
        public String id;// 订单ID
        @Expose
        public String supplierNikename;
        @Expose
        public String supplierName;
        @Expose
        public String productName;
        @Expose
        public String price;
        @Expose
        public String beginDate;
        @Expose
        public String endDate;
        @Expose
        public String totalUserPointMoney;
        @Expose
        public String isExpired;
        @Expose
        public String userPointAmount;
        @Expose
        public String totalGainMoney;
        @Expose
        public String totalPayAmount;
        @Expose
        public String supplierId;
        @Expose
        public String totalAmount;
        @Expose
        public String roomType;
        @Expose
        public String canUseOneCardPay;
        @Expose
        public String createTime;
        @Expose
        public String qrCode;
        @Expose
        public String takeWays;
        @Expose
        public String supplierTel;
        @Expose
        public String refundStatus;
        @Expose
        public String logisticsName;
        @Expose
        public String orderStatus;//0 待支付1 待确认 2  交易已完成3 逾期未付款 5 交易被取消
        @Expose
        public String saleTypeB2c;
        @Expose
        public String payedTime;
        @Expose
        public String address;
        @Expose
        public String gainMoney;//代金券金额
        @Expose
        public String rawUpdateTime;
        @Expose
        public String isPayed;
        @Expose
        public String payAmount;//真实支付金额
        @Expose
        public String deliveryId;
        @Expose
        public String specialExplain;
        @Expose
        public String postType;
        @Expose
        public String drawerName;
        @Expose
        public String supplierAddress;
        @Expose
        public String zipCode;
        @Expose
        public String picPath;
        @Expose//0 无退款 1 退款中
        public String canRefund;
        @Expose
        public String productTheme;
        @Expose
        public String preferentialAmount;
        @Expose
        public String userDiscountAmount;
        @Expose
        public String productStyle;
        @Expose
        public String quantity;
        @Expose
        public String postFee;
        @Expose
        public String drawerNumber;
        @Expose
        public String canRefundMoney;//-1 及以后金额不可以退
        @Expose
        public String workflowStatus;
        @Expose
        public String saleTypeO2o;
    }

    @Override
    public boolean copy(DataClass valueClass) {
        if (valueClass == null || !(valueClass instanceof OrderListDataClass)) {
            return false;
        }
        this.code = ((OrderListDataClass)valueClass).code;
        this.msg = ((OrderListDataClass)valueClass).msg;
        this.list = ((OrderListDataClass)valueClass).list;
        this.info = ((OrderListDataClass)valueClass).info;
        this.totalpage = ((OrderListDataClass)valueClass).totalpage;
        return true;
    }
}
