/*
 * Keeps the raw value in a field and swaps the shown text on focus changes: while focused, the
 * field shows and reports the typed text; on losing focus, that text becomes the value and is
 * shown through the format.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框: 编辑时显示值本身, 不在编辑时按格式 (字符串资源, -1 为无) 显示值.
 */
public class FormatEditText extends EditText {

	/**
	 * -1 means no format, so the value is shown as it is.
	 */
	private int valueFormatRes = -1;
	private CharSequence value;

	public FormatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValueFormat(int formatRes) {
		valueFormatRes = formatRes;
		showValue();
	}

	public void setValue(CharSequence value) {
		this.value = value;
		showValue();
	}

	public CharSequence getValue() {
		return isFocused() ? getText().toString() : value;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (!focused) {
			// The typed text has to be saved before showValue replaces it with the formatted form.
			value = getText().toString();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showValue();
	}

	private void showValue() {
		// With a format such as "%s km" and a value of 5, an unfocused field shows "5 km"; empty
		// values are never formatted.
		if (valueFormatRes != -1 && !isFocused() && !TextUtils.isEmpty(value)) {
			setText(getContext().getString(valueFormatRes, value));
		} else {
			setText(value);
		}
	}
}
