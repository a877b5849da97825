package com.ec.gxt_mem.server;

/**
 * 搜索、商品与店铺列表、推荐、收藏列表、攻略、首页图片。
 */
public class ListMethods {

    static void register() {
    }
}
