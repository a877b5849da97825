/*
 * Stand-in for com.tencent.mm.opensdk.openapi.WXAPIFactory (WeChat open SDK): WeChat is not
 * installed here, so the IWXAPI it makes cannot register the app (false) and delivers no request
 * (sendReq answers false): a WeChat payment stays unpaid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    /**
     * appId and checkSignature are ignored here, unlike the WeChat SDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
