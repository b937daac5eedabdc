/*
 * Displays local or remote images through ImageLoader, skipping null paths. The scaled variants
 * attach a ScaleProcessor, which picks a power-of-two sample size at decode time so the bitmap
 * comes out near the given bounds. displayThumbnail instead uses the caller's processor and
 * listener and sets processBitmap.
 */
package com.lc.youhuoer.component.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.lc.youhuoer.ui.activity.YouhuoerActivity;
import com.garbera.common.http.image.BitmapProcessor;
import com.garbera.common.http.image.ImageLoader;
import com.garbera.common.http.image.ImageRequest;

/**
 * 图片界面基类: 后台任务 (见 YouhuoerActivity) 与按尺寸显示本地或远程图片.
 */
public abstract class BasePhotoActivity extends YouhuoerActivity {

	/** 远程图片的尺寸: 0 小, 1 中, 2 大 (最大边的像素) */
	private static final int[] REMOTE_SIZES = { 240, 480, 960 };

	/** 显示相册封面等小图 */
	protected void displayImage(String path, ImageView view) {
		// Uses the smallest size, 240 by 240.
		displayScaledImage(path, view, REMOTE_SIZES[0], REMOTE_SIZES[0]);
	}

	/** 显示缩略图, 由 processor 解码, 显示后通知 listener */
	protected void displayThumbnail(String path, ImageView view, ImageRequest.Listener listener, BitmapProcessor processor) {
		if (path == null) {
			return;
		}
		ImageRequest request = ImageRequest.create(null, path, view, listener, 0);
		request.processBitmap = true;
		request.bitmapProcessor = processor;
		ImageLoader.getInstance().load(request);
	}

	protected void displayRemoteImage(int sizeType, String url, ImageView view) {
		// sizeType must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		displayScaledImage(url, view, REMOTE_SIZES[sizeType], REMOTE_SIZES[sizeType]);
	}

	/** 显示按比例缩小到给定尺寸内的图片 */
	protected void displayScaledImage(String path, View target, float maxWidth, float maxHeight) {
		if (path == null) {
			return;
		}
		ImageRequest request = ImageRequest.create(null, path, target, null, 0);
		request.bitmapProcessor = new ScaleProcessor(maxWidth, maxHeight);
		ImageLoader.getInstance().load(request);
	}

	/** 解码时按比例缩小 */
	private static final class ScaleProcessor implements BitmapProcessor {
		private final float maxWidth, maxHeight;

		ScaleProcessor(float maxWidth, float maxHeight) {
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
		}

		@Override
		public Bitmap process(ImageRequest request, Bitmap rawBitmap) {
			// Returned unchanged; all shrinking happens through the decode options.
			return rawBitmap;
		}

		@Override
		public BitmapFactory.Options getDecodeOptions(ImageRequest request) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// A bounds-only decode reads outWidth and outHeight from localPath without allocating
			// pixels.
			BitmapFactory.decodeFile(request.localPath, options);
			int sample = 1;
			// Doubles the sample while halving once more still reaches either bound. Example:
			// 2000x1500 with bounds 480: 2000/4=500 reaches 480 so sample becomes 4; 2000/8=250
			// and 1500/8=187 fall short, so decoding uses 4 and gives about 500x375.
			while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return options;
		}
	}
}
