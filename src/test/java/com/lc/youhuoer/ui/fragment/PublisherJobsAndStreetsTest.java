/*
 * Robolectric tests that drive the publisher's job and street pages from end to end. Each test
 * opens a page in a ReplaceActivity, clicks through the child pages that page starts for a result,
 * and hands their results back by hand through back(). It then checks both the screen and the job
 * and street records in the StandIn store, which it reads through Peek. Before every test, setup
 * registers a publisher, builds MainActivity and waits for the benefit dictionary to load. Almost
 * every helper idles the main looper after acting, so posted work has run before the next
 * assertion.
 */
package com.lc.youhuoer.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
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
import com.google.gson.JsonObject;
import com.lc.youhuoer.R;
import com.lc.youhuoer.MainTabs;
import com.lc.youhuoer.StandIn;
import com.lc.youhuoer.Wait;
import com.lc.youhuoer.content.service.job.JobForm;
import com.lc.youhuoer.content.store.BenefitDictionary;
import com.lc.youhuoer.ui.activity.MainActivity;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.component.address.AddressInfo;
import com.lc.youhuoer.content.service.dictionary.Area;
import com.lc.youhuoer.view.CardGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J17, J18: the publisher's jobs and streets, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // picked photos are decoded from their files
public class PublisherJobsAndStreetsTest {
	/**
	 * A JUnit rule: registerPublisher uses it in setup, and job() and street() search its store()
	 * on every call.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Built fresh in publisher() before each test. openPage starts child pages from it, and the
	 * Me-tab test reads its status title.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void publisher() throws Exception {
		// Registration happens before MainActivity is built, so the activity is created after the
		// publisher exists.
		standIn.registerPublisher("13900000201");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// Polls until the benefit dictionary holds at least one entry, so later steps that read
		// benefits find them loaded.
		Wait.until(() -> BenefitDictionary.getBenefits(RuntimeEnvironment.getApplication()).length > 0);
	}

	/**
	 * Robolectric records started activities instead of launching them, so a page is built here
	 * from the recorded intent. The looper is idled so work posted during setup has run before any
	 * view is read.
	 */
	private static ReplaceActivity open(Intent intent) {
		ReplaceActivity page = Robolectric.buildActivity(ReplaceActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/**
	 * The page is started from MainActivity with request code 1001. The intent Robolectric
	 * recorded for it is then taken and opened.
	 */
	private ReplaceActivity openPage(String page) {
		ReplaceActivity.startPage(main.get(), page, null, 1001);
		return open(shadowOf(main.get()).getNextStartedActivityForResult().intent);
	}

	/** Hands the page's result to the activity that started it (by request code: the pages' intents differ in extras only). */
	private static void back(Activity host, ShadowActivity.IntentForResult request, Activity page) {
		// A page that has not called finish has no settled result, so the hand-back is refused.
		assertTrue(page.isFinishing());
		// Delivers the page's result code and intent to the host as if the system had returned
		// them. The original requestCode routes the result to the matching handler.
		shadowOf(host).callOnActivityResult(request.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Rows load asynchronously, so this waits for an adapter with at least one row. Callers then
	 * never read a list that is still loading.
	 */
	private static ListView list(Activity page) throws Exception {
		ListView list = (ListView) page.findViewById(R.id.listView);
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Each row view is built fresh from the adapter instead of taken from the list's children, so
	 * rows the list has not laid out are read too.
	 */
	private static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Clicks the view showing the text in the dialog that opened last. */
	private static void clickInDialog(int textRes) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// If no view in the dialog shows this text, find returns null and the performClick below
		// throws.
		View view = find(dialog.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(textRes));
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches depth first: the view itself matches when it is a TextView with exactly this text;
	 * otherwise the first match among its children, in child order, is returned, or null.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void pickItem(int index) throws Exception {
		// Waits for an alert dialog that is both present and showing, then clicks the list item at
		// index.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		// Clearing the latest dialog makes the next pickItem wait for a new dialog rather than
		// reuse this one.
		ShadowAlertDialog.reset();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first stored job whose jobPositionName equals the name, or null. It reads the
	 * store on each call, so it reflects saves made since the last call.
	 */
	private JsonObject job(String positionName) {
		for (JsonObject job : Peek.jobs(standIn.store())) {
			if (job.get("jobPositionName").getAsString().equals(positionName)) {
				return job;
			}
		}
		return null;
	}

	@Test
	public void aJobIsAddedFromItsTemplateWithSalaryAndBenefitListedAndEdited() throws Exception {
		ReplaceActivity myJobs = openPage("MyJobPage");
		// The publisher starts with two jobs, listed in this order.
		assertEquals(List.of("服务员", "厨师"), rows(list(myJobs), R.id.jobPositionName));

		// a position, then the form with its template
		myJobs.findViewById(R.id.actionContainer).performClick();
		// The add action starts the position picker for a result. Once that result is handed back,
		// myJobs starts the job form.
		ShadowActivity.IntentForResult pick = shadowOf(myJobs).getNextStartedActivityForResult();
		ReplaceActivity picker = open(pick.intent);
		ListView positions = (ListView) picker.findViewById(R.id.jobPositions);
		Wait.until(() -> positions.getAdapter() != null);
		// Position and id are both 5; the inline note gives the row's group and position.
		positions.performItemClick(null, 5, 5); // 零售: 导购
		back(myJobs, pick, picker);
		ShadowActivity.IntentForResult create = shadowOf(myJobs).getNextStartedActivityForResult();
		ReplaceActivity form = open(create.intent);
		TextView salary = (TextView) form.findViewById(R.id.salarySelector);
		// The template's salary arrives after the form opens, so the test waits for it before
		// reading the position field.
		Wait.until(() -> salary.getText().toString().startsWith("3000"));
		assertEquals("导购", ((TextView) form.findViewById(R.id.posSelector)).getText().toString());

		// the seeking streets: all of the publisher's streets for a new job
		form.findViewById(R.id.streetSelector).performClick();
		ShadowActivity.IntentForResult streetsRequest = shadowOf(form).getNextStartedActivityForResult();
		ReplaceActivity streets = open(streetsRequest.intent);
		// For a new job the first street comes checked. Confirming with rightButton keeps it.
		assertTrue(list(streets).isItemChecked(0));
		streets.findViewById(R.id.rightButton).performClick();
		back(form, streetsRequest, streets);

		form.findViewById(R.id.salarySelector).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog inputer = ShadowDialog.getLatestDialog();
		((EditText) inputer.findViewById(R.id.fromEdit)).setText("3200");
		((EditText) inputer.findViewById(R.id.toEdit)).setText("5000");
		clickInDialog(R.string.action_finish);
		// The expected text is built from the same format resource with 3200 and 5000, so the
		// check does not depend on the wording.
		assertEquals(form.getString(R.string.format_salary_monthly_range, "3200", "5000"), salary.getText().toString());

		form.findViewById(R.id.addBen).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CardGridView cards = (CardGridView) ShadowDialog.getLatestDialog().findViewById(R.id.choose);
		cards.performItemClick(null, 5, 5); // 带薪年假
		clickInDialog(R.string.action_finish);
		// The benefit card grid now holds two entries, one of them the card picked in the dialog.
		assertEquals(2, ((CardGridView) form.findViewById(R.id.benCard)).getAdapter().getCount());

		form.findViewById(R.id.updateJob).performClick();
		// Saving is asynchronous; the form only finishes once the save has returned.
		Wait.until(form::isFinishing);
		back(myJobs, create, form);
		ListView jobs = list(myJobs);

		// The list reloads after the result is delivered. A third row means the new job is listed.
		Wait.until(() -> jobs.getAdapter().getCount() == 3);
		JsonObject job = job("导购").getAsJsonObject("detail");
		assertEquals(3200.0, job.get("salaryLower").getAsDouble(), 0);
		assertEquals(5000.0, job.get("salaryUpper").getAsDouble(), 0);
		assertTrue(job.get("benefitDesc").getAsString().contains("带薪年假"));
		// One street id is saved: the street left checked in the street picker.
		assertEquals(1, job("导购").getAsJsonArray("streetIds").size());

		// editing: an older upper age, 周三 to 周六 instead of 周一 to 周五, and no street any more
		jobs.performItemClick(null, 2, 2);
		ShadowActivity.IntentForResult edit = shadowOf(myJobs).getNextStartedActivityForResult();
		form = open(edit.intent);
		EditText ageTo = (EditText) form.findViewById(R.id.ageTo);
		// The saved upper age of 35 is loaded after the form opens. Waiting for it lets the edit
		// to 40 replace the loaded value and not be overwritten by it.
		Wait.until(() -> "35".equals(ageTo.getText().toString()));
		ageTo.setText("40");
		form.findViewById(R.id.dayFrom).performClick();
		pickItem(2); // 周三
		// Moving the start day to 周三 leaves the end day at 周五.
		assertEquals("周五", ((TextView) form.findViewById(R.id.dayTo)).getText().toString());
		form.findViewById(R.id.dayTo).performClick();
		pickItem(5); // 周六
		// Moving the end day to 周六 leaves the start day at 周三.
		assertEquals("周三", ((TextView) form.findViewById(R.id.dayFrom)).getText().toString());
		form.findViewById(R.id.streetSelector).performClick();
		streetsRequest = shadowOf(form).getNextStartedActivityForResult();
		streets = open(streetsRequest.intent);
		list(streets).setItemChecked(0, false);
		streets.findViewById(R.id.rightButton).performClick();
		back(form, streetsRequest, streets);
		form.findViewById(R.id.updateJob).performClick();
		Wait.until(form::isFinishing);

		assertEquals(40, job("导购").getAsJsonObject("detail").get("ageTo").getAsInt());
		// workDays is stored as a single integer for the chosen days.
		assertEquals(36, job("导购").getAsJsonObject("detail").get("workDays").getAsInt());
		// Unchecking the only street saves an empty streetIds array. If the array were missing,
		// getAsJsonArray would return null and size() would throw.
		assertEquals(0, job("导购").getAsJsonArray("streetIds").size());
	}

	@Test
	public void anUpsideDownAgeRangeShowsItsMessageAndSendsNothing() throws Exception {
		ReplaceActivity myJobs = openPage("MyJobPage");
		// Row 0 is 服务员, whose stored ageTo of 40 is checked at the end.
		list(myJobs).performItemClick(null, 0, 0);
		ReplaceActivity form = open(shadowOf(myJobs).getNextStartedActivityForResult().intent);
		EditText ageFrom = (EditText) form.findViewById(R.id.ageFrom);
		// Waits for the loaded lower age so the typed 50 is not overwritten.
		Wait.until(() -> ageFrom.getText().length() > 0);
		ageFrom.setText("50");
		type(form, R.id.ageTo, "20");
		form.findViewById(R.id.updateJob).performClick();

		// The ages are validated before anything is sent: a lower age above the upper one shows
		// this message.
		assertEquals(form.getString(R.string.msg_invalid_job_age), ShadowToast.getTextOfLatestToast());
		// The form stays open after the refused save.
		assertFalse(form.isFinishing());
		// The stored job keeps its old ageTo, which shows nothing was sent.
		assertEquals(40, job("服务员").getAsJsonObject("detail").get("ageTo").getAsInt());
	}

	@Test
	public void jobFormChecksAgeAndSalaryRanges() {
		JobForm form = new JobForm();
		form.setAgeFrom(18);
		// With only a lower age set, the check passes.
		assertTrue(form.checkAge()); // no upper age
		form.setAgeTo(17);
		assertFalse(form.checkAge());
		form.setAgeTo(71);
		// An upper age of 71 is refused even though it is above 18, so checkAge enforces a ceiling
		// as well as the order.
		assertFalse(form.checkAge());
		form.setWorkType(1);
		form.setSalary(4, 3000, 5000);
		// Going by these two asserts, setSalary takes the upper value before the lower. (3000,
		// 5000) puts lower 5000 above upper 3000 and fails; (5000, 3000) passes.
		assertFalse(form.checkSalary()); // lower above upper
		form.setSalary(4, 5000, 3000);
		assertTrue(form.checkSalary());
	}

	private static String photo(String name) throws Exception {
		// Writes a blank 60 by 40 JPEG into the cache directory and returns its path. Native
		// graphics mode lets the app decode it back.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	/** Clicks a slot of the album page and answers the photo selector with a photo. */
	private static void pickPhoto(ReplaceActivity album, int slot, String name) throws Exception {
		((AdapterView<?>) album.findViewById(R.id.albumGrid)).performItemClick(null, slot, slot);
		// The album page starts a photo selector for a result. The test answers it directly with
		// receiveResult, so no selector page is opened.
		ShadowActivity.IntentForResult select = shadowOf(album).getNextStartedActivityForResult();
		ArrayList<String> photos = new ArrayList<String>();
		photos.add(photo(name));
		// The single photo path goes in a string list under the selected_photos extra.
		shadowOf(album).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_photos", photos));
	}

	/**
	 * Returns the first stored street whose streetName equals the name, or null when it is not
	 * saved. The failed-upload checks rely on that null.
	 */
	private JsonObject street(String name) {
		for (JsonObject street : Peek.streets(standIn.store())) {
			if (name.equals(street.get("streetName").getAsString())) {
				return street;
			}
		}
		return null;
	}

	@Test
	public void aStreetIsAddedWithAlbumGroupAndJobsThenEdited() throws Exception {
		ReplaceActivity myStreets = openPage("MySubStreetPage");
		// The publisher starts with one street.
		assertEquals(List.of("老王面馆"), rows(list(myStreets), R.id.streetName));
		myStreets.findViewById(R.id.actionContainer).performClick();
		ShadowActivity.IntentForResult add = shadowOf(myStreets).getNextStartedActivityForResult();
		ReplaceActivity form = open(add.intent);

		form.findViewById(R.id.albumSelect).performClick();
		ShadowActivity.IntentForResult albumRequest = shadowOf(form).getNextStartedActivityForResult();
		ReplaceActivity album = open(albumRequest.intent);
		// Photos go into slots 0 and 1. After saving, the street has one album entry and a stored
		// posterUrl object, both checked below.
		pickPhoto(album, 0, "poster.jpg");
		pickPhoto(album, 1, "album.jpg");
		album.findViewById(R.id.rightButton).performClick();
		back(form, albumRequest, album);

		form.findViewById(R.id.jobsSelect).performClick();
		ShadowActivity.IntentForResult jobsRequest = shadowOf(form).getNextStartedActivityForResult();
		ReplaceActivity jobs = open(jobsRequest.intent);
		// list() only waits for the jobs to load. Confirming without changes keeps both jobs
		// selected, which the count of 2 below confirms.
		list(jobs);
		jobs.findViewById(R.id.rightButton).performClick();
		back(form, jobsRequest, jobs);
		assertEquals(form.getString(R.string.format_street_seeking_job_count, 2),
				((TextView) form.findViewById(R.id.jobsSelect)).getText().toString());

		form.findViewById(R.id.groupSelect).performClick();
		ShadowActivity.IntentForResult groupRequest = shadowOf(form).getNextStartedActivityForResult();
		ReplaceActivity groups = open(groupRequest.intent);
		// Adding a group opens an alert whose custom view is the EditText for the group's name.
		groups.findViewById(R.id.addStreetGroup).performClick();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText("连锁店");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clicking row 0 selects the group and finishes the page; back() asserts that it finished.
		list(groups).performItemClick(null, 0, 0);
		back(form, groupRequest, groups);

		type(form, R.id.streetNameEdit, "老王面馆二店");
		form.findViewById(R.id.streetAreaSelect).performClick();
		pickItem(2);
		// The address is built here and returned as the address picker's result, so no picker page
		// is opened.
		AddressInfo address = new AddressInfo();
		address.address = "南京东路100号";
		address.area = new Area(10, "黄浦区", 3, 1);
		address.longitude = 121.48;
		address.latitude = 31.24;
		form.findViewById(R.id.addressSelect).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtras(address.toBundle()));
		form.findViewById(R.id.industrySelect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		CardGridView industries = (CardGridView) ShadowDialog.getLatestDialog().findViewById(R.id.industryCard);
		Wait.until(() -> industries.getAdapter().getCount() > 0);
		// Picks the card at position 0, passing 1 as its id.
		industries.performItemClick(null, 0, 1);
		type(form, R.id.contactEdit, "老王");
		type(form, R.id.contactMobileEdit, "13900000201");
		// a poster that cannot be uploaded closes the dialog and sends nothing
		String server = PreferenceStore.getString(PreferenceStore.API_SERVER);
		// The API server is pointed at an address where the poster upload fails.
		PreferenceStore.putString(PreferenceStore.API_SERVER, "http://localhost:9/");
		form.findViewById(R.id.updateStreet).performClick();
		Wait.until(() -> RuntimeEnvironment.getApplication().getString(R.string.msg_upload_poster_failed).equals(ShadowToast.getTextOfLatestToast()));
		// The failure closes the progress dialog, and no street was saved.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(street("老王面馆二店"));
		// With the server restored, the same form is saved again without being refilled.
		PreferenceStore.putString(PreferenceStore.API_SERVER, server);
		form.findViewById(R.id.updateStreet).performClick();
		Wait.until(form::isFinishing);
		back(myStreets, add, form);
		ListView streets = list(myStreets);
		Wait.until(() -> streets.getAdapter().getCount() == 2);

		JsonObject street = street("老王面馆二店");
		assertEquals("南京东路100号", street.get("streetAddress").getAsString());
		assertEquals(1, street.getAsJsonArray("albums").size());
		// The poster is stored as an object under p- followed by posterUrl.
		assertTrue(Peek.hasObject(standIn.store(), "p-" + street.get("posterUrl").getAsString()));
		assertNotNull(street.get("streetGroupId"));
		// Every stored job now lists the new street's id, because both jobs stayed selected in the
		// job picker.
		for (JsonObject job : Peek.jobs(standIn.store())) {
			assertTrue(job.getAsJsonArray("streetIds").toString().contains(street.get("streetId").getAsString()));
		}

		// edited: the name and another album photo, which stops the save while it cannot be uploaded
		streets.performItemClick(null, 1, 1);
		form = open(shadowOf(myStreets).getNextStartedActivityForResult().intent);
		EditText name = (EditText) form.findViewById(R.id.streetNameEdit);
		Wait.until(() -> "老王面馆二店".equals(name.getText().toString()));
		name.setText("老王面馆南京路店");
		form.findViewById(R.id.albumSelect).performClick();
		albumRequest = shadowOf(form).getNextStartedActivityForResult();
		album = open(albumRequest.intent);
		pickPhoto(album, 2, "album2.jpg");
		album.findViewById(R.id.rightButton).performClick();
		back(form, albumRequest, album);
		PreferenceStore.putString(PreferenceStore.API_SERVER, "http://localhost:9/");
		form.findViewById(R.id.updateStreet).performClick();
		// An album photo that cannot be uploaded shows a different message from the poster
		// failure.
		Wait.until(() -> RuntimeEnvironment.getApplication().getString(R.string.msg_upload_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		PreferenceStore.putString(PreferenceStore.API_SERVER, server);
		form.findViewById(R.id.updateStreet).performClick();
		Wait.until(form::isFinishing);
		// The earlier album photo plus the one added in slot 2 make two.
		assertEquals(2, street("老王面馆南京路店").getAsJsonArray("albums").size());
	}

	@Test
	public void stoppingRecruitingAtTheStreetChangesTheMeTabsStatus() throws Exception {
		// The Me tab's title shows the publisher's recruiting status.
		TextView status = (TextView) MainTabs.open(main.get(), MainActivity.TAB_ME).findViewById(R.id.title);
		assertEquals(main.get().getString(R.string.status_recruiting), status.getText().toString());
		ReplaceActivity.startPage(main.get(), "MySubStreetPage", null, 1001);
		ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
		ReplaceActivity myStreets = open(request.intent);
		ListView streets = list(myStreets);
		assertEquals(List.of(myStreets.getString(R.string.status_recruiting)), rows(streets, R.id.status));

		// The toggle is clicked on a row view built by the adapter. The wait then rebuilds the
		// rows until the status text changes.
		streets.getAdapter().getView(0, null, streets).findViewById(R.id.statusToggle).performClick();
		Wait.until(() -> rows(streets, R.id.status).equals(List.of(myStreets.getString(R.string.status_notrecruiting))));
		// The back press finishes the page. Handing its result to main updates the Me tab title
		// checked below.
		myStreets.onBackPressed();
		back(main.get(), request, myStreets);

		assertEquals(main.get().getString(R.string.status_notrecruiting), status.getText().toString());
	}
}
