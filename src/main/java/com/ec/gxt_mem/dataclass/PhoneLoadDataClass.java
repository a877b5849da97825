/*
 * Holds the quick phone-login reply, whose info object carries two "0"/"1" string flags about the
 * trading password. Compare them as text, for example "1".equals(info.setPwd).
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

/**
 * 手机快速登陆返回DataClass
 */
public class PhoneLoadDataClass extends DataClass {

    /**
     * 返回数据集
     */
    @Expose
    public PhoneLoadInfo info;

    public static class PhoneLoadInfo {
        /**
         * 是否设置过交易密码
         * 0为未设置，1为已经设置
         */
        @Expose
        public String setPwd;
        /**
         * 是否修改过交易密码
         * 0为未修改，1为已经修改
         */
        @Expose
        public String changePwd;
    }


}
