/*
 * Returns the album screen's result, finishing with RESULT_OK: the adapter's album photos go under
 * the DATA key and its poster under the POSTER key.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lc.youhuoer.ObjectType;
import com.garbera.common.intent.extra.ExtraKeyResolver;

/**
 * 相册页的完成: 相册图片与海报交回街铺表单 (上传由表单保存时进行).
 */
class FinishClickListener implements View.OnClickListener {
	final StreetFormAlbumFragment fragment;

	FinishClickListener(StreetFormAlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// putParcelableArrayListExtra requires getAlbumPhotos to return an ArrayList of
		// Parcelables.
		data.putParcelableArrayListExtra(ExtraKeyResolver.resolve(ObjectType.DATA), fragment.adapter.getAlbumPhotos());
		data.putExtra(ExtraKeyResolver.resolve(ObjectType.POSTER), fragment.adapter.getPoster());
		// The caller reads both values in onActivityResult with the same ExtraKeyResolver keys.
		fragment.finishWithResult(Activity.RESULT_OK, data);
	}
}
