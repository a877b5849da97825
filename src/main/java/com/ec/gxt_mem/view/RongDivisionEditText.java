/*
 * Digits-only EditText that reformats its text after every change into groups of four separated by
 * spaces. The caret is restored after the same number of digits. getContent strips the spaces;
 * getSpaceContent keeps them.
 */
package com.ec.gxt_mem.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 银行卡号输入框：输入时每四位数字自动用空格隔开
 */
public class RongDivisionEditText extends EditText {

	/**
	 * True while the watcher rewrites the text, so the change it makes itself is ignored instead
	 * of looping.
	 */
	private boolean mFormatting = false;

	public RongDivisionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 允许空格，否则分组用的空格会被数字过滤器去掉
		setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
		setRawInputType(InputType.TYPE_CLASS_NUMBER);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mFormatting) {
					return;
				}
				String text = s.toString();
				String digits = text.replace(" ", "");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					// A space goes before every fourth digit after the first group, so 123456789
					// becomes "1234 5678 9".
					if (i > 0 && i % 4 == 0) {
						sb.append(' ');
					}
					sb.append(digits.charAt(i));
				}
				String formatted = sb.toString();
				// Stops when the text is already formatted, which also ends the pass started by
				// the rewrite.
				if (formatted.equals(text)) {
					return;
				}
				// 光标前的数字个数，格式化后光标仍放在这些数字之后
				int cursor = Math.max(0, Math.min(getSelectionEnd(), text.length()));
				int digitsBefore = text.substring(0, cursor).replace(" ", "").length();
				// Caret index is the digits before it plus one space per earlier full group: 6
				// digits give 6 + 5/4 = 7, just after "1234 56".
				int pos = digitsBefore + (digitsBefore > 0 ? (digitsBefore - 1) / 4 : 0);
				mFormatting = true;
				s.replace(0, s.length(), formatted);
				mFormatting = false;
				setSelection(Math.min(pos, s.length()));
			}
		});
	}

	/** 不带空格的卡号 */
	public String getContent() {
		return getText().toString().replace(" ", "");
	}

	/** 每四位用空格隔开的卡号 */
	public String getSpaceContent() {
		// trim removes only outer whitespace, so the grouping spaces stay.
		return getText().toString().trim();
	}
}
