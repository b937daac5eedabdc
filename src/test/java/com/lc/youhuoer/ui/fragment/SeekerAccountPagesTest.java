/*
 * Robolectric tests for the seeker's account pages: login, registration, password reset, mobile
 * rebinding, invite codes and the login prompt. Each page opens in a ReplaceActivity built from
 * the intent a host activity recorded. Results from the cropper and the position picker are
 * delivered directly with receiveResult. Pages that end by starting MainActivity have that intent
 * handed to a running MainActivity through meTab, so the Me tab's state can be checked.
 * Verification codes are read from the StandIn store after the page asks for one.
 */
package com.lc.youhuoer.ui.fragment;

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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apistandin.Peek;

import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.lc.youhuoer.R;
import com.lc.youhuoer.MainTabs;
import com.lc.youhuoer.StandIn;
import com.lc.youhuoer.UserField;
import com.lc.youhuoer.Wait;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.ui.activity.MainActivity;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.widget.RequestAuthPanel;

import java.io.File;
import java.io.FileOutputStream;

/** J2, J3, J5 (forgotten password), J6, J7, J8: the seeker's account pages against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the cropped avatar is decoded from its file
public class SeekerAccountPagesTest {
	/**
	 * A JUnit rule. registerSeeker leaves the new seeker as the session user, which the invite
	 * test relies on.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * The application context, used for strings and for calling AccountService directly.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds the page from a recorded intent and idles the looper so its fragment has loaded
	 * before views are read.
	 */
	private static ReplaceActivity open(Intent intent) {
		ReplaceActivity activity = Robolectric.buildActivity(ReplaceActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * A bare Activity serves as the host, so pages that need no MainActivity open without one.
	 * startPage is called here without a request code, so the intent is read with
	 * getNextStartedActivity.
	 */
	private ReplaceActivity openPage(String page, Bundle args) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ReplaceActivity.startPage(host, page, args);
		return open(shadowOf(host).getNextStartedActivity());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * The text of the most recent toast, or null when none has been shown.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Asks for a code on the page and waits for the stand-in to send it. */
	private String code(Activity page, String mobile, String action) throws Exception {
		// Tapping getCode sends the request. The code is then polled from the store, keyed by
		// mobile and action, until one has been recorded.
		page.findViewById(R.id.getCode).performClick();
		Wait.until(() -> standIn.store().lastCode(mobile, action) != null);
		return standIn.store().lastCode(mobile, action);
	}

	/**
	 * Builds and sets up MainActivity, then idles so its tabs exist before a test opens one.
	 */
	private ActivityController<MainActivity> main() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Hands the MainActivity intent a page started to the running MainActivity. */
	private static View meTab(ActivityController<MainActivity> main, Intent intent) {
		// The page must have started MainActivity; any other target fails here.
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// newIntent delivers the intent to the running instance, like a relaunch.
		main.newIntent(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment tagged tab3 is the one whose view these tests read as the Me tab.
		return main.get().getSupportFragmentManager().findFragmentByTag("tab3").getView();
	}

	@Test
	public void aSeekerLogsInFromTheMeTabAndSeesTheProfile() throws Exception {
		standIn.registerSeeker("13800000101", "secret1");
		// Logging out undoes the session that registration left, so the Me tab shows its login
		// entry.
		AccountService.logout(context);
		ActivityController<MainActivity> main = main();
		View me = MainTabs.open(main.get(), MainActivity.TAB_ME);
		me.findViewById(R.id.quickContainer).performClick();

		ReplaceActivity login = open(shadowOf(main.get()).getNextStartedActivity());
		// The login page comes prefilled with the mobile that was just registered.
		assertEquals("13800000101", ((EditText) login.findViewById(R.id.phoneEdit)).getText().toString());
		type(login, R.id.psdEdit, "secret1");
		login.findViewById(R.id.login).performClick();
		// Peeking leaves the intent queued, so meTab below can still take it.
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);

		me = meTab(main, shadowOf(login).getNextStartedActivity());
		assertEquals(context.getString(R.string.tip_login_success), toast());
		assertEquals(View.VISIBLE, me.findViewById(R.id.profileContainer).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.requestAuth).getVisibility());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndAnUnknownMobileGoesToRegistration() throws Exception {
		standIn.registerSeeker("13800000102", "secret1");
		AccountService.logout(context);
		ReplaceActivity login = openPage("LoginSeekerPage", null);
		type(login, R.id.phoneEdit, "13800000102");
		type(login, R.id.psdEdit, "wrong12");
		login.findViewById(R.id.login).performClick();
		// The server's own message is shown as a toast, and no page is started.
		Wait.until(() -> "密码错误".equals(toast()));
		assertNull(shadowOf(login).getNextStartedActivity());

		// A mobile that is not registered leads to registration, carrying both typed fields
		// across.
		type(login, R.id.phoneEdit, "13800000103");
		login.findViewById(R.id.login).performClick();
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		ReplaceActivity register = open(shadowOf(login).getNextStartedActivity());
		assertTrue(register.getSupportFragmentManager().findFragmentById(R.id.replaceContainer) instanceof RegisterSeekerFragment);
		assertEquals("13800000103", ((EditText) register.findViewById(R.id.phoneEdit)).getText().toString());
		assertEquals("wrong12", ((EditText) register.findViewById(R.id.psdEdit)).getText().toString());
	}

	@Test
	public void aSeekerRegistersWithAnAvatarAPositionAndTheCodeSent() throws Exception {
		ActivityController<MainActivity> main = main();
		ReplaceActivity register = openPage("RegisterSeekerPage", null);

		register.findViewById(R.id.avatarSelector).performClick();
		// The first tap shows a tip. Only tapping iknown starts the cropper, which is asked to
		// crop.
		assertEquals(View.VISIBLE, register.findViewById(R.id.chooseAvatarTip).getVisibility());
		register.findViewById(R.id.iknown).performClick();
		ShadowActivity.IntentForResult crop = shadowOf(register).getNextStartedActivityForResult();
		assertTrue(crop.intent.getBooleanExtra("docrop", false));
		File avatar = new File(context.getCacheDir(), "avatar.jpg");
		try (FileOutputStream out = new FileOutputStream(avatar)) {
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The cropped file is returned as a file Uri under the croped_photo extra.
		shadowOf(register).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("croped_photo", Uri.fromFile(avatar)));

		register.findViewById(R.id.jobPositionSelector).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
		ReplaceActivity picker = open(pick.intent);
		ListView positions = (ListView) picker.findViewById(R.id.jobPositions);
		Wait.until(() -> positions.getAdapter() != null);
		// Row 0 is a group title and cannot be picked, so row 1 is the first position.
		assertFalse(positions.getAdapter().isEnabled(0)); // the group's title
		positions.performItemClick(null, 1, 1);
		picker.findViewById(R.id.rightButton).performClick();
		// The picker's own result code and intent are delivered straight to the register page.
		shadowOf(register).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		String position = ((TextView) register.findViewById(R.id.jobPositionSelector)).getText().toString();
		assertFalse(position.isEmpty());
		// Drains the activities started so far, so the later checks see only what the register
		// click starts.
		while (shadowOf(register).getNextStartedActivity() != null) {
			// the photo and position pages started so far
		}

		type(register, R.id.phoneEdit, "13800000104");
		String code = code(register, "13800000104", "register");
		type(register, R.id.psdEdit, "secret1");
		// Types a code that differs from the one sent: 111111 when the sent code is 000000,
		// otherwise 000000.
		type(register, R.id.codeEdit, code.equals("000000") ? "111111" : "000000");
		register.findViewById(R.id.register).performClick();
		Wait.until(() -> "验证码错误".equals(toast()));
		// A refused code starts no page.
		assertNull(shadowOf(register).getNextStartedActivity());
		register.findViewById(R.id.avatar).performClick(); // another avatar after the first was uploaded
		File second = new File(context.getCacheDir(), "avatar2.jpg");
		// Renaming gives the second avatar a new file name, and the cropper's result points at it.
		avatar.renameTo(second);
		shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("croped_photo", Uri.fromFile(second)));
		// Discards whatever the avatar step started, so the wait below only sees the page started
		// by registering.
		shadowOf(register).getNextStartedActivity();

		type(register, R.id.codeEdit, code);
		register.findViewById(R.id.register).performClick();
		Wait.until(() -> shadowOf(register).peekNextStartedActivity() != null);

		View me = meTab(main, shadowOf(register).getNextStartedActivity());
		assertEquals(View.VISIBLE, me.findViewById(R.id.profileContainer).getVisibility());
		// The session seeker keeps the position chosen on the page.
		assertEquals(position, AppSession.getInstance().seeker.getJobPositionListNames());
		// The avatar object named in the session is present in the store.
		assertTrue(Peek.hasObject(standIn.store(), AppSession.getInstance().seeker.getAvatarName()));
	}

	@Test
	public void aForgottenPasswordIsResetWithTheCodeSent() throws Exception {
		standIn.registerSeeker("13800000105", "secret1");
		AccountService.logout(context);
		ReplaceActivity login = openPage("LoginSeekerPage", null);
		type(login, R.id.phoneEdit, "13800000105");
		login.findViewById(R.id.forgotPsd).performClick();
		ReplaceActivity forgot = open(shadowOf(login).getNextStartedActivity());
		assertEquals("13800000105", ((EditText) forgot.findViewById(R.id.phoneEdit)).getText().toString());

		// The code must be requested for the forgotpsd action.
		type(forgot, R.id.codeEdit, code(forgot, "13800000105", "forgotpsd"));
		type(forgot, R.id.newPsdEdit, "newpass1");
		forgot.findViewById(R.id.submit).performClick();
		// A successful reset finishes the page.
		Wait.until(forgot::isFinishing);

		assertEquals(context.getString(R.string.msg_forgot_psd_success), toast());
		// After the reset the old password is refused and the new one works.
		assertFalse(AccountService.login(context, "13800000105", "secret1", 2).isSuccess());
		assertTrue(AccountService.login(context, "13800000105", "newpass1", 2).isSuccess());
	}

	@Test
	public void aSeekerRebindsTheMobileLogsInWithItAndLogsOut() throws Exception {
		standIn.registerSeeker("13800000106", "secret1");
		ActivityController<MainActivity> main = main();
		// Opening the Me tab first means the tab3 fragment exists when meTab looks it up later.
		MainTabs.open(main.get(), MainActivity.TAB_ME);
		ReplaceActivity rebind = openPage("RebindMobilePage", null);
		type(rebind, R.id.phoneEdit, "13800000107");
		type(rebind, R.id.codeEdit, code(rebind, "13800000107", "rebindmobile"));
		rebind.findViewById(R.id.rebind).performClick();
		Wait.until(rebind::isFinishing);
		// The session account takes the new mobile as soon as the page finishes.
		assertEquals("13800000107", AppSession.getInstance().account.mobile);

		rebind = openPage("RebindMobilePage", null);
		// rightButton on this page logs out and starts MainActivity; the Me tab then shows the
		// auth prompt instead of the profile.
		rebind.findViewById(R.id.rightButton).performClick();
		View me = meTab(main, shadowOf(rebind).getNextStartedActivity());
		assertEquals(View.VISIBLE, me.findViewById(R.id.requestAuth).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.profileContainer).getVisibility());

		// Only the new mobile logs in, with the unchanged password.
		assertFalse(AccountService.login(context, "13800000106", "secret1", 2).isSuccess());
		assertTrue(AccountService.login(context, "13800000107", "secret1", 2).isSuccess());
	}

	/**
	 * Types the code into the alert's EditText and confirms. It does not wait, so callers poll for
	 * the outcome.
	 */
	private ReplaceActivity enterInviteCode(String code) throws Exception {
		ReplaceActivity page = openPage("MyInviteCodePage", null);
		page.findViewById(R.id.validateCode).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return page;
	}

	@Test
	public void theOwnInviteCodeIsRefusedAndAnothersRaisesTheirCount() throws Exception {
		standIn.registerSeeker("13800000108", "secret1");
		// Read before the second registration, because registerSeeker replaces the session user.
		String inviter = AppSession.getInstance().getUserId();
		standIn.registerSeeker("13800000109", "secret1");
		ReplaceActivity page = enterInviteCode(AppSession.getInstance().getUserId());
		// The page shows the session user's own code, which is the code just entered.
		assertEquals(AppSession.getInstance().getUserId(), ((TextView) page.findViewById(R.id.inviteCode)).getText().toString());
		Wait.until(() -> "邀请码无效".equals(toast()));

		page = enterInviteCode(inviter);
		View validate = page.findViewById(R.id.validateCode);
		// An accepted code hides the validate button.
		Wait.until(() -> validate.getVisibility() == View.GONE);

		// Logs back in as the inviter, whose page then shows a count of 1.
		AccountService.login(context, "13800000108", "secret1", 2);
		TextView count = (TextView) openPage("MyInviteCodePage", null).findViewById(R.id.inviteCount);
		Wait.until(() -> "1".equals(count.getText().toString()));

		page.findViewById(R.id.shareWechat).performClick();
		// The share button starts a chooser, and the send intent is wrapped inside it under
		// EXTRA_INTENT.
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text carries a download link built on the StandIn base URL.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(standIn.baseUrl() + "app/download/app"));
	}

	@Test
	public void aForcedReloginAsksToLogInAndBackGoesToTheMeTab() {
		Bundle args = new Bundle();
		// Both flags are put under keys resolved by ExtraKeyResolver, since pages read their
		// arguments under those keys.
		args.putBoolean(ExtraKeyResolver.resolve(UserField.FLAG), true);
		args.putBoolean(ExtraKeyResolver.resolve(UserField.DEEP), false);
		ReplaceActivity login = openPage("LoginSeekerPage", args);
		assertEquals(View.GONE, login.findViewById(R.id.publisherLogin).getVisibility());
		// A forced relogin hides publisher login and shows the fragment tagged dialog_helper.
		assertTrue(login.getSupportFragmentManager().findFragmentByTag("dialog_helper").isAdded());

		login.onBackPressed();
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Back leads to MainActivity with the tab extra set to the Me tab.
		assertEquals(MainActivity.TAB_ME, main.getIntExtra("tab", -1));
	}

	@Test
	public void theAuthPromptOpensTheLoginAndRegistrationPages() {
		ReplaceActivity host = openPage("LoginSeekerPage", null);
		RequestAuthPanel.show(host, host.getSupportFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();
		// The panel's dialog is looked up by the tag it was shown under.
		RequestAuthPanel.AuthDialog dialog = (RequestAuthPanel.AuthDialog) host.getSupportFragmentManager().findFragmentByTag("");
		dialog.getDialog().findViewById(R.id.register).performClick();
		Intent page = shadowOf(host).getNextStartedActivity();
		// The register button starts a page that hosts the registration fragment.
		assertTrue(open(page).getSupportFragmentManager().findFragmentById(R.id.replaceContainer) instanceof RegisterSeekerFragment);
	}
}
