/* Stand-in for com.qiyukf.nim.uikit.session.emoji.h (the Qiyu UI kit's obfuscated emoji helper): the real one turns
   emoji tags such as [微笑] into images; without the emoji art the text stays as it is. */
package com.qiyukf.nim.uikit.session.emoji;

import android.content.Context;
import android.text.SpannableString;

public final class h {

    public static SpannableString b(Context context, String text) {
        return new SpannableString(text == null ? "" : text);
    }
}
