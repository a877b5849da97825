package com.ec.gxt_mem.server;

/**
 * 设置：一卡通开关、意见反馈。
 */
public class SettingMethods {

    static void register() {
    }
}
