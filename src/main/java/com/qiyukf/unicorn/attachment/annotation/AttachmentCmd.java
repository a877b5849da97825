/*
 * Runtime annotation giving an attachment class its cmd number, which AttachmentParser uses as the
 * lookup key and BaseAttachment.getCmd writes out.
 */
package com.qiyukf.unicorn.attachment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记附件类对应的 cmd 类型
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AttachmentCmd {

    int cmd();

}
