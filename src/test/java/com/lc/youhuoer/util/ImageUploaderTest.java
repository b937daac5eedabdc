/*
 * Uploads a JPEG from the cache directory through ImageUploader.uploadWatermarkedImage, with
 * AppCommonService.fetchProperties called first. It then builds a full URL from the returned name
 * with ImageUrlHelper and loads it into an ImageView through the shared ImageLoader. The test
 * passes once the view holds a bitmap.
 */
package com.lc.youhuoer.util;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garbera.common.http.image.ImageLoader;
import com.garbera.common.http.image.ImageRequest;
import com.lc.youhuoer.StandIn;
import com.lc.youhuoer.Wait;
import com.lc.youhuoer.content.image.ImageUrlHelper;
import com.lc.youhuoer.content.service.common.AppCommonService;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {
	@Rule
	public StandIn standIn = new StandIn();

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Writes an untouched 40 by 30 ARGB bitmap as a JPEG at quality 90 to photo.jpg in the cache
	 * directory, replacing any earlier file, and returns its path.
	 */
	private String photo() throws Exception {
		File file = new File(context.getCacheDir(), "photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	@Test
	public void anUploadedPosterLandsInTheObjectStoreAndLoadsByItsUrl() throws Exception {
		AppCommonService.fetchProperties(context);
		String name = ImageUploader.uploadWatermarkedImage(photo());

		final ImageView view = new ImageView(context);
		ImageLoader.getInstance().load(ImageRequest.create(null, ImageUrlHelper.toFullUrl(name, false), view, null, 0));
		// The cast in the assertion needs a BitmapDrawable, so the assertion runs only after the
		// view holds one.
		Wait.until(() -> view.getDrawable() instanceof BitmapDrawable);

		assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
	}
}
