/*
 * Tests the pages reached from the me tab under Robolectric against the StandIn rule's store.
 * open() builds a ReplaceActivity from a started intent and drains the looper, and openPage()
 * names a page and starts it from a throwaway host. pickItem() handles both wheel dialogs,
 * accepted with the positive button, and plain list dialogs. fill() completes a seeker form, and
 * its photo step and past-position step return their results through callOnActivityResult. The
 * tests cover profile editing, friends' profiles, favourite, blocked and comment lists with
 * paging, feedback, the terms page, and sharing.
 */
package com.lc.youhuoer.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistandin.Peek;

import com.garbera.framework.data.prefs.PreferenceStore;
import com.lc.youhuoer.MainTabs;
import com.lc.youhuoer.R;
import com.lc.youhuoer.StandIn;
import com.lc.youhuoer.Wait;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.ui.activity.MainActivity;
import com.lc.youhuoer.ui.activity.ReplaceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J11-J16: the me tabs' pages against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cropped avatar is decoded from its file
public class MeTabPagesTest {
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Application context for direct service calls and for reading SharedPreferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	private static ReplaceActivity open(Intent intent) {
		ReplaceActivity page = Robolectric.buildActivity(ReplaceActivity.class, intent).setup().get();
		// Idling after setup lets the page start its first load before the caller looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private ReplaceActivity openPage(String page) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// No arguments are passed, so the page runs with its defaults.
		ReplaceActivity.startPage(host, page, null);
		return open(shadowOf(host).getNextStartedActivity());
	}

