/*
 * Wraps a subclass's content view, taken from super.onCreateView, in a vertical layout under a
 * header bar built in code with the header_height dimen. The header holds a back button that tries
 * onNavigateUp and then finish, a hidden progress bar, a centered title and subtitle, and two
 * hidden right buttons that the setters reveal. The setters use views made in createHeader, so
 * subclasses call them after onCreateView, as they do in onViewCreated. checkAccess and
 * isArgsValid return true here for subclasses to override.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.UserField;
import com.garbera.common.intent.extra.ExtraKeyResolver;

/**
 * 带标题栏的页面: 返回, 标题, 副标题, 右侧按钮 (R.id.rightButton) 与透明按钮 (R.id.rightTransparentButton),
 * 加载进度. 标题栏在 onCreateView 中建立.
 */
public abstract class HeaderBarFragment extends YouhuoerFragment {

	/**
	 * Assigned at the end of createHeader and returned by getHeaderView.
	 */
	private View headerView;
	private TextView titleView, subtitleView;
	private Button rightButton, rightTransparentButton;
	private ProgressBar progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = super.onCreateView(inflater, container, savedInstanceState);
		// With no content the header is never built, so the header fields stay unset.
		if (content == null) {
			return null;
		}
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(createHeader(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.header_height)));
		// Height 0 with weight 1 gives the content all of the space below the header.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		return root;
	}

	private View createHeader() {
		RelativeLayout header = new RelativeLayout(getActivity());
		header.setId(R.id.headerContainer);
		header.setBackgroundResource(R.color.primary);

		Button back = new Button(getActivity());
		back.setId(R.id.btn_back);
		back.setText(R.string.action_close);
		back.setTextColor(getResources().getColor(R.color.white));
		back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_back, 0, 0, 0);
		back.setBackgroundResource(android.R.color.transparent);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes only when onNavigateUp reports it did not handle the press.
				if (!onNavigateUp()) {
					finish();
				}
			}
		});
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		header.addView(back, backParams);

		progressBar = new ProgressBar(getActivity());
		progressBar.setId(R.id.leftProgressBar);
		progressBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Positioned with RIGHT_OF the back button's id, so that id must be set before this rule
		// can resolve.
		progressParams.addRule(RelativeLayout.RIGHT_OF, R.id.btn_back);
		header.addView(progressBar, progressParams);

		LinearLayout titles = new LinearLayout(getActivity());
		titles.setOrientation(LinearLayout.VERTICAL);
		titles.setGravity(Gravity.CENTER);
		titleView = new TextView(getActivity());
		titleView.setId(R.id.baseTitle);
		titleView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
		subtitleView = new TextView(getActivity());
		subtitleView.setVisibility(View.GONE);
		titles.addView(titleView);
		titles.addView(subtitleView);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Centered in the whole header, not between the side buttons.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		header.addView(titles, titleParams);

		rightButton = new Button(getActivity());
		rightButton.setId(R.id.rightButton);
		rightButton.setVisibility(View.GONE);
		rightTransparentButton = new Button(getActivity());
		rightTransparentButton.setId(R.id.rightTransparentButton);
		rightTransparentButton.setBackgroundResource(android.R.color.transparent);
		rightTransparentButton.setVisibility(View.GONE);
		// Both buttons align to the parent's right edge and so share one spot; both start GONE.
		for (Button button : new Button[] { rightButton, rightTransparentButton }) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			header.addView(button, params);
		}
		headerView = header;
		return header;
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setHeaderTitle(int titleRes) {
		titleView.setText(titleRes);
	}

	public void setHeaderTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setHeaderSubtitle(CharSequence subtitle) {
		subtitleView.setText(subtitle);
		// A null or empty subtitle hides the view, so the title stays centered alone.
		subtitleView.setVisibility(subtitle == null || subtitle.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/** 右侧文字按钮, id 为 R.id.rightButton */
	public void setRightButton(int textRes, View.OnClickListener listener) {
		rightButton.setText(textRes);
		rightButton.setOnClickListener(listener);
		// Only the text button becomes visible here. The transparent one stays GONE unless a
		// caller changes it through getRightButton(true).
		rightButton.setVisibility(View.VISIBLE);
	}

	/**
	 * @param transparent true 为透明的图标按钮 (R.id.rightTransparentButton), 否则为文字按钮 (R.id.rightButton)
	 */
	public TextView getRightButton(boolean transparent) {
		return transparent ? rightTransparentButton : rightButton;
	}

	/** 标题栏上的加载进度 */
	public void showLoading(boolean loading) {
		// The null check lets showLoading run before the header exists or when it was never built.
		if (progressBar != null) {
			progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	/** 调用者是否可以打开此页 */
	public boolean checkAccess() {
		return true;
	}

	/** 换绑模式: 参数 UserField.FLAG */
	public boolean isTransferMode() {
		// False when there are no arguments or the FLAG entry is missing.
		return getArguments() != null && getArguments().getBoolean(ExtraKeyResolver.resolve(UserField.FLAG));
	}

	/** 参数是否有效 */
	public boolean isArgsValid() {
		return true;
	}
}
