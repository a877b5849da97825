package com.ec.gxt_mem.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 退款理由
 */
public class RefundCause implements Serializable {
    /**
     * 是否被选中
     */
    @Expose
    public boolean state;
    /**
     * 退款原因
     */
    @Expose
    public String cause;
}
