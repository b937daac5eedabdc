/*
 * Records the tapped cell in the adapter's selectedIndex before opening the photo selector, so the
 * index is already known when the chosen picture comes back. The title asks for the poster on cell
 * 0 and for an album photo on any other cell.
 */
package com.lc.youhuoer.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.photo.PhotoSelectorActivity;

/**
 * 相册页点击一格: 选一张图片放到这一格 (第一格为海报).
 */
class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final StreetFormAlbumFragment fragment;

	AlbumItemClickListener(StreetFormAlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.adapter.selectedIndex = position;
		// Request code 1003 must match the code the result handling checks.
		PhotoSelectorActivity.startSelect(fragment.getActivity(), 1003,
				fragment.getString(position == 0 ? R.string.title_choose_poster : R.string.title_choose_album), 1);
	}
}
