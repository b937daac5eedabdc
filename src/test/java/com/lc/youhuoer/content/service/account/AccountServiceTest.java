/*
 * Drives AccountService through registration, login, rebinding and logout against the StandIn
 * rule, whose store returns the last validation code sent for a mobile and purpose. seekerForm
 * requests a register code and copies it into the form, so every seeker registration here uses a
 * code that was actually sent. The tests check the service's responses and also what it leaves in
 * AppSession, AccountDao and AccountPrefs.
 */
package com.lc.youhuoer.content.service.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lc.youhuoer.StandIn;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.db.AccountDao;
import com.lc.youhuoer.content.prefs.AccountPrefs;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.dictionary.JobPosition;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
	@Rule
	public StandIn standIn = new StandIn();

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The test fails at once if the code request is refused, so a later registration error cannot
	 * come from a missing code.
	 */
	private SeekerRegisterForm seekerForm(String mobile) throws Exception {
		assertTrue(AccountService.requestValidateCode(context, mobile, "register", 2).isSuccess());
		SeekerRegisterForm form = new SeekerRegisterForm();
		form.contactMobile = mobile;
		form.passwd = "secret1";
		form.validateCode = standIn.store().lastCode(mobile, "register");
		form.requirement = "离家近";
		form.setJobPositions(new ArrayList<JobPosition>(Arrays.asList(new JobPosition(101, "服务员"))));
		return form;
	}

	@Test
	public void seekerRegistersWithTheSentCodeThenLogsIn() throws Exception {
		LoginResponse registered = AccountService.registerSeeker(context, seekerForm("13800000001"));
		assertTrue(registered.isSuccess());
		// Logout clears both the in-memory session and the stored account, so the login below has
		// to rebuild each of them.
		AccountService.logout(context);
		assertNull(AppSession.getInstance());
		assertNull(new AccountDao(context).getAccount());

		LoginResponse login = AccountService.login(context, "13800000001", "secret1", 2);

		assertTrue(login.isSuccess());
		assertTrue(AppSession.getInstance().isMember());
		// After login the stored account carries the same id that registration returned, and the
		// mobile is saved in AccountPrefs.
		assertEquals(registered.id, new AccountDao(context).getAccount().id);
		assertEquals("13800000001", AccountPrefs.getSavedMobile(context));
		// a signed request of the session: the stand-in checks USERID and SIGN before it reads the code
		Response invite = AccountService.validateInviteCode(context, "nobody");
		assertTrue(invite.hasMessage());
		assertEquals(3007, invite.code);
	}

	@Test
	public void loginErrors() throws Exception {
		// An unregistered mobile gives code 3002 and leaves no session behind.
		LoginResponse unknown = AccountService.login(context, "13800000009", "secret1", 2);
		assertTrue(unknown.isError(3002));
		assertNull(AppSession.getInstance());

		AccountService.registerSeeker(context, seekerForm("13800000002"));
		assertTrue(AccountService.login(context, "13800000002", "wrong", 2).isError(3001));
		SeekerRegisterForm again = seekerForm("13800000003");
		// Picks a code that differs from the one sent, whatever the store produced, so
		// registration has to fail with 3005.
		again.validateCode = "000000".equals(again.validateCode) ? "111111" : "000000";
		assertTrue(AccountService.registerSeeker(context, again).isError(3005));
		// A new register code is refused for a mobile that has already registered.
		assertFalse(AccountService.requestValidateCode(context, "13800000002", "register", 2).isSuccess());
	}

	@Test
	public void publisherRegistersWithStreetAndJobs() throws Exception {
		// The code is requested with 1 for this publisher, where seekerForm passes 2; the stored
		// account type checked below is 1 as well.
		AccountService.requestValidateCode(context, "13900000001", "register", 1);
		PublisherRegisterForm form = new PublisherRegisterForm();
		form.contactMobile = "13900000001";
		form.validateCode = standIn.store().lastCode("13900000001", "register");
		form.streetName = "老王面馆";
		form.streetArea = new Mark(2, "徐汇区");
		form.address = "漕溪北路1号";
		form.longitude = 121.43;
		form.latitude = 31.19;
		form.industry = new Mark(1, "餐饮");
		form.contact = "王";
		form.setPosterUrl("poster.jpg");
		form.addPubJobPosition(new JobPosition(101, "服务员"));
		form.addPubJobPosition(new JobPosition(102, "厨师"));

		LoginResponse response = AccountService.registerPublisher(context, form);

		assertTrue(response.isSuccess());
		assertTrue(AppSession.getInstance().isPublisher());
		assertEquals(1, AccountPrefs.getStoredAccountType(context));
	}

	@Test
	public void rebindMovesTheAccountToTheNewMobile() throws Exception {
		AccountService.registerSeeker(context, seekerForm("13800000004"));
		// The code is sent to the new mobile under the rebindmobile purpose, and the lastCode
		// lookup below uses that same number and purpose.
		AccountService.requestValidateCode(context, "13800000005", "rebindmobile", 2);

		LoginResponse response = AccountService.rebindMobile(context, "13800000004", "13800000005",
				standIn.store().lastCode("13800000005", "rebindmobile"));

		assertTrue(response.isSuccess());
		assertEquals("13800000005", AppSession.getInstance().account.mobile);
		AccountService.logout(context);
		// The password from registration still works with the new mobile, so rebinding moves the
		// existing account rather than creating another.
		assertTrue(AccountService.login(context, "13800000005", "secret1", 2).isSuccess());
	}
}
