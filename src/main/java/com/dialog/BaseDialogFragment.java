package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog fragment whose content is put together by {@link #buildDialog(Builder)}: a title, a custom view and a
 * positive button.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	/**
	 * Subclasses fill the builder and return it. The returned builder, not necessarily the one
	 * passed in, is the one rendered.
	 */
	protected abstract Builder buildDialog(Builder builder);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		// The builder draws its own title, so the window title bar is removed. The feature must be
		// requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(buildDialog(new Builder(getActivity())).create());
		return dialog;
	}

	public void show(FragmentManager manager) {
		// Every instance gets the same empty tag, so the fragment manager cannot tell two of these
		// dialogs apart by tag.
		show(manager, "");
	}

	public static class Builder {
		private final Context context;
		private final LayoutInflater inflater;
		private CharSequence title;
		private View view;
		private FrameLayout.LayoutParams viewParams;
		private CharSequence positiveText;
		private View.OnClickListener positiveListener;

		Builder(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public LayoutInflater getInflater() {
			return inflater;
		}

		public Builder setTitle(int titleRes) {
			title = context.getString(titleRes);
			return this;
		}

		public Builder setView(View view) {
			return setView(view, null);
		}

		public Builder setView(View view, FrameLayout.LayoutParams params) {
			this.view = view;
			this.viewParams = params;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		/**
		 * Parts stack top to bottom as title, view, button. A part left null is omitted.
		 */
		View create() {
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			if (title != null) {
				TextView titleView = new TextView(context);
				titleView.setText(title);
				root.addView(titleView);
			}
			if (view != null) {
				FrameLayout frame = new FrameLayout(context);
				// Without explicit params the view fills the width and wraps its height.
				frame.addView(view, viewParams != null ? viewParams : new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				root.addView(frame);
			}
			if (positiveText != null) {
				Button button = new Button(context);
				button.setText(positiveText);
				button.setOnClickListener(positiveListener);
				root.addView(button);
			}
			return root;
		}
	}
}
