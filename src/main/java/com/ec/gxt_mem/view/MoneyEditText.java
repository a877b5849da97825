/*
 * Decimal-number EditText whose single input filter accepts an edit only when the text after it
 * would still be a valid amount.
 */
package com.ec.gxt_mem.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框：只能输入数字和一个小数点，小数点后最多两位，不能以多个0开头
 */
public class MoneyEditText extends EditText {

	public MoneyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		setFilters(new InputFilter[] { new MoneyFilter() });
	}

	static class MoneyFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			CharSequence input = source.subSequence(start, end);
			// Builds the text as it would read after the edit by putting the new input between the
			// untouched prefix and suffix of dest.
			String result = dest.subSequence(0, dstart) + input.toString() + dest.subSequence(dend, dest.length());
			// Accepts empty text, a lone 0 or a number without a leading 0, then an optional point
			// with at most two digits; "12.345" fails and the edit is dropped by returning "".
			if (result.matches("(0|[1-9]\\d*)?(\\.\\d{0,2})?")) {
				// If the result would start with a point and the edit is at position 0, a 0 is put
				// in front, so typing "." into an empty box gives "0." and deleting the 0 of "0.5"
				// puts it back.
				if (result.startsWith(".")) {
					// 直接输入小数点时补上0
					return dstart == 0 ? "0" + input : null;
				}
				return null;
			}
			return "";
		}
	}
}
