package com.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.NumberPicker;

import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.common.TextIdentifiable;

/**
 * A list of items to choose one from, or a wheel picker; the listener gets the request id (the view that asked),
 * the index, the text and the item. Without a listener the activity is told, when it listens.
 */
public class ListDialogFragment extends DialogFragment {

	public interface OnItemSelectListener {
		void onItemSelected(int requestId, int index, String text, TextIdentifiable item);
	}

	/**
	 * The caller's listener, else the activity when it implements the interface, else null. With
	 * null, choices are dropped.
	 */
	private OnItemSelectListener listener;
	private int titleRes;
	private int requestId;
	private TextIdentifiable[] items;
	private boolean picker;
	private boolean wrap;

	public static void show(Activity activity, FragmentManager manager, OnItemSelectListener listener, int titleRes,
			int requestId, TextIdentifiable[] items) {
		create(activity, listener, titleRes, requestId, items).show(manager, "list_dialog");
	}

	/**
	 * Each text is wrapped with its own position, so index and item line up.
	 */
	public static void show(Activity activity, FragmentManager manager, OnItemSelectListener listener, int titleRes,
			int requestId, String[] texts) {
		TextIdentifiable[] items = new TextIdentifiable[texts.length];
		for (int i = 0; i < texts.length; i++) {
			items[i] = new Mark(i, texts[i]);
		}
		show(activity, manager, listener, titleRes, requestId, items);
	}

	/**
	 * A wheel of the items.
	 * @param wrap whether the wheel wraps around
	 */
	public static void showPicker(Activity activity, FragmentManager manager, OnItemSelectListener listener, int titleRes,
			int requestId, TextIdentifiable[] items, boolean wrap) {
		// The flags are set after create and before show because onCreateDialog reads them.
		ListDialogFragment dialog = create(activity, listener, titleRes, requestId, items);
		dialog.picker = true;
		dialog.wrap = wrap;
		dialog.show(manager, "list_dialog");
	}

	private static ListDialogFragment create(Activity activity, OnItemSelectListener listener, int titleRes, int requestId,
			TextIdentifiable[] items) {
		ListDialogFragment dialog = new ListDialogFragment();
		dialog.listener = listener != null ? listener
				: activity instanceof OnItemSelectListener ? (OnItemSelectListener) activity : null;
		dialog.titleRes = titleRes;
		dialog.requestId = requestId;
		dialog.items = items;
		return dialog;
	}

	/** Recreated by the system, it has lost its items and listener: it closes instead of showing. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null items mark a system recreation. The dialog is not built from the empty fields.
		if (items == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	/**
	 * index must lie within items. Nothing happens when no listener was resolved.
	 */
	private void select(int index) {
		if (listener != null) {
			listener.onItemSelected(requestId, index, items[index].getText(), items[index]);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String[] texts = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			texts[i] = items[i].getText();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(titleRes);
		if (!picker) {
			// A tap on a list row reports that row and closes the dialog.
			return builder.setItems(texts, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					select(which);
				}
			}).create();
		}
		final NumberPicker wheel = new NumberPicker(getActivity());
		wheel.setMinValue(0);
		// The wheel's values are the item indices. For example, 3 items give 0..2, so getValue is
		// the index itself.
		wheel.setMaxValue(texts.length - 1);
		wheel.setDisplayedValues(texts);
		wheel.setWrapSelectorWheel(wrap);
		return builder.setView(wheel).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only OK reports the wheel position. Closing any other way reports nothing.
				select(wheel.getValue());
			}
		}).create();
	}
}
