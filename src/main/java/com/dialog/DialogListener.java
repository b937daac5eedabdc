package com.dialog;

/**
 * Told when a {@link DialogHelper} dialog with the action shows and hides, and when its action button is pressed.
 */
public interface DialogListener {
	void onDialogShown(int actionId);

	void onDialogHidden(int actionId);

	void onPostJobRequested(int type);
}
