/*
 * Shows a message dialog with one action button and reports its life to a DialogListener. show
 * puts the message and action resources into the arguments. When the target is a Fragment, show
 * also sets it as the target fragment, with the action as request code. Otherwise listener() falls
 * back to the hosting activity. Every callback looks the listener up again through listener()
 * instead of holding a reference.
 */
package com.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * A message with one action button; a {@link DialogListener} target is told when it shows and hides, and gets the
 * action id when the button is pressed.
 */
public class DialogHelper extends DialogFragment {
	private static final String MESSAGE = "message";
	private static final String ACTION = "action";

	/**
	 * Only a Fragment target is recorded here; any other target is reached only if it is the
	 * activity returned by getActivity() when a callback fires.
	 */
	public static void show(Activity activity, FragmentManager manager, Object target, int messageRes, int actionRes) {
		DialogHelper dialog = new DialogHelper();
		Bundle args = new Bundle();
		args.putInt(MESSAGE, messageRes);
		args.putInt(ACTION, actionRes);
		dialog.setArguments(args);
		if (target instanceof Fragment) {
			dialog.setTargetFragment((Fragment) target, actionRes);
		}
		dialog.show(manager, "dialog_helper");
	}

	/**
	 * The target fragment wins over the activity; null when neither implements DialogListener,
	 * which is why each caller checks before calling.
	 */
	private DialogListener listener() {
		Object target = getTargetFragment() != null ? getTargetFragment() : getActivity();
		return target instanceof DialogListener ? (DialogListener) target : null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The action resource is both the button label and the id handed to the listener; final so
		// the click handler can capture it.
		final int action = getArguments().getInt(ACTION);
		if (listener() != null) {
			listener().onDialogShown(action);
		}
		return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getInt(MESSAGE))
				.setPositiveButton(action, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener() != null) {
							listener().onPostJobRequested(action);
						}
					}
				}).create();
	}

	/**
	 * Fires on every dismissal, including the one after the button press, so onPostJobRequested is
	 * followed by onDialogHidden with the same id.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (listener() != null) {
			listener().onDialogHidden(getArguments().getInt(ACTION));
		}
	}
}
