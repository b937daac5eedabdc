/*
 * Stores the salary picked in the salary inputer on the fragment's job form, then rewrites the
 * salary button's label from the form through formatSalary.
 */
package com.lc.youhuoer.ui.fragment;

import com.lc.youhuoer.ui.widget.SalaryInputer;

/**
 * 职位表单上选定的薪资.
 */
class SalaryListener implements SalaryInputer.SalarySelectListener {
	final JobFormFragment fragment;

	SalaryListener(JobFormFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSalarySelected(int salaryType, double salaryMin, double salaryMax) {
		fragment.jobForm.setSalary(salaryType, salaryMax, salaryMin);
		fragment.salaryButton.setText(fragment.formatSalary());
	}
}
