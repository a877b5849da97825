/*
 * Callback interface through which NwConnect hands a finished request's response string to code on
 * the main thread.
 */
package com.ec.gxt_mem.connection;

/**
 * 异步请求回调，在主线程收到服务器返回的字符串（失败时为空串）
 */
public interface HttpConnCallback {

    void execute(String response);
}
