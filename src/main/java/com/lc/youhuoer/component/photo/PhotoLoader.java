/*
 * Reads images from the media store's external table, newest first by date added, and keeps only
 * rows whose path is an existing file. One query method serves the full list, a single album by
 * bucket name, and the album list. For the album list, photos are grouped by bucket in first-seen
 * order, so each album's cover is its newest photo. Two static helpers make a file URI under the
 * app's pictures directory and a capture intent that writes to it.
 */
package com.lc.youhuoer.component.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机上的照片与相册 (媒体库), 以及拍照.
 */
public class PhotoLoader {

	/** 一张照片 */
	public static class PhotoInfo implements Parcelable {
		/** 照片列表第一格: 拍照 */
		public static final PhotoInfo CAMERA_PLACEHOLDER = new PhotoInfo(null);

		private final String path;
		private boolean checked;

		public PhotoInfo(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Field order here must match createFromParcel; path may be null for the placeholder.
			dest.writeString(path);
			dest.writeByte(checked ? (byte) 1 : 0);
		}

		public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() {
			@Override
			public PhotoInfo createFromParcel(Parcel source) {
				// Builds a new instance, so a parceled CAMERA_PLACEHOLDER no longer compares
				// identical to the constant.
				PhotoInfo photo = new PhotoInfo(source.readString());
				photo.checked = source.readByte() == 1;
				return photo;
			}

			@Override
			public PhotoInfo[] newArray(int size) {
				return new PhotoInfo[size];
			}
		};
	}

	/** 一个相册: 名称, 封面 (最新的照片), 照片数 */
	public static class PhotoAlbum {
		private final String name;
		private final String coverPath;
		private final int count;
		private boolean selected;

		PhotoAlbum(String name, String coverPath, int count) {
			this.name = name;
			this.coverPath = coverPath;
			this.count = count;
		}

		public String getName() {
			return name;
		}

		public String getCoverPath() {
			return coverPath;
		}

		public int getCount() {
			return count;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	private final Context context;

	public PhotoLoader(Context context) {
		// The application context lets the loader outlive the activity that made it.
		this.context = context.getApplicationContext();
	}

	/** 全部照片, 最新的在前 */
	public PhotoInfo[] loadAllPhotos() {
		return toPhotos(query(null, null));
	}

	public PhotoInfo[] loadAlbumPhotos(String album) {
		// Every bucket whose display name equals album matches.
		return toPhotos(query(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[] { album }));
	}

	/**
	 * @param recentTitle 第一个相册 (全部最近的照片) 的名称
	 */
	public PhotoAlbum[] loadAlbums(String recentTitle) {
		List<String[]> rows = query(null, null);
		Map<String, List<String>> buckets = new LinkedHashMap<String, List<String>>();
		for (String[] row : rows) {
			// The LinkedHashMap keeps buckets in the order of their newest photo, and each list
			// stays newest first.
			List<String> paths = buckets.get(row[1]);
			if (paths == null) {
				buckets.put(row[1], paths = new ArrayList<String>());
			}
			paths.add(row[0]);
		}
		List<PhotoAlbum> albums = new ArrayList<PhotoAlbum>();
		// The first album is all photos, with the newest as cover or null when none. Example: rows
		// A(cam), B(dl), C(cam) give recent (A, 3), cam (A, 2), dl (B, 1).
		albums.add(new PhotoAlbum(recentTitle, rows.isEmpty() ? null : rows.get(0)[0], rows.size()));
		for (Map.Entry<String, List<String>> bucket : buckets.entrySet()) {
			albums.add(new PhotoAlbum(bucket.getKey(), bucket.getValue().get(0), bucket.getValue().size()));
		}
		return albums.toArray(new PhotoAlbum[albums.size()]);
	}

	/** @return {path, album} of the images, newest first */
	private List<String[]> query(String selection, String[] args) {
		List<String[]> rows = new ArrayList<String[]>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, selection, args,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Skips entries whose DATA path is not an existing file.
					if (new File(cursor.getString(0)).isFile()) {
						rows.add(new String[] { cursor.getString(0), cursor.getString(1) });
					}
				}
			} finally {
				// Closed in finally, even when reading a row throws.
				cursor.close();
			}
		}
		return rows;
	}

	private static PhotoInfo[] toPhotos(List<String[]> rows) {
		PhotoInfo[] photos = new PhotoInfo[rows.size()];
		for (int i = 0; i < photos.length; i++) {
			photos[i] = new PhotoInfo(rows.get(i)[0]);
		}
		return photos;
	}

	/** 新照片的文件地址 (相机写入) */
	public static Uri createCaptureUri(Activity activity) {
		// getExternalFilesDir is null when external storage is unavailable; then the internal
		// files directory is used.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		// Names are unique only per millisecond; two calls in the same millisecond give the same
		// file.
		return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
	}

	public static Intent buildCaptureIntent(Uri output) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
	}
}
