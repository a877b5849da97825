/*
 * Turns attachment JSON into typed attachment objects. A lazily created single instance registers
 * each known attachment class under the cmd from its @AttachmentCmd annotation. parse then takes
 * the incoming cmd, instantiates the matching class through its no-argument constructor and lets
 * fromJson fill it. Unknown cmds and any parsing failure yield null.
 */
package com.qiyukf.unicorn.attachment.type;

import android.util.SparseArray;

import com.qiyukf.nimlib.l.c;
import com.qiyukf.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;
import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.event.BlacklistAttachment;
import com.qiyukf.unicorn.attachment.event.CallAttachment;
import com.qiyukf.unicorn.attachment.event.SatisfactionAttachment;
import com.qiyukf.unicorn.attachment.event.SessionEndAttachment;
import com.qiyukf.unicorn.attachment.event.ShopAttachment;

import org.json.JSONObject;

public final class AttachmentParser implements MsgAttachmentParser {

    private static AttachmentParser instance;

    /**
     * Keyed by cmd; a later registration with the same cmd replaces the earlier class.
     */
    private final SparseArray<Class<? extends BaseAttachment>> typeMap = new SparseArray<Class<? extends BaseAttachment>>();

    public static AttachmentParser getInstance() {
        // Created on first call and reused afterwards, so registration happens once.
        if (instance == null) {
            instance = new AttachmentParser();
        }
        return instance;
    }

    private AttachmentParser() {
        register(TransferAttachment.class);
        register(SessionEndAttachment.class);
        register(CallAttachment.class);
        register(EvaluateAttachment.class);
        register(NotifyAttachment.class);
        register(BlacklistAttachment.class);
        register(RobotAnswerAttachment.class);
        register(QuestionAttachment.class);
        register(MenuAttachment.class);
        register(ShopAttachment.class);
        register(SatisfactionAttachment.class);
        register(RichLinkAttachment.class);
    }

    private void register(Class<? extends BaseAttachment> clazz) {
        // Classes without the annotation are left out of typeMap, so parse never returns them.
        AttachmentCmd annotation = clazz.getAnnotation(AttachmentCmd.class);
        if (annotation != null) {
            typeMap.put(annotation.cmd(), clazz);
        }
    }

    public final BaseAttachment parseAttachment(String json) {
        try {
            JSONObject jsonObject = c.a(json);
            // The value for the "cmd" key is looked up in typeMap; 6 selects EvaluateAttachment
            // and 63 selects QuestionAttachment.
            int type = c.a(jsonObject, "cmd");
            Class<? extends BaseAttachment> clazz = typeMap.get(type);
            if (clazz == null) {
                return null;
            }
            // newInstance needs an accessible no-argument constructor; its failures land in the
            // catch below and give null.
            BaseAttachment t = clazz.newInstance();
            t.fromJson(jsonObject);
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final MsgAttachment parse(String json) {
        // Widens the result to the platform interface; otherwise the same as parseAttachment.
        return parseAttachment(json);
    }

}
