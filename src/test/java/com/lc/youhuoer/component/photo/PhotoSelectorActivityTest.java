/*
 * Tests the photo selector under Robolectric by faking what the system would supply: the camera is
 * answered by writing a JPEG to the output path the selector asked for, the media store is
 * replaced by the Media provider, and started activities are rebuilt from their recorded intents.
 * The tests cover the album preview with an empty and a one-photo album, cropping a captured
 * photo, and keeping a captured photo across recreation of the selector. open and previewAlbum
 * both poll with Wait.until, since the grid and the preview title are filled only later.
 */
package com.lc.youhuoer.component.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.lc.youhuoer.R;
import com.lc.youhuoer.Wait;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

	private PhotoSelectorActivity open(Intent intent) throws Exception {
		final PhotoSelectorActivity activity = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.photoGridView);
		Wait.until(() -> grid.getAdapter().getCount() > 0);
		return activity;
	}

	/** Clicks the camera cell and answers the camera with a photo of the size. */
	private static Intent takePhoto(PhotoSelectorActivity activity, int width, int height) throws Exception {
		GridView grid = (GridView) activity.findViewById(R.id.photoGridView);
		// Position 0 is the cell that launches the camera, as the ACTION_IMAGE_CAPTURE check below
		// confirms.
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo must be on disk at the EXTRA_OUTPUT path before the result arrives, since the
		// result carries no data intent and only that path holds the photo.
		jpeg(output.getPath(), width, height);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return camera.intent;
	}

	private static void jpeg(String path, int width, int height) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// A blank bitmap of the given size is enough, since the tests check only sizes and
			// paths.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** The device's photos, all in one album. */
	public static class Media extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row carries two values, path and album name, so the query works only with a
			// two-column projection; MatrixCursor.addRow rejects any other column count.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				cursor.addRow(new Object[] { path, "Camera" });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static PhotoPreviewActivity previewAlbum(PhotoSelectorActivity selector, ArrayList<String> selected) throws Exception {
		// Starts the preview for a result with code 1003 and the recent-photos title; the activity
		// is then built by hand from the intent the selector recorded.
		PhotoPreviewActivity.startForResult(selector, 1003, selector.getString(R.string.recent_photos), selected, 0, 3);
		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, shadowOf(selector).getNextStartedActivity()).setup().get();
		TextView title = (TextView) preview.findViewById(R.id.title);
		// An empty title means the preview has not loaded yet.
		Wait.until(() -> title.getText().length() > 0);
		return preview;
	}

	@Test
	public void theAlbumPreviewShowsItsFirstPhotoSelectedAndAnEmptyAlbumTakesNoTap() throws Exception {
		PhotoSelectorActivity selector = open(new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("maximagecount", 3));
		PhotoPreviewActivity empty = previewAlbum(selector, new ArrayList<String>());
		// With no photo, the tap on choose must select nothing, so finish stays disabled.
		empty.findViewById(R.id.choose).performClick();
		assertFalse(empty.findViewById(R.id.finish).isEnabled());

		String path = new File(selector.getFilesDir(), "album.jpg").getPath();
		jpeg(path, 40, 30);
		Media.paths.add(path);
		// Registered only now, so the first preview ran without Media answering media-store
		// queries, while the second sees the one album photo.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ArrayList<String> selected = new ArrayList<String>();
		selected.add(path);
		PhotoPreviewActivity preview = previewAlbum(selector, selected);
		// The title reads 1/1 for the single album photo, which the passed selection marks as
		// chosen.
		assertEquals("1/1", ((TextView) preview.findViewById(R.id.title)).getText().toString());
		assertTrue(((CheckBox) preview.findViewById(R.id.choose)).isChecked());
	}

	@Test
	public void aCapturedPhotoIsCroppedToASquare() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("docrop", true);
		PhotoSelectorActivity selector = open(intent);
		// A 400x300 photo; the crop below must come out 300x300, a square of the shorter side.
		takePhoto(selector, 400, 300);

		ShadowActivity.IntentForResult clip = shadowOf(selector).getNextStartedActivityForResult();
		PhotoClipActivity clipper = Robolectric.buildActivity(PhotoClipActivity.class, clip.intent).setup().get();
		clipper.findViewById(R.id.btn_clip).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
		// The clipper's result is delivered to the selector with the clip request's own intent,
		// after which the selector must finish with the cropped photo's Uri in its result intent.
		shadowOf(selector).receiveResult(clip.intent, Activity.RESULT_OK, null);

		assertTrue(selector.isFinishing());
		Uri cropped = PhotoSelectorActivity.getCroppedPhoto(shadowOf(selector).getResultIntent());
		Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
		assertEquals(300, square.getWidth());
		assertEquals(300, square.getHeight());
	}

	@Test
	public void aCapturedPhotoIsSelectedAndPreviewed() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("maximagecount", 3);
		ActivityController<PhotoSelectorActivity> controller = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup();
		PhotoSelectorActivity selector = controller.get();
		((GridView) selector.findViewById(R.id.photoGridView)).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult camera = shadowOf(selector).getNextStartedActivityForResult();
		// Kept now, because the recreated selector must return this same file.
		String path = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		jpeg(path, 40, 30);
		selector = controller.recreate().get(); // the system recreates the selector while the camera app is in front
		// The request code from before recreation must still be recognised, so the selector has to
		// keep the pending capture across the restart.
		shadowOf(selector).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);

		ArrayList<String> preview = new ArrayList<String>();
		preview.add(path);
		PhotoPreviewActivity.startPreview(selector, preview, 0, false);
		PhotoPreviewActivity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class,
				shadowOf(selector).getNextStartedActivity()).setup().get();
		assertEquals("1/1", ((android.widget.TextView) viewer.findViewById(R.id.title)).getText().toString());

		// Finishing returns exactly the captured path as the one selected photo.
		selector.findViewById(R.id.finish).performClick();
		ArrayList<String> selected = PhotoSelectorActivity.getSelectedPhotos(shadowOf(selector).getResultIntent());
		assertEquals(1, selected.size());
		assertEquals(path, selected.get(0));
	}
}
