/*
 * Evaluation attachment, cmd 6, carrying a long session id and an int evaluate value, both filled
 * and written by BaseAttachment's reflection.
 */
package com.qiyukf.unicorn.attachment.type;

import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

@AttachmentCmd(cmd = 6)
public class EvaluateAttachment extends BaseAttachment {

    @JsonField(key = "sessionid")
    public long sessionId;

    @JsonField(key = "evaluate")
    public int evaluate;

}
