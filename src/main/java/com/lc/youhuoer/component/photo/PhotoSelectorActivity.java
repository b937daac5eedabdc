/*
 * Lets the user pick photos from a grid, with a camera entry at position 0 and a sliding album
 * list that switches which album task 0 loads. Three modes come from the intent: crop ("docrop"),
 * where a tapped or captured photo goes to PhotoClipActivity and a cropped Uri returns; single
 * (maxCount 1), where a tap returns that path; and multi, where grid check boxes select up to
 * maxCount and a tap opens PhotoPreviewActivity. Task 0 loads photos and task 1 loads albums, both
 * started in onCreate with the recent-photos title. Request codes 1002 (camera), 1003 (preview)
 * and 1004 (crop) link each started activity to its branch in onActivityResult.
 */
package com.lc.youhuoer.component.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.component.photo.PhotoLoader.PhotoAlbum;
import com.lc.youhuoer.component.photo.PhotoLoader.PhotoInfo;
import com.lc.youhuoer.component.photo.view.AlbumItem;
import com.lc.youhuoer.component.photo.view.PhotoItem;
import com.lc.youhuoer.util.BitmapUtils;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;
import com.garbera.common.widget.ToastHelper;

import java.util.ArrayList;

public class PhotoSelectorActivity extends BasePhotoActivity
				implements View.OnClickListener, AdapterView.OnItemClickListener{

	RelativeLayout albumContainer;
	private GridView photoGrid;
	private ListView albumList;

	private Button albumButton;
	private Button finishButton;
	private PhotoGridAdapter photoAdapter;
	private AlbumListAdapter albumAdapter;
	private PhotoLoader photoLoader;
	/**
	 * Saved in onSaveInstanceState so the capture result can still be found after the activity is
	 * recreated.
	 */
	private Uri cameraUri;
	/**
	 * Created on the first crop and reused; finishWithCrop returns it.
	 */
	private Uri cropUri;
	/**
	 * Stays -1 when the intent has no count, as with startCrop.
	 */
	private int maxCount;
	private boolean cropMode;
	private String title;

	private Animation slideUpAnim, slideDownAnim;
	private String recentTitle;

	/**
	 * 裁剪操作
	 *
	 * @param activity
	 * @param requestCode
	 */
	public static void startCrop(Activity activity, int requestCode, String title) {
		Intent intent = new Intent(activity, PhotoSelectorActivity.class);
		intent.putExtra("docrop", true);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 图片选择操作
	 *
	 * @param activity
	 * @param requestCode
	 * @param maxCount
	 */
	public static void startSelect(Activity activity, int requestCode, String title, int maxCount) {
		Intent intent = new Intent(activity, PhotoSelectorActivity.class);
		intent.putExtra("maximagecount", maxCount);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 从result的intent中获取选取的图片路径列表
	 *
	 * @param data
	 * @return
	 */
	public static ArrayList<String> getSelectedPhotos(Intent data) {
		return data != null ? data.getStringArrayListExtra("selected_photos") : null;
	}

	/**
	 * 从result的intent中获取裁剪后的图片路径
	 *
	 * @param data
	 * @return
	 */
	public static Uri getCroppedPhoto(Intent data) {
		return data != null ? (Uri)data.getParcelableExtra("croped_photo") : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_layout_selector);
		if (getIntent() != null) {
			cropMode = getIntent().getBooleanExtra("docrop", false);
			maxCount = getIntent().getIntExtra("maximagecount", -1);
			title = getIntent().getStringExtra("title");
			// Crop handles one image only; startCrop never sets a count, so it passes this check.
			if(cropMode && maxCount > 0) {
				throw new RuntimeException("Not support crop mul image");
			}
		}

		recentTitle = getString(R.string.recent_photos);
		if (savedInstanceState != null) {
			cameraUri = savedInstanceState.getParcelable("camera_uri");
		}

		photoGrid = (GridView) findViewById(R.id.photoGridView);
		albumList = (ListView) findViewById(R.id.albumListView);
		finishButton = (Button) findViewById(R.id.finish);
		albumButton = (Button) findViewById(R.id.albumChoose);
		albumButton.setOnClickListener(this);
		albumContainer = (RelativeLayout) findViewById(R.id.albumContainer);
		albumContainer.setOnClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);

		TextView titleView = (TextView) findViewById(R.id.title);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		// Crop and single modes end on a tap, so they need no finish button.
		if (cropMode || maxCount == 1) {
			finishButton.setVisibility(View.GONE);
		} else {
			finishButton.setOnClickListener(this);
			finishButton.setText(getString(R.string.format_sel_count, 0));
		}

		photoAdapter = new PhotoGridAdapter();
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(this);

		albumAdapter = new AlbumListAdapter();
		albumList.setAdapter(albumAdapter);
		albumList.setOnItemClickListener(this);

		photoLoader = new PhotoLoader(getApplicationContext());
		// Task 0 fills the grid and task 1 the album list, both starting from recent photos.
		startTask(0, new Object[]{recentTitle});
		startTask(1, new Object[]{recentTitle});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("camera_uri", cameraUri);
	}

	public void onBackPressed() {
		// Back first closes an open album list before leaving.
		if(albumContainer.getVisibility() == View.VISIBLE){
			slideAlbumList(false);
		}else{
			super.onBackPressed();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1002) { // 拍摄照片
			// The photo is taken from cameraUri's path; cropMode sends it straight to cropping.
			if (resultCode == RESULT_OK && cameraUri != null) {
				BitmapUtils.scanMedia(cameraUri);
				PhotoInfo photoInfo = new PhotoInfo(cameraUri.getPath());
				if (cropMode) { // 裁剪模式,拍摄后直接进入裁剪界面
					startClip(photoInfo.getPath());
				} else {
					// At the limit, e.g. 9 of maxCount 9, the captured photo is still added to the
					// grid but left unchecked.
					if (photoAdapter.selectedPaths.size() >= maxCount) {
						ToastHelper.show(getString(R.string.max_img_limit_reached, maxCount), 1);
					} else {
						photoInfo.setChecked(true);
					}
					photoAdapter.addCapturedPhoto(photoInfo);
				}
			}
		} else if (requestCode == 1003) { // 浏览图片
			// On RESULT_OK the preview's list ends this screen; on cancel a list is present only
			// if the preview changed it, and it then replaces the grid selection.
			ArrayList<String> selectedPhotos = PhotoPreviewActivity.getSelectedPhotos(data);
			if (resultCode == RESULT_OK) { // 确定按钮
				finishWithSelection(selectedPhotos);
			} else if (resultCode == RESULT_CANCELED && selectedPhotos != null) { // 其他返回键
				photoAdapter.setSelectedPaths(selectedPhotos);
			}
		} else if (requestCode == 1004) { // 裁剪图片
			if (resultCode == RESULT_OK) { // 确定按钮
				finishWithCrop();
			}
		}
	}

	public void onClick(View v) {
		if (v.getId() ==R.id.finish) { // 点击完成
			finishWithSelection(photoAdapter.selectedPaths);
		} else if (v.getId() == R.id.albumChoose) { // 选择相册
			slideAlbumList(albumContainer.getVisibility() != View.VISIBLE);
		} else if(v.getId() == R.id.back){ // 退出
			finish();
		} else if (v.getId() == R.id.albumContainer) { // 容器
			slideAlbumList(false);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.albumListView) {
			// Reloads task 0 with the album name; the recent-photos name loads all photos.
			albumAdapter.selectAlbum(position);
			PhotoAlbum photoAlbum = albumAdapter.getItem(position);
			albumButton.setText(photoAlbum.getName());
			slideAlbumList(false);
			startTask(0, new Object[]{photoAlbum.getName()});
		} else { // item of photos
			// Position 0 is the camera placeholder that setItems inserts.
			if (position == 0) { // 拍摄
				cameraUri = PhotoLoader.createCaptureUri(this);
				Intent cameraIntent = PhotoLoader.buildCaptureIntent(cameraUri);
				startActivityForResult(cameraIntent, 1002);
			} else if (cropMode) {
				startClip(photoAdapter.getItem(position).getPath());
			} else if(maxCount == 1){
				ArrayList<String> result = new ArrayList<String>();
				result.add(photoAdapter.getItem(position).getPath());
				finishWithSelection(result);
			} else { // 显示图片
				// position - 1 maps the grid position to the album order the preview loads, which
				// has no placeholder.
				PhotoPreviewActivity.startForResult(this, 1003,
								albumAdapter.getSelectedAlbumName(),
								photoAdapter.selectedPaths,
								position - 1, maxCount);
			}
		}
	}

	/**
	 * 返回界面
	 *
	 * @param photos
	 */
	private void finishWithSelection(ArrayList<String> photos){
		// An empty or null selection finishes as cancelled.
		if (photos == null || photos.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent intent = new Intent();
			intent.putExtra("selected_photos", photos);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 裁剪向返回界面发送结果
	 *
	 */
	private void finishWithCrop(){
		if (cropUri == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("croped_photo", cropUri);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/**
	 * 启动裁剪操作
	 *
	 * @param path
	 */
	private void startClip(String path) {
		if (cropUri == null) {
			cropUri = PhotoLoader.createCaptureUri(this);
		}
		PhotoClipActivity.start(this, 1004, path, cropUri);
	}

	/**
	 *  滑动Album列表
	 *
	 * @param toUp
	 */
	private void slideAlbumList(boolean toUp) {
		// Animations load once on first use. Going up shows the container before animating; going
		// down only starts slideDownAnim, whose listener is SlideDownListener.
		if (slideUpAnim == null) {
			slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_current);
		}
		if (slideDownAnim == null) {
			slideDownAnim = AnimationUtils.loadAnimation(this,  R.anim.translate_down);
			slideDownAnim.setAnimationListener(new SlideDownListener(this));
		}
		if (toUp) {
			albumContainer.setVisibility(View.VISIBLE);
			albumContainer.startAnimation(slideUpAnim);
		} else {
			albumContainer.startAnimation(slideDownAnim);
		}
	}

	@Override
	public Object[] requestData(int id, Object... params) throws ApiNetworkException, RequestException, ApiResponseException {
		// params[0] is the album title for both tasks.
		String title = params[0].toString();
		if (id == 0) {
			if (recentTitle.equals(title)) {
				return photoLoader.loadAllPhotos();
			}
			return photoLoader.loadAlbumPhotos(title);
		} else if (id == 1) {
			return photoLoader.loadAlbums(title);
		}

		return super.requestData(id, params);
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object... params) {
		super.onRequestFailed(id, result, fromCache, params);
	}

	@Override
	public void onTaskSuccess(int id, Object[] data, boolean fromCache, Object... param) {
		if (id == 0) {
			PhotoInfo[] photos = (PhotoInfo[])data;
			// A null result leaves the grid as it was; otherwise the grid scrolls back to the top.
			if (photos != null) {
				photoAdapter.setItems(photos, true);
				photoGrid.smoothScrollToPosition(0);
			}
		} else if (id == 1) {
			PhotoAlbum[] albums = (PhotoAlbum[])data;
			// Marks the first album as selected.
			albumAdapter.setAlbums(albums, 0);
		}
	}

	public class AlbumListAdapter extends BaseListAdapter<PhotoAlbum> {
		/**
		 * -1 until setAlbums or selectAlbum picks one.
		 */
		private int selectedIndex = -1;

		public String getSelectedAlbumName() {
			// Gives an empty name when nothing is selected.
			return selectedIndex > -1 ? getItem(selectedIndex).getName() : "";
		}

		public void selectAlbum(int position) {
			// Clears the old album's flag so only one shows selected.
			if (selectedIndex >= 0) {
				getItem(selectedIndex).setSelected(false);
			}
			getItem(position).setSelected(true);
			selectedIndex = position;
			notifyDataSetChanged();
		}

		public void setAlbums(PhotoAlbum[] albums, int curSelect) {
			// A null array or out-of-range index is ignored and the current list kept.
			if (albums == null || curSelect >= albums.length || curSelect < 0) {
				return;
			}
			selectedIndex = curSelect;
			albums[selectedIndex].setSelected(true);
			setItems(albums, true);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AlbumItem item;
			if (convertView == null) {
				item = new AlbumItem(PhotoSelectorActivity.this);
				convertView = item;
			} else {
				item = (AlbumItem)convertView;
			}
			PhotoAlbum album = getItem(position);
			item.setAlbum(album);
			displayImage(album.getCoverPath(), item.getCoverView());
			return convertView;
		}

	}

	/**
	 * Tracks the selected paths for multi mode and keeps the camera placeholder at item 0.
	 */
	public class PhotoGridAdapter extends BaseListAdapter<PhotoInfo> implements PhotoItem.OnPhotoCheckedListener{
		private int columns = 3;
		private int itemSize;
		private AbsListView.LayoutParams itemLayoutParams;
		public ArrayList<String> selectedPaths;

		public PhotoGridAdapter(){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);	
			int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
			// Three equal squares with gaps between, e.g. width 1080 and spacing 6 give (1080 -
			// 12) / 3 = 356 pixels.
			itemSize = (dm.widthPixels - horizontalSpacing * (columns - 1)) / columns;
			itemLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
			selectedPaths = new ArrayList<String>();
		}

		/**
		 * Copies the items and drops the placeholder at index 0, so the adapter must not be empty.
		 */
		public ArrayList<PhotoInfo> getPhotoItems(){
			ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
			photos.addAll(items);
			photos.remove(0);
			return photos;
		}

		/**
		 * A checked capture joins the selection; the photo goes in at index 1, after the camera
		 * entry.
		 */
		public void addCapturedPhoto(PhotoInfo photo) {
			if (photo.isChecked()) {
				selectedPaths.add(photo.getPath());
				updateSelectCount();
			}
			// 插入到拍摄入口之后
			photoAdapter.insertItems(1, new PhotoInfo[]{photo}, true);
		}

		/**
		 * Adopts the preview's list as the selection and re-marks every item from it.
		 */
		public void setSelectedPaths(ArrayList<String> selectedPaths) {
			this.selectedPaths = selectedPaths;

			for (PhotoInfo photo : items) {
				photo.setChecked(this.selectedPaths.contains(photo.getPath()));
			}

			updateSelectCount();

			notifyDataSetChanged();
		}

		@Override
		public void setItems(PhotoInfo[] photos, boolean refresh) {
			if (photos != null) {
				// One extra slot holds the placeholder, e.g. 5 photos give 6 items; each photo is
				// re-marked from selectedPaths so the selection survives album switches.
				PhotoInfo[] newPhotos = new PhotoInfo[photos.length + 1];
				newPhotos[0] = PhotoInfo.CAMERA_PLACEHOLDER;
				for(int i = 1; i < newPhotos.length; i++) {
					newPhotos[i] = photos[i-1];
					newPhotos[i].setChecked(this.selectedPaths.contains(newPhotos[i].getPath()));
				}
				photos = newPhotos;
			}
			super.setItems(photos, refresh);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			PhotoItem item;
			if (convertView == null) {
				// The second argument is true in crop and single modes.
				item = new PhotoItem(PhotoSelectorActivity.this, cropMode || maxCount==1, this);
				item.setLayoutParams(itemLayoutParams);
				convertView = item;
			} else {
				item = (PhotoItem) convertView;
			}
			PhotoInfo photo = getItem(position);
			item.setPhoto(photo, position);
			displayThumbnail(photo.getPath(), item.getImageView(), item, item);
			return convertView;
		}

		@Override
		public boolean onPhotoChecked(int index, CompoundButton buttonView, boolean isChecked) {
			PhotoInfo photoInfo = getItem(index);
			if (photoInfo.isChecked() != isChecked) {
				if(isChecked){
					if(selectedPaths.size() >= maxCount){
						ToastHelper.show(getString(R.string.max_img_limit_reached, maxCount), 1);
						return false;
					}else if(!selectedPaths.contains(photoInfo.getPath())){
						selectedPaths.add(photoInfo.getPath());
					}
				}else{
					selectedPaths.remove(photoInfo.getPath());
				}

				photoInfo.setChecked(isChecked);
				updateSelectCount();
			}
			return true;
		}

		private void updateSelectCount(){
			finishButton.setText(getString(R.string.format_sel_count, selectedPaths.size()));
			finishButton.setEnabled(!selectedPaths.isEmpty());
		}
	}

}
