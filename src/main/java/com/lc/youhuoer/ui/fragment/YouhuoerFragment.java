/*
 * Base fragment for the pages: it inflates the layout the subclass names and runs background work
 * through TaskRunner, with this fragment as host. It also wraps account checks from AccountHelper
 * and AppSession. Further helpers show toasts, load images with one shared option set, and set the
 * activity result or finish it. startTask and showToast first check for a live activity, so calls
 * made after the page is gone are dropped.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lc.youhuoer.application.AppSession;
import com.lc.youhuoer.content.service.AccountHelper;
import com.lc.youhuoer.ui.widget.RequestAuthPanel;
import com.garbera.common.http.image.ImageDisplayOptions;
import com.garbera.common.http.image.ImageLoader;
import com.garbera.common.http.image.ImageRequest;
import com.garbera.common.task.TaskRunner;

/**
 * 页面基类: 布局, 后台任务, 账号判断, 提示, 图片, 结束与返回.
 */
public abstract class YouhuoerFragment extends Fragment implements TaskRunner.Host {

	/**
	 * One option set shared by every page and every image request.
	 */
	private static final ImageDisplayOptions DISPLAY_OPTIONS = new ImageDisplayOptions();

	public abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// a page that finished while it was created shows nothing
		return getActivity().isFinishing() ? null : inflater.inflate(getLayoutId(), container, false);
	}

	// ---- background tasks

	/** 页面已在结束时不再开始任务 */
	public void startTask(int id, Object... params) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			// The id and params given here come back in the host callbacks, such as
			// requestData(id, params).
			TaskRunner.start(this, id, params);
		}
	}

	@Override
	public boolean isTaskHostAlive() {
		// False as soon as the fragment is no longer attached to an activity.
		return isAdded() && getActivity() != null;
	}

	public static boolean isNotEmpty(Object[] items) {
		return items != null && items.length > 0;
	}

	/** 页面有自己的标题栏: 窗口的 ActionBar 不显示 */
	public void initActionBar() {
		if (getActivity().getActionBar() != null) {
			getActivity().getActionBar().hide();
		}
	}

	/** 首次加载先显示缓存的一页, 再从网络刷新 */
	public boolean shouldLoadCache() {
		return true;
	}

	/** 后台任务使用的 Context (页面离开后仍然有效) */
	public Context getRequestContext() {
		return getAppContext();
	}

	/** 定位到新的位置; moved 为离上次的位置有变化 */
	public void onLocationUpdate(BDLocation location, boolean moved) {
	}

	// ---- account

	/** 已登录; 未登录时请用户登录 */
	public boolean checkLogin() {
		// When not logged in, the auth panel is shown and false is returned.
		if (!isLoggedIn()) {
			RequestAuthPanel.show(getActivity(), getFragmentManager());
		}
		return isLoggedIn();
	}

	/** 当前账号不能邀请面试 (不是发布人) */
	public static boolean isBlocked() {
		// True only for a logged-in account that is not a publisher; logged-out users count as not
		// blocked.
		return isLoggedIn() && !AppSession.getInstance().isPublisher();
	}

	/** 一个面试邀请尚未发出时, 可以再打开新的邀请 */
	public static boolean allowConcurrentRequests() {
		return true;
	}

	public static boolean isLoggedIn() {
		return AccountHelper.isLoggedIn();
	}

	public static boolean isPublisher() {
		return isLoggedIn() && AppSession.getInstance().isPublisher();
	}

	public static boolean isSeeker() {
		return isLoggedIn() && AppSession.getInstance().isSeeker();
	}

	public static boolean isMember() {
		return AccountHelper.isMember();
	}

	/** 求职者已登录且资料已加载 */
	public static boolean isSeekerLoggedIn() {
		// A seeker account also needs its profile loaded into the session.
		return isSeeker() && AppSession.getInstance().seeker != null;
	}

	/** 当前账号类型, 用于请求验证码 */
	public int getRequestTag() {
		return AccountHelper.getAccountType(getActivity());
	}

	public static String getUserId() {
		return AccountHelper.getUserId();
	}

	// ---- messages and images

	public void showToast(int textRes) {
		showToast(getString(textRes));
	}

	public void showToast(CharSequence text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	public ImageDisplayOptions getImageLoader() {
		return DISPLAY_OPTIONS;
	}

	public void loadImage(String url, ImageView view) {
		loadImage(url, view, 0);
	}

	public void loadImage(String url, ImageView view, int placeholderRes) {
		// With no URL, the placeholder is set directly only when one was given (res > 0); with 0
		// the view keeps what it already showed.
		if (url == null || url.isEmpty()) {
			if (placeholderRes > 0) {
				view.setImageResource(placeholderRes);
			}
			return;
		}
		// The request uses the shared display options and the same placeholder id.
		ImageLoader.getInstance().load(ImageRequest.create(DISPLAY_OPTIONS, url, view, null, placeholderRes));
	}

	public Context getAppContext() {
		return getActivity().getApplicationContext();
	}

	// ---- finishing and back

	public void finish() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/** 设置结果, 不结束页面 */
	public void setResultCode(int resultCode) {
		// Unlike finishWithResult, the activity stays open; pages use this to mark changes before
		// the user leaves.
		getActivity().setResult(resultCode);
	}

	public void finishWithResult(int resultCode, Intent data) {
		getActivity().setResult(resultCode, data);
		finish();
	}

	/** 返回键; true 表示已处理 */
	public boolean onBackPressed() {
		return false;
	}

	/** 标题栏返回; true 表示已处理 */
	public boolean onNavigateUp() {
		return false;
	}
}
