package com.garbera.common.http.image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.garbera.common.http.RequestTask;
import com.garbera.common.http.util.FileUtils;
import com.garbera.common.http.util.IoUtils;

/**
 * Loads images into views off the main thread, with a memory cache and a disk cache of the downloads.
 */
public final class ImageLoader {
	private static final String IMAGE_CACHE_DIR = "image-cache";
	private static final ImageLoader INSTANCE = new ImageLoader();

	/**
	 * At most three images download and decode at once; the rest wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The bound is in bytes: 8 MiB holds two 1024x1024 ARGB_8888 bitmaps of 4 MiB each.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	/**
	 * Shows the placeholder, then the image once it is loaded, unless the view was given another URL meanwhile.
	 */
	public void load(final ImageRequest request) {
		final View target = request.target;
		// The tag records the latest URL for the view. The posted result is shown only while it
		// still matches, so a reused view never shows an older image.
		target.setTag(request.url);
		// processed bitmaps depend on their processor: only plain ones are kept in memory
		final Bitmap cached = request.bitmapProcessor == null ? memoryCache.get(request.url) : null;
		if (cached != null) {
			show(request, cached);
			return;
		}
		if (request.placeholderResId > 0) {
			if (target instanceof ImageView) {
				((ImageView) target).setImageResource(request.placeholderResId);
			} else {
				target.setBackgroundResource(request.placeholderResId);
			}
		}
		final File cacheDir = FileUtils.getCacheDirectory(target.getContext().getApplicationContext(), IMAGE_CACHE_DIR);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(request, cacheDir);
				if (bitmap == null) {
					// On a failed download or decode the placeholder stays and the listener is not
					// called.
					return;
				}
				if (request.bitmapProcessor == null) {
					memoryCache.put(request.url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (request.url.equals(target.getTag())) {
							show(request, bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap decode(ImageRequest request, File cacheDir) {
		final String url = request.url;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			final RequestTask keyTask = RequestTask.create(url);
			// The file name is the default MD5 key of the bare URL, so one URL always maps to one
			// file.
			final File file = new File(cacheDir, RequestTask.DefaultKeyGenerator.getInstance().generateKey(keyTask));
			// An existing file is reused as is, without asking the server again.
			if (!file.exists() && !download(url, file)) {
				return null;
			}
			request.localPath = file.getPath();
		} else {
			request.localPath = url.startsWith("file://") ? url.substring("file://".length()) : url;
		}
		// The processor may supply decode options; null decodes with the defaults.
		final BitmapFactory.Options options = request.bitmapProcessor != null ? request.bitmapProcessor.getDecodeOptions(request) : null;
		Bitmap bitmap = BitmapFactory.decodeFile(request.localPath, options);
		if (bitmap != null && request.bitmapProcessor != null) {
			bitmap = request.bitmapProcessor.process(request, bitmap);
		}
		return bitmap;
	}

	private static boolean download(String url, File file) {
		file.getParentFile().mkdirs();
		// Writing to a per-thread part file and then renaming means the cache file appears only
		// when complete. Two threads fetching the same URL never write the same file.
		final File partial = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
		InputStream in = null;
		OutputStream out = null;
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = connection.getInputStream();
			out = new FileOutputStream(partial);
			IoUtils.copy(in, out);
			// Closed before the rename so all bytes are written first.
			IoUtils.closeQuietly(out);
			return partial.renameTo(file);
		} catch (IOException e) {
			return false;
		} finally {
			IoUtils.closeQuietly(in);
			IoUtils.closeQuietly(out);
			// Runs on every path; after a successful rename the part file is already gone.
			partial.delete();
		}
	}

	/**
	 * Runs on the main thread, from load on a memory hit or from the posted runnable.
	 */
	private static void show(ImageRequest request, Bitmap bitmap) {
		View target = request.target;
		if (target instanceof ImageView) {
			((ImageView) target).setImageBitmap(bitmap);
		} else {
			target.setBackground(new BitmapDrawable(target.getResources(), bitmap));
		}
		if (request.listener != null) {
			request.listener.onImageLoaded(request, bitmap);
		}
	}
}
