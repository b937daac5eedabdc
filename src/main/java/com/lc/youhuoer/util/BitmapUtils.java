/*
 * Decodes, shrinks, turns upright and writes JPEG images. compressToFile and normalize both go
 * through decodeScaled, which samples and scales the image to the given bounds and then rotates it
 * by the source's EXIF orientation, and then through writeJpeg; compressToFile writes into the
 * application's cache directory, while normalize overwrites the source file.
 */
package com.lc.youhuoer.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.lc.youhuoer.application.YouhuoerApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	public static Bitmap decode(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按比例缩小到不超过给定的宽高, 转正方向, 存为缓存目录中的 JPEG.
	 * @return 新文件, 图片无法解码时为 null
	 */
	public static File compressToFile(String srcPath, String fileName, int maxWidth, int maxHeight) throws IOException {
		Bitmap bitmap = decodeScaled(srcPath, maxWidth, maxHeight);
		if (bitmap == null) {
			return null;
		}
		File file = new File(YouhuoerApplication.getInstance().getCacheDir(), fileName);
		writeJpeg(bitmap, file);
		return file;
	}

	public static int getRotationDegree(String path) {
		try {
			// Only the three plain rotations map to degrees; mirrored orientations and an
			// unreadable file give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotate(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 拍照后: 将文件转正方向并缩小到 1200 以内, 写回原文件 */
	public static void normalize(Uri uri) {
		Bitmap bitmap = decodeScaled(uri.getPath(), 1200, 1200);
		if (bitmap != null) {
			try {
				writeJpeg(bitmap, new File(uri.getPath()));
			} catch (IOException e) {
				// the original file stays
			}
		}
	}

	/** 通知媒体库扫描新文件 */
	public static void scanMedia(Uri uri) {
		YouhuoerApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
	}

	private static Bitmap decodeScaled(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the power-of-two sample while halving once more still leaves a side at or above
		// its bound; for 4000x3000 with bounds of 1200 it stops at 2, giving about 2000x1500.
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// The exact scale finishes the job: min(1, 1200/2000, 1200/1500) is 0.6, so 2000x1500
		// becomes 1200x900, while an image already inside the bounds keeps its size.
		float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		// Rotation comes after scaling, so with 90 or 270 degrees the bounds apply to the sides
		// before they swap.
		int degree = getRotationDegree(path);
		return degree != 0 ? rotate(bitmap, degree) : bitmap;
	}

	private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} finally {
			out.close();
		}
	}
}
