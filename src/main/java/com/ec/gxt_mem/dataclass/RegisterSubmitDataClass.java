/*
 * Holds the reply to a submitted registration: gift and trial amounts, platform and login names,
 * an activation address, sign-up points, and an AccountInfo with the new user's id, name and memo.
 * No copy override is declared here.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterSubmitDataClass extends DataClass {

    /**
     * 一卡通赠送金额
     */
    @Expose
    public String giftAmount;
    /**
     * 体验金额
     */
    @Expose
    public String experienceAmount;
    /**
     * 平台名称
     */
    @Expose
    public String platformName;
    /**
     * 登录用户名
     */
    @Expose
    public String loginUserName;

    /**
     * 激活yjf密码地址
     */
    @Expose
    public String activeYjfPwdUrl;

    /**
     * 注册所送的积分
     */
    @Expose
    public String giftMoney;

    @Expose
    public String giftMoneyMessage;

    /**
     * 用户信息
     */
    @Expose
    public AccountInfo accountInfo;

    /**
     * Static nested, so it is built without an enclosing instance. The JSON key is the lowercase
     * username, while the field is userName, which is why SerializedName is needed for the two to
     * match.
     */
    public static class AccountInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 用户id
         */
        @Expose
        public String userId;

        /**
         * 用户名
         */
        @Expose
        @SerializedName("username")
        public String userName;

        /**
         * 一卡通处理说明
         */
        @Expose
        public String memo;

    }

}
