/*
 * Drives publisher sign-up and login under Robolectric against the StandIn rule's store. The
 * registration test presses the toolbar button through three steps: a poster photo from the
 * camera, job positions from a pager, and company details with address, area and industry. It
 * recreates the activity during the steps and finally checks the street and jobs written to the
 * store. The other tests open the "LoginPublisherPage" through ReplaceActivity and cover login
 * with a code, sending an unregistered mobile to registration, and the auth prompt's login button.
 * Helpers set text, drain the main looper and click list-dialog items; each UI action is followed
 * by an idle or a Wait so that posted work completes before anything is asserted.
 */
package com.lc.youhuoer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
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

import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.google.gson.JsonObject;
import com.lc.youhuoer.R;
import com.lc.youhuoer.StandIn;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.Wait;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.ui.fragment.MePublisherFragment;
import com.lc.youhuoer.ui.widget.RequestAuthPanel;
import com.lc.youhuoer.view.CardGridView;

import java.io.FileOutputStream;
import java.util.List;

/** J4, J5 (publisher login): registering a publisher in three steps, and logging in with a code. */
@RunWith(RobolectricTestRunner.class)
public class PublisherRegistrationTest {
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Sets the text directly without key events, so only the field's content matters to the code
	 * under test.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so posted UI updates and service callbacks
		// land before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the item of the list dialog that opened last. */
	private static void pick(int index) throws Exception {
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		// Clearing the latest dialog makes the next pick wait for a new dialog instead of clicking
		// the one just used.
		ShadowAlertDialog.reset();
		idle();
	}

	private ActivityController<MainActivity> main() {
		// MainActivity is built first in the registration test, and it later receives the intent
		// that registration starts.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller;
	}

	@Test
	public void aPublisherRegistersInThreeStepsWithTheStreetAndTwoJobs() throws Exception {
		ActivityController<MainActivity> main = main(); // it takes the location fix: Shanghai
		ActivityController<RegisterPublisherActivity> controller = Robolectric.buildActivity(RegisterPublisherActivity.class).setup();
		RegisterPublisherActivity register = controller.get();

		// 1. the poster, taken by the camera app while the system recreates the page
		register.findViewById(R.id.toolbarContainer).performClick();
		// The first toolbar click asks the camera for a photo; the request carries the output Uri
		// the photo is expected at.
		ShadowActivity.IntentForResult camera = shadowOf(register).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			// A 60×40 JPEG at quality 90 is written to that path in place of the camera app's
			// output.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Recreation tests that the pending output path and the current step survive in saved
		// state.
		register = controller.recreate().get();
		// The result has no data because the photo is read from the output Uri kept across
		// recreation.
		shadowOf(register).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, register.findViewById(R.id.poster).getVisibility());

		// 2. two positions from the first group's page; one picked twice counts once
		register.findViewById(R.id.toolbarContainer).performClick();
		ViewPager pager = (ViewPager) register.findViewById(R.id.jobPositionViewPager);
		Wait.until(() -> pager.getChildCount() > 0);
		CardGridView page = (CardGridView) pager.getChildAt(0);
		// Items 0 and 1, with 1 clicked twice, are expected to give 2 selected positions.
		page.performItemClick(null, 0, 0);
		page.performItemClick(null, 1, 1);
		page.performItemClick(null, 1, 1);
		CardGridView selected = (CardGridView) register.findViewById(R.id.selectedPosition);
		assertEquals(2, selected.getAdapter().getCount());

