/*
 * Runs the home screen: a bottom tab bar whose four pages are fragments created lazily and tagged
 * "tab0" to "tab3". The fragment class and label for each tab depend on whether the account is a
 * publisher. On a fresh start it fetches app properties and checks for upgrades. Each location fix
 * is saved to PreferenceStore, the city is looked up, and the fix is then passed to every created
 * tab fragment. While in the foreground it intercepts interview broadcasts to refresh the
 * interview tab. When the account type or login state changes, the tabs are torn down and rebuilt
 * in onNewIntent.
 */
package com.lc.youhuoer.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.content.service.account.Account;
import com.lc.youhuoer.content.service.common.AppCommonService;
import com.lc.youhuoer.content.service.common.AppUpgrade;
import com.lc.youhuoer.content.service.dictionary.DictionaryService;
import com.lc.youhuoer.content.store.UpgradeIgnoreStore;
import com.lc.youhuoer.push.InterviewBroadcast;
import com.lc.youhuoer.ui.fragment.InterviewPageFragment;
import com.lc.youhuoer.ui.fragment.YouhuoerFragment;
import com.lc.youhuoer.util.AppVersionHelper;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.garbera.common.task.model.TaskResult;
import com.garbera.framework.data.prefs.PreferenceStore;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.lc.youhuoer.ui.fragment.TabContentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: 标签 0 街道海报, 1 求职者, 2 面试, 3 我 (按账号类型为求职者或发布人).
 * 定位后告诉各标签; 在前台时接收面试推送.
 */
public class MainActivity extends YouhuoerActivity implements View.OnClickListener, BDLocationListener {
	/**
	 * The intent extra and the saved-state entry share the key "tab".
	 */
	private static final String EXTRA_TAB = "tab";
	private static final String STATE_TAB = "tab";
	public static final int TAB_INTERVIEW = 2;
	public static final int TAB_ME = 3;
	/**
	 * The task ids select the branch in requestData, onTaskSuccess and onRequestFailed.
	 */
	private static final int TASK_PROPERTIES = 0;
	private static final int TASK_AREA = 1;
	private static final int TASK_UPGRADE = 2;

	private static final String PKG = "com.lc.youhuoer.ui.fragment.";
	/** 各标签的页面类, 按账号类型 {求职者, 发布人}; null 的标签不显示 */
	private static final String[][] TAB_FRAGMENTS = {
			{ PKG + "PosterPageFragment", PKG + "PosterPageFragment" },
			{ PKG + "SeekerPageFragment", PKG + "SeekerPageFragment" },
			{ PKG + "InterviewPageFragment", PKG + "InterviewPageFragment" },
			{ PKG + "MeSeekerFragment", PKG + "MePublisherFragment" } };
	/**
	 * TAB_ICONS, TAB_FRAGMENTS and TAB_LABELS are indexed by tab number 0 to 3. The second index
	 * of the fragment and label tables comes from typeIndex(): 0 for a seeker, 1 for a publisher.
	 */
	private static final int[] TAB_ICONS = { R.drawable.tab_poster_background, R.drawable.tab_seeker_background,
			R.drawable.tab_interview_background, R.drawable.tab_me_background };
	private static final int[][] TAB_LABELS = { { R.string.tab_poster_seeker, R.string.tab_poster_publisher },
			{ R.string.tab_seeker_seeker, R.string.tab_seeker_publisher }, { R.string.tab_interview, R.string.tab_interview },
			{ R.string.tab_me_seeker, R.string.tab_me_publisher } };

	private int accountType;
	private boolean loggedIn;
	/**
	 * -1 means no tab is selected yet, which makes selectTab treat any first choice as a change.
	 */
	private int currentTab = -1;
	/**
	 * A slot stays null when its tab was not built. Several checks rely on this null to mean "tab
	 * absent".
	 */
	private final View[] tabViews = new View[TAB_ICONS.length];
	private LocationClient locationClient;

