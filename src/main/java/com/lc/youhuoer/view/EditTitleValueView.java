/*
 * Clicking anywhere on the view passes the view and its current getText() value to the registered
 * OnValueClickListener; with no listener set, clicks do nothing.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可点选的标题-值: 点击告诉监听者, 由它选出新值.
 */
public class EditTitleValueView extends TitleValueView implements View.OnClickListener {

	public interface OnValueClickListener {
		void onTitleValueClick(EditTitleValueView view, CharSequence value);
	}

	private OnValueClickListener listener;

	public EditTitleValueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Another setOnClickListener call on this view would replace this one and stop the value
		// listener from being called.
		setOnClickListener(this);
	}

	public void setOnValueClickListener(OnValueClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onTitleValueClick(this, getText());
		}
	}
}
