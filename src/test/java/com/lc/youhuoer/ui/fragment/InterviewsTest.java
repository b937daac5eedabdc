package com.lc.youhuoer.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistandin.Peek;

import com.garbera.common.http.HttpDataService;
import com.garbera.framework.data.prefs.PreferenceStore;
import com.lc.youhuoer.MainTabs;
import com.lc.youhuoer.R;
import com.lc.youhuoer.StandIn;
import com.lc.youhuoer.Wait;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.RequestHelper;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.interview.InterviewService;
import com.lc.youhuoer.content.service.job.JobForm;
import com.lc.youhuoer.content.service.job.JobSelf;
import com.lc.youhuoer.content.service.job.JobService;
import com.lc.youhuoer.content.service.publisher.PublisherService;
import com.lc.youhuoer.content.service.seeker.SeekerService;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.ui.activity.MainActivity;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.component.args.FormParams;
import com.lc.youhuoer.ui.widget.InterviewSender;
import com.lc.youhuoer.util.DateUtils;
import com.lc.youhuoer.view.NumberPicker;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** J19, J21, J23: the seekers tab, interviews, their records, detail and push against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InterviewsTest {
	private static final String PUBLISHER = "13900000501";
	/**
	 * PUBLISHER is also the number dialed in the outgoing call broadcast below.
	 */
	private static final String SEEKER = "13800000501";

	@Rule
	public StandIn standIn = new StandIn();

	private final Context context = RuntimeEnvironment.getApplication();

	/** A publisher whose jobs are filled in, and a seeker of each position; the publisher stays logged in. */
	private String seekerId(String mobile, JobPosition position) throws Exception {
		// registerSeeker leaves the seeker logged in, so the id is read from the session before
		// logging out. Callers always get back a logged-out state.
		standIn.registerSeeker(mobile, "secret1", position);
		String id = AppSession.getInstance().seeker.seekerId;
		AccountService.logout(context);
		return id;
	}

	private void publisher() throws Exception {
		standIn.registerPublisher(PUBLISHER);
		// Each of the publisher's jobs is saved with workHours 8. Without this, an invitation
		// leads to MyJobPage, as the last-but-one test shows.
		for (JobSelf job : JobService.loadSelfJobs(context)) {
			JobForm form = new JobForm();
			form.id = job.jobId;
			form.workHours = 8;
			assertTrue(JobService.saveJob(context, form).isSuccess());
		}
		// Reloads the publisher after the jobs are saved, so the session sees them filled in.
		PublisherService.loadPublisher(context);
	}

	/**
	 * Seconds and milliseconds are zeroed so that minute-level formatted strings and stored times
	 * compare equal.
	 */
	private static Calendar tomorrowAtTen() {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_MONTH, 1);
		time.set(Calendar.HOUR_OF_DAY, 10);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time;
	}

	/** The publisher invites the seeker through the app's service; then the seeker logs in. */
	private String invited() throws Exception {
		// The seeker registers first, because seekerId logs out. The publisher then stays logged
		// in to send the invitation.
		String seeker = seekerId(SEEKER, new JobPosition(101, "服务员"));
		publisher();
		String interviewId = InterviewService.sendInterview(context, seeker, StreetService.getStreetInterview(context).streetId,
				JobService.loadSelfJobs(context)[0].jobId, tomorrowAtTen().getTime()).interviewId;
		// The invitation is sent while the publisher is logged in. Every caller then continues as
		// the seeker.
		AccountService.logout(context);
		assertTrue(AccountService.login(context, SEEKER, "secret1", 2).isSuccess());
		return interviewId;
	}

	private static ReplaceActivity page(String name, android.os.Bundle args) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ReplaceActivity.startPage(host, name, args);
		return Robolectric.buildActivity(ReplaceActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private static ReplaceActivity detail(String interviewId) {
		FormParams params = new FormParams();
		params.interviewId = interviewId;
		return page("InterviewFormPage", params.toBundle());
	}

	/**
	 * Tab index 1 is the seekers tab. The idle lets the tab's view be attached before it is
	 * searched.
	 */
	private static View seekersTab(ActivityController<MainActivity> main) {
		View tab = MainTabs.open(main.get(), 1);
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	@Test
	public void aPublisherFiltersTheSeekersAndInvitesOneForTomorrowAtTen() throws Exception {
		seekerId(SEEKER, new JobPosition(101, "服务员"));
		seekerId("13800000502", new JobPosition(102, "厨师"));
		publisher();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View tab = seekersTab(main);
		ListView list = (ListView) tab.findViewById(R.id.listView);
		Wait.until(() -> list.getAdapter().getCount() == 3); // two seekers and the footer

		tab.findViewById(R.id.filterPosition).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main.get()).getNextStartedActivityForResult();
		ReplaceActivity picker = Robolectric.buildActivity(ReplaceActivity.class, pick.intent).setup().get();
		ListView positions = (ListView) picker.findViewById(R.id.jobPositions);
		Wait.until(() -> positions.getAdapter() != null);
		positions.performItemClick(null, 2, 2); // 厨师
		// The picker's result is passed back by hand, because the two activities come from
		// separate controllers.
		shadowOf(main.get()).callOnActivityResult(pick.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Only the seeker of 厨师 remains, plus the footer.
		Wait.until(() -> list.getAdapter().getCount() == 2);

		list.getAdapter().getView(0, null, list).findViewById(R.id.sendInterview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// InterviewSender is added under the empty tag, the same tag the auth dialog uses.
		InterviewSender sender = (InterviewSender) main.get().getSupportFragmentManager().findFragmentByTag("");
		View dialog = sender.getDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.jobPosition).performClick();
		ListView jobs = (ListView) dialog.findViewById(R.id.interviewPositions);
		Wait.until(() -> jobs.getAdapter().getCount() == 2);
		jobs.performItemClick(null, 0, 0);
		String now = DateUtils.format(Calendar.getInstance().getTime(), context.getString(R.string.format_yyyymmddhhmm));
		// This is a comparison of formatted strings. It holds only while format_yyyymmddhhmm sorts
		// in the same order as time.
		assertTrue(((TextView) dialog.findViewById(R.id.interviewTime)).getText().toString().compareTo(now) > 0); // it opens on a time to come
		Calendar opened = Calendar.getInstance();
		opened.add(Calendar.HOUR_OF_DAY, 2); // two hours ahead at least: today, or tomorrow late in the evening
		NumberPicker day = (NumberPicker) dialog.findViewById(R.id.dayPicker);
		// The dialog opens at least two hours ahead. At 21:00 that is 23:00 today, so the day must
		// step by 1. At 23:00 it is already 01:00 tomorrow, so the step is 0.
		int toTomorrow = opened.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) ? 1 : 0;
		// The listener is called directly instead of spinning the pickers.
		sender.onValueChange(day, day.getValue(), day.getValue() + toTomorrow);
		sender.onValueChange((NumberPicker) dialog.findViewById(R.id.hourPicker), 0, 10);
		String tomorrow = DateUtils.format(tomorrowAtTen().getTime(), context.getString(R.string.format_yyyymmddhhmm));
		assertEquals(tomorrow, ((TextView) dialog.findViewById(R.id.interviewTime)).getText().toString());
		dialog.findViewById(R.id.submit).performClick();

		// The row's button text changes to status_inter_send only after the server has accepted
		// the invitation.
		Wait.until(() -> context.getString(R.string.status_inter_send).equals(
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sendInterview)).getText().toString()));
		assertEquals(1, InterviewService.getInterviewRecordPage(context, true, 1).content.length);
		assertEquals(tomorrow, DateUtils.format(InterviewService.getPendingInterviews(context)[0].interviewTime, context.getString(R.string.format_yyyymmddhhmm)));
	}

	@Test
	public void aSeekersListWhoseCacheCannotBeReadIsLoadedFromTheServer() throws Exception {
		seekerId(SEEKER, new JobPosition(101, "服务员"));
		publisher();
		// The cache file is named by the user id followed by "cached_latest_nearby_seeker_v3". Its
		// parent folder may not exist yet, hence the mkdirs.
		File cache = HttpDataService.createCacheStorage(context).getFile(RequestHelper.getUserId() + "cached_latest_nearby_seeker_v3");
		cache.getParentFile().mkdirs();
		// Content that cannot be read as a cache must not leave the list empty. It is loaded from
		// the server instead.
		Files.write(cache.toPath(), "no cache".getBytes("UTF-8"));
		ListView list = (ListView) seekersTab(Robolectric.buildActivity(MainActivity.class).setup()).findViewById(R.id.listView);
		Wait.until(() -> list.getAdapter().getCount() == 2); // the seeker and the footer
	}

	@Test
	public void theSeekerAcceptsOnTheDetailCommentsAndThePublisherSeesItConfirmed() throws Exception {
		invited();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView confirming = (ListView) MainTabs.open(main.get(), MainActivity.TAB_INTERVIEW).findViewById(R.id.waitingConfirmList);
		Wait.until(() -> confirming.getAdapter().getCount() == 1);
		// The interview tab, tagged 2, shows its waiting count after a space.
		assertEquals(context.getString(R.string.tab_interview) + " 1", ((TextView) main.get().findViewById(R.id.tab).findViewWithTag(2)).getText().toString());

		confirming.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult open = shadowOf(main.get()).getNextStartedActivityForResult();
		ReplaceActivity detail = Robolectric.buildActivity(ReplaceActivity.class, open.intent).setup().get();
		TextView accept = (TextView) detail.findViewById(R.id.leftBtn);
		Wait.until(() -> context.getString(R.string.action_accept).equals(accept.getText().toString()));
		accept.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(detail::isFinishing);
		// The detail finishes itself after the answer. Its result is handed to main so that the
		// waiting list refreshes.
		shadowOf(main.get()).callOnActivityResult(open.requestCode, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		Wait.until(() -> confirming.getAdapter().getCount() == 0);

		// after the interview the seeker rates and comments the street
		String interviewId = InterviewService.getPendingInterviews(context)[0].interviewId;
		detail = detail(interviewId);
		TextView comment = (TextView) detail.findViewById(R.id.leftBtn);
		Wait.until(() -> context.getString(R.string.action_comment).equals(comment.getText().toString()));
		comment.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog sender = ShadowDialog.getLatestDialog();
		sender.findViewById(R.id.ratingGood).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the other rating slides out
		((EditText) sender.findViewById(R.id.commentEdit)).setText("老板很和气");
		sender.findViewById(R.id.submitComment).performClick();
		Wait.until(() -> !sender.isShowing());
		ListView comments = (ListView) page("MyCommentsPage", null).findViewById(R.id.listView);
		Wait.until(() -> comments.getAdapter().getCount() == 2); // the comment and the footer
		assertEquals("老板很和气", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.comment)).getText().toString());

		AccountService.logout(context);
		standIn.loginPublisher(PUBLISHER);
		View interviews = MainTabs.open(Robolectric.buildActivity(MainActivity.class).setup().get(), MainActivity.TAB_INTERVIEW);
		interviews.findViewById(R.id.confirmed).performClick();
		ListView confirmed = (ListView) interviews.findViewById(R.id.confirmedList);
		Wait.until(() -> confirmed.getAdapter().getCount() == 1);
	}

	@Test
	public void aCallToTheStreetFromTheDetailIsRecordedOnce() throws Exception {
		String interviewId = invited();
		FormParams params = new FormParams();
		params.interviewId = interviewId;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ReplaceActivity.startPage(host, "InterviewFormPage", params.toBundle());
		ActivityController<ReplaceActivity> controller = Robolectric.buildActivity(ReplaceActivity.class, shadowOf(host).getNextStartedActivity()).setup();
		View call = controller.get().findViewById(R.id.rightTransparentButton);
		Wait.until(() -> call.getVisibility() == View.VISIBLE);
		call.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.contactMobile).performClick();
		// The broadcast stands in for the dialer placing a call to the street's number.
		context.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, PUBLISHER));
		shadowOf(Looper.getMainLooper()).idle();
		// Returning from the call makes the page upload one call record.
		controller.pause().resume(); // back from the call
		Wait.until(() -> Peek.callRecords(standIn.store()).size() == 1);
		controller.pause().resume(); // and back once more
		// No condition exists to wait on when nothing more should arrive, so a fixed pause gives a
		// second upload the time to show up.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Peek.callRecords(standIn.store()).size());
	}

	@Test
	public void anAnswerThatFailsOrIsRefusedShowsTheDetailAgain() throws Exception {
		String interviewId = invited();
		ReplaceActivity detail = detail(interviewId);
		TextView accept = (TextView) detail.findViewById(R.id.leftBtn);
		Wait.until(() -> context.getString(R.string.action_accept).equals(accept.getText().toString()));
		String server = PreferenceStore.getString(PreferenceStore.API_SERVER);
		// Port 9 on localhost gets no answer, so the accept request fails.
		PreferenceStore.putString(PreferenceStore.API_SERVER, "http://localhost:9/"); // nothing answers
		accept.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> context.getString(R.string.msg_submit_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.contentContainer).getVisibility());

		// The server is set back before the direct service call, which needs it.
		PreferenceStore.putString(PreferenceStore.API_SERVER, server);
		// The interview is answered through the service while the detail still offers the answer.
		// The next accept is refused by the server.
		assertTrue(InterviewService.updateInterviewStatus(context, interviewId, tomorrowAtTen().getTime(), 1, null).isSuccess());
		accept.performClick(); // answered meanwhile elsewhere
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The server's refusal text is shown as the toast. The detail keeps its actions and does
		// not finish.
		Wait.until(() -> "现在不能修改这次面试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.actionContainer).getVisibility());
		assertFalse(detail.isFinishing());
	}

	@Test
	public void aRefusalCarriesItsReasonAndThePublisherSeesTheSeekersAge() throws Exception {
		String interviewId = invited();
		AppSession.getInstance().seeker.setBirthYear(1990);
		assertTrue(SeekerService.updateSeeker(context, AppSession.getInstance().seeker).isSuccess());
		ReplaceActivity detail = detail(interviewId);
		TextView refuse = (TextView) detail.findViewById(R.id.rightBtn);
		Wait.until(() -> context.getString(R.string.action_refuse).equals(refuse.getText().toString()));
		assertEquals(context.getString(R.string.tip_interview_condition), ((TextView) detail.findViewById(R.id.interviewRequestTip)).getText().toString());
		refuse.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The seeker's first reason reaches the publisher as the first entry of
		// PublisherRejectReasons. The two lists are matched by index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Wait.until(detail::isFinishing);

		AccountService.logout(context);
		standIn.loginPublisher(PUBLISHER);
		ReplaceActivity seen = detail(interviewId);
		TextView reason = (TextView) seen.findViewById(R.id.rejectReason);
		Wait.until(() -> reason.getText().length() > 0);
		assertEquals(context.getResources().getStringArray(R.array.PublisherRejectReasons)[0], reason.getText().toString());
		// The age is the current year minus the birth year set above.
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
		assertEquals(context.getString(R.string.format_seeker_age, age), ((TextView) seen.findViewById(R.id.age)).getText().toString());
	}

	@Test
	public void theRecordsListTheSentAndTheReceivedInterviews() throws Exception {
		invited();
		ReplaceActivity records = page("MyInterviewRecordPage", null);
		records.findViewById(R.id.receiveInterviewRadio).performClick();
		ListView received = (ListView) records.findViewById(R.id.receiveInterviewListView);
		Wait.until(() -> received.getAdapter().getCount() == 2); // a record and the footer
		assertEquals("服务员", ((TextView) received.getAdapter().getView(0, null, received).findViewById(R.id.jobPositionName)).getText().toString());

		// The seeker id is read from the session before the logout clears it.
		String seeker = AppSession.getInstance().seeker.seekerId;
		AccountService.logout(context);
		standIn.loginPublisher(PUBLISHER);
		// The second invitation is a day later and for the second job, so the sent list holds two
		// days.
		Calendar later = tomorrowAtTen();
		later.add(Calendar.DAY_OF_MONTH, 1);
		InterviewService.sendInterview(context, seeker, StreetService.getStreetInterview(context).streetId,
				JobService.loadSelfJobs(context)[1].jobId, later.getTime());
		records = page("MyInterviewRecordPage", null);
		ListView sent = (ListView) records.findViewById(R.id.sendInterviewListView);
		// Two records and the footer.
		Wait.until(() -> sent.getAdapter().getCount() == 3);
		for (int row = 0; row < 2; row++) { // each day's first row shows its date
			assertEquals(View.VISIBLE, sent.getAdapter().getView(row, null, sent).findViewById(R.id.day).getVisibility());
		}
		sent.performItemClick(null, 0, 0);
		assertEquals("InterviewFormPage", shadowOf(records).getNextStartedActivity().getStringExtra("page"));
	}

	private static boolean pushed(Context context, String interviewId) {
		// A key interviewId + ".status" in "interview_messages" means the push for that interview
		// has been handled.
		return context.getSharedPreferences("interview_messages", Context.MODE_PRIVATE).contains(interviewId + ".status");
	}

	@Test
	public void twoPushesWhileMainActivityIsInFrontRefreshTheInterviewsTabWithoutANotification() throws Exception {
		String seeker = seekerId(SEEKER, new JobPosition(101, "服务员"));
		publisher();
		String streetId = StreetService.getStreetInterview(context).streetId;
		String first = InterviewService.sendInterview(context, seeker, streetId, JobService.loadSelfJobs(context)[0].jobId,
				tomorrowAtTen().getTime()).interviewId;
		String second = InterviewService.sendInterview(context, seeker, streetId, JobService.loadSelfJobs(context)[1].jobId,
				tomorrowAtTen().getTime()).interviewId;
		AccountService.logout(context);
		// MainActivity is started logged out, with the interviews tab open and empty, before any
		// push arrives.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView confirming = (ListView) MainTabs.open(main.get(), MainActivity.TAB_INTERVIEW).findViewById(R.id.waitingConfirmList);
		assertEquals(0, confirming.getAdapter().getCount());

		// logging in subscribes to the seeker's pushes; both invitations' pushes are waiting in the stand-in
		assertTrue(AccountService.login(context, SEEKER, "secret1", 2).isSuccess());
		Wait.until(() -> pushed(context, first) && pushed(context, second));
		Wait.until(() -> confirming.getAdapter().getCount() == 2);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With MainActivity in front and the tab open, the pushes refresh the list and post no
		// notification.
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void aPushWhileTheInterviewsTabWasNeverOpenedIsNotified() throws Exception {
		String seeker = seekerId(SEEKER, new JobPosition(101, "服务员"));
		publisher();
		InterviewService.sendInterview(context, seeker, StreetService.getStreetInterview(context).streetId,
				JobService.loadSelfJobs(context)[0].jobId, tomorrowAtTen().getTime());
		AccountService.logout(context);
		// Here the interviews tab is never opened, so the single push must be notified.
		Robolectric.buildActivity(MainActivity.class).setup();

		assertTrue(AccountService.login(context, SEEKER, "secret1", 2).isSuccess());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Wait.until(() -> shadowOf(manager).getAllNotifications().size() == 1);
	}

	@Test
	public void aPublisherWhoseJobsAreNotFilledInIsSentToMyJobPage() throws Exception {
		seekerId(SEEKER, new JobPosition(101, "服务员"));
		// No job is saved with its work hours, unlike publisher().
		standIn.registerPublisher(PUBLISHER);
		PublisherService.loadPublisher(context);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = (ListView) seekersTab(main).findViewById(R.id.listView);
		Wait.until(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.sendInterview).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The alert's positive button leads to the job page, where the jobs can be filled in.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MyJobPage", shadowOf(main.get()).getNextStartedActivity().getStringExtra("page"));
	}

	@Test
	public void aLoggedOutInviteAsksToLogIn() throws Exception {
		seekerId(SEEKER, new JobPosition(101, "服务员"));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = (ListView) seekersTab(main).findViewById(R.id.listView);
		Wait.until(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.sendInterview).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(main.get().getSupportFragmentManager().findFragmentByTag(""));
		// The auth dialog shares the empty tag with InterviewSender, so only the type tells them
		// apart.
		assertFalse(main.get().getSupportFragmentManager().findFragmentByTag("") instanceof InterviewSender);
	}
}