	private static void pickItem(int index) throws Exception {
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A visible positive button marks a wheel dialog; its current value is taken and the index
		// is ignored.
		if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the wheel's current value
		} else {
			shadowOf(dialog).clickOnItem(index);
		}
		// Clearing the latest dialog means the next call waits for a new dialog.
		ShadowAlertDialog.reset();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills a seeker form as a user would: avatar, name, gender, birth year, a past position, work type, experience, education. */
	private void fill(ReplaceActivity form, String name) throws Exception {
		form.findViewById(R.id.photo).performClick();
		// Tapping the photo starts a crop request for a result.
		ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		// The file is named after the person, so two filled forms do not share an avatar file.
		File avatar = new File(context.getCacheDir(), name + ".jpg");
		try (FileOutputStream out = new FileOutputStream(avatar)) {
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The cropped image is handed back as a file Uri under the "croped_photo" extra.
		shadowOf(form).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, new Intent().putExtra("croped_photo", Uri.fromFile(avatar)));
		((EditText) form.findViewById(R.id.realNameEdit)).setText(name);
		form.findViewById(R.id.boy).performClick();
		form.findViewById(R.id.birthSelect).performClick();
		// The birth year dialog is a wheel, so its current value is accepted.
		pickItem(0);
		form.findViewById(R.id.expWorksSelect).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		ReplaceActivity picker = open(pick.intent);
		ListView positions = (ListView) picker.findViewById(R.id.jobPositions);
		Wait.until(() -> positions.getAdapter() != null);
		// Position 2 of the position list is picked.
		positions.performItemClick(null, 2, 2); // 厨师
		// The right button confirms the choice and sets the picker's result.
		picker.findViewById(R.id.rightButton).performClick();
		// The picker's result is passed to the form by hand, under the request code the form used.
		shadowOf(form).callOnActivityResult(pick.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		form.findViewById(R.id.fullTime).performClick();
		form.findViewById(R.id.experienceSelect).performClick();
		// The experience and education dialogs take index 1 if they are lists, or their current
		// value if they are wheels.
		pickItem(1);
		form.findViewById(R.id.educationSelect).performClick();
		pickItem(1);
	}

	@Test
	public void aSeekerFillsTheProfileAndTheMeTabShowsTheName() throws Exception {
		standIn.registerSeeker("13800000401", "secret1");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View me = MainTabs.open(main.get(), MainActivity.TAB_ME);
		// The quick container opens the seeker's own profile form for a result.
		me.findViewById(R.id.quickContainer).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
		ReplaceActivity form = open(request.intent);
		fill(form, "张三");
		form.findViewById(R.id.actionContainer).performClick();
		// Saving finishes the form once the server accepts it.
		Wait.until(form::isFinishing);
		// The form's result goes back to the main activity under the original request code, so the
		// me tab can refresh.
		shadowOf(main.get()).callOnActivityResult(request.requestCode, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

		assertEquals("张三", ((TextView) me.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void aFriendsProfileIsAddedOnMySeekerPageThenDeleted() throws Exception {
		standIn.registerSeeker("13800000402", "secret1");
		ReplaceActivity mySeekers = openPage("MySeekerPage");
		ListView list = (ListView) mySeekers.findViewById(R.id.listView);
		// Before anything is added, the list holds one row.
		Wait.until(() -> list.getAdapter().getCount() == 1);

		mySeekers.findViewById(R.id.addSeeker).performClick();
		ShadowActivity.IntentForResult add = shadowOf(mySeekers).getNextStartedActivityForResult();
		ReplaceActivity form = open(add.intent);
		fill(form, "李四");
		form.findViewById(R.id.actionContainer).performClick();
		Wait.until(form::isFinishing);
		shadowOf(mySeekers).callOnActivityResult(add.requestCode, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		// After the friend's profile is added, the list holds two rows.
		Wait.until(() -> list.getAdapter().getCount() == 2);
		// The row shows the past position chosen in fill().
		assertEquals("厨师", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.jobPositions)).getText().toString());

		// Clicking the friend's row opens that profile for editing.
		list.performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult edit = shadowOf(mySeekers).getNextStartedActivityForResult();
		ReplaceActivity friend = open(edit.intent);
		EditText name = (EditText) friend.findViewById(R.id.realNameEdit);
		// The profile loads asynchronously, so the test waits for the name before checking the
		// other fields.
		Wait.until(() -> "李四".equals(name.getText().toString()));
		assertTrue(((CheckBox) friend.findViewById(R.id.seekingStatus)).isChecked());
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); // showing the status sends no change
		// The right button deletes the friend's profile and finishes the page.
		friend.findViewById(R.id.rightTransparentButton).performClick();
		Wait.until(friend::isFinishing);
		shadowOf(mySeekers).callOnActivityResult(edit.requestCode, shadowOf(friend).getResultCode(), shadowOf(friend).getResultIntent());
		// The deletion result makes the list reload, leaving one row again.
		Wait.until(() -> list.getAdapter().getCount() == 1);
	}

	private String street(String name) {
		// Linear scan of the store's streets; the first match by name wins, and null comes back
		// when none matches.
		for (com.google.gson.JsonObject street : Peek.streets(standIn.store())) {
			if (name.equals(street.get("streetName").getAsString())) {
				return street.get("streetId").getAsString();
			}
		}
		return null;
	}

	@Test
	public void favouritesBlocksAndCommentsOfASeekerAreListedAndAStreetIsUnblocked() throws Exception {
		standIn.registerPublisher("13900000401");
		// Logging out the publisher lets the seeker registered next hold the session used by the
		// service calls.
		AccountService.logout(context);
		standIn.registerSeeker("13800000403", "secret1");
		String streetId = street("老王面馆");
		assertTrue(StreetService.favoriteStreet(context, streetId).isSuccess());
		assertTrue(StreetService.blockStreet(context, streetId).isSuccess());
		for (int i = 0; i < 20; i++) { // a first page of older comments
			assertTrue(StreetService.commentOnStreet(context, streetId, 1, true, "第" + i + "条", false).isSuccess());
		}
		// The newest comment is posted last, so it should be listed first.
		assertTrue(StreetService.commentOnStreet(context, streetId, 1, true, "面很好吃", false).isSuccess());

		ListView favs = (ListView) openPage("MyFavPage").findViewById(R.id.listView);
		Wait.until(() -> favs.getAdapter().getCount() == 2); // a poster and the footer
		assertEquals("老王面馆", ((TextView) favs.getAdapter().getView(0, null, favs).findViewById(R.id.streetName)).getText().toString());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainTabs.open(main, MainActivity.TAB_ME).findViewById(R.id.commentManage).performClick();
		// The comment manager is built from the intent that the me tab started.
		ListView comments = (ListView) open(shadowOf(main).getNextStartedActivity()).findViewById(R.id.listView);
		// 21 comments exist, and 21 items are expected: a first page of 20 comments plus the
		// footer.
		Wait.until(() -> comments.getAdapter().getCount() == 21);
		assertEquals("面很好吃", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.comment)).getText().toString());
		// Position 20 is the footer here, and clicking it asks for the next page.
		comments.getAdapter().getView(20, null, comments).performClick(); // the footer loads the second page below the first
		// The second page adds the remaining comment: 21 comments plus the footer make 22.
		Wait.until(() -> comments.getAdapter().getCount() == 22);
		// The newest comment stays first, so the second page is appended below and not placed
		// before the first.
		assertEquals("面很好吃", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.comment)).getText().toString());

