package com.ec.gxt_mem.server;

/**
 * 订单：列表、详情、取消、退款、评价（商品、酒店、订餐）。
 */
public class OrderMethods {

    static void register() {
    }
}
