/*
 * Shows a dialog with two card grids: the upper grid, left in its default click-to-remove mode,
 * mirrors the picked list, and the lower grid, switched to click-to-choose mode, offers the cards
 * passed to show. Clicks from both grids reach onItemChecked, which keeps picked and the upper
 * grid's items in the same order, and the finish button hands picked to the listener and closes.
 */
package com.lc.youhuoer.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dialog.BaseDialogFragment;
import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.view.CardGridView;

import java.util.ArrayList;

/**
 * 选卡片: 上面是选中的卡片 (点击移除), 下面是可选的卡片 (点击选中, 不重复); 完成时告诉监听者选中的卡片.
 */
public class CardPicker extends BaseDialogFragment implements CardGridView.OnItemCheckedListener, View.OnClickListener {

	public interface OnCardPickListener {
		void onCardPicked(ArrayList<TextIdentifiable> picked);
	}

	private int titleRes;
	private TextIdentifiable[] cards;
	private final ArrayList<TextIdentifiable> picked = new ArrayList<TextIdentifiable>();
	private OnCardPickListener listener;
	private CardGridView pickedGrid;

	/** @param selected 已选的卡片, 可为 null */
	public static void show(Activity activity, FragmentManager manager, int titleRes, TextIdentifiable[] cards,
			ArrayList<TextIdentifiable> selected, OnCardPickListener listener) {
		CardPicker picker = new CardPicker();
		picker.titleRes = titleRes;
		picker.cards = cards;
		if (selected != null) {
			picker.picked.addAll(selected);
		}
		picker.listener = listener;
		picker.show(manager, "card_picker");
	}

	/** Recreated by the system, it has lost its cards and listener: it closes instead of showing. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (listener == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	protected Builder buildDialog(Builder builder) {
		View view = builder.getInflater().inflate(R.layout.picker_card, null);
		pickedGrid = (CardGridView) view.findViewById(R.id.selCards);
		pickedGrid.setItems(picked.toArray(new TextIdentifiable[picked.size()]));
		pickedGrid.setOnItemCheckedListener(this);
		CardGridView cardGrid = (CardGridView) view.findViewById(R.id.choose);
		cardGrid.setMode(1);
		cardGrid.setItems(cards);
		cardGrid.setOnItemCheckedListener(this);
		return builder.setTitle(titleRes).setView(view).setPositiveButton(getString(R.string.action_finish), this);
	}

	@Override
	public void onItemChecked(CardGridView owner, int position, boolean checked, TextIdentifiable item) {
		if (owner == pickedGrid) {
			// The upper grid has already removed its item at this position, so removing the same
			// index here keeps both lists equal; with [A, B, C] a click on B at position 1 leaves
			// [A, C] in both.
			picked.remove(position);
			return;
		}
		// A card whose text equals a picked card's text is ignored, so duplicates are judged by
		// text, not by identity.
		for (TextIdentifiable card : picked) {
			if (card.getText().equals(item.getText())) {
				return;
			}
		}
		picked.add(item);
		pickedGrid.addItem(item, true);
	}

	@Override
	public void onClick(View v) {
		// The listener receives the picker's own list field.
		listener.onCardPicked(picked);
		dismiss();
	}
}