		// 3. the company information; without a name nothing is sent
		register.findViewById(R.id.toolbarContainer).performClick();
		assertEquals(View.VISIBLE, register.findViewById(R.id.fillInfoContainer).getVisibility());
		// With no company name entered, the toolbar button only shows an error toast.
		register.findViewById(R.id.toolbarContainer).performClick();
		assertEquals(register.getString(R.string.failed_empty, register.getString(R.string.street_name)), ShadowToast.getTextOfLatestToast());
		register = controller.recreate().get(); // the information step comes back, and its button still checks it
		assertEquals(View.VISIBLE, register.findViewById(R.id.fillInfoContainer).getVisibility());
		// Resetting the toast means the next assertion sees a toast from the click that follows,
		// not the earlier one.
		ShadowToast.reset();
		register.findViewById(R.id.toolbarContainer).performClick();
		assertEquals(register.getString(R.string.failed_empty, register.getString(R.string.street_name)), ShadowToast.getTextOfLatestToast());
		// The user count is recorded now so the later check can show that requesting a code
		// creates no user.
		int users = Peek.users(standIn.store()).size();
		type(register, R.id.nameEdit, "老李水果");

		register.findViewById(R.id.addressSelect).performClick();
		ShadowActivity.IntentForResult address = shadowOf(register).getNextStartedActivityForResult();
		// The address page is built from the intent that registration started for a result.
		AddressSetActivity setter = Robolectric.buildActivity(AddressSetActivity.class, address.intent).setup().get();
		type(setter, R.id.fullAddress, "漕溪北路1号");
		setter.findViewById(R.id.areaSelect).performClick();
		pick(1); // 徐汇区
		pick(0); // 徐家汇
		// The address page shows the two picked levels joined by a space.
		assertEquals("徐汇区 徐家汇", ((TextView) setter.findViewById(R.id.areaSelect)).getText().toString());
		setter.findViewById(R.id.okButton).performClick();
		// The address page's result is returned to registration through the matching pending
		// request.
		shadowOf(register).receiveResult(address.intent, shadowOf(setter).getResultCode(), shadowOf(setter).getResultIntent());

		register.findViewById(R.id.areaSelect).performClick();
		pick(1);
		register.findViewById(R.id.industrySelect).performClick();
		// Idling lets the industry dialog fragment be shown so that its dialog exists before it is
		// read.
		idle();
		CardGridView industries = (CardGridView) ((android.support.v4.app.DialogFragment) register.getSupportFragmentManager().findFragmentByTag("industry")).getDialog()
				.findViewById(R.id.industryCard);
		Wait.until(() -> industries.getAdapter().getCount() > 0);
		industries.performItemClick(null, 1, 2); // 零售
		type(register, R.id.contactEdit, "老李");
		type(register, R.id.contactMobileEdit, "13900000101");
		register.findViewById(R.id.getCode).performClick();
		// Codes are kept per mobile and purpose, and "register" is the purpose used here.
		Wait.until(() -> standIn.store().lastCode("13900000101", "register") != null);
		// Requesting a code adds no user.
		assertEquals(users, Peek.users(standIn.store()).size());
		type(register, R.id.codeEdit, standIn.store().lastCode("13900000101", "register"));
		// The final toolbar click submits everything, and registration then starts MainActivity.
		register.findViewById(R.id.toolbarContainer).performClick();

