package com.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * A message with a text input; the listener gets the text typed when OK is pressed.
 */
public class DialogUtils {

	public interface InputListener {
		void onInput(String text);
	}

	/**
	 * @param maxLength the longest input, none when not positive
	 */
	public static void showDialog(Activity activity, int messageRes, int maxLength, final InputListener listener) {
		final EditText input = new EditText(activity);
		if (maxLength > 0) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		new AlertDialog.Builder(activity).setMessage(messageRes).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onInput(input.getText().toString().trim());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
