/*
 * Builds a horizontal row with a title label and an editable value field from an inflated layout.
 * Styled attributes supply the title, the initial text, a placeholder hint and a format resource
 * id, and the format defaults to -1 when absent. The initial text goes through setText, which
 * clears numbers of zero or below. getText reads straight from the value field.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.youhuoer.R;

public class TitleEditView extends LinearLayout {

	@SuppressWarnings("unused")
	private CharSequence title;
	private FormatEditText valueEdit;

	@SuppressWarnings("unused")
	public TitleEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}
	
	@SuppressWarnings("unused")
	public TitleEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	@SuppressWarnings("unused")
	public TitleEditView(Context context) {
		super(context);
		initView(context, null);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		CharSequence title = null, text = null, placeholder = null;
		int format = -1;

		setWillNotDraw(false);
		if (attrs != null) {
			// Attribute indices map as 0 title, 1 text, 2 placeholder and 3 format resource.
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleEditView);
			if (array != null) {
				title = array.getText(0);
				text = array.getText(1);
				format = array.getResourceId(3, -1);
				placeholder = array.getText(2);
			}
			array.recycle();
		}

		setOrientation(LinearLayout.HORIZONTAL);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View baseView = inflater.inflate(R.layout.view_title_edit, this, true);
		
		this.valueEdit = (FormatEditText) baseView.findViewById(R.id.value);
		this.valueEdit.setHint(placeholder);
		this.valueEdit.setValue(text);
		this.valueEdit.setValueFormat(format);
		
		// Applying the text again through setText clears an initial value such as "0" or "-3" that
		// setValue has just shown.
		if (!TextUtils.isEmpty(text)) {
			setText(text);
		}
		
		TextView titleView = (TextView) baseView.findViewById(R.id.title);
		// Keeps the title in the field as well as showing it.
		titleView.setText(this.title = title);
	}
	
	public void setText(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			try {
				// Numbers that are not positive are shown as empty
				if (Integer.parseInt(text.toString()) <= 0) {
					text = null;
				}
			} catch (NumberFormatException e) {
				// Non-numeric text is kept as it is
			}
		}
		// Empty, null and cleared text reach the field as they are.
		valueEdit.setValue(text);
	}

	public CharSequence getText() {
		return valueEdit.getValue();
	}

}
