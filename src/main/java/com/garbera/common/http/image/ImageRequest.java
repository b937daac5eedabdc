package com.garbera.common.http.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * An image URL (or local file path) to show in a view.
 */
public class ImageRequest {
	/** Told when the image is shown. */
	public interface Listener {
		void onImageLoaded(ImageRequest request, Bitmap bitmap);
	}

	public ImageDisplayOptions options;
	public String url;
	public View target;
	public Listener listener;
	public int placeholderResId;
	/** Whether {@link #bitmapProcessor} transforms the decoded bitmap. */
	public boolean processBitmap;
	/**
	 * When set, the image bypasses the memory cache and is decoded on every load.
	 */
	public BitmapProcessor bitmapProcessor;
	/** The file the image is decoded from: the download in the disk cache, or the local file. */
	public String localPath;

	/**
	 * bitmapProcessor is left null, so the image is cached in memory.
	 */
	public static ImageRequest create(ImageDisplayOptions options, String url, View target, Listener listener, int placeholderResId) {
		final ImageRequest request = new ImageRequest();
		request.options = options;
		request.url = url;
		request.target = target;
		request.listener = listener;
		request.placeholderResId = placeholderResId;
		return request;
	}
}
