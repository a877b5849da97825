/*
 * Implemented by attachments that can give a plain text form of themselves for copying, built with
 * the given Context.
 */
package com.qiyukf.unicorn.attachment.type;

import android.content.Context;

public interface CopyTextProvider {

    String getCopyText(Context context);

}
