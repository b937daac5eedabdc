/*
 * Binds list items to images. An empty URL shows a placeholder resource right away, and any other
 * URL becomes an ImageRequest for the shared ImageLoader, with the subclass's per-item
 * placeholder. A positive target height attaches a processor that picks a downsampling factor from
 * the file's bounds before decoding and rotates the decoded bitmap by the degree BitmapUtils
 * reports.
 */
package com.lc.youhuoer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.util.BitmapUtils;
import com.garbera.common.http.image.BitmapProcessor;
import com.garbera.common.http.image.ImageDisplayOptions;
import com.garbera.common.http.image.ImageLoader;
import com.garbera.common.http.image.ImageRequest;

public abstract class ImageLoadingAdapter<T> extends BaseListAdapter<T> {
	
	protected Context context;
	protected ImageDisplayOptions displayOptions;
	
	public ImageLoadingAdapter(Context context) {
		this(context, null);
	}
	
	public ImageLoadingAdapter(Context context, ImageDisplayOptions displayOptions) {
		this.context = context;
		this.displayOptions = displayOptions;
	}
	
	public void display(T dataItem, String url, View viewImageDisplay) {
		// Passing -1 for both sizes fails the targetHeight > 0 check, so the image loads without
		// downsampling or rotation.
		display(dataItem, url, viewImageDisplay, -1, -1);
	}
	
	public void display(T dataItem, String url, View viewImageDisplay, int targetHeight, int targetWidth) {
		display(dataItem, url, viewImageDisplay, targetHeight, targetWidth, null);
	}
	
	public void display(T dataItem, String url, View viewImageDisplay, int targetHeight, int targetWidth, Integer defaultLogoResId) {
		// A null or empty URL never reaches the loader, and an explicit defaultLogoResId takes
		// precedence over the subclass placeholder.
		if (TextUtils.isEmpty(url)) {
			if (viewImageDisplay instanceof ImageView) {
				((ImageView) viewImageDisplay).setImageResource(defaultLogoResId != null ? defaultLogoResId.intValue()
						: getPlaceholderResId(dataItem));
			} else {
				// Views that are not ImageViews get the placeholder as their background.
				viewImageDisplay.setBackgroundResource(defaultLogoResId != null ? defaultLogoResId.intValue()
						: getPlaceholderResId(dataItem));
			}
		} else {
			ImageRequest currentRequest = ImageRequest.create(displayOptions, url,
					viewImageDisplay, null, getPlaceholderResId(dataItem));
			// Only the height gates processing, and the width is passed on without being checked.
			if (targetHeight > 0) {
				// This flag is what makes process() apply the rotation after decoding.
				currentRequest.processBitmap = true;
				// The processor is created once and reused for every later request
				if (sampleProcessor == null) {
					sampleProcessor = new SampleSizeProcessor(targetHeight, targetWidth);
				}
				currentRequest.bitmapProcessor = sampleProcessor;
			}
			ImageLoader.getInstance().load(currentRequest);
		}
	}
	
	protected abstract int getPlaceholderResId(T dataItem);
	
	private SampleSizeProcessor sampleProcessor;
	
	// Downsamples large images on decode and rotates them by the angle BitmapUtils reports for the file
	private class SampleSizeProcessor implements BitmapProcessor {
		
		private int maxHeight;
		private int maxWidth;
		
		public SampleSizeProcessor(int maxHeight, int maxWidth) {
			this.maxHeight = maxHeight;
			this.maxWidth = maxWidth;
		}
		
		@Override
		public Bitmap process(ImageRequest request, Bitmap rawBitmap) {
			if (request.processBitmap) {
				int degree = BitmapUtils.getRotationDegree(request.localPath);
				if (degree != 0) {
					rawBitmap = BitmapUtils.rotate(rawBitmap, degree);
				}
			}
			return rawBitmap;
		}

		@Override
		public BitmapFactory.Options getDecodeOptions(ImageRequest request) {
			BitmapFactory.Options imageSizeOpts = new BitmapFactory.Options();
			imageSizeOpts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call fills in outWidth and outHeight without
			// allocating pixels.
			BitmapFactory.decodeFile(request.localPath, imageSizeOpts);
			
			int imageWidth = imageSizeOpts.outWidth;
			int imageHeight = imageSizeOpts.outHeight;
			
			int sampleSize = 1;
			// Only the longer side is compared with its limit, so square images keep a sample size
			// of 1. For example, a 4000x3000 image with maxWidth 800 gets 4000 / 800 = 5.
			if (imageWidth > imageHeight && imageWidth > maxWidth) {
				sampleSize = imageSizeOpts.outWidth / maxWidth;
			} else if (imageWidth < imageHeight && imageHeight > maxHeight) {
				sampleSize = imageSizeOpts.outHeight / maxHeight;
			}
			
			imageSizeOpts.inSampleSize = sampleSize > 0 ? sampleSize : 1;
			// The flag is cleared so that the returned options decode real pixels at the chosen
			// sample size.
			imageSizeOpts.inJustDecodeBounds = false;
			
			return imageSizeOpts;
		}
		
	}
	
}
