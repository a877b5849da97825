package com.ec.gxt_mem.server;

/**
 * 收货地址、省市、景区。
 */
public class AddressMethods {

    static void register() {
    }
}
