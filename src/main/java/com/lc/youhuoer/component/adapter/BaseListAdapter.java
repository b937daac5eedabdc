/*
 * Holds the rows of a list view in an adapter-owned ArrayList. Item ids are positions. The setters
 * copy what they are given; the add, insert and remove methods change the list in place and notify
 * only when asked.
 */
package com.lc.youhuoer.component.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表数据适配器基类: 条目列表与增删.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids shift whenever items are inserted or removed before a position.
		return position;
	}

	/** 替换全部条目; null 为清空 */
	public void setItems(T[] newItems, boolean notify) {
		// Copied, so later adds and removes never touch the caller's array.
		items = newItems != null ? new ArrayList<T>(Arrays.asList(newItems)) : new ArrayList<T>();
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void setItems(List<T> newItems) {
		// Always notifies; a null list throws NullPointerException here.
		items = new ArrayList<T>(newItems);
		notifyDataSetChanged();
	}

	/** 追加条目 */
	@SuppressWarnings("unchecked")
	public void addItems(Object[] newItems, boolean notify) {
		if (newItems != null) {
			for (Object item : newItems) {
				// The cast is unchecked, so an element of the wrong type fails only when later
				// read as T.
				items.add((T) item);
			}
		}
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void insertItems(int position, T[] newItems, boolean notify) {
		if (newItems != null) {
			// position must lie in 0..size or addAll throws IndexOutOfBoundsException.
			items.addAll(position, Arrays.asList(newItems));
		}
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void removeItem(int position, boolean notify) {
		items.remove(position);
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public boolean hasData() {
		return !items.isEmpty();
	}
}
