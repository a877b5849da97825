/* Stand-in for com.tencent.mm.opensdk.modelpay.PayReq (WeChat open SDK): the fields of a WeChat pay request. */
package com.tencent.mm.opensdk.modelpay;

/**
 * Unlike the WeChat SDK's PayReq, this is no BaseReq and has no checkArgs, so nothing checks the
 * fields.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
