package com.ec.gxt_mem.server;

/**
 * 账户安全：登录密码、支付密码、手机号。
 */
public class SecurityMethods {

    static void register() {
    }
}
