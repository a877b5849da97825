/*
 * Holds one page of a gift-money list response: Gson annotations map the JSON keys onto totalpage
 * and a list of EnvelopeList entries, and copy moves another parsed instance's values into this
 * one.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GifitMoneyListDataClass extends DataClass {
    @Expose
    public int totalpage;
    @Expose
    @SerializedName("list")
    public List<EnvelopeList> list;

    /**
     * One gift entry. Its amounts and dates are kept as raw strings, so work such as comparing
     * amount with usedAmount needs numeric parsing first.
     */
    public static class EnvelopeList implements Serializable {
        @Expose
        public String giftTradeId;
        @Expose
        public String giftName;
        @Expose
        public String amount;
        @Expose
        public String useAmount;
        @Expose
        public String giftId;
        @Expose
        public String giveType;
        @Expose
        public String useType;// 使用类型
        @Expose
        public String startDate;
        @Expose
        public String endDate;
        @Expose
        public String usedAmount;//已经使用的金额
        @Expose
        public String rawUpdateTime;
        @Expose
        public String status;
    }

    @Override
    public boolean copy(DataClass valueClass) {
        if (valueClass == null || !(valueClass instanceof GifitMoneyListDataClass)) {
            return false;
        }
        this.code = ((GifitMoneyListDataClass)valueClass).code;
        this.msg = ((GifitMoneyListDataClass)valueClass).msg;
        this.list = ((GifitMoneyListDataClass)valueClass).list;
        this.totalpage = ((GifitMoneyListDataClass)valueClass).totalpage;
        return true;
    }
}
