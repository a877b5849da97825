/*
 * Holds the reply to a request for an SMS code: code and msg plus an isSuccess string.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

public class SendSmsCodeDataClass extends DataClass {

    /**
     * 是否成功
     */
    @Expose
    public String isSuccess;

    /**
     * Returns false for null or another class. Otherwise it copies all three values and returns
     * true.
     */
    @Override
    public boolean copy(DataClass valueClass) {

        boolean bRet = false;
        if (valueClass == null || !(valueClass instanceof SendSmsCodeDataClass)) {
            return bRet;
        }

        this.code = ((SendSmsCodeDataClass) valueClass).code;
        this.msg = ((SendSmsCodeDataClass) valueClass).msg;
        this.isSuccess = ((SendSmsCodeDataClass) valueClass).isSuccess;
        bRet = true;

        return bRet;
    }
}
