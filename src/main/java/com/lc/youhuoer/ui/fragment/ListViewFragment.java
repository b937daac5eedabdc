/*
 * Base for pages built around one list. After the header setup it finds the list and its
 * empty-state label, and links them so the label shows whenever the adapter has no rows. Item taps
 * go to onItemClick, which does nothing here and which subclasses override.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.youhuoer.R;

/**
 * 列表页面: 布局中的 R.id.listView (RefreshListView) 与列表为空时显示的 R.id.emptyView; 点击条目调用 onItemClick.
 */
public abstract class ListViewFragment extends HeaderBarFragment implements AdapterView.OnItemClickListener {

	protected AbsListView list;
	protected ListView listView;
	private TextView emptyView;

	@Override
	public int getLayoutId() {
		return R.layout.listview_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.listView);
		// Same object as listView, also kept as an AbsListView reference.
		list = listView;
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/** 列表为空时的提示 */
	public void setEmptyText(int textRes) {
		// Only valid after onViewCreated; before that emptyView is still null.
		emptyView.setText(textRes);
	}
}
