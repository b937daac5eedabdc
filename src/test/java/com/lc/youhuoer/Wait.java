package com.lc.youhuoer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a background task's result arrived.
 */
public final class Wait {
	private Wait() {
	}

	public static void until(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about ten seconds. The main looper is idled each round so
		// posted results get delivered.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Waits until the activity started one of the target class; the activities started before it are passed over. */
	public static Intent started(Activity activity, Class<? extends Activity> target) throws InterruptedException {
		Intent[] found = new Intent[1];
		until(() -> {
			// Takes started intents off the queue. Intents of other classes are dropped and cannot
			// be read afterwards.
			for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null;) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}
