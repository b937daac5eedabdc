/*
 * Applies an industry picked in IndustryDialog to the publisher registration screen.
 */
package com.lc.youhuoer.ui.activity;

import android.support.v4.app.DialogFragment;

import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.ui.widget.IndustryDialog;

/**
 * 发布人注册时选中的行业.
 */
class IndustrySelectListener implements IndustryDialog.OnSelectedListener {
	final RegisterPublisherActivity activity;

	IndustrySelectListener(RegisterPublisherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(Mark item, DialogFragment dialog) {
		// The button shows the chosen text, and the Mark itself goes into the form, so both stay
		// in step.
		activity.industryButton.setText(item.getText());
		activity.form.industry = item;
	}
}
