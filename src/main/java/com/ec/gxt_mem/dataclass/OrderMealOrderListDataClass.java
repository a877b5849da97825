/*
 * Models the JSON reply for a paged list of meal orders as Gson-mapped fields. At the top level it
 * holds a page count, an overall amount, a list of per-supplier order groups, and one group on its
 * own under info. Each group (OrderMealOrderList) holds that store's totals, times, delivery data
 * and status as strings, plus its line items in orderList. Each line item is an OrderList entry
 * with product, payment, refund, shipping and address data. Every field carries @Expose, so all of
 * them take part when Gson is built to skip unannotated fields.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 订餐订单列表数据类
 */
public class OrderMealOrderListDataClass extends DataClass {

    /**
     * 总页数
     */
    @Expose
    public int totalpage;

    /**
     * Each element is one supplier's group. Gson leaves this null, not empty, when the key is
     * missing, so check it before iterating.
     */
    @Expose
    public List<OrderMealOrderList> list;

    /**
     * Kept as text like every other amount in these classes, so it must be parsed before any
     * arithmetic. A missing key gives null rather than zero.
     */
    @Expose
    public String totalAmount;

    /**
     * Reuses the group type for a single group. The list and info keys are read independently, and
     * either one may be null.
     */
    @Expose
    public OrderMealOrderList info;

    /**
     * Declared as a non-static inner class, unlike the static nested types in the sibling data
     * classes, so every instance belongs to an enclosing OrderMealOrderListDataClass. Writing one
     * with Java serialization also writes that enclosing object, which must then be serializable
     * as well. Status values are strings, so test them with string equality, for example
     * "3".equals(orderStatus) for a completed order or "6" for a refund request, using the codes
     * listed on orderStatus.
     */
    public class OrderMealOrderList implements Serializable {
        /**
         * 供应商id
         */
        @Expose
        public String supplierId;
        /**
         * 供应商名称
         */
        @Expose
        public String supplierName;
        /**
         * 该店铺总支付金额
         */
        @Expose
        public String totalPayAmount;
        /**
         * 支付时间
         */
        @Expose
        public String payedTime;
        /**
         * 派送电话
         */
        @Expose
        public String diliverymanPhone;
        /**
         * 特殊说明
         */
        @Expose
        public String specialExplain;
        /**
         * 就餐时间
         */
        @Expose
        public String diningTime;
        /**
         * 退款时间
         */
        @Expose
        public String refundTime;
        /**
         *   是否有使用一卡通支付
         */
        @Expose
        public String canUseOneCardPay;
        /**
         * 餐桌编号
         */
        @Expose
        public String tableNumber;
        // 1:普通/分套 2:整套
        /**
         * 类型
         */
        @Expose
        public String tuneMeal;
        /**
         * 该店铺总支付现金积分/一卡通
         */
        @Expose
        public String totalUserPointMoney;
        /**
         * 该店铺总价
         */
        @Expose
        public String totalPrice;
        /**
         * 批次
         */
        @Expose
        public String batchNo;
        /**
         * 消费时间
         */
        @Expose
        public String consumeTime;
        /**
         * 桌位号
         */
        @Expose
        public String tableNumberSeq;
        /**
         * 收餐人名字
         */
        @Expose
        public String diliverymanName;
        /**
         * 签字时间
         */
        @Expose
        public String receiptTime;
        /**
         * 该店铺总积分
         */
        @Expose
        public String totalGainMoney;
        /**
         * 订单状态; 状态0:未处理,1:已接单,2:已配送,3:已完成,4:已取消,5:已退款(再确定),6:申请退款
         */
        @Expose
        public String orderStatus;
        /**
         * 送餐地址
         */
        @Expose
        public String diningAddress;
        /**
         * 该店铺总邮费
         */
        @Expose
        public String totalPostFee;
        /**
         * 分套/单订单(有值)
         */
        @Expose
        public List<OrderList> orderList;
        /**
         * 该店铺退款状态
         */
        @Expose
        public String refundStatus;
        /**
         * 套餐名字
         */
        @Expose
        public String cancelTypeMessage;
        /**
         * 送餐时间
         */
        @Expose
        public String deliverTime;

    }

