/*
 * Shows TextIdentifiable cards in a three-column grid backed by the view's own list and an inner
 * adapter that reads it. A click is handled in onItemClick, which in mode 0 drops the card from
 * the list before reporting it, and in any other mode only reports it, to the single
 * OnItemCheckedListener.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.common.TextIdentifiable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 卡片网格. 模式 0 为已选的卡片, 点击即移除 (checked 为 false); 模式 1 为可选的卡片, 点击即选中 (checked 为 true).
 * 点击告诉 OnItemCheckedListener 卡片的位置与内容.
 */
public class CardGridView extends GridView implements AdapterView.OnItemClickListener {

	public interface OnItemCheckedListener {
		void onItemChecked(CardGridView owner, int position, boolean checked, TextIdentifiable item);
	}

	/**
	 * Holds its own copies of the references from setItems and addItem, so later changes to the
	 * caller's array don't show here.
	 */
	private final List<TextIdentifiable> items = new ArrayList<TextIdentifiable>();
	private final CardAdapter adapter = new CardAdapter();
	private int mode;
	private OnItemCheckedListener listener;

	public CardGridView(Context context) {
		this(context, null);
	}

	public CardGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(3);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	public void setMode(int mode) {
		this.mode = mode;
		adapter.notifyDataSetChanged();
	}

	public void setOnItemCheckedListener(OnItemCheckedListener listener) {
		this.listener = listener;
	}

	public void setItems(TextIdentifiable[] items) {
		setItems(items, true);
	}

	/** @param notify 是否立即刷新 */
	public void setItems(TextIdentifiable[] items, boolean notify) {
		this.items.clear();
		// A null array just empties the grid.
		if (items != null) {
			this.items.addAll(Arrays.asList(items));
		}
		if (notify) {
			adapter.notifyDataSetChanged();
		}
	}

	/** @param notify 是否立即刷新 */
	public void addItem(TextIdentifiable item, boolean notify) {
		items.add(item);
		if (notify) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read before any removal, so the listener receives the clicked card and its
		// position as they were before the click.
		TextIdentifiable item = items.get(position);
		if (mode == 0) {
			items.remove(position);
			adapter.notifyDataSetChanged();
		}
		if (listener != null) {
			listener.onItemChecked(this, position, mode != 0, item);
		}
	}

	private class CardAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public TextIdentifiable getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Each card's identity serves as its row id.
			return items.get(position).getIdentity();
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the recycler from handing a view inflated with one mode's layout
			// to the other mode.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return mode == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is rebound by setting only its card text.
			View view = convertView != null ? convertView : LayoutInflater.from(getContext())
					.inflate(mode == 0 ? R.layout.view_card_gridview_delete_item : R.layout.view_card_grid_view_item, parent, false);
			((TextView) view.findViewById(R.id.card)).setText(items.get(position).getText());
			return view;
		}
	}
}
