/*
 * Shows the user's favourite streets as a paged poster list and opens a poster's detail screen
 * when one is tapped. Task 0 fetches pageLoader's current page, and every successful page is
 * appended to the adapter. A full reload therefore clears the adapter and resets the cursor first.
 * Returning from the detail screen with RESULT_OK triggers that reload.
 */
package com.lc.youhuoer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.content.service.street.Poster;
import com.lc.youhuoer.content.service.street.PosterPage;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.ui.activity.PosterDetailActivity;
import com.lc.youhuoer.ui.adapter.PosterListAdapter;
import com.lc.youhuoer.ui.component.holder.PosterHolder;
import com.lc.youhuoer.view.RefreshListView;
import com.garbera.common.task.model.TaskResult;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.api.exception.ApiResponseException;

/** 
* 我收藏的街
 */
public class MyFavStreetFragment extends ListViewFragment {
	/**
	 * Cursor of the page to fetch; it is also compared with the first page to decide whether a
	 * failure is reported to the load-more footer.
	 */
	CachePolicy pageLoader;
	
	private PosterListAdapter adapter;
	private RefreshListView listView;
	public MyFavStreetFragment() {
		pageLoader = new CachePolicy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.listview_refresh_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		setHeaderTitle(R.string.menu_myfav);
		
		// Kept across view recreation so onActivityCreated can skip fetching when posters are
		// already loaded.
		if (adapter == null) {
			adapter = new PosterListAdapter(getActivity(), getImageLoader());
		}
		list.setAdapter(adapter);
		
		listView = (RefreshListView) list;
		listView.setOnLoadMoreListener(new MyFavStreetLoadMoreListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (!adapter.hasData()) {
			pageLoader.reset();
			startTask(0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // Wraps the tapped poster in a holder whose bundle goes to the detail screen with request
	    // code 1001, the code onActivityResult checks.
	    PosterHolder posterHolder = new PosterHolder();
	    posterHolder.poster = (Poster)parent.getAdapter().getItem(position);
	    
	    PosterDetailActivity.startForResult(getActivity(), posterHolder.toBundle(), 1001);
	}
	
	/** 在详情页取消了收藏: 重新加载 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			// The adapter is cleared first because onTaskSuccess only appends; without this the
			// reloaded first page would be added after the old rows.
			adapter.setItems(null, true);
			pageLoader.reset();
			startTask(0);
		}
	}

	@Override
	public boolean onTaskStart(int id, boolean fromLocal, Object[] params) {

		if (id == 0) {
			showLoading(true);
		}

		return super.onTaskStart(id, fromLocal, params);
	}

	@Override
	public Object[] requestData(int id, Object[] params)
			throws ApiNetworkException, RequestException, ApiResponseException {
		Object[] temp;
		if (id == 0) {
			PosterPage page = StreetService.getFavoriteStreets(getActivity(), pageLoader.getCurrentPage());
			
			temp = new Object[] {page};
		} else {
			temp = super.requestData(id, params);
		}
		
		return temp;
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromLocal, Object[] params) {
		super.onRequestFailed(id, result, fromLocal, params);
		
		if (id == 0) {
			// Not-found hides the spinner and shows the empty-favourites text; on a later page,
			// any failure also marks the footer's load as failed.
			if (result == TaskResult.DATA_NOT_FOUND) {
				showLoading(false);
				setEmptyText(R.string.empty_fav_street);
			}
			
			if(!CachePolicy.isFirstPage(pageLoader.getCurrentPage())) {
				listView.onLoadFailed();
			}

		}
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromLocal, Object[] params) {
		
		if (id == 0) {
			setEmptyText(R.string.empty_fav_street);
			PosterPage page = (PosterPage) result[0];
			if (page.isSuccess()) {
				// Appends whatever the page number; the first page lands in an empty adapter
				// because onActivityCreated fetches only when the adapter has no data, and the
				// reload path clears it.
				adapter.addPosters(page.content, true);
				listView.onLoadFinished();
				listView.setCanLoad(!page.last);
				showLoading(false);
			} else {
				// 如果不是请求第一页的数据
				if(!CachePolicy.isFirstPage(pageLoader.getCurrentPage())) {
					listView.onLoadFailed();
				}
			}
		}

		
	}
}
