/*
 * An event attachment under command code 50 that carries a session id, a satisfaction value and
 * remarks, each field tagged with its JSON key.
 */
package com.qiyukf.unicorn.attachment.event;

import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

/**
 * 满意度评价结果：访客对本次会话的评分与备注
 */
@AttachmentCmd(cmd = 50)
public class SatisfactionAttachment extends BaseAttachment {

    @JsonField(key = "sessionid")
    public long sessionId;

    @JsonField(key = "satisfaction")
    public int satisfaction;

    @JsonField(key = "remarks")
    public String remarks;

}
