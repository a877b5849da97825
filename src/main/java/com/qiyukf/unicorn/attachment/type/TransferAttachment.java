/*
 * Transfer attachment, cmd 2, carrying staff, group and session details mapped by BaseAttachment.
 * The evaluation field arrives as a JSON string. onParsed turns it into a Form with a title, a
 * note, a type and a list of name/value Options.
 */
package com.qiyukf.unicorn.attachment.type;

import com.qiyukf.nimlib.l.c;
import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@AttachmentCmd(cmd = 2)
public class TransferAttachment extends BaseAttachment {

    @JsonField(key = "staffname")
    public String staffName;

    @JsonField(key = "groupname")
    public String groupName;

    @JsonField(key = "iconurl")
    public String iconUrl;

    @JsonField(key = "sessionid")
    public long sessionId;

    @JsonField(key = "staffid")
    public String staffId;

    @JsonField(key = "code")
    public int code;

    @JsonField(key = "message")
    public String message;

    @JsonField(key = "evaluation")
    private String evaluation;

    @JsonField(key = "before")
    public int before;

    @JsonField(key = "exchange")
    public String exchange;

    @JsonField(key = "stafftype")
    public int staffType;

    @JsonField(key = "operator_enable")
    public int operatorEnable;

    /**
     * Not annotated; built only by onParsed and never written by toJson.
     */
    public Form menu;

    @JsonField(key = "realStaffid")
    public long realStaffId;

    @JsonField(key = "groupid")
    public long groupId;

    @Override
    public final void onParsed() {
        // A Form is always created, so menu is non-null after parsing. When no object comes back
        // for evaluation, its fields stay at their defaults.
        menu = new Form();
        JSONObject eva = c.a(evaluation);
        if (eva != null) {
            menu.title = c.d(eva, "title");
            menu.note = c.d(eva, "note");
            menu.type = c.a(eva, "type");
            JSONArray array = c.f(eva, "list");
            // items stays null when no list comes back, so callers must handle a null list as well
            // as an empty one.
            if (array != null) {
                menu.items = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = c.b(array, i);
                    Option option = new Option();
                    option.name = c.d(item, "name");
                    option.value = c.a(item, "value");
                    menu.items.add(option);
                }
            }
        }
    }

    public static final class Form implements Serializable {
        public String title;
        public String note;
        public int type;
        public List<Option> items;
    }

    public static final class Option implements Serializable {
        public String name;
        public int value;
    }

}
