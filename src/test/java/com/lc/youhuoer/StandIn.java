package com.lc.youhuoer;

import org.junit.rules.ExternalResource;

import apistandin.ApiServer;
import apistandin.Store;

import com.garbera.framework.data.prefs.PreferenceStore;
import com.lc.youhuoer.content.service.account.AccountService;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the API stand-in in-process and points the app's "apiserver" setting at it.
 */
public class StandIn extends ExternalResource {
	private ApiServer server;

	@Override
	protected void before() throws Throwable {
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

	public Store store() {
		return server.store();
	}

	public String baseUrl() {
		return server.baseUrl();
	}
}
