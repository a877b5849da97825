/*
 * Holds the reply for one refund: the code and msg inherited from DataClass plus an info object.
 * info carries the refund's status codes, amounts, reason, product, logistics data and attachment
 * paths. The copy override moves those three values over from another instance of the same class.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 退款详情 DataClass
 */
public class RefundDetailDataClass extends DataClass {

    @Expose
    public RefundDetails info;

    /**
     * Returns false and changes nothing when the argument is null or of another class. Otherwise
     * code, msg and info are assigned by reference, so both objects then share the same
     * RefundDetails and its attachment list.
     */
    @Override
    public boolean copy(DataClass valueClass) {
        boolean bRet = false;
        if (valueClass != null && valueClass instanceof RefundDetailDataClass) {
            this.code = ((RefundDetailDataClass) valueClass).code;
            this.msg = ((RefundDetailDataClass) valueClass).msg;
            this.info = ((RefundDetailDataClass) valueClass).info;
            bRet = true;
        }
        return bRet;
    }

    /**
     * Status and type values arrive as strings, so a refundTypeEnum of "7" must be matched as
     * text, not as a number.
     */
    public static class RefundDetails implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * 物流
         */
        @Expose
        public String logisticsCompanies;
        /**
         * 申请时间
         */
        @Expose
        public String applyDate;
        /**
         * 退款状态 审核状态 退款状态
         * 0(被拒) 1(处理中 2审核中)
         */
        @Expose
        public String refundStatus;
        /**
         * 退款金额
         */
        @Expose
        public String refundAmount;
        /**
         * 退款理由
         */
        @Expose
        public String refundDesc;
        /**
         * 退款id
         */
        @Expose
        public String refundId;
        /**
         * 订单id
         */
        @Expose
        public String orderId;
        /**
         * 订单数量
         */
        @Expose
        public String quantity;
        /*
         * oldQuantity 支付时的数量
         */
        @Expose
        public String oldQuantity;
        /**
         * 申请类型 0是 2否
         */
        @Expose
        public String refundType;
        /**
         * 商品图片
         */
        @Expose
        public String picPath;
        /**
         * 商品的id
         */
        @Expose
        public String productId;
        /**
         * 商品的名称
         */
        @Expose
        public String productName;
        /**
         * 到达
         */
        @Expose
        public String arriveDate;
        /**
         * 物流单号
         */
        @Expose
        public String logisticsNo;
        /**
         * 总金额
         */
        @Expose
        public String totalAmount;

        /**
         * 0 未处理
         * <p/>
         * 1 处理中
         * <p/>
         * 7 受理
         * <p/>
         * 6 投诉
         * <p/>
         * 2已完成
         */
        @Expose
        public String refundTypeEnum;

        /**
         * 附件
         */
        @Expose
        public List<RequestPath> attachmentInfo;

    }

    /**
     * Each attachment is an object with a single requestPath key, so attachmentInfo is read from a
     * JSON array of such objects, not of bare strings.
     */
    public static class RequestPath implements Serializable {
        @Expose
        public String requestPath;
    }

}
