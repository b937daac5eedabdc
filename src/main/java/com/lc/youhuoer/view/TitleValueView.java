/*
 * Builds a read-only title and value row from an inflated layout, with the value held inside a
 * container whose gravity can be set. Attributes give the title, the text, a placeholder, a format
 * string resource, whether the value keeps its compound drawables, and a gravity index. setText
 * stores the raw text, which getText returns. When a format resource is set, setText shows the
 * text wrapped in that format. The views are protected, and initView can be overridden, so
 * subclasses can reach them.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.youhuoer.R;

public class TitleValueView extends LinearLayout {

	protected TextView titleView;
	protected TextView valueView;
	protected CharSequence text;
	private CharSequence title;
	private CharSequence placeholder;
	@SuppressWarnings("unused")
	private int valueFormatRes = -1;
	protected LinearLayout valueContainer;

	public TitleValueView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public TitleValueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public TitleValueView(Context context) {
		super(context);
		initView(context, null);
	}

	protected void initView(Context context, AttributeSet attrs) {
		boolean changeBottom = false;
		int gravity = Gravity.CENTER;
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleValueView);
			if (array != null) {
				title = array.getText(0);
				text = array.getText(1);
				valueFormatRes = array.getResourceId(3, -1);
				placeholder = array.getText(2);
				changeBottom = array.getBoolean(4, false);
				
				// Index 0 centers, 1 aligns right and 2 aligns left, both centered vertically; a
				// missing or other value keeps CENTER.
				int gravityVal = array.getInt(5, -1);
				if (gravityVal > -1) {
					switch (gravityVal) {
					case 0:
						gravity = Gravity.CENTER;
						break;
					case 1:
						gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
						break;
					case 2:
						gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
						break;
					}
				}
				
			}
			array.recycle();
		}

		setWillNotDraw(false);
		setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		View baseView = inflater.inflate(R.layout.view_title_value, this, true);
		
		valueContainer = (LinearLayout) baseView.findViewById(R.id.valueContainer);
		valueContainer.setGravity(gravity);
		
		valueView = (TextView) baseView.findViewById(R.id.value);
		
		// The value's compound drawables are removed unless attribute 4 is true.
		if (!changeBottom)
			valueView.setCompoundDrawables(null, null, null, null);
		// The placeholder is shown as real text, not as a hint, so it stays visible while text
		// remains empty.
		if (!TextUtils.isEmpty(text)) {
			setText(text);
		} else {
			valueView.setText(placeholder);
		}
		titleView = (TextView) baseView.findViewById(R.id.title);
		titleView.setText(title);
		
	}
	
	public void setContentGravity(int gravity) {
		if (valueContainer != null)
			valueContainer.setGravity(gravity);
	}
	
	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null)
			titleView.setText(title);
	}
	
	public void setSingleLine(boolean singleLine) {
		if (valueView != null)
			valueView.setSingleLine(singleLine);
	}
	
	public void setTextSize(float size) {
		if (titleView != null)
			titleView.setTextSize(size);
		if (valueView != null)
			valueView.setTextSize(size);
	}
	
	/**
	 * A later setText with empty text blanks the value and does not bring back the placeholder.
	 */
	public void setText(CharSequence text) {
		this.text = text;
		// With a format such as "%1$s items" and text "3", the value shows "3 items", while
		// getText still returns "3".
		if (valueFormatRes != -1
				&& !TextUtils.isEmpty(text))
			valueView.setText(getContext().getString(valueFormatRes, text));
		else
			valueView.setText(text);
	}
	
	public CharSequence getText() {
		return text;
	}
	
}
