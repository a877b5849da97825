/*
 * Holds the recharge-rule reply and parses itself with the same path as the province class.
 * getDataClassFromStr reads the JSON with an @Expose-only Gson into a fresh instance, and copy
 * moves its member id, code, message, rule list and rule total into this object.
 */
package com.ec.gxt_mem.dataclass;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 充值规则数据集
 */
public class RechargeDataClass {

    @Expose
    public String memberID;

    @Expose
    @SerializedName("message")
    public String msg;

    @Expose
    @SerializedName("code")
    public String code;

    /**
     * 充值设置对象（不一定有）
     * {
     * giftAmount-赠送金额
     * <p>
     * rechargeAmount-充值金额
     * <p>
     * rechargeRuleId-充值规则id
     * <p>
     * ruleExplain-充值描述
     * <p>
     * isAvailable-是否有效(0:否，1：是)
     * <p>
     * maxRechargeTimes-最大允许充值次数
     * }
     */
    @Expose
    @SerializedName("rechargesRuleDetail")
    public List<rechargesRuleDetail> rechargesRuleDetail;

    /**
     * 总充值次数
     */
    @Expose
    public String totalRechargeRules;

    /**
     * Every rule value is a string, so flags and counts compare as text, for example
     * "1".equals(isAvailable) for a usable rule. rechargeAmount and giftAmount must be parsed
     * before they can be added.
     */
    public static class rechargesRuleDetail implements Serializable {

        private static final long serialVersionUID = 1L;

        @Expose
        public String ruleExplain;

        @Expose
        public String giftAmount;

        @Expose
        public String isAvailable;

        @Expose
        public String maxRechargeTimes;

        @Expose
        public String rechargeAmount;

        @Expose
        public String rechargeRuleId;
    }

    /**
     * Empty or null input, or a JsonSyntaxException, leaves every field as it was. Only the stack
     * trace records the failure.
     */
    public void getDataClassFromStr(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                GsonBuilder gb = new GsonBuilder();
                Gson gson = gb.excludeFieldsWithoutExposeAnnotation().create();
                RechargeDataClass dataclass = gson.fromJson(data, this.getClass());
                copy(dataclass);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false only for null. code and msg are set explicitly, then each field declared on
     * the argument's class, including memberID, rechargesRuleDetail and totalRechargeRules, is
     * copied by reflection. Because of this the rule list is shared with the parsed instance, not
     * cloned.
     */
    public boolean copy(RechargeDataClass dataclass) {
        boolean bRet = false;
        if (dataclass != null) {
            this.code = dataclass.code;
            this.msg = dataclass.msg;
            Class<?> cls = dataclass.getClass();
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    field.set(this, field.get(dataclass));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bRet = true;
        }
        return bRet;
    }

}
