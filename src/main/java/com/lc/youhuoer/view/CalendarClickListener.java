/*
 * Forwards clicks on the drawer controller's previous and next buttons to smoothScrollMonth,
 * passing true for previous and false for next; clicks on other views, or when there is no
 * controller, are ignored.
 */
package com.lc.youhuoer.view;

import android.view.View;

class CalendarClickListener implements View.OnClickListener {

	@SuppressWarnings("rawtypes")
	final CalendarDrawer drawer;

	@SuppressWarnings("rawtypes")
	CalendarClickListener(CalendarDrawer controller) {
		this.drawer = controller;
	}

	@Override
	public void onClick(View v) {

		if (drawer.controller != null) {

			if (v == drawer.controller.prevButton) {
				drawer.smoothScrollMonth(true);
				return;
			}

			if (v == drawer.controller.nextButton) {
				drawer.smoothScrollMonth(false);
				return;
			}

		}

	}

}
