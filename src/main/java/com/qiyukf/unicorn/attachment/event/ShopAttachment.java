/*
 * An event attachment under command code 55 that carries a shop id, name and logo, each field
 * tagged with its JSON key.
 */
package com.qiyukf.unicorn.attachment.event;

import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

/**
 * 会话所属的店铺（平台型客服按店铺分配）
 */
@AttachmentCmd(cmd = 55)
public class ShopAttachment extends BaseAttachment {

    @JsonField(key = "shopid")
    public String shopId;

    @JsonField(key = "name")
    public String name;

    @JsonField(key = "logo")
    public String logo;

}
