/*
 * Runs the posters tab of MainActivity and PosterDetailActivity under Robolectric, with data held
 * by the StandIn rule's store. posters() seeds three streets from two publishers, logs out,
 * optionally logs a seeker in, opens tab 0 and waits for three rows. names() reads the rows,
 * open() clicks one and builds the detail activity from the intent that MainActivity started for a
 * result, and action() clicks an item of the detail's more-actions popup. posters() must run
 * before open(), because open() reads the `main` controller that posters() sets. Results are
 * checked on screen, in toasts and directly in the store through Peek.
 */
package com.lc.youhuoer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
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
import org.robolectric.shadows.ShadowToast;

import apistandin.Peek;

import com.lc.youhuoer.MainTabs;
import com.lc.youhuoer.R;
import com.lc.youhuoer.StandIn;
import com.lc.youhuoer.Wait;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.street.StreetForm;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.ui.fragment.PosterStreetDetailFragment;
import com.lc.youhuoer.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/** J20, J13 (favourite, block, report): the posters tab and the poster detail against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PostersTest {
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Application context for service calls made outside the UI, such as checking favourites or
	 * posting a comment before a page opens.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Set by posters(); open() and the block test read the activity requests queued on this
	 * controller's activity.
	 */
	private ActivityController<MainActivity> main;
	private String wangId;

	/** 老王面馆 (服务员, 厨师) and its second street 老王面馆二店, 小李超市 (导购); then the seeker, if any, logs in. */
	private ListView posters(String seekerMobile) throws Exception {
		standIn.registerPublisher("13900000301");
		wangId = AppSession.getInstance().getUserId();
		// A second street is submitted for the publisher registered just above. It has an area but
		// no coordinates, which the first test expects to sort last once the location fix arrives.
		StreetForm second = new StreetForm();
		second.streetName = "老王面馆二店";
		second.area = new com.lc.youhuoer.content.service.dictionary.Area(11, "徐汇区", 3, 3, 2);
		assertTrue(StreetService.submitStreet(context, second).isSuccess());
		// The second publisher has a single position, so it is the only street the position filter
		// in the first test keeps.
		standIn.registerPublisher("13900000302", "小李超市", new JobPosition(201, "导购"));
		// Logging out means the tab loads as a visitor, or as the seeker registered next, rather
		// than as a publisher.
		AccountService.logout(context);
		if (seekerMobile != null) {
			standIn.registerSeeker(seekerMobile, "secret1");
		}
		// setup() drives the activity through create, start and resume, so its tabs exist before
		// one is opened.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = (ListView) MainTabs.open(main.get(), 0).findViewById(R.id.listView);
		// The list fills asynchronously, so the helper polls until all three streets are present.
		Wait.until(() -> names(list).size() == 3);
		return list;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// The adapter's last item is the footer and is left out, so 4 adapter items give 3 names.
		// Before an adapter is set the list is empty instead of throwing, which lets Wait.until
		// keep polling.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) { // the last is the footer
			// A null convertView inflates a fresh row on each call, so the text comes from the
			// adapter's current data and not from a stale on-screen view.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.streetName)).getText().toString());
		}
		return names;
	}

	private PosterDetailActivity open(ListView list, String name) throws Exception {
		list.performItemClick(null, names(list).indexOf(name), 0);
		// This call takes the pending request off the shadow's queue, so a later read on the same
		// activity returns null unless another request was made.
		Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		// The detail is built from the exact intent the tab sent, so it receives the street extras
		// the tab put in it.
		PosterDetailActivity detail = Robolectric.buildActivity(PosterDetailActivity.class, intent).setup().get();
		LinearLayout jobs = (LinearLayout) detail.findViewById(R.id.jobPositions);
		// The job rows appear only after the detail's data has loaded, so waiting on them means
		// later clicks act on real content.
		Wait.until(() -> jobs.getChildCount() > 0);
		return detail;
	}

	private static void action(PosterDetailActivity detail, int id) {
		detail.findViewById(R.id.moreAction).performClick();
		// The more button shows a PopupWindow, and the application shadow exposes the most recent
		// one so the item with the given id can be clicked.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		// Draining the main looper runs the work the click posted, such as the service call and
		// its toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thePostersTabListsTheRecruitingStreetsAndAPositionFilterLeavesOne() throws Exception {
		ListView list = posters(null);
		// The first load may come back in any order, so only membership is checked before the
		// location-based reload.
		assertTrue(names(list).containsAll(List.of("老王面馆", "老王面馆二店", "小李超市")));
		// reloaded once the location fix came: nearest first, the street without a location last
		Wait.until(() -> names(list).equals(List.of("老王面馆", "小李超市", "老王面馆二店")));

		// The filter starts ReplaceActivity for a result, and that request is read on the next
		// line.
		main.get().findViewById(R.id.filterPosition).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main.get()).getNextStartedActivityForResult();
		ReplaceActivity picker = Robolectric.buildActivity(ReplaceActivity.class, pick.intent).setup().get();
		ListView positions = (ListView) picker.findViewById(R.id.jobPositions);
		Wait.until(() -> positions.getAdapter() != null);
		positions.performItemClick(null, 5, 5); // 导购
		// receiveResult matches the picker's intent to the pending request and hands the picker's
		// result code and data to the main activity.
		shadowOf(main.get()).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		// Once the filter is applied, only the second publisher's street offers that position.
		Wait.until(() -> names(list).equals(List.of("小李超市")));
	}

	@Test
	public void aSeekerSeesAJobsDetailAndFavouritesThePosterThenUnfavouritesIt() throws Exception {
		// A seeker is logged in here, so the favourite action can reach the server instead of
		// asking for a login.
		PosterDetailActivity detail = open(posters("13800000301"), "小李超市");
		LinearLayout jobs = (LinearLayout) detail.findViewById(R.id.jobPositions);
		assertEquals("导购", ((TextView) jobs.getChildAt(0).findViewById(R.id.jobPositionName)).getText().toString());
		// Clicking a job row opens an AlertDialog with that job's details.
		jobs.getChildAt(0).performClick();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog job = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(detail.getString(R.string.format_salary_monthly_range, "3000", "6000"),
				((TextView) job.findViewById(R.id.jobSalary)).getText().toString());
		// Opening the job is expected to count as its single view.
		assertEquals(detail.getString(R.string.format_viewed, 1), ((TextView) job.findViewById(R.id.viewed)).getText().toString());

		action(detail, R.id.fav);
		Wait.until(() -> detail.getString(R.string.msg_fav_success).equals(ShadowToast.getTextOfLatestToast()));
		// Page 1 of the seeker's favourites is read straight from the service, so the store itself
		// is checked and not only the toast.
		assertEquals("小李超市", StreetService.getFavoriteStreets(context, 1).content[0].streetName);
		// The detail sets RESULT_OK after a change, which lets the caller know to refresh.
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// The same action toggles: a second click removes the favourite.
		action(detail, R.id.fav);
		Wait.until(() -> detail.getString(R.string.msg_unfav_success).equals(ShadowToast.getTextOfLatestToast()));
		// An empty favourites page is expected to come back with null content, not with an empty
		// array.
		assertNull(StreetService.getFavoriteStreets(context, 1).content);
	}

	@Test
	public void blockingLeavesThePostersTabAndAReportReachesTheStandIn() throws Exception {
		ListView list = posters("13800000302");
		PosterDetailActivity detail = open(list, "小李超市");

		action(detail, R.id.report);
		AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
		((ListView) reasons.findViewById(R.id.reportReasonListView)).setItemChecked(1, true);
		// The positive button sends the report with the reason at the checked index.
		reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until(() -> Peek.reports(standIn.store()).size() == 1);
		// The store keeps the reason as text, not as its index.
		assertEquals("收取费用", Peek.reports(standIn.store()).get(0).get("reason"));

		action(detail, R.id.block);
		Wait.until(() -> detail.getString(R.string.msg_block_success).equals(ShadowToast.getTextOfLatestToast()));
		ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
		assertNull(request); // taken by open(); the tab asked with its own request code
		// The detail's result is passed to the main activity directly, under 1004 as the request
		// code the tab used.
		shadowOf(main.get()).callOnActivityResult(1004, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// After the block result, the tab reloads and the blocked street is gone, leaving 2 rows.
		Wait.until(() -> names(list).size() == 2 && !names(list).contains("小李超市"));
	}

	@Test
	public void theStreetPageLikesACommentAndOpensTheRouteAndTheOtherStreets() throws Exception {
		ListView list = posters("13800000303");
		String street = null;
		for (com.google.gson.JsonObject s : Peek.streets(standIn.store())) {
			// Keeps the id of the last street whose name matches, and stays null if none does.
			street = "老王面馆".equals(s.get("streetName").getAsString()) ? s.get("streetId").getAsString() : street;
		}
		// The comment is posted through the service as the logged-in seeker before the page opens,
		// so the street page has one comment to show.
		assertTrue(StreetService.commentOnStreet(context, street, 1, true, "老板人很好", false).isSuccess());
		PosterDetailActivity detail = open(list, "老王面馆");
		detail.findViewById(R.id.streetDetailRadio).performClick();
		// Draining the looper commits the fragment transaction that the radio click started.
		shadowOf(Looper.getMainLooper()).idle();
		PosterStreetDetailFragment page = (PosterStreetDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.streetDetailContainer);
		RefreshListView comments = (RefreshListView) page.getView().findViewById(R.id.commentListView);
		Wait.until(() -> comments.getAdapter().getCount() > 2); // the header, a comment, the footer
		// Position 1 is the first comment, because position 0 is the header.
		View comment = comments.getAdapter().getView(1, null, comments);
		assertEquals("老板人很好", ((TextView) comment.findViewById(R.id.comment)).getText().toString());
		comment.findViewById(R.id.like).performClick();
		// The like count is re-read from a freshly inflated row on each poll until the adapter
		// reflects the like.
		Wait.until(() -> detail.getString(R.string.format_comment_like_count, 1)
				.equals(((TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.like)).getText().toString()));

		page.getView().findViewById(R.id.streetAddressContainer).performClick();
		assertEquals(RoutePlanActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		page.getView().findViewById(R.id.streetCountContainer).performClick();
		// The started intent is built into the activity that lists the publisher's other streets.
		ReplaceActivity others = Robolectric.buildActivity(ReplaceActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView streets = (ListView) others.findViewById(R.id.listView);
		// The first publisher has two streets and one row is expected, so the list leaves out the
		// street being viewed.
		Wait.until(() -> streets.getAdapter() != null && streets.getAdapter().getCount() == 1);
		streets.performItemClick(null, 0, 0);
		Intent next = shadowOf(others).getNextStartedActivity();
		assertEquals(PosterDetailActivity.class.getName(), next.getComponent().getClassName());
		// With CLEAR_TOP, a detail activity already in the task is brought forward and anything
		// above it is closed, instead of stacking a new one.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void aLoggedOutFavouriteAsksToLogInAndSendsNothing() throws Exception {
		PosterDetailActivity detail = open(posters(null), "老王面馆");
		action(detail, R.id.fav);

		// The login prompt is found under the same tag that the publisher registration test looks
		// up as RequestAuthPanel.AuthDialog.
		assertNotNull(detail.getSupportFragmentManager().findFragmentByTag(""));
		// No favourite reaches the store while logged out.
		assertEquals(0, Peek.favourites(standIn.store()));
	}
}
