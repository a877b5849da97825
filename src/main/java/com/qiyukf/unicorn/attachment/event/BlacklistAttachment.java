/*
 * An event attachment under command code 16 that carries a blacklist flag and a message, each
 * field tagged with its JSON key.
 */
package com.qiyukf.unicorn.attachment.event;

import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

/**
 * 访客被客服拉黑（或解除）
 */
@AttachmentCmd(cmd = 16)
public class BlacklistAttachment extends BaseAttachment {

    /** 1: 已拉黑，0: 已解除 */
    @JsonField(key = "blacklist")
    public int blacklist;

    @JsonField(key = "message")
    public String message;

}
