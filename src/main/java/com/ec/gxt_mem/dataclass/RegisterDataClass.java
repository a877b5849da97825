/*
 * Holds the registration reply: code and msg plus the points granted on sign-up and their message.
 * copy moves all four values between instances.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

/**
 * 注册信息数据类
 */
public class RegisterDataClass extends DataClass {

    /**
     * 注册所送的积分
     */
    @Expose
    public String giftMoney;

    /**
     * 注册所送积分的说明
     */
    @Expose
    public String giftMoneyMessage;

    /**
     * Exits early with false for null or another class. Otherwise it assigns all four values and
     * returns true.
     */
    @Override
    public boolean copy(DataClass valueClass) {
        boolean bRet = false;
        if (valueClass == null || !(valueClass instanceof RegisterDataClass)) {
            return bRet;
        }
        this.code = ((RegisterDataClass) valueClass).code;
        this.msg = ((RegisterDataClass) valueClass).msg;
        this.giftMoney = ((RegisterDataClass) valueClass).giftMoney;
        this.giftMoneyMessage = ((RegisterDataClass) valueClass).giftMoneyMessage;
        bRet = true;
        return bRet;
    }

}
