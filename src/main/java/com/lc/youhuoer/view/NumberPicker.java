/*
 * Subclass of the platform number picker whose setOnValueChangedListener accepts this class's own
 * listener type and wraps it, so callbacks get this subclass rather than the platform type.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字滚轮: 平台的 NumberPicker, 值变化时告诉本类的监听者.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				// Both values are forwarded unchanged; only the picker argument is replaced by
				// this instance.
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}
}
