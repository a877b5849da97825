/*
 * An event attachment with the calling staff member's id, name and icon URL, the session id and a
 * message, each tagged with its JSON key; countToUnread is overridden to return true.
 */
package com.qiyukf.unicorn.attachment.event;

import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

/**
 * 客服主动呼叫访客（发起会话）
 */
@AttachmentCmd(cmd = 5)
public class CallAttachment extends BaseAttachment {

    @JsonField(key = "staffid")
    public String staffId;

    @JsonField(key = "staffname")
    public String staffName;

    @JsonField(key = "iconurl")
    public String iconUrl;

    @JsonField(key = "sessionid")
    public long sessionId;

    @JsonField(key = "message")
    public String message;

    @Override
    public boolean countToUnread() {
        return true;
    }
}
