package com.garbera.common.http.image;

import android.view.View;

/**
 * An image URL (or local file path) to show in a view.
 */
public class ImageRequest {
	public ImageDisplayOptions options;
	public String url;
	public View target;
	public Object tag;
	public int placeholderResId;
	/** Whether {@link #bitmapProcessor} transforms the decoded bitmap. */
	public boolean processBitmap;
	public BitmapProcessor bitmapProcessor;
	/** The file the image is decoded from: the download in the disk cache, or the local file. */
	public String localPath;

	public static ImageRequest create(ImageDisplayOptions options, String url, View target, Object tag, int placeholderResId) {
		final ImageRequest request = new ImageRequest();
		request.options = options;
		request.url = url;
		request.target = target;
		request.tag = tag;
		request.placeholderResId = placeholderResId;
		return request;
	}
}