    /*
     * 分套/单订单
      */
    public class OrderList implements Serializable {
        /**
         * 线下一卡通卡号
         */
        @Expose
        public String drawerNumber;
        /**
         * 分佣冗余字段
         */
        @Expose
        public String saleTypeO2o;
        /**
         *  报表用(线下一卡通类型) B2C
         */
        @Expose
        public String saleTypeB2c;
        /**
         * 分佣冗余字段
         */
        @Expose
        public String saleTypeOrderMeal;
        /**
         * 退款状态 -1:不允许退款,1:可退款,3:退款中,4:已退款,5:拒绝退款
         */
        @Expose
        public String refundStatus;
        /**
         * 积分抵扣
         */
        @Expose
        public String giftMoney;
        /**
         * 折扣类型(1:普通优惠 2:团购 3:微信支付优惠 4:限时折扣)
         */
        @Expose
        public String discountType;
        /**
         * 当前优惠金额
         */
        @Expose
        public String preferentialAmount;
        /**
         * 一卡通支付流水号
         */
        @Expose
        public String paymentFlowId;
        /**
         * 发货状态 0:等待发货，1:已发货，2:已收货
         */
        @Expose
        public String sendStatus;
        /**
         * 发货时间
         */
        @Expose
        public String sendTime;
        /**
         * 当前优惠现金积分
         */
        @Expose
        public String userPointAmount;
        /**
         * 省份
         */
        @Expose
        public String province;
        /**
         * 订单冗余字段
         */
        @Expose
        public String drawerName;
        /**
         * 第三方店铺/项目编号
         */
        @Expose
        public String resortsBusinessId;
        /**
         * 合并打印小票
         */
        @Expose
        public String printReceipt;
        /**
         * 单号验证码（s系列验证码）
         */
        @Expose
        public String validationStatus;
        /**
         * 邮编
         */
        @Expose
        public String zipCode;
        /**
         * 短信验证码生成时间
         */
        @Expose
        public String validationTime;
        /**
         * 0:可以删除，1:不可删除
         */
        @Expose
        public String delStatus;
        /**
         * 积分冗余字段
         */
        @Expose
        public String userPoint;
        /**
         * 图片路径
         */
        @Expose
        public String picPath;
        /**
         * 销售人员id
         */
        @Expose
        public String operatorId;
        /**
         * 支付状态 0:未支付,1:已支付
         */
        @Expose
        public String isPayed;
        /**
         * 订单明细id
         */
        @Expose
        public String orderItemId;
        /**
         * 临散启用标志
         */
        @Expose
        public String qrCode;
        /**
         * 赠送现金积分
         */
        @Expose
        public String gainMoney;
        /**
         * 操作时间
         */
        @Expose
        public String operatorTime;
        /**
         * 购买数量
         */
        @Expose
        public String quantity;
        /**
         * 分佣冗余字段2
         */
        @Expose
        public String saleTypeHotels;
        /**
         * 商品总额
         */
        @Expose
        public String price;
        /**
         * 批次
         */
        @Expose
        public String batchNo;
        /**
         * 特产商名(节点引用)
         */
        @Expose
        public String resortsBusinessName;
        /**
         * 卖家留言
         */
        @Expose
        public String sellerMemo;
        /**
         * 配送时间
         */
        @Expose
        public String groupPurchaseBeginTime;
        /**
         * 工作流状态(退款时使用)
         */
        @Expose
        public String workflowStatus;
        /**
         * 送货地址(发货时手输)
         */
        @Expose
        public String deliveryShipInfo;
        /**
         * 订单总额
         */
        @Expose
        public String totalAmount;
        /**
         * 产品id
         */
        @Expose
        public String productId;
        /**
         * 产品名称
         */
        @Expose
        public String productName;
        /**
         * productStyle has no description. Like orderItems, takeWays, takegoodsId, payedTime, id
         * and productTheme below, it takes the JSON key of the same name as-is and stays null when
         * that key is absent.
         */
        @Expose
        public String productStyle;
        /**
         * 下单时间
         */
        @Expose
        public String rawAddTime;
        /**
         * 供应商id
         */
        @Expose
        public String supplierId;
        /**
         * 收货人昵称
         */
        @Expose
        public String buyerNickname;
        /**
         * Typed as a String, so the reply must hold a single scalar under this key. Gson rejects
         * an array or object here with a JsonSyntaxException.
         */
        @Expose
        public String orderItems;
        /**
         * 供应商昵称
         */
        @Expose
        public String supplierNickname;
        /**
         * 收货人id
         */
        @Expose
        public String userId;
        /**
         * 派送时间
         */
        @Expose
        public String groupPurchaseEndTime;
        /**
         * 结账方式
         */
        @Expose
        public String paymentMethod;
        /**
         * No value set is defined for takeWays in this class, so callers should handle unknown
         * values and null alike.
         */
        @Expose
        public String takeWays;
        /**
         * 收货人电话
         */
        @Expose
        public String drawerTel;
        /**
         * 特产商电话
         */
        @Expose
        public String resortsBusinessRealName;
        /**
         * 收货人名称
         */
        @Expose
        public String diliverymanName;
        /**
         * 送货单签收时间
         */
        @Expose
        public String confirmReceiptTime;
        /**
         * takegoodsId is a separate key from orderItemId and id, so the three values need not
         * match.
         */
        @Expose
        public String takegoodsId;
        /**
         * 国家
         */
        @Expose
        public String areaCode;
        /**
         * 城市
         */
        @Expose
        public String city;
        /**
         * payedTime appears both here and on the group in OrderMealOrderList, as do supplierId,
         * supplierName, orderStatus, refundStatus, tableNumber, tableNumberSeq, tuneMeal, batchNo,
         * specialExplain and diliverymanName. Each level is filled from its own JSON object, so
         * the values can differ. The two refundStatus fields are also documented with different
         * code sets.
         */
        @Expose
        public String payedTime;
        /**
         * 商品名
         */
        @Expose
        public String facade;
        /**
         * 配送地址/到店自取地址/自提商家地址
         */
        @Expose
        public String deliveryPlace;
        /**
         * 收货人详细地址
         */
        @Expose
        public String detailAddress;
        /**
         * 送货单打印标识
         */
        @Expose
        public String tuneMeal;
        /**
         * 实际支付额
         */
        @Expose
        public String payAmount;
        /**
         * 县
         */
        @Expose
        public String county;
        /**
         * 邮费金额
         */
        @Expose
        public String postFee;
        /**
         * 送货单冗余字段(送货人)
         */
        @Expose
        public String diliverymanId;
        /**
         * 特殊说明&备注
         */
        @Expose
        public String specialExplain;
        /**
         * 创建时间
         */
        @Expose
        public String createTime;
        /**
         * The line item's own id, kept apart from orderItemId. A numeric id in the JSON arrives
         * here as its decimal text.
         */
        @Expose
        public String id;
        /**
         * 订单状态
         */
        @Expose
        public String orderStatus;
        /**
         * Like the other undocumented keys, productTheme is only read. Nothing in this class
         * derives or checks it.
         */
        @Expose
        public String productTheme;
        /**
         * 供应商名称
         */
        @Expose
        public String supplierName;
        /**
         * 餐桌编号
         */
        @Expose
        public String tableNumber;
        /**
         * 桌位号
         */
        @Expose
        public String tableNumberSeq;
    }
}
