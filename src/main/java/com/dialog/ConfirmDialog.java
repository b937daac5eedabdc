package com.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * A message to confirm, with OK and cancel; the listener is told the choice.
 */
public class ConfirmDialog extends DialogFragment {

	public interface OnChoiceListener {
		void onConfirm();
	}

	public interface OnActionConfirmedListener {
		void onActionConfirmed(DialogInterface dialog, int which);
	}

	public interface ConfirmListener {
		void onDialogResult(boolean confirmed);
	}

	private CharSequence message;
	private DialogInterface.OnClickListener listener;

	/**
	 * Only the OK button reaches the listener; cancel is swallowed.
	 */
	public static void show(Activity activity, int messageRes, final OnChoiceListener listener) {
		show(activity, activity.getString(messageRes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					listener.onConfirm();
				}
			}
		});
	}

	public static void show(Activity activity, int messageRes, final OnActionConfirmedListener listener) {
		show(activity, activity.getString(messageRes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					listener.onActionConfirmed(dialog, which);
				}
			}
		});
	}

	/**
	 * Unlike the OnChoiceListener overloads, this listener hears both buttons.
	 */
	public static void show(Activity activity, int messageRes, ConfirmListener listener) {
		show(activity, activity.getString(messageRes), listener);
	}

	public static void show(Activity activity, String message, final ConfirmListener listener) {
		show(activity, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Any button other than OK, here cancel, reports false.
				listener.onDialogResult(which == DialogInterface.BUTTON_POSITIVE);
			}
		});
	}

	/**
	 * The activity must be a FragmentActivity or the cast throws. Message and listener live only
	 * in fields, not arguments, so they do not survive recreation.
	 */
	private static void show(Activity activity, CharSequence message, DialogInterface.OnClickListener listener) {
		ConfirmDialog dialog = new ConfirmDialog();
		dialog.message = message;
		dialog.listener = listener;
		dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "confirm");
	}

	/** Recreated by the system, it has lost its message and listener: it closes instead of showing. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null listener marks a system recreation. setShowsDialog(false) keeps onCreateDialog
		// from running on the lost fields.
		if (listener == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// One listener serves both buttons and tells them apart by which.
		return new AlertDialog.Builder(getActivity()).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener).create();
	}
}
