/*
 * Carries one help article of a response in info, and copy lets another parsed instance's code,
 * msg and info be moved into this one. HelpDetail has the same fields as
 * HelpTypeDataClass.HelpType but is a separate type, so a value of one cannot be assigned to the
 * other.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HelpDetailDataClass extends DataClass {
    @Expose
    public HelpDetail info;

    public static class HelpDetail implements Serializable {
        /**
         * Pins the serialization version, so serialized HelpDetail objects are not rejected
         * because a recompiled class computed a different ID.
         */
        private static final long serialVersionUID = 1L;

        @Expose
        public String type;
        @Expose
        public String publicDate;
        @Expose
        public String ishot;
        @Expose
        public String content;
        @Expose
        public String status;
        @Expose
        public String moduleId;
        @Expose
        public String hits;
        @Expose
        public String parentName;
        @Expose
        public String addTime;
        @Expose
        public String isParent;
        @Expose
        public String publicStatus;
        @Expose
        public String rem1;
        @Expose
        public String modifyTime;
        @Expose
        public String parentId;
        @Expose
        public String moduleName;
        @Expose
        public String belongTo;
        @Expose
        public String title;
        @Expose
        public String popId;
        @Expose
        public String remark;
        @Expose
        public String sortOrder;
    }

    @Override
    public boolean copy(DataClass valueClass) {
        if (null == valueClass || !(valueClass instanceof  HelpDetailDataClass)) {
            return false;
        }
        this.code = ((HelpDetailDataClass) valueClass).code;
        this.msg = ((HelpDetailDataClass) valueClass).msg;
        this.info = ((HelpDetailDataClass) valueClass).info;
        return true;
    }
}
