package com.dialog;

/**
 * Told when a {@link DialogHelper} dialog with the action shows and hides.
 */
public interface DialogListener {
	void onDialogShown(int actionId);

	void onDialogHidden(int actionId);
}
