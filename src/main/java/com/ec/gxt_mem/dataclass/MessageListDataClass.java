/*
 * Holds one page of messages, list plus totalpage, mapped from JSON through Gson annotations. copy
 * transfers another parsed instance's values into this one.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MessageListDataClass extends DataClass {
    @Expose
    public int totalpage;
    @Expose
    public List<MessageList> list;

    public static class MessageList implements Serializable {
        @Expose
        public String title;
        @Expose
        public String type;
        @Expose
        public String receivedId;
        @Expose
        public String sendDate;
        @Expose
        public String senderName;
        @Expose
        public String messageId;
        @Expose
        public String content;
    }

    @Override
    public boolean copy(DataClass valueClass) {
        if (valueClass == null || !(valueClass instanceof MessageListDataClass)) {
            return false;
        }
        this.code = ((MessageListDataClass)valueClass).code;
        this.msg = ((MessageListDataClass)valueClass).msg;
        this.totalpage = ((MessageListDataClass)valueClass).totalpage;
        this.list = ((MessageListDataClass)valueClass).list;
        return true;
    }
}
