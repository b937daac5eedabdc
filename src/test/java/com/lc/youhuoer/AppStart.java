/*
 * Starts ApiServer on port 8700, drives MainActivity through setup from the launcher intent and
 * drains the main looper, then walks the decor view to print its texts and draws it into an ARGB
 * bitmap saved as PNG; the server is stopped in finally whatever fails.
 */
package com.lc.youhuoer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import apistandin.ApiServer;

import com.lc.youhuoer.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the API stand-in on the port of the settings asset, then the app from its launcher intent
 * under Robolectric; prints the visible texts and writes target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ApiServer server = new ApiServer(8700);
		server.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// setup runs the activity through create, start and resume, so its views exist before
			// the looper is drained.
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
			// Runs the tasks posted to the main looper, such as work queued during setup, before
			// the view tree is read.
			shadowOf(Looper.getMainLooper()).idle();
			View root = activity.getWindow().getDecorView();
			System.out.println("== " + activity.getClass().getSimpleName() + ": visible texts");
			printTexts(root);
			// The decor view must have been laid out with a non-zero size here, since createBitmap
			// rejects a zero width or height.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/start-screenshot.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screenshot: " + file.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE ends the walk for its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
