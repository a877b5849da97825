/*
 * Builds xUtils request parameters for a server method, with the device parameters added.
 */
package com.ec.gxt_mem.common;

import org.xutils.http.RequestParams;

/**
 * xUtils 请求参数：接口地址加公共参数
 */
public class HttpParms {

    public static final String URL = "http://app-server.example:8080/app/";

    public static RequestParams getParmas(String method) {
        // For example, method "infoDetail" gives URL + "infoDetail.htm"; the current IMEI is read
        // at call time.
        RequestParams params = new RequestParams(URL + method + ".htm");
        params.addQueryStringParameter("equipmentNo", CommonData.IMEI);
        params.addQueryStringParameter("equipmentType", "Android");
        return params;
    }
}
