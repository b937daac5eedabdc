/*
 * Shows a decoded photo and, on confirm, writes its centred square crop as a JPEG to the output
 * Uri passed to start. Crops wider than 640 pixels are scaled down to 640 by 640 first. The caller
 * gets RESULT_OK only when the file was written.
 */
package com.lc.youhuoer.component.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.util.BitmapUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪照片: 取照片中间的正方形 (最大 640), 写到给定的地址.
 */
public class PhotoClipActivity extends Activity implements View.OnClickListener {
	private static final String EXTRA_PATH = "path";
	private static final int MAX_SIZE = 640;

	private Bitmap photo;

	public static void start(Activity activity, int requestCode, String path, Uri output) {
		Intent intent = new Intent(activity, PhotoClipActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_layout_clip);
		photo = BitmapUtils.decode(getIntent().getStringExtra(EXTRA_PATH));
		((ImageView) findViewById(R.id.clipImageLayout)).setImageBitmap(photo);
		findViewById(R.id.btn_clip).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back, a photo that failed to decode (photo is null) or a failed write all finish without
		// setting a result, so the caller sees the default cancelled result.
		if (v.getId() == R.id.btn_clip && photo != null && clipTo((Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			setResult(RESULT_OK);
		}
		finish();
	}

	private boolean clipTo(Uri output) {
		// The side is the shorter edge and the crop is centred on the longer one. For an 800x600
		// photo, side is 600 and the crop starts at x=100, y=0. A 1200x900 photo gives a 900
		// square, which is then scaled to 640x640.
		int side = Math.min(photo.getWidth(), photo.getHeight());
		Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
		if (side > MAX_SIZE) {
			square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
		}
		// output.getPath() is opened as a plain file path, so the output Uri is expected to name a
		// file.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			// compress returns false when encoding fails, and that also leaves the result unset;
			// 90 is the JPEG quality.
			return square.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		}
	}
}
