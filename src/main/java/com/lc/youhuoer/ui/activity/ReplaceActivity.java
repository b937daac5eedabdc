/*
 * Hosts one page fragment inside a single activity. Callers pass a page name from PAGES and an
 * argument bundle. pageIntent checks the name and packs both into extras. onCreate looks the name
 * up again, builds that fragment class by name with those arguments and adds it to
 * R.id.replaceContainer. getContentFragments reports that fragment so the base class can route
 * back presses and activity results to it. The name must be checked before the intent is sent,
 * because onCreate does no check of its own.
 */
package com.lc.youhuoer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lc.youhuoer.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 承载一个页面的界面: 页面名对应的页面 (Fragment) 放在 R.id.replaceContainer 中, 带着参数.
 */
public class ReplaceActivity extends YouhuoerActivity {
	/**
	 * Extra keys written by pageIntent and read back in onCreate; both sides must use the same
	 * keys.
	 */
	private static final String EXTRA_PAGE = "page";
	private static final String EXTRA_ARGS = "args";

	/** 页面名 -> 页面类 */
	private static final Map<String, String> PAGES = new HashMap<String, String>();

	static {
		// Values are fully qualified class names handed to Fragment.instantiate, so a moved or
		// renamed fragment class must be updated here. The map is filled once when the class loads
		// and afterwards only read.
		String pkg = "com.lc.youhuoer.ui.fragment.";
		PAGES.put("LoginSeekerPage", pkg + "LoginSeekerFragment");
		PAGES.put("RegisterSeekerPage", pkg + "RegisterSeekerFragment");
		PAGES.put("ForgotPsdPage", pkg + "ForgotPsdFragment");
		PAGES.put("LoginPublisherPage", pkg + "LoginPublisherFragment");
		PAGES.put("RebindMobilePage", pkg + "RebindMobileFragment");
		PAGES.put("MyInviteCodePage", pkg + "MyInviteCodeFragment");
		PAGES.put("MyAppSharePage", pkg + "ShareAppFragment");
		PAGES.put("FeedbackPage", pkg + "FeedbackFragment");
		PAGES.put("MyInterviewRecordPage", pkg + "MyInterviewRecordFragment");
		PAGES.put("MySeekerPage", pkg + "MySeekerFragment");
		PAGES.put("MyFavPage", pkg + "MyFavStreetFragment");
		PAGES.put("MyShieldedPage", pkg + "MyBlockedFragment");
		PAGES.put("SeekerFormPage", pkg + "SeekerFormFragment");
		PAGES.put("MyJobPage", pkg + "MyJobFragment");
		PAGES.put("MyJobSharePage", pkg + "MyMicroPosterFragment");
		PAGES.put("MySubStreetPage", pkg + "MySubStreetFragment");
		PAGES.put("JobFormPage", pkg + "JobFormFragment");
		PAGES.put("JobFormSeekingStreetPage", pkg + "JobFormSeekingStreetFragment");
		PAGES.put("StreetFormPage", pkg + "StreetFormFragment");
		PAGES.put("StreetFormAlbumPage", pkg + "StreetFormAlbumFragment");
		PAGES.put("MyStreetGroupPage", pkg + "MyStreetGroupFragment");
		PAGES.put("PosterSeekerStreetPage", pkg + "PosterSeekingStreetFragment");
		PAGES.put("WebViewPage", pkg + "WebViewFragment");
		PAGES.put("InterviewFormPage", pkg + "InterviewFormFragment");
		PAGES.put("MyCommentsPage", pkg + "MyCommentsFragment");
		// This class sits one package deeper, so its name is built as pkg +
		// "component.JobPositionComponent".
		PAGES.put("JobPositionPage", pkg + "component.JobPositionComponent");
	}

	/**
	 * Starts the page with no result expected.
	 */
	public static void startPage(Activity activity, String page, Bundle args) {
		activity.startActivity(pageIntent(activity, ReplaceActivity.class, page, args));
	}

	/**
	 * Same as above but started for a result, so the calling activity gets requestCode back in its
	 * onActivityResult.
	 */
	public static void startPage(Activity activity, String page, Bundle args, int requestCode) {
		activity.startActivityForResult(pageIntent(activity, ReplaceActivity.class, page, args), requestCode);
	}

	/** An intent to the host activity showing the page with the args. */
	static Intent pageIntent(Context context, Class<? extends ReplaceActivity> host, String page, Bundle args) {
		// Unknown names fail here in the caller, before any activity starts. For example,
		// "NoSuchPage" throws IllegalArgumentException instead of reaching onCreate, where
		// PAGES.get would give null.
		if (!PAGES.containsKey(page)) {
			throw new IllegalArgumentException("Unknown page " + page);
		}
		// host lets a subclass of ReplaceActivity reuse the same page table. When args is null,
		// getBundleExtra later returns null and the fragment gets no arguments.
		return new Intent(context, host).putExtra(EXTRA_PAGE, page).putExtra(EXTRA_ARGS, args);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deep_replace);
		// Only on a fresh start: after recreation the fragment manager restores the existing
		// fragment into the container, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			String page = getIntent().getStringExtra(EXTRA_PAGE);
			Fragment fragment = Fragment.instantiate(this, PAGES.get(page), getIntent().getBundleExtra(EXTRA_ARGS));
			getSupportFragmentManager().beginTransaction().add(R.id.replaceContainer, fragment).commit();
		}
	}

	@Override
	protected List<Fragment> getContentFragments() {
		// Looks the fragment up by container id rather than keeping a field, so it also finds the
		// instance restored after recreation. When the container is empty it returns an empty
		// list.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.replaceContainer);
		return fragment != null ? Collections.singletonList(fragment) : Collections.<Fragment>emptyList();
	}
}
