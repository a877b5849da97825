/*
 * Holds a page of help entries: list carries HelpType items and totalpage the page count, both
 * mapped from JSON through Gson annotations. copy transfers a parsed instance's values into this
 * one, so an existing object can be refreshed in place.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class HelpTypeDataClass extends DataClass {
    @Expose
    public List<HelpType> list;
    @Expose
    public int totalpage;

    public static class HelpType implements Serializable {
        /**
         * A fixed serialization version keeps serialized HelpType objects readable after
         * recompiling, as long as the fields stay compatible.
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
        if (null == valueClass || !(valueClass instanceof  HelpTypeDataClass)) {
            return false;
        }
        this.code = ((HelpTypeDataClass) valueClass).code;
        this.msg = ((HelpTypeDataClass) valueClass).msg;
        this.list = ((HelpTypeDataClass) valueClass).list;
        this.totalpage = ((HelpTypeDataClass) valueClass).totalpage;
        return true;
    }

}
