package com.lc.youhuoer.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lc.youhuoer.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A modal progress with a message; shown dialogs can be kept under a tag.
 */
public class LoadingDialog extends Dialog {

	private static final Map<String, LoadingDialog> TAGGED = new HashMap<String, LoadingDialog>();

	private final TextView messageView;

	private LoadingDialog(Activity activity) {
		super(activity);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_loading_dialog);
		// Back cannot close it; only dismiss does.
		setCancelable(false);
		messageView = (TextView) findViewById(R.id.message);
	}

	public static LoadingDialog create(Activity activity) {
		return new LoadingDialog(activity);
	}

	public static LoadingDialog showDialog(Activity activity) {
		LoadingDialog dialog = create(activity);
		dialog.show();
		return dialog;
	}

	/** Shows a dialog kept under the tag. */
	public static void show(Activity activity, String tag) {
		// At most one dialog per tag: an earlier one under the same tag is closed first.
		dismiss(tag);
		TAGGED.put(tag, showDialog(activity));
	}

	/** Dismisses the dialog kept under the tag. */
	public static void dismiss(String tag) {
		LoadingDialog dialog = TAGGED.remove(tag);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** Gone with its window, also when its activity is destroyed: no longer kept under a tag. */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes by value, so a dialog closed without its tag leaves no entry holding it and its
		// activity in the static map.
		TAGGED.values().remove(this);
	}

	public void setMessage(int messageRes) {
		messageView.setText(messageRes);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}
}
