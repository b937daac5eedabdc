/*
 * Sends a MiPush message broadcast carrying an interview status update to the app's receiver and
 * checks its three effects. These are the app broadcast caught by a receiver registered here, the
 * status written to the interview_messages preferences, and a notification whose tap opens
 * DetailActivity with the interview id in its args. Idling the main looper delivers the queued
 * broadcasts before the asserts run.
 */
package com.lc.youhuoer.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lc.youhuoer.content.service.push.InterviewPushMessage;
import com.lc.youhuoer.ui.activity.DetailActivity;
import com.lc.youhuoer.ui.component.args.FormParams;
import com.lc.youhuoer.ui.component.args.FormParamsReader;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

@RunWith(RobolectricTestRunner.class)
public class MiPushReceiverTest {

	@Test
	public void anInterviewPushIsStoredBroadcastAndNotifiedWithTheDetailPage() {
		Context context = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous receiver pass the message out, since a captured
		// local has to be effectively final.
		final InterviewPushMessage[] received = new InterviewPushMessage[1];
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				received[0] = InterviewBroadcast.getInterviewMessage(intent);
			}
		}, InterviewBroadcast.FILTER_PRIORITY_HIGH, Context.RECEIVER_NOT_EXPORTED);

		// The extras arrive as strings even though the parsed message holds an int status, so the
		// receiver has to convert them.
		Bundle extra = new Bundle();
		extra.putString("mt", "14");
		extra.putString("i", "iv9");
		extra.putString("is", "5");
		Intent push = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(context.getPackageName())
				.putExtra("message_id", "m1").putExtra("content", "面试通知").putExtra("extra", extra);
		context.sendBroadcast(push);
		// Broadcasts are queued on the main looper; until it is idled, neither the receiver nor
		// the notification has run.
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(received[0]);
		assertEquals("iv9", received[0].interviewId);
		assertEquals(5, received[0].status);
		assertEquals(context.getString(com.lc.youhuoer.R.string.tip_notify_inter_confirmed), received[0].msgContent);
		assertEquals(5, context.getSharedPreferences("interview_messages", Context.MODE_PRIVATE).getInt("iv9.status", -1));

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The content intent is read through its saved intent, whose args bundle FormParamsReader
		// turns back into FormParams.
		Intent detail = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		FormParams params = (FormParams) FormParamsReader.fromBundle(detail.getBundleExtra("args"));
		assertEquals("iv9", params.interviewId);
	}
}