		// Wait.started gives the MainActivity intent that registration started, and newIntent
		// delivers it to the activity built earlier.
		main.newIntent(Wait.started(register, MainActivity.class));
		idle();
		// Fragment tag "tab3" holding MePublisherFragment shows that the app now treats the
		// session as a publisher.
		assertTrue(main.get().getSupportFragmentManager().findFragmentByTag("tab3") instanceof MePublisherFragment);
		List<JsonObject> streets = Peek.streets(standIn.store());
		// The newest street in the store is the one just registered.
		JsonObject street = streets.get(streets.size() - 1);
		assertEquals("老李水果", street.get("streetName").getAsString());
		assertEquals("漕溪北路1号", street.get("streetAddress").getAsString());
		assertEquals(11, street.get("areaId").getAsInt());
		assertEquals(110, street.get("businessAreaId").getAsInt());
		assertEquals(2, street.get("industryId").getAsInt());
		assertEquals(2, street.get("streetArea").getAsInt());
		// The longitude comes from the location fix that MainActivity took at the start, compared
		// with a tolerance of 1e-9.
		assertEquals(121.437, street.get("longitude").getAsDouble(), 1e-9);
		// The uploaded poster exists in the store under a key built from the street's posterUrl.
		assertTrue(Peek.hasObject(standIn.store(), "p-" + street.get("posterUrl").getAsString()));
		int jobs = 0;
		for (JsonObject job : Peek.jobs(standIn.store())) {
			// A job counts when the first street id it is attached to is the new street's id.
			jobs += job.get("streetIds").getAsJsonArray().get(0).getAsString().equals(street.get("streetId").getAsString()) ? 1 : 0;
		}
		// Two positions were selected, so two jobs are expected.
		assertEquals(2, jobs);
	}

	private Activity loginPage() {
		// A plain host activity is used only to run startPage and capture the intent it starts.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle args = new Bundle();
		// The UserField.DEEP extra is put in the page arguments as false, under the key that
		// ExtraKeyResolver gives.
		args.putBoolean(ExtraKeyResolver.resolve(UserField.DEEP), false);
		ReplaceActivity.startPage(host, "LoginPublisherPage", args);
		// The page is built from the started intent, so it receives the page name and the
		// arguments.
		Activity page = Robolectric.buildActivity(ReplaceActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		idle();
		return page;
	}

	@Test
	public void aRegisteredPublisherLogsInWithACode() throws Exception {
		standIn.registerPublisher("13900000102");
		// Logging out after registration leaves a publisher that exists but has no session, so the
		// page has to log in.
		AccountService.logout(RuntimeEnvironment.getApplication());
		Activity login = loginPage();
		type(login, R.id.phoneEdit, "13900000102");
		login.findViewById(R.id.getCode).performClick();
		// This time the code is stored under the "login" purpose.
		Wait.until(() -> standIn.store().lastCode("13900000102", "login") != null);
		type(login, R.id.codeEdit, standIn.store().lastCode("13900000102", "login"));
		login.findViewById(R.id.login).performClick();
		// A successful login starts another activity, so the test waits for a pending start.
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The session is expected to hold the publisher role after login.
		assertTrue(AppSession.getInstance().isPublisher());
	}

	@Test
	public void anUnregisteredMobileGoesToTheRegistrationWithTheMobile() throws Exception {
		Activity login = loginPage();
		type(login, R.id.phoneEdit, "13900000103");
		// For a mobile that is not registered, asking for a code starts registration instead of
		// sending a code.
		login.findViewById(R.id.getCode).performClick();
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);

		RegisterPublisherActivity register = Robolectric.buildActivity(RegisterPublisherActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		EditText mobile = (EditText) register.findViewById(R.id.contactMobileEdit);
		// The mobile is carried in the intent and shown in the contact field.
		assertEquals("13900000103", mobile.getText().toString());
		// The field is disabled so the mobile stays the one already entered.
		assertFalse(mobile.isEnabled());
	}

	@Test
	public void aLoggedOutPublishersAuthPromptOpensThePublisherLogin() throws Exception {
		standIn.registerPublisher("13900000104");
		AccountService.logout(RuntimeEnvironment.getApplication());
		Activity host = loginPage();
		// The login page is reused as the host for the prompt; the test needs it only as a
		// ReplaceActivity with a fragment manager.
		RequestAuthPanel.show(host, ((ReplaceActivity) host).getSupportFragmentManager());
		idle();
		RequestAuthPanel.AuthDialog dialog = (RequestAuthPanel.AuthDialog) ((ReplaceActivity) host).getSupportFragmentManager().findFragmentByTag("");
		dialog.getDialog().findViewById(R.id.login).performClick();
		// The prompt's login button opens ReplaceActivity with the publisher login page named in
		// the "page" extra.
		assertEquals("LoginPublisherPage", shadowOf(host).getNextStartedActivity().getStringExtra("page"));
	}
}
