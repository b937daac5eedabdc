/*
 * Grid cell for the photo picker: setPhoto binds a PhotoInfo and its position, showing the camera
 * tile when the path is null and a check box unless the grid is single-choice. Check changes go to
 * OnPhotoCheckedListener, which can veto them. As BitmapProcessor it picks a sample size from the
 * cell's layout width, and onImageLoaded resets the image when the cell has since been rebound to
 * another path.
 */
package com.lc.youhuoer.component.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.photo.PhotoLoader.PhotoInfo;
import com.garbera.common.http.image.BitmapProcessor;
import com.garbera.common.http.image.ImageRequest;

/**
 * 照片格子: 缩略图与勾选框; 第一格 (没有路径) 为拍照. 它按自己的大小解码缩略图.
 */
public class PhotoItem extends FrameLayout implements CompoundButton.OnCheckedChangeListener, BitmapProcessor,
		ImageRequest.Listener {

	public interface OnPhotoCheckedListener {
		/** @return false 拒绝这次勾选 */
		boolean onPhotoChecked(int index, CompoundButton button, boolean isChecked);
	}

	private final ImageView imageView;
	private final CheckBox checkBox;
	private final View cameraView;
	private final boolean singleChoice;
	/**
	 * May be null; then every check change is accepted.
	 */
	private final OnPhotoCheckedListener listener;
	private int position;
	private String path;

	public PhotoItem(Context context, boolean singleChoice, OnPhotoCheckedListener listener) {
		super(context);
		this.singleChoice = singleChoice;
		this.listener = listener;
		LayoutInflater.from(context).inflate(R.layout.photo_view_photo_item, this, true);
		imageView = (ImageView) findViewById(R.id.iv_photo);
		checkBox = (CheckBox) findViewById(R.id.iv_check);
		cameraView = findViewById(R.id.tv_camera_vc);
		checkBox.setOnCheckedChangeListener(this);
	}

	public void setPhoto(PhotoInfo photo, int position) {
		this.position = position;
		this.path = photo.getPath();
		boolean camera = path == null;
		cameraView.setVisibility(camera ? View.VISIBLE : View.GONE);
		checkBox.setVisibility(camera || singleChoice ? View.GONE : View.VISIBLE);
		// The listener is detached while the stored state is restored, so rebinding a recycled
		// item does not report a change for the new position.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(photo.isChecked());
		checkBox.setOnCheckedChangeListener(this);
		imageView.setImageResource(camera ? R.drawable.photo_camera : R.drawable.photo_default);
	}

	public ImageView getImageView() {
		return imageView;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (listener != null && !listener.onPhotoChecked(position, button, isChecked)) {
			// Reverting with the listener removed stops the reverting setChecked from calling
			// onCheckedChanged again and asking the listener a second time.
			button.setOnCheckedChangeListener(null);
			button.setChecked(!isChecked);
			button.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public BitmapFactory.Options getDecodeOptions(ImageRequest request) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(request.localPath, options);
		// Target edge is the layout width, at least 120; a MATCH_PARENT or WRAP_CONTENT width is
		// negative and so also gives 120.
		int size = Math.max(getLayoutParams() != null ? getLayoutParams().width : 0, 120);
		int sample = 1;
		// Doubles the sample while the short side still reaches the target after another halving:
		// a 1000x800 file with target 120 stops at 4 and decodes to 250x200.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return options;
	}

	@Override
	public Bitmap process(ImageRequest request, Bitmap rawBitmap) {
		return rawBitmap;
	}

	/** A thumbnail loaded for a recycled item is not shown. */
	@Override
	public void onImageLoaded(ImageRequest request, Bitmap bitmap) {
		if (!request.url.equals(path)) {
			imageView.setImageResource(R.drawable.photo_default);
		}
	}
}
