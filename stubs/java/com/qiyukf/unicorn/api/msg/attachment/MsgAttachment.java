/* Stand-in for com.qiyukf.unicorn.api.msg.attachment.MsgAttachment (Qiyu SDK API): a message's attachment. */
package com.qiyukf.unicorn.api.msg.attachment;

public interface MsgAttachment {

    /** the attachment as JSON; send: for the link (true) or for the local store (false) */
    String toJson(boolean send);

    /** whether the message counts as unread */
    boolean countToUnread();
}
