/*
 * Shows photos full screen, one per page, either from a path list given to startPreview (view
 * only, no toolbar or check box, no result) or from an album loaded in the background after
 * startForResult. In select mode the check box edits selectedPhotos for the page at currentIndex,
 * capped at maxCount, and the finish button shows the count. The list goes back under
 * "selPhotoes": with RESULT_OK from the finish button, or with RESULT_CANCELED from back, where
 * the list is attached only if selectionChanged.
 */
package com.lc.youhuoer.component.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.photo.PhotoLoader.PhotoInfo;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.widget.ToastHelper;

import java.util.ArrayList;

/**
 * 浏览图片
 */
public class PhotoPreviewActivity extends BasePhotoActivity
				implements ViewPager.OnPageChangeListener, View.OnClickListener,
				CompoundButton.OnCheckedChangeListener {

	protected ViewPager viewPager;                          // 图片预览pager
	protected PhotoPagerAdapter adapter;                    // 图片预览pager适配器
	protected int currentIndex;                             // 当前Image position
	protected Button finishButton;

	/**
	 * Posted on the check box 200 ms after the limit toast in onCheckedChanged.
	 */
	private Runnable hideTipRunnable = new HideTipRunnable(this);
	private TextView titleView;
	/**
	 * Set only when a check or uncheck really alters selectedPhotos; decides whether a cancel
	 * result carries the list.
	 */
	private boolean selectionChanged;
	/**
	 * Created only in select mode; in view-only mode it stays null and the check box listener is
	 * never set.
	 */
	private ArrayList<String> selectedPhotos; 				// 已经选中的条目

	private boolean onlyView;                               // 是否仅仅预览
	private boolean fetchRemote;							// 是否远程加载
	private int maxCount;
	private PhotoLoader photoLoader;
	private String recentTitle;

	private View toolbarContainer;
	CheckBox chooseBox;

	/**
	 * 浏览更多图片
	 *
	 * @param fragment
	 * @param requestCode
	 * @param albumName
	 * @param checkedList
	 * @param current
	 * @param maxImageCount
	 */
	public static void startForResult(BasePhotoActivity fragment,
									  int requestCode,
									  String albumName,
									  ArrayList<String> checkedList,
									  int current,
									  int maxImageCount) {
		// The caller's selection goes under "selPhotoes", the same key used for the result, so
		// photos with those paths come up checked once the album loads.
		Intent intent = new Intent(fragment, PhotoPreviewActivity.class);
		intent.putExtra("albumName", albumName);
		intent.putExtra("selPhotoes", checkedList);
		intent.putExtra("current", current);
		intent.putExtra("maxImageCount", maxImageCount);
		fragment.startActivityForResult(intent, requestCode);
	}


	/**
	 * 可以预览给定的图片
	 * @param context
	 * @param photos
	 * @param current
	 */
	public static void startPreview(Context context,  ArrayList<String> photos, int current, boolean fetchRemote) {
		// A null or empty list opens nothing.
		if (photos == null || photos.isEmpty()) {
			return;
		}

		Intent intent = new Intent(context, PhotoPreviewActivity.class);
		ArrayList<PhotoInfo> photoInfos = new ArrayList<PhotoLoader.PhotoInfo>();
		for (String string : photos) {
			// Paths are wrapped as PhotoInfo so onCreate can read them back as a parcelable list.
			photoInfos.add(new PhotoInfo(string));
		}
		intent.putExtra("photoes", photoInfos);
		intent.putExtra("current", current);
		// Hides the toolbar and check box and leaves no result.
		intent.putExtra("onlyview", true);
		intent.putExtra("fetchremote", fetchRemote);
		context.startActivity(intent);
	}

	public static ArrayList<String> getSelectedPhotos(Intent data) {
		return data != null ? data.getStringArrayListExtra("selPhotoes") : null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		photoLoader = new PhotoLoader(this);
		recentTitle = getString(R.string.recent_photos);

		onlyView = getIntent().getBooleanExtra("onlyview", false);
		fetchRemote = getIntent().getBooleanExtra("fetchremote", false);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		titleView = (TextView) findViewById(R.id.title);

		findViewById(R.id.back).setOnClickListener(this);

		toolbarContainer = findViewById(R.id.toolbarContainer);
		// Each toolbar view is null-checked, so a layout from getLayoutId without it still works.
		if (toolbarContainer != null && onlyView) {
			toolbarContainer.setVisibility(View.GONE);
		}

		finishButton = (Button)findViewById(R.id.finish);
		if (finishButton != null && !onlyView) {
			finishButton.setOnClickListener(this);
		}

		chooseBox = (CheckBox) findViewById(R.id.choose);
		if (chooseBox != null) {
			if (!onlyView) {
				chooseBox.setOnCheckedChangeListener(this);
				selectedPhotos = getIntent().getStringArrayListExtra("selPhotoes");
				if(selectedPhotos == null){
					selectedPhotos = new ArrayList<String>();
				}
				// Falls back to 10 when the caller gave no limit.
				maxCount = getIntent().getIntExtra("maxImageCount", 10);
				// Two preselected paths, for example, show a count of 2 and enable the finish
				// button.
				updateSelectCount();
			} else {
				chooseBox.setVisibility(View.GONE);
			}
		}

		currentIndex = getIntent().getIntExtra("current", 0);
		adapter = new PhotoPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);

		// A passed list shows at once; otherwise task 0 loads the named album and onTaskSuccess
		// moves to currentIndex. With neither extra the pager stays empty and the title reads "/".
		if (getIntent().hasExtra("photoes")) {
			ArrayList<PhotoInfo> photoPaths = getIntent().getParcelableArrayListExtra("photoes");
			adapter.setPhotos(photoPaths);
			viewPager.setCurrentItem(currentIndex, false);
			updateTitle();
		} else if(getIntent().hasExtra("albumName")){
			startTask(0, new String[]{getIntent().getStringExtra("albumName")});
		}
	}

	protected int getLayoutId() {
		return R.layout.photo_layout_preview;
	}

	private void updateSelectCount() {
		finishButton.setText(getString(R.string.format_sel_count, selectedPhotos.size()));
		finishButton.setEnabled(!selectedPhotos.isEmpty());
	}

	protected void updateTitle() {
		// Shows a one-based position, e.g. currentIndex 2 of 10 photos gives "3/10".
		if (adapter.getCount() > 0)
			titleView.setText(currentIndex + 1 + "/" + adapter.getCount());
		else 
			titleView.setText("/");
	}


	@Override
	public void onBackPressed() {
		// The result must be set before super finishes the activity.
		applyResult();
		super.onBackPressed();
	}

	/**
	 * Back always reports RESULT_CANCELED; the list is attached only when changed, so the caller
	 * can keep its own selection otherwise.
	 */
	protected void applyResult() {
		if (!onlyView) {
			Intent data = new Intent();
			if (selectionChanged) {
				data.putExtra("selPhotoes", selectedPhotos);
			}
			setResult(RESULT_CANCELED, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			// Returns the whole selection with RESULT_OK, changed or not.
			case R.id.finish:
				Intent data = new Intent();
				data.putExtra("selPhotoes", selectedPhotos);
				setResult(RESULT_OK, data);
				finish();
				break;
			case R.id.back:
				if (!onlyView) {
					data = new Intent();
					if (selectionChanged) {
						data.putExtra("selPhotoes", selectedPhotos);
					}
					setResult(RESULT_CANCELED, data);
				}
				finish();
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		PhotoInfo photo = adapter.getPhoto(position);
		// setChecked here calls onCheckedChanged, which does nothing because the box now matches
		// the photo's own state.
		if(chooseBox != null && photo != null){
			chooseBox.setChecked(photo.isChecked());
		}

		updateTitle();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only when the box differs from the photo's state, so syncing the box on a page
		// change does not touch the selection.
		PhotoInfo photoInfo = adapter.getPhoto(currentIndex);
		if (photoInfo != null && photoInfo.isChecked() != isChecked) {
			if(isChecked){
				// At the limit, e.g. maxCount 9 with 9 selected, the add is refused with a toast
				// and the photo's own state stays unchecked.
				if(selectedPhotos.size() >= maxCount){
					ToastHelper.show(getString(R.string.max_img_limit_reached, maxCount), 1);
					chooseBox.postDelayed(hideTipRunnable, 200);
					return;
				} else if(!selectedPhotos.contains(photoInfo.getPath())){
					selectionChanged = true;
					selectedPhotos.add(photoInfo.getPath());
				}
			}else{
				selectionChanged = true;
				selectedPhotos.remove(photoInfo.getPath());
			}

			photoInfo.setChecked(isChecked);
			updateSelectCount();
		}
	}

	/**
	 * Holds the photos as an array; each page is a plain ImageView built in createPageView.
	 */
	public class PhotoPagerAdapter extends PagerAdapter {
		private PhotoInfo photos[];

		@Override
		public int getCount() {
			return photos != null ? photos.length : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = createPageView(container, position);
			return v;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
			// replaced or removed photos show.
			return POSITION_NONE;
		}

		public void setPhotos(ArrayList<PhotoInfo> photoInfos) {
			// A null or empty list leaves the current photos in place.
			if(photoInfos == null || photoInfos.isEmpty()){
				return;
			}
			PhotoInfo[] photos = new PhotoInfo[photoInfos.size()];
			photoInfos.toArray(photos);
			replacePhotos(photos);
		}

		public void replacePhotos(PhotoInfo[] photoInfos) {
			photos = photoInfos;
			notifyDataSetChanged();
		}

		public void removePhoto(int index) {
			if (photos == null || photos.length == 0) {
				return;
			}
			// Copies the elements around index; e.g. length 4, index 1 keeps elements 0, 2 and 3.
			// Index must be in 0..length-1.
			PhotoInfo[] removedPhotos = new PhotoInfo[photos.length - 1];
			System.arraycopy(photos, 0, removedPhotos, 0, index);
			System.arraycopy(photos, index + 1, removedPhotos, index, photos.length - index - 1);
			photos = removedPhotos;
			notifyDataSetChanged();
		}

		/**
		 * Collects the path of every photo in order, checked or not.
		 */
		public ArrayList<String> getSelectedPaths() {
			if (getCount() == 0) {
				return new ArrayList<String>();
			}
			ArrayList<String> list = new ArrayList<String>();
			for (PhotoInfo photo : photos) {
				list.add(photo.getPath());
			}
			return list;
		}

		public PhotoInfo getPhoto(int index) {
			// Gives null when there are no photos or index is past the end; index must not be
			// negative.
			return photos != null && index < photos.length ? photos[index] : null;
		}

		/**
		 *
		 * @param pager
		 * @param index
		 * @return
		 */
		public View createPageView(ViewGroup pager, int index){
			// The view is added to the pager and returned as the page key, which isViewFromObject
			// matches by identity.
			ImageView photoView = new ImageView(PhotoPreviewActivity.this.getApplicationContext());
			pager.addView(photoView);
			PhotoInfo photo = photos[index];
			// Local files are decoded scaled through showPhoto; with fetchRemote the path goes to
			// displayRemoteImage.
			if (!fetchRemote) {
				showPhoto(photo, photoView);
			} else {
				displayRemoteImage(2, photo.getPath(), photoView);
			}

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 获取并显示图片
	 *
	 * @param photo
	 * @param imageView
	 */
	protected void showPhoto(PhotoInfo photo, View imageView) {
		displayScaledImage(photo.getPath(), imageView, 960.0f, 640.0f);
	}

	@Override
	public Object[] requestData(int id, Object... params) throws ApiNetworkException, RequestException, ApiResponseException {
		// The recent-photos title loads all photos instead of one album.
		if(recentTitle.equals(params[0].toString())){
			return photoLoader.loadAllPhotos();
		}

		return photoLoader.loadAlbumPhotos(params[0].toString());
	}

	@Override
	public void onTaskSuccess(int id, Object[] data, boolean fromCache, Object... param) {

		PhotoInfo[] photos = (PhotoInfo[])data;
		// Marks each loaded photo whose path is already selected, so the check box shows it.
		if (photos != null && selectedPhotos != null && !selectedPhotos.isEmpty()) {
			for (PhotoInfo photo : photos) {
				for (String path : selectedPhotos) {
					if (photo.getPath().equals(path)) {
						photo.setChecked(true);
						break;
					}
				}
			}
		}

		adapter.replacePhotos(photos);
		viewPager.setCurrentItem(currentIndex, false);
		// Called directly so the check box and title update even when setCurrentItem does not
		// change the page.
		onPageSelected(currentIndex);
	}

}
