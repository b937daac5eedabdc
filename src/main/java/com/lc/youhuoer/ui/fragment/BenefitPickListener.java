/*
 * Copies the picked benefit cards into the job form fragment: a new list for benefits, a Mark
 * array for jobForm, and a refresh of the benefit card from jobForm.
 */
package com.lc.youhuoer.ui.fragment;

import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.ui.widget.CardPicker;

import java.util.ArrayList;

/**
 * 职位表单上选定的福利.
 */
class BenefitPickListener implements CardPicker.OnCardPickListener {
	final JobFormFragment fragment;

	BenefitPickListener(JobFormFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCardPicked(ArrayList<TextIdentifiable> picked) {
		// Copied, so later changes to the picker's list do not reach the fragment.
		fragment.benefits = new ArrayList<TextIdentifiable>(picked);
		// toArray into Mark[] throws ArrayStoreException for any picked item that is not a Mark.
		fragment.jobForm.setBenefit(picked.toArray(new Mark[picked.size()]));
		// Shows what jobForm now holds rather than the raw picks.
		fragment.benefitCard.setItems(fragment.jobForm.getBenefit(), true);
	}
}
