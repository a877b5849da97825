package com.ec.gxt_mem.server;

/**
 * 商品与店铺详情、收藏、购物车、下单。
 */
public class ShopMethods {

    static void register() {
    }
}
