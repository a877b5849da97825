/* Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI (WeChat open SDK): the app's link to WeChat. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** @return 请求是否已交给微信 */
    boolean sendReq(PayReq req);
}
