package com.lc.youhuoer;

import org.junit.rules.ExternalResource;

import apistandin.ApiServer;
import apistandin.Store;

import com.garbera.framework.data.prefs.PreferenceStore;
import com.lc.youhuoer.content.service.account.AccountService;
import com.lc.youhuoer.content.service.account.PublisherRegisterForm;
import com.lc.youhuoer.content.service.account.SeekerRegisterForm;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.dictionary.Area;
import com.lc.youhuoer.content.service.dictionary.JobPosition;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the API stand-in in-process and points the app's "apiserver" setting at it.
 */
public class StandIn extends ExternalResource {
	private ApiServer server;

	@Override
	protected void before() throws Throwable {
		// Port 0 takes a free port, so the base URL is only known after start.
		server = new ApiServer(0);
		server.start();
		PreferenceStore.putString(PreferenceStore.API_SERVER, server.baseUrl());
	}

	/** Logs out too: the app's database outlives a test, and the next start would restore the session. */
	@Override
	protected void after() {
		server.stop();
		AccountService.logout(RuntimeEnvironment.getApplication());
	}

	/** Registers a seeker through the app's service with the code the stand-in sent; the seeker is logged in. */
	public void registerSeeker(String mobile, String password, JobPosition... positions) throws Exception {
		// The code must be requested first, because the store only holds one after this call.
		AccountService.requestValidateCode(RuntimeEnvironment.getApplication(), mobile, "register", 2);
		SeekerRegisterForm form = new SeekerRegisterForm();
		form.contactMobile = mobile;
		form.passwd = password;
		// A resizable copy, since Arrays.asList alone is fixed-size.
		form.setJobPositions(new java.util.ArrayList<JobPosition>(java.util.Arrays.asList(positions)));
		// Reads the latest code the server stored for this mobile and purpose.
		form.validateCode = store().lastCode(mobile, "register");
		if (!AccountService.registerSeeker(RuntimeEnvironment.getApplication(), form).isSuccess()) {
			throw new AssertionError("registration failed");
		}
	}

	/** Registers a publisher with a street (老王面馆) and two jobs (服务员, 厨师); the publisher is logged in. */
	public void registerPublisher(String mobile) throws Exception {
		registerPublisher(mobile, "老王面馆", new JobPosition(101, "服务员"), new JobPosition(102, "厨师"));
	}

	/** Registers a publisher with a street and a job of each position; the publisher is logged in. */
	public void registerPublisher(String mobile, String streetName, JobPosition... positions) throws Exception {
		AccountService.requestValidateCode(RuntimeEnvironment.getApplication(), mobile, "register", 1);
		PublisherRegisterForm form = new PublisherRegisterForm();
		form.contactMobile = mobile;
		form.validateCode = store().lastCode(mobile, "register");
		form.streetName = streetName;
		// A fixed district, coordinates and industry, so every publisher registered here has the
		// same location.
		form.streetArea = new Mark(2, "徐汇区");
		form.area = new Area(11, "徐汇区", 3, 3, 2);
		form.longitude = 121.437;
		form.latitude = 31.188;
		form.industry = new Mark(1, "餐饮");
		// Passing no positions registers a publisher with no jobs.
		for (JobPosition position : positions) {
			form.addPubJobPosition(position);
		}
		if (!AccountService.registerPublisher(RuntimeEnvironment.getApplication(), form).isSuccess()) {
			throw new AssertionError("registration failed");
		}
	}

	/** Logs a registered publisher in with the code the stand-in sent. */
	public void loginPublisher(String mobile) throws Exception {
		AccountService.requestValidateCode(RuntimeEnvironment.getApplication(), mobile, "login", 1);
		// The purpose passed to lastCode must match the one requested.
		if (!AccountService.login(RuntimeEnvironment.getApplication(), mobile, store().lastCode(mobile, "login"), 1).isSuccess()) {
			throw new AssertionError("login failed");
		}
	}

	public Store store() {
		return server.store();
	}

	public String baseUrl() {
		return server.baseUrl();
	}
}