	/** 在前台时收到面试推送: 面试标签在时刷新它, 不再通知; 否则照常通知 */
	private final BroadcastReceiver interviewReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The interview tab is found by its tag, so a tab that was never opened gives null and
			// the broadcast passes through to other receivers.
			Fragment interviews = getSupportFragmentManager().findFragmentByTag(tag(TAB_INTERVIEW));
			if (interviews instanceof InterviewPageFragment) {
				// abortBroadcast stops an ordered broadcast from reaching lower-priority
				// receivers, so the interview list refreshes instead of a second notification
				// appearing.
				abortBroadcast();
				((InterviewPageFragment) interviews).refresh();
			}
		}
	};

	public static void start(Context context) {
		start(context, -1);
	}

	/**
	 * 回到首页并打开标签; 账号类型或登录状态变化时重建标签.
	 * @param tab 标签, -1 为保持当前标签
	 */
	public static void start(Context context, int tab) {
		// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, and the tab then arrives in
		// onNewIntent instead of a new instance being created.
		Intent intent = new Intent(context, MainActivity.class).putExtra(EXTRA_TAB, tab)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_above);
		// The account type and login state are remembered so onNewIntent can detect a change and
		// rebuild the tabs.
		accountType = AccountHelper.getAccountType(this);
		loggedIn = AccountHelper.isLoggedIn();
		buildTabs();
		// A restored state takes precedence over the launch extra. A value of -1, or a tab that
		// was not built, falls back to the first built tab.
		int tab = savedInstanceState != null ? savedInstanceState.getInt(STATE_TAB) : getIntent().getIntExtra(EXTRA_TAB, -1);
		selectTab(tab >= 0 && tabViews[tab] != null ? tab : firstTab());
		// Properties and the upgrade check run only on a fresh start, not after the activity is
		// recreated from saved state.
		if (savedInstanceState == null) {
			startTask(TASK_PROPERTIES);
			startTask(TASK_UPGRADE);
		}
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(this);
		locationClient.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onPause means interviews are intercepted only
		// while this screen is in the foreground.
		registerReceiver(interviewReceiver, InterviewBroadcast.FILTER_PRIORITY_HIGH, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(interviewReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationClient.stop();
	}

	/** 位置存入设置 (请求带上经纬度), 再查出所在城市, 然后告诉各标签 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		String latitude = String.valueOf(location.getLatitude()), longitude = String.valueOf(location.getLongitude());
		// The change is measured against the previously stored strings before they are
		// overwritten. If either string differs, for example "31.2" becoming "31.3", moved is
		// true.
		boolean moved = !latitude.equals(PreferenceStore.getString("latitude")) || !longitude.equals(PreferenceStore.getString("longitude"));
		PreferenceStore.putString("latitude", latitude);
		PreferenceStore.putString("longitude", longitude);
		// The location and moved flag travel as task params, so the success and failure callbacks
		// can dispatch them without keeping extra fields.
		startTask(TASK_AREA, location, moved);
	}

	/** 启动时刷新应用的设置 (图片服务器, 福利字典, 链接) 并检查新版本; 定位后查所在城市 */
	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		if (id == TASK_AREA) {
			// The city is looked up by the location's city code. The lookup's result is not needed
			// here, so this branch returns an empty array.
			DictionaryService.fetchAreaByBaiduId(((BDLocation) params[0]).getCityCode());
		} else if (id == TASK_UPGRADE) {
			// Only the upgrade task returns data: result[0] is the AppUpgrade that onTaskSuccess
			// reads.
			return new Object[] { AppCommonService.checkAppUpgrade(this) };
		} else {
			AppCommonService.fetchProperties(this);
		}
		return new Object[0];
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		if (id == TASK_AREA) {
			dispatchLocation((BDLocation) params[0], (Boolean) params[1]);
		} else if (id == TASK_UPGRADE) {
			AppUpgrade upgrade = (AppUpgrade) result[0];
			// The dialog appears only when the server reports an upgrade and the user has not
			// skipped that exact version.
			if (upgrade.upgrade && !upgrade.isIgnored(this)) {
				showUpgrade(upgrade);
			}
		}
	}

	/** 新版本的说明: 下载打开下载页; 不是强制升级时可以忽略这个版本 */
	private void showUpgrade(final AppUpgrade upgrade) {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_app_upgrader, null);
		((TextView) view.findViewById(R.id.version)).setText(getString(R.string.format_current_version, AppVersionHelper.getVersionName(this)));
		((TextView) view.findViewById(R.id.upgradeMsg)).setText(upgrade.log);
		// A forced update makes the dialog not cancelable and, below, adds no "later" button, so
		// the only choice left is to download.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_download).setView(view)
				.setCancelable(!upgrade.forceUpdate)
				.setPositiveButton(R.string.action_upgrade_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppCommonService.getAppDownloadUrl())));
					}
				});
		if (!upgrade.forceUpdate) {
			builder.setNegativeButton(R.string.action_upgrade_later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// "Later" records this version, so isIgnored hides the dialog until a
					// different version is offered.
					UpgradeIgnoreStore.ignore(MainActivity.this, upgrade.version);
				}
			});
		}
		builder.show();
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		if (id == TASK_AREA) {
			// The tabs still get the location when the city lookup fails, so a failure does not
			// hold back position updates.
			dispatchLocation((BDLocation) params[0], (Boolean) params[1]);
		}
	}

	private void dispatchLocation(BDLocation location, boolean moved) {
		// Only tabs already created receive the update. Tabs created later do not get this fix.
		for (Fragment fragment : getContentFragments()) {
			((YouhuoerFragment) fragment).onLocationUpdate(location, moved);
		}
	}

	/** 标签上的数字, 0 为不显示 */
	public void setTabBadge(int tab, int count) {
		if (tabViews[tab] != null) {
			((TextView) tabViews[tab]).setText(getString(TAB_LABELS[tab][typeIndex()]) + (count > 0 ? " " + count : ""));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int tab = intent.getIntExtra(EXTRA_TAB, -1);
		// Both fields are refreshed before rebuilding, so buildTabs and typeIndex use the new
		// account type.
		if (accountType != AccountHelper.getAccountType(this) || loggedIn != AccountHelper.isLoggedIn()) {
			accountType = AccountHelper.getAccountType(this);
			loggedIn = AccountHelper.isLoggedIn();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			for (Fragment fragment : getContentFragments()) {
				transaction.remove(fragment);
			}
			transaction.commit();
			// Running the removal at once makes findFragmentByTag stop returning the old fragments
			// before selectTab creates new ones.
			getSupportFragmentManager().executePendingTransactions();
			buildTabs();
			int selected = currentTab;
			// Resetting to -1 stops selectTab from returning early when the same tab number is
			// selected again after the rebuild.
			currentTab = -1;
			selectTab(tab >= 0 ? tab : selected);
		} else if (tab >= 0) {
			selectTab(tab);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_TAB, currentTab);
	}

	private int typeIndex() {
		return accountType == Account.TYPE_PUBLISHER ? 1 : 0;
	}

	private int firstTab() {
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i] != null) {
				return i;
			}
		}
		throw new IllegalStateException("No tabs");
	}

	private void buildTabs() {
		// All tab views are removed and the slots cleared before rebuilding, so tabViews always
		// matches the current account type.
		LinearLayout tabBar = (LinearLayout) findViewById(R.id.tab);
		tabBar.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i] = null;
			if (TAB_FRAGMENTS[i][typeIndex()] == null) {
				continue;
			}
			TextView tabView = (TextView) inflater.inflate(R.layout.item_tab, tabBar, false);
			tabView.setText(TAB_LABELS[i][typeIndex()]);
			tabView.setCompoundDrawablesWithIntrinsicBounds(0, TAB_ICONS[i], 0, 0);
			// The tab index is stored as the view's tag, and onClick reads it back to select the
			// tab.
			tabView.setTag(i);
			tabView.setOnClickListener(this);
			tabBar.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			tabViews[i] = tabView;
		}
	}

	@Override
	public void onClick(View v) {
		selectTab((Integer) v.getTag());
	}

	/** 显示标签的页面, 告诉各标签页面是否选中 */
	private void selectTab(int tab) {
		// Selecting the current tab or an absent tab does nothing.
		if (tab == currentTab || tabViews[tab] == null) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i] == null) {
				continue;
			}
			tabViews[i].setSelected(i == tab);
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag(i));
			// A tab's fragment is created the first time it is selected. Created fragments are
			// kept and only shown or hidden after that, so their state survives tab switches.
			if (i == tab && fragment == null) {
				fragment = Fragment.instantiate(this, TAB_FRAGMENTS[i][typeIndex()]);
				transaction.add(R.id.slidingContent, fragment, tag(i));
			} else if (fragment != null) {
				if (i == tab) {
					transaction.show(fragment);
				} else {
					transaction.hide(fragment);
				}
			}
			// Each created tab that is a TabContentFragment is told whether it is now the visible
			// one.
			if (fragment instanceof TabContentFragment) {
				((TabContentFragment) fragment).setSelected(i == tab);
			}
		}
		transaction.commit();
		// currentTab is updated after the commit is queued, and onSaveInstanceState saves it for
		// restore.
		currentTab = tab;
	}

	private static String tag(int tab) {
		return "tab" + tab;
	}

	@Override
	protected List<Fragment> getContentFragments() {
		// Every tag from tab0 to tab3 is looked up, and only fragments that exist are returned, so
		// tabs never opened are absent from the list.
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < tabViews.length; i++) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag(i));
			if (fragment != null) {
				fragments.add(fragment);
			}
		}
		return fragments;
	}
}
