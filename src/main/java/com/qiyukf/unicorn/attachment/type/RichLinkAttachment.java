/*
 * Rich link attachment, cmd 121, with title, description, picture, url and note strings plus an
 * int show value, all mapped by BaseAttachment.
 */
package com.qiyukf.unicorn.attachment.type;

import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

@AttachmentCmd(cmd = 121)
public class RichLinkAttachment extends BaseAttachment {

    @JsonField(key = "title")
    public String title;

    @JsonField(key = "desc")
    public String desc;

    @JsonField(key = "picture")
    public String picture;

    @JsonField(key = "url")
    public String url;

    @JsonField(key = "show")
    public int show;

    @JsonField(key = "note")
    public String note;

    @Override
    public boolean countToUnread() {
        return true;
    }
}
