/*
 * Question attachment, cmd 63, holding the question text and its long id through BaseAttachment's
 * reflection; its copy text is the question itself.
 */
package com.qiyukf.unicorn.attachment.type;

import android.content.Context;

import com.qiyukf.unicorn.attachment.annotation.AttachmentCmd;
import com.qiyukf.unicorn.attachment.BaseAttachment;
import com.qiyukf.unicorn.attachment.annotation.JsonField;

@AttachmentCmd(cmd = 63)
public class QuestionAttachment extends BaseAttachment implements CopyTextProvider {

    @JsonField(key = "question")
    public String question;

    @JsonField(key = "questionid")
    public long questionId;

    @Override
    public String getCopyText(Context context) {
        // Not passed through h.b, unlike the copy text of MenuAttachment and
        // RobotAnswerAttachment.
        return question;
    }

}
