/*
 * An event attachment under command code 7 that carries the session id, a close type and a
 * message, each field tagged with its JSON key.
 */
package com.qiyukf.unicorn.attachment.event;

import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

/**
 * 会话结束：客服或系统关闭了会话
 */
@AttachmentCmd(cmd = 7)
public class SessionEndAttachment extends BaseAttachment {

    @JsonField(key = "sessionid")
    public long sessionId;

    @JsonField(key = "closetype")
    public int closeType;

    @JsonField(key = "message")
    public String message;

}
