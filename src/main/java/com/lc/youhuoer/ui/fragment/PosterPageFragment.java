/*
 * Lists street posters with filters by job position, industry and search text, with
 * pull-to-refresh and load-more driven by one shared CachePolicy. A search, a filter change, a
 * location update, a pull-to-refresh and a RESULT_OK from poster detail all call reload, which
 * resets paging and starts task 0. requestData reads the current filters and page. onTaskSuccess
 * replaces the items on the first page and appends them on later pages, and page.last turns off
 * further loading. Tapping a poster opens PosterDetailActivity for a result.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.R;
import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.content.service.common.Mark;
import com.lc.youhuoer.content.service.dictionary.JobPosition;
import com.lc.youhuoer.content.service.street.Poster;
import com.lc.youhuoer.content.service.street.PosterPage;
import com.lc.youhuoer.content.service.street.StreetPosterService;
import com.lc.youhuoer.ui.activity.PosterDetailActivity;
import com.lc.youhuoer.ui.adapter.PosterListAdapter;
import com.lc.youhuoer.ui.component.holder.PosterHolder;
import com.lc.youhuoer.ui.fragment.component.JobPositionComponent;
import com.lc.youhuoer.ui.widget.IndustryDialog;
import com.lc.youhuoer.view.RefreshListView;
import com.lc.youhuoer.view.ptr.PtrFrameLayout;
import com.lc.youhuoer.view.ptr.PtrHandler;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.task.model.TaskResult;

import java.util.ArrayList;

/**
 * 首页标签 0: 附近招聘的街铺海报, 可按职位, 行业与关键字筛选; 下拉刷新, 到底加载更多. 点击打开海报详情.
 */
public class PosterPageFragment extends TabContentFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		PtrHandler, IndustryDialog.OnSelectedListener {
	/**
	 * Separate request codes split a position-picker result from a poster-detail result in
	 * onActivityResult.
	 */
	private static final int REQUEST_POSITION = 1003;
	private static final int REQUEST_POSTER = 1004;

	/**
	 * The same instance is handed to PageLoadMoreListener and reset by reload, so both read one
	 * current page.
	 */
	private final CachePolicy paging = new CachePolicy();
	private PosterListAdapter adapter;
	private RefreshListView listView;
	private PtrFrameLayout refreshLayout;
	private TextView emptyView;
	private EditText searchText;
	private Button positionButton, industryButton;
	/**
	 * Null means no position filter, and it is sent as null.
	 */
	private JobPosition position;
	/**
	 * Null means no industry filter, and it is sent as null.
	 */
	private Mark industry;

	@Override
	public int getLayoutId() {
		return R.layout.poster_page_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		searchText = (EditText) view.findViewById(R.id.searchText);
		view.findViewById(R.id.searchBtn).setOnClickListener(this);
		positionButton = (Button) view.findViewById(R.id.filterPosition);
		positionButton.setOnClickListener(this);
		industryButton = (Button) view.findViewById(R.id.moreFilter);
		industryButton.setOnClickListener(this);
		emptyView = (TextView) view.findViewById(R.id.emptyView);
		refreshLayout = (PtrFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
		refreshLayout.setPtrHandler(this);
		listView = (RefreshListView) view.findViewById(R.id.listView);
		adapter = new PosterListAdapter(getActivity(), getImageLoader());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnLoadMoreListener(new PageLoadMoreListener(this, paging));
	}

	@Override
	protected void loadData(Bundle savedInstanceState) {
		super.loadData(savedInstanceState);
		reload();
	}

	private void reload() {
		// Resetting first makes requestData ask for the first page, so onTaskSuccess replaces the
		// list rather than appending to it.
		paging.reset();
		startTask(0);
	}

	@Override
	public void onLocationUpdate(BDLocation location, boolean moved) {
		reload();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.searchBtn) {
			reload();
		} else if (v.getId() == R.id.filterPosition) {
			JobPositionComponent.startForResult(getActivity(), REQUEST_POSITION, null, true);
		} else {
			// Any other click comes from the industry button.
			IndustryDialog.show(getActivity(), this);
		}
	}

	@Override
	public void onSelected(Mark item, DialogFragment dialog) {
		industry = item;
		industryButton.setText(item.getText());
		reload();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_POSITION && resultCode == Activity.RESULT_OK) {
			ArrayList<JobPosition> positions = data.getParcelableArrayListExtra(ExtraKeyResolver.resolve(ObjectType.JOBS));
			// Only the first returned position is used as the filter.
			position = positions.get(0);
			positionButton.setText(position.name);
			reload();
		} else if (requestCode == REQUEST_POSTER && resultCode == Activity.RESULT_OK) {
			// Poster detail returns RESULT_OK after a favorite change or a block, so the list is
			// reloaded.
			reload();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the adapter's count, such as a footer row, are ignored.
		if (position < adapter.getCount()) {
			PosterHolder holder = new PosterHolder();
			holder.poster = adapter.getItem(position);
			PosterDetailActivity.startForResult(getActivity(), holder.toBundle(), REQUEST_POSTER);
		}
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		// Refresh is allowed on an empty list, or when the first row sits at the top. Example:
		// first visible position 0 with a top of -12 returns false, so the list scrolls instead.
		return listView.getChildCount() == 0 || listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		reload();
	}

	@Override
	public Object[] requestData(int id, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
		// Ids are sent as strings, or null when unset. The search text is trimmed, so blank input
		// is sent as an empty string.
		return new Object[] { StreetPosterService.getPosterPage(getActivity(), position != null ? String.valueOf(position.id) : null,
				industry != null ? String.valueOf(industry.getIdentity()) : null, searchText.getText().toString().trim(),
				paging.getCurrentPage()) };
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromCache, Object[] params) {
		// A failure ends both the pull-to-refresh indicator and the load-more state.
		refreshLayout.refreshComplete();
		listView.onLoadFailed();
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromCache, Object[] params) {
		refreshLayout.refreshComplete();
		PosterPage page = (PosterPage) result[0];
		// The empty view is updated only on a first-page load; an empty later page leaves it as it
		// was.
		if (CachePolicy.isFirstPage(paging.getCurrentPage())) {
			adapter.setItems(page.content, true);
			emptyView.setVisibility(adapter.hasData() ? View.GONE : View.VISIBLE);
		} else {
			adapter.addItems(page.content, true);
		}
		// The last page turns off load-more until reload resets paging.
		listView.setCanLoad(!page.last);
		listView.onLoadFinished();
	}
}
