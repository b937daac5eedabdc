/*
 * Launches MainActivity under Robolectric, with the StandIn rule answering requests, and checks
 * the Me tab for logged-out seekers, logged-in seekers and publishers. It also covers
 * pull-to-refresh with and without a reachable server, menu pages and their results, dialogs
 * across recreation, and the upgrade offer at start. Accounts are made through standIn before
 * launch, so the tab is built for that account. launch, pullDown and dialogAfter supply the start,
 * the touches and the wait for asynchronous answers, idling the main looper so posted work runs.
 */
package com.lc.youhuoer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import apistandin.Peek;

import com.dialog.ConfirmDialog;
import com.dialog.ListDialogFragment;
import com.garbera.framework.data.prefs.PreferenceStore;
import com.lc.youhuoer.R;
import com.lc.youhuoer.MainTabs;
import com.lc.youhuoer.StandIn;
import com.lc.youhuoer.Wait;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.common.AppCommonService;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.common.TextIdentifiable;
import com.lc.youhuoer.content.store.UpgradeIgnoreStore;
import com.lc.youhuoer.ui.fragment.MePublisherFragment;
import com.lc.youhuoer.ui.fragment.MeSeekerFragment;
import com.lc.youhuoer.ui.fragment.RebindMobileFragment;
import com.lc.youhuoer.ui.widget.CardPicker;
import com.lc.youhuoer.ui.widget.IndustryDialog;
import com.lc.youhuoer.ui.widget.RequestAuthPanel;
import com.lc.youhuoer.view.ptr.PtrFrameLayout;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public StandIn standIn = new StandIn();

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Starts from the package's own launch intent and then selects TAB_ME, whose fragment the
	 * tests find under tag tab3.
	 */
	private MainActivity launch() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		MainTabs.open(controller.get(), MainActivity.TAB_ME);
		return controller.get();
	}

	/**
	 * Drags from y 10 to 600 at the same x, far enough that the view is refreshing afterwards,
	 * then releases; all four events share one down time, so they form a single gesture.
	 */
	private static void pullDown(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 600, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 50, 600, 0));
	}

	@Test
	public void startsOnThePostersAndTheMeTabOfALoggedOutSeekerAsksToLogIn() {
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// tab0 is visible right after setup, so the app opens on that tab.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());
		MainTabs.open(activity, MainActivity.TAB_ME);

		MeSeekerFragment me = (MeSeekerFragment) activity.getSupportFragmentManager().findFragmentByTag("tab3");
		assertTrue(me.isVisible());
		TextView status = (TextView) me.getView().findViewById(R.id.title);
		assertEquals(activity.getString(R.string.tab_me_seeker), status.getText().toString());
		assertEquals(View.VISIBLE, me.getView().findViewById(R.id.requestAuth).getVisibility());
		assertEquals(View.GONE, me.getView().findViewById(R.id.profileContainer).getVisibility());
		me.getView().findViewById(R.id.commentManage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Without a session the comment-management item opens the auth dialog, found under an
		// empty tag, instead of its page.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("") instanceof RequestAuthPanel.AuthDialog);
	}

	@Test
	public void aLoggedInSeekerSeesTheProfileLoadedAtLogin() throws Exception {
		// Registering before launch means the Me tab is built for a logged-in seeker from the
		// start.
		standIn.registerSeeker("13800000010", "secret1");

		MeSeekerFragment me = (MeSeekerFragment) launch().getSupportFragmentManager().findFragmentByTag("tab3");

		assertEquals(View.VISIBLE, me.getView().findViewById(R.id.profileContainer).getVisibility());
		assertEquals(context.getString(R.string.status_seeking), ((TextView) me.getView().findViewById(R.id.title)).getText().toString());
		assertEquals(context.getString(R.string.default_not_fill), ((TextView) me.getView().findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void loggingInAsPublisherRebuildsTheMeTab() throws Exception {
		// The activity is built logged out and only then does the publisher register, so its Me
		// tab stays the seeker one until the new intent arrives.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		standIn.registerPublisher("13900000004");

		MainActivity.start(controller.get(), MainActivity.TAB_ME);
		// Feeding the started intent back through newIntent reuses the same activity, which must
		// then replace its tab3 fragment with the publisher one.
		controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("tab3") instanceof MePublisherFragment);
	}

	@Test
	public void aPublisherPullsToRefreshTheCountsOfTheStandIn() throws Exception {
		standIn.registerPublisher("13900000002");
		// Clearing the publisher profile means the counts below can only come from the refresh.
		AppSession.getInstance().setPublisher(null);
		MainActivity activity = launch();
		MePublisherFragment me = (MePublisherFragment) activity.getSupportFragmentManager().findFragmentByTag("tab3");
		TextView status = (TextView) me.getView().findViewById(R.id.title);
		assertEquals(activity.getString(R.string.tab_me_publisher), status.getText().toString());

		final PtrFrameLayout refresh = (PtrFrameLayout) me.getView().findViewById(R.id.rotate_header_web_view_frame);
		pullDown(refresh);
		assertTrue(refresh.isRefreshing());
		// The refresh ends asynchronously, so the test waits for the header to finish before
		// reading the session.
		Wait.until(() -> !refresh.isRefreshing());

		// With the StandIn's publisher at two jobs and one street, the status text reads
		// recruiting.
		assertEquals(2, AppSession.getInstance().publisher.jobCount);
		assertEquals(1, AppSession.getInstance().publisher.streetCount);
		assertEquals(activity.getString(R.string.status_recruiting), status.getText().toString());
	}

	@Test
	public void aRefreshThatCannotReachTheServerEndsAndKeepsTheProfile() throws Exception {
		standIn.registerPublisher("13900000005");
		MainActivity activity = launch();
		MePublisherFragment me = (MePublisherFragment) activity.getSupportFragmentManager().findFragmentByTag("tab3");
		// Pointing the API at a port where nothing listens makes the refresh fail after login has
		// already loaded the profile.
		PreferenceStore.putString(PreferenceStore.API_SERVER, "http://localhost:1/");

		final PtrFrameLayout refresh = (PtrFrameLayout) me.getView().findViewById(R.id.rotate_header_web_view_frame);
		pullDown(refresh);
		Wait.until(() -> !refresh.isRefreshing());

		// The job count keeps its value from login, so a failed refresh leaves the profile as it
		// was.
		assertEquals(2, AppSession.getInstance().publisher.jobCount);
		assertEquals(activity.getString(R.string.status_recruiting),
				((TextView) me.getView().findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aMenuItemOpensItsPageAndThePageResultReachesTheTab() throws Exception {
		standIn.registerPublisher("13900000003");
		MainActivity activity = launch();
		MePublisherFragment me = (MePublisherFragment) activity.getSupportFragmentManager().findFragmentByTag("tab3");

		me.getView().findViewById(R.id.bindingMobile).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReplaceActivity.class.getName(), page.getComponent().getClassName());
		ReplaceActivity replace = Robolectric.buildActivity(ReplaceActivity.class, page).setup().get();
		RebindMobileFragment rebind = (RebindMobileFragment) replace.getSupportFragmentManager().findFragmentById(R.id.replaceContainer);
		// The old number is the session mobile masked in the middle: 13900000003 keeps its first
		// three and last four digits as 139***0003.
		assertEquals("139***0003", ((TextView) rebind.getView().findViewById(R.id.oldPhoneEdit)).getText().toString());

		me.getView().findViewById(R.id.jobManage).performClick();
		Intent forResult = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The page's outcome is simulated by changing the session and then delivering RESULT_OK;
		// the tab re-reads the session at that point, so its status turns to not recruiting.
		AppSession.getInstance().publisher.isSeeking = false;
		shadowOf(activity).receiveResult(forResult, Activity.RESULT_OK, null);
		TextView status = (TextView) me.getView().findViewById(R.id.title);
		assertEquals(activity.getString(R.string.status_notrecruiting), status.getText().toString());
	}

	/** The dialog shown after the given one, or null when none shows while the start's requests are answered. */
	private static AlertDialog dialogAfter(AlertDialog before) throws InterruptedException {
		// Waits at most 200 rounds of 10 ms, idling the main looper each round so posted answers
		// can open a dialog; the identity check finds a new dialog even while an older one is
		// still the latest.
		for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		return latest != before ? latest : null;
	}

	@Test
	public void dialogsThatLoseTheirListenerWhenThePageIsRecreatedCloseInsteadOfCrashing() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		android.support.v4.app.FragmentManager manager = activity.getSupportFragmentManager();
		// Each dialog is given a lambda listener; after recreation the restored dialog fragments
		// have lost it and should close themselves.
		ListDialogFragment.show(activity, manager, null, R.string.street_area, 1, new String[] { "徐汇区" });
		ConfirmDialog.show(activity, R.string.street_area, (ConfirmDialog.OnChoiceListener) () -> { });
		IndustryDialog.show(activity, (item, dialog) -> { });
		CardPicker.show(activity, manager, R.string.street_area, new TextIdentifiable[] { new Mark(1, "包吃") }, null, picked -> { });
		shadowOf(Looper.getMainLooper()).idle();

		// recreate destroys the activity and rebuilds it from saved state, so each dialog fragment
		// would come back under its tag unless it closes.
		manager = controller.recreate().get().getSupportFragmentManager();
		shadowOf(Looper.getMainLooper()).idle();
		for (String tag : new String[] { "list_dialog", "confirm", "industry", "card_picker" }) {
			assertNull(tag, manager.findFragmentByTag(tag));
		}
	}

	@Test
	public void aNewerVersionOffersItsDownloadAtStartUntilItIsIgnored() throws Exception {
		// The release is published as not forced, so the user is able to ignore it.
		Peek.release(standIn.store(), 101, "修复已知问题", false);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog offer = dialogAfter(null);
		assertEquals("修复已知问题", ((TextView) offer.findViewById(R.id.upgradeMsg)).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Accepting opens ACTION_VIEW on the download URL from AppCommonService.
		assertEquals(AppCommonService.getAppDownloadUrl(), download.getDataString());

		// A second start offers the release again because accepting does not ignore it; declining
		// does, so the third start shows no dialog.
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog again = dialogAfter(offer);
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(dialogAfter(again));
	}

	@Test
	public void theSameVersionShowsNothingAndAForcedUpgradeCannotBeIgnored() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Before any release is published, no dialog appears within the wait.
		assertNull(dialogAfter(null));

		Peek.release(standIn.store(), 101, "必须更新", true);
		// The version is ignored in advance, yet the forced release still shows, with the decline
		// button hidden and the dialog not cancelable.
		UpgradeIgnoreStore.ignore(context, 101);
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog forced = dialogAfter(null);
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(forced).isCancelable());
	}
}
