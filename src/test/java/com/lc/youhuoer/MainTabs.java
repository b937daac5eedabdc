package com.lc.youhuoer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lc.youhuoer.ui.activity.MainActivity;

/**
 * Opens a tab of MainActivity as a user would, by its tab button.
 */
public final class MainTabs {
	private MainTabs() {
	}

	/** @return the tab fragment's view */
	public static View open(MainActivity activity, int tab) {
		// Tab buttons carry the tab number as their tag. The idle lets the fragment transaction
		// commit before the lookup by "tab" + tab.
		activity.findViewById(R.id.tab).findViewWithTag(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView();
	}
}
