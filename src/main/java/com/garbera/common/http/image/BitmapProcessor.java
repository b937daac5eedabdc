package com.garbera.common.http.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes and transforms the bitmap of an {@link ImageRequest}.
 */
public interface BitmapProcessor {
	Bitmap process(ImageRequest request, Bitmap rawBitmap);

	BitmapFactory.Options getDecodeOptions(ImageRequest request);
}
