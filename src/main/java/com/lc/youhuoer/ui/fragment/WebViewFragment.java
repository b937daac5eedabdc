/*
 * Displays a web page in a WebView under a header title. open packs the URL and title into the
 * page arguments, and onViewCreated reads them back to set the title and load the URL.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lc.youhuoer.R;
import com.lc.youhuoer.ui.activity.ReplaceActivity;

/**
 * 网页, 如服务条款.
 */
public class WebViewFragment extends HeaderBarFragment {
	private static final String URL = "url";
	private static final String TITLE = "title";

	public static void open(Activity activity, String url, String title) {
		Bundle args = new Bundle();
		args.putString(URL, url);
		args.putString(TITLE, title);
		ReplaceActivity.startPage(activity, "WebViewPage", args);
	}

	@Override
	public int getLayoutId() {
		return R.layout.webview_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHeaderTitle(getArguments().getString(TITLE));
		WebView webView = (WebView) view.findViewById(R.id.webView);
		// A plain WebViewClient keeps followed links loading inside this WebView instead of
		// passing them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString(URL));
	}
}
