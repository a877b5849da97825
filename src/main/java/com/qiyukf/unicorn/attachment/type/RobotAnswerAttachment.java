/*
 * Robot answer attachment, cmd 60. BaseAttachment fills the label, the operator hint and a raw
 * answer list string, and onParsed expands that string into Answer objects. getCopyText chooses
 * between a single answer's text and the label with its list of questions, then adds the hint.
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
import org.json.JSONObject;

@AttachmentCmd(cmd = 60)
public class RobotAnswerAttachment extends BaseAttachment implements CopyTextProvider {

    @JsonField(key = "answer_label")
    public String answerLabel;

    @JsonField(key = "operator_hint_desc")
    public String operatorHintDesc;

    @JsonField(key = "answer_list")
    private String answerList;

    /**
     * Stays null when no array comes back for answerList.
     */
    public List<Answer> answers;

    @Override
    public final void onParsed() {
        JSONArray array = c.b(answerList);
        if (array != null) {
            answers = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = c.b(array, i);
                Answer answer = new Answer();
                answer.id = c.b(item, "id");
                answer.question = c.d(item, "question");
                answer.answer = c.d(item, "answer");
                answers.add(answer);
            }
        }
    }

    @Override
    public String getCopyText(Context context) {
        StringBuilder sb = new StringBuilder();
        // The single-answer branch applies only when the label is empty and there is exactly one
        // answer. Otherwise the label and each question are used, one per line.
        if (!TextUtils.isEmpty(answerLabel) || answers == null || answers.size() != 1) {
            if (!TextUtils.isEmpty(answerLabel)) {
                sb.append(answerLabel);
            }
            if (answers != null) {
                for (Answer item : answers) {
                    sb.append("\r\n").append(item.question);
                }
            }
        } else {
            sb.append(answers.get(0).answer);
        }
        // Example: an empty label, one answer "Yes" and the hint "Ask staff" give "Yes\r\nAsk
        // staff". The separator is skipped when nothing precedes the hint.
        if (!TextUtils.isEmpty(operatorHintDesc)) {
            if (sb.length() > 0) {
                sb.append("\r\n");
            }
            sb.append(operatorHintDesc);
        }
        return h.b(context, sb.toString()).toString();
    }

    public static final class Answer {
        public long id;
        public String question;
        public String answer;
    }

}
