package com.ec.gxt_mem.server;

/**
 * 资讯：帮助、消息、优惠券与红包、积分、二维码、景区地图。
 */
public class InfoMethods {

    static void register() {
    }
}
