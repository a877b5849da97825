/*
 * Wraps a payment response whose info object carries a single orderStr string.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

public class AliPayDataClass extends DataClass{

    @Expose
    public PayInfo info;

    public class PayInfo{

        @Expose
        public String orderStr;
    }

}
