/*
 * Carries the WeChat Pay order parameters that the server returns under the key info: app id,
 * prepay id, nonce, timestamp, partner id and signature, all as strings.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

public class WeiXinPayDataClass extends DataClass {

    public class PayInfo {
        @Expose
        public String appid;
        @Expose
        public String prepayid;
        @Expose
        public String noncestr;
        @Expose
        public String timestamp;
        @Expose
        public String partnerid;
        @Expose
        public String sign;
    }

    @Expose
    public PayInfo info;
}
