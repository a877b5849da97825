/*
 * Notification attachment, cmd 15, with an int code, a message string and an int before value, all
 * mapped by BaseAttachment's reflection.
 */
package com.qiyukf.unicorn.attachment.type;

import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

@AttachmentCmd(cmd = 15)
public class NotifyAttachment extends BaseAttachment {

    @JsonField(key = "code")
    public int code;

    @JsonField(key = "message")
    public String message;

    @JsonField(key = "before")
    public int before;

}
