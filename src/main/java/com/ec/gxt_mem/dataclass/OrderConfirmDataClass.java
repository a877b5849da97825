/*
 * Maps an order-confirmation response: orderList and info hold order rows of the nested OrderList
 * type, while top-level strings carry the amounts, a one-card-pay flag, a token and a url. Every
 * value, amounts included, is a String, so sums such as totalAmount need parsing before
 * arithmetic. The class defines no copy override. Its OrderList is a different type from
 * OrderListDataClass.OrderList despite the shared name.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrderConfirmDataClass extends DataClass {
    @Expose
    public List<OrderList> orderList;
    @Expose
    public OrderList info;
    @Expose
    public String preferentialAmount;
    @Expose
    public String canUseOneCardPay;
    @Expose
    public String payAmount;
    @Expose
    public String totalAmount;
    @Expose
    public String token;
    @Expose
    public String url;

    /**
     * One order row, used both for each orderList entry and for info. postFee, price and payAmount
     * are strings here.
     */
    public static class OrderList implements Serializable {
        @Expose
        public String payedTime;
        @Expose
        public String zipCode;
        @Expose
        public String isPayed;
        @Expose
        public String quantity;
        @Expose
        public String totalAmount;
        @Expose
        public String id;
        @Expose
        public String productStyle;
        @Expose
        public String postType;
        @Expose
        public String postFee;
        @Expose
        public String payAmount;
        @Expose
        public String address;
        @Expose
        public String refundStatus;
        @Expose
        public String productName;
        @Expose
        public String price;
        @Expose
        public String takeWays;
        @Expose
        public String drawerName;
        @Expose
        public String productTheme;
        @Expose
        public String createTime;
        @Expose
        public String picPath;
        @Expose
        public String supplierName;
        @Expose
        public String supplierNikename;
        @Expose
        public String drawerNumber;
        @Expose
        public String specialExplain;
        @Expose
        public String workflowStatus;
        @Expose
        public String scanCodeImageUrl;
    }
}