		ListView blocked = (ListView) openPage("MyShieldedPage").findViewById(R.id.listView);
		// One blocked street plus the footer.
		Wait.until(() -> blocked.getAdapter().getCount() == 2);
		View footer = blocked.getAdapter().getView(1, null, blocked);
		footer.performClick(); // the only page was the last: nothing more is loaded
		// The footer must not switch to the loading message after the click.
		assertNotEquals(context.getString(R.string.status_loading_more, 10), ((TextView) footer.findViewById(R.id.msg)).getText().toString());
		// Cancelling the block on the row sends the unblock and reloads the list.
		blocked.getAdapter().getView(0, null, blocked).findViewById(R.id.cancelShield).performClick();
		Wait.until(() -> blocked.getAdapter().getCount() == 1);
		// Unlike favourites, an empty blocked page is expected to come back as an empty array.
		assertEquals(0, StreetService.getBlockedStreets(context, 1).content.length);
	}

	@Test
	public void feedbackReachesTheStandInAndEmptyFeedbackIsRefused() throws Exception {
		ReplaceActivity feedback = openPage("FeedbackPage");
		// Submitting with no content is refused with a toast.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals(feedback.getString(R.string.msg_request_feedback), ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.content)).setText("希望能按距离排序");
		((EditText) feedback.findViewById(R.id.contactEdit)).setText("13800000404");
		feedback.findViewById(R.id.submit).performClick();
		// A successful submit finishes the page.
		Wait.until(feedback::isFinishing);
		assertEquals("希望能按距离排序", Peek.feedbacks(standIn.store()).get(0).get("content"));
	}

	@Test
	public void theTermsOfServiceShowTheStandInsTermsPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View me = MainTabs.open(main, MainActivity.TAB_ME);
		// MainActivity stores the terms URL under the "teamOfService" preference, and it must
		// point at the StandIn server's terms path before the terms entry is tapped.
		Wait.until(() -> (standIn.baseUrl() + "app/terms").equals(PreferenceStore.getString("teamOfService")));
		me.findViewById(R.id.termofservice).performClick();
		ReplaceActivity page = open(shadowOf(main).getNextStartedActivity());

		// The WebView shadow gives the URL the page loaded.
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The URL is fetched for real from the StandIn server so the served HTML can be checked.
		try (InputStream in = new URL(url).openStream()) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("<h1>有活儿服务条款</h1>") && html.contains("<p>欢迎使用有活儿。"));
		}
	}

	private static Intent shared(Activity page) {
		// Sharing starts a chooser, and the intent the chooser wraps is in its EXTRA_INTENT.
		Intent chooser = shadowOf(page).getNextStartedActivity();
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void theAppAndAMicroPosterAreSharedWithTheDownloadLink() throws Exception {
		ReplaceActivity app = openPage("MyAppSharePage");
		// The SMS share builds an ACTION_SEND text ending with the app download link.
		app.findViewById(R.id.shareSms).performClick();
		Intent send = shared(app);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(standIn.baseUrl() + "app/download/app"));

		// The job share page is opened with a publisher registered and logged in.
		standIn.registerPublisher("13900000402");
		ReplaceActivity micro = openPage("MyJobSharePage");
		micro.findViewById(R.id.selShareItem).performClick();
		// The share title dialog takes index 2 if it is a list, or its current value if it is a
		// wheel.
		pickItem(2);
		((EditText) micro.findViewById(R.id.content)).setText("月薪五千起");
		micro.findViewById(R.id.shareWechat).performClick();
		send = shared(micro);
		// The subject is the title at index 2 of the SelfShareJobTitle array.
		assertEquals(micro.getResources().getStringArray(R.array.SelfShareJobTitle)[2], send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("月薪五千起"));
		// The typed content is saved under "share_content" in the "share_tip" preferences.
		assertEquals("月薪五千起", context.getSharedPreferences("share_tip", Context.MODE_PRIVATE).getString("share_content", null));
		// The page stays open after sharing.
		assertFalse(micro.isFinishing());
	}
}
