/*
 * Menu attachment, cmd 90. BaseAttachment fills the message, the icon URL and a raw entries
 * string, then onParsed expands that string into Entry objects. fromJson also reads a clickable
 * flag outside the annotation scheme, defaulting to true. toJson writes that flag back only for
 * non-send output. getCopyText joins the message and the entry labels for copying.
 */
package com.qiyukf.unicorn.attachment.type;

import android.content.Context;
import android.text.TextUtils;

import com.qiyukf.nim.uikit.session.emoji.h;
import com.qiyukf.nimlib.l.c;
import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AttachmentCmd(cmd = 90)
public class MenuAttachment extends BaseAttachment implements CopyTextProvider {

    @JsonField(key = "message")
    public String message;

    @JsonField(key = "entries")
    private String entriesJson;

    @JsonField(key = "iconurl")
    public String iconUrl;

    /**
     * Stays null when no array comes back for entriesJson.
     */
    public List<Entry> entries;

    /**
     * Not annotated, so BaseAttachment ignores it; fromJson and toJson handle it by hand.
     */
    public boolean clickable;

    public static final class Entry {

        public int type;
        public long id;
        public String label;
        public long entryId;

        /**
         * Returns id only for type 1 entries and 0 otherwise: type 1 with id 42 gives 42, while
         * type 2 with the same id gives 0.
         */
        public final long getType1Id() {
            return type == 1 ? id : 0;
        }

        public final long getType2Id() {
            // Mirror of getType1Id for type 2 entries.
            return type == 2 ? id : 0;
        }
    }

    @Override
    public final void onParsed() {
        JSONArray array = c.b(entriesJson);
        if (array != null) {
            entries = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                Entry entry = new Entry();
                JSONObject json = c.b(array, i);
                entry.type = c.a(json, "type");
                entry.id = c.b(json, "id");
                entry.label = c.d(json, "label");
                entry.entryId = c.b(json, "entryid");
                entries.add(entry);
            }
        }
    }

    @Override
    public final void fromJson(JSONObject json) {
        super.fromJson(json);
        try {
            // Runs after super.fromJson, so onParsed has already run and cannot see clickable. A
            // missing key throws JSONException, which leaves clickable true.
            clickable = (Boolean) json.get("clickable");
        } catch (JSONException e) {
            clickable = true;
        }
    }

    @Override
    public String getCopyText(Context context) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
        }
        if (entries != null) {
            for (Entry item : entries) {
                // Each label goes on its own line after the message, separated by CRLF.
                sb.append("\r\n").append(item.label);
            }
        }
        return h.b(context, sb.toString()).toString();
    }

    @Override
    public String toJson(boolean send) {
        String result = super.toJson(send);
        // Send output carries only cmd and the annotated fields; other output also stores
        // clickable, so a reparsed copy keeps it.
        if (!send) {
            JSONObject json = c.a(result);
            c.a(json, "clickable", Boolean.valueOf(clickable));
            result = json.toString();
        }
        return result;
    }

}
