/* Stand-in for com.qiyukf.nimlib.sdk.msg.attachment.MsgAttachmentParser (Qiyu/NIM SDK): turns a custom message's
   attachment JSON into an attachment object (null when the type is unknown). */
package com.qiyukf.nimlib.sdk.msg.attachment;

import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;

public interface MsgAttachmentParser {

    MsgAttachment parse(String json);
}
