/*
 * Reflection-based base for message attachments. fromJson copies values from a JSONObject into the
 * subclass's @JsonField fields and then calls onParsed. toJson writes the @AttachmentCmd cmd plus
 * each non-null annotated field back out. Subclasses declare fields with JSON keys and override
 * onParsed to build derived state. getCmd reads the class annotation, so the parser and the
 * serializer agree on the type number.
 */
package com.qiyukf.unicorn.attachment;

import com.qiyukf.nimlib.l.c;
import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class BaseAttachment implements MsgAttachment {

    /**
     * 从json初始化对象
     */
    public void fromJson(JSONObject json) {
        // getDeclaredFields covers only fields declared on the concrete class, so annotated fields
        // in an intermediate superclass are neither read nor written.
        Field[] fields = getClass().getDeclaredFields();
        for (Field f : fields) {
            JsonField annotation = f.getAnnotation(JsonField.class);
            if (annotation == null) {
                continue;
            }
            try {
                // Needed because subclasses declare private annotated fields, such as the raw JSON
                // strings later expanded in onParsed.
                f.setAccessible(true);
                // The field's declared type picks the reader, and a field of any other type is
                // left unchanged. Booleans are read as a string and converted with
                // Boolean.valueOf, which gives true only for the text "true", ignoring case.
                if (f.getType() == String.class) {
                    f.set(this, c.d(json, annotation.key()));
                } else if (f.getType() == int.class || f.getType() == Integer.class) {
                    f.setInt(this, c.a(json, annotation.key()));
                } else if (f.getType() == long.class || f.getType() == Long.class) {
                    f.setLong(this, c.b(json, annotation.key()));
                } else if (f.getType() == float.class || f.getType() == Float.class) {
                    f.setFloat(this, (float) c.c(json, annotation.key()));
                } else if (f.getType() == double.class || f.getType() == Double.class) {
                    f.setDouble(this, c.c(json, annotation.key()));
                } else if (f.getType() == boolean.class || f.getType() == Boolean.class) {
                    f.setBoolean(this, Boolean.valueOf(c.d(json, annotation.key())));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after every annotated field has been tried, so overrides can build on those values.
        onParsed();
    }

    /**
     * 当附件被解析完成后回调，用于初始化类中除JsonField注解之外的字段
     */
    public void onParsed() {
    }

    /**
     * 获取附件类上注解的 cmd 类型，没有注解时为 0
     */
    public final int getCmd() {
        AttachmentCmd annotation = this.getClass().getAnnotation(AttachmentCmd.class);
        // For example, EvaluateAttachment is annotated with cmd 6, so it returns 6; an unannotated
        // subclass returns 0.
        return annotation != null ? annotation.cmd() : 0;
    }

    @Override
    public boolean countToUnread() {
        // Attachments don't count toward unread totals unless a subclass overrides this.
        return false;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        // cmd goes in first; the send flag is not used at this level.
        c.a(json, "cmd", getCmd());
        Field[] fields = getClass().getDeclaredFields();
        for (Field f : fields) {
            JsonField annotation = f.getAnnotation(JsonField.class);
            if (annotation == null) {
                continue;
            }
            try {
                f.setAccessible(true);
                Object o = f.get(this);
                // Primitive fields box to non-null values and are always written, so only null
                // references such as unset Strings are left out.
                if (o != null) {
                    json.put(annotation.key(), o);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

}
