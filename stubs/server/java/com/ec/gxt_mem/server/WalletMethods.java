package com.ec.gxt_mem.server;

/**
 * 钱包：余额明细、充值、提现、银行卡、收银台支付、头像与资料。
 */
public class WalletMethods {

    static void register() {
    }
}
