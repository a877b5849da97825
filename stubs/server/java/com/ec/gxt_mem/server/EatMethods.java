package com.ec.gxt_mem.server;

/**
 * 订餐：就餐地址、餐厅、菜单、餐车、下单。
 */
public class EatMethods {

    static void register() {
    }
}
