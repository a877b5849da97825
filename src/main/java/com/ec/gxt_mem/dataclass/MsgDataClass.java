/*
 * Maps a message response that may carry one message in info or a page of them in list with
 * totalpage. Both use the same MsgInfo shape. Unlike MessageListDataClass, it has no copy
 * override, and its entries also carry addTime and messageReceivedStatus.
 */
package com.ec.gxt_mem.dataclass;

import com.ec.gxt_mem.parser.DataClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MsgDataClass extends DataClass {
    @Expose
    public MsgInfo info;
    @Expose
    public int totalpage;
    @Expose
    @SerializedName("list")
    public List<MsgInfo> list;

    public static class MsgInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        @Expose
        public String title;
        @Expose
        public String senderName;
        @Expose
        public String content;
        @Expose
        public String sendDate;
        @Expose
        public String receivedId;
        @Expose
        public String messageId;
        @Expose
        public String addTime;
        @Expose
        public String messageReceivedStatus;
    }
}
