package com.lc.youhuoer.component.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.lc.youhuoer.R;
import com.lc.youhuoer.Wait;

import java.io.FileOutputStream;
import java.util.ArrayList;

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
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return camera.intent;
	}

	@Test
	public void aCapturedPhotoIsCroppedToASquare() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class).putExtra("docrop", true);
		PhotoSelectorActivity selector = open(intent);
		takePhoto(selector, 400, 300);

		ShadowActivity.IntentForResult clip = shadowOf(selector).getNextStartedActivityForResult();
		PhotoClipActivity clipper = Robolectric.buildActivity(PhotoClipActivity.class, clip.intent).setup().get();
		clipper.findViewById(R.id.btn_clip).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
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
		PhotoSelectorActivity selector = open(intent);
		Intent camera = takePhoto(selector, 40, 30);
		String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();

		ArrayList<String> preview = new ArrayList<String>();
		preview.add(path);
		PhotoPreviewActivity.startPreview(selector, preview, 0, false);
		PhotoPreviewActivity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class,
				shadowOf(selector).getNextStartedActivity()).setup().get();
		assertEquals("1/1", ((android.widget.TextView) viewer.findViewById(R.id.title)).getText().toString());

		selector.findViewById(R.id.finish).performClick();
		ArrayList<String> selected = PhotoSelectorActivity.getSelectedPhotos(shadowOf(selector).getResultIntent());
		assertEquals(1, selected.size());
		assertEquals(path, selected.get(0));
	}
}
