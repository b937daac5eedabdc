/*
 * Shows one album row: setAlbum fills the name, the formatted photo count and the selection mark,
 * and resets the cover to a default image, while the real cover is loaded into the ImageView from
 * getCoverView.
 */
package com.lc.youhuoer.component.photo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.photo.PhotoLoader.PhotoAlbum;

/**
 * 相册列表的一项: 封面, 名称, 照片数, 是否选中.
 */
public class AlbumItem extends LinearLayout {
	private final ImageView coverView;
	private final TextView nameView;
	private final TextView countView;
	private final View checkView;

	public AlbumItem(Context context) {
		super(context);
		// Inflating with attachToRoot true makes the layout's views children of this item, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.photo_view_album_item, this, true);
		coverView = (ImageView) findViewById(R.id.albumImage);
		nameView = (TextView) findViewById(R.id.albumName);
		countView = (TextView) findViewById(R.id.albumCount);
		checkView = findViewById(R.id.choosedImage);
	}

	public void setAlbum(PhotoAlbum album) {
		nameView.setText(album.getName());
		countView.setText(getResources().getString(R.string.photo_format_album_count, album.getCount()));
		// INVISIBLE rather than GONE keeps the mark's space, so the row does not shift between
		// selected and unselected albums.
		checkView.setVisibility(album.isSelected() ? View.VISIBLE : View.INVISIBLE);
		coverView.setImageResource(R.drawable.default_album);
	}

	public ImageView getCoverView() {
		return coverView;
	}
}
