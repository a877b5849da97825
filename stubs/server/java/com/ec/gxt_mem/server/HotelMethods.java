package com.ec.gxt_mem.server;

/**
 * 酒店：房型、浏览记录、余房检查、预订。
 */
public class HotelMethods {

    static void register() {
    }
}
