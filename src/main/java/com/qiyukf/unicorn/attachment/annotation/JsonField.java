/*
 * Runtime annotation naming the JSON key that BaseAttachment reads into and writes from the
 * annotated field, with conversion chosen by field type.
 */
package com.qiyukf.unicorn.attachment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记字段对应的 json key
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {

    String key();

}
