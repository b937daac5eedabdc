/*
 * Shows the signed-in user's blocked streets in a paged list and lets each row be unblocked. Task
 * 0 fetches the page that pageLoader currently points at, then either replaces the adapter's rows
 * (first page) or appends them. Task 1 unblocks one street and removes its row. Each row's holder
 * starts task 1 with its position and street id, so requestData and onTaskSuccess read the same
 * params array by index. The adapter survives view recreation, and onActivityCreated loads only
 * when it holds no data.
 */
package com.lc.youhuoer.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.content.service.Response;
import com.lc.youhuoer.content.service.street.StreetBlock;
import com.lc.youhuoer.content.service.street.StreetBlockPage;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.view.LoadingDialog;
import com.lc.youhuoer.view.RefreshListView;
import com.garbera.common.task.model.TaskResult;
import com.lc.youhuoer.util.StringUtil;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.api.exception.ApiResponseException;

/** 
*我屏蔽的公司 
*/
public class MyBlockedFragment extends ListViewFragment {
	/**
	 * Page cursor shared by requestData, which asks for its current page, and by the success and
	 * failure handlers, which compare it with the first page to choose between replacing and
	 * appending.
	 */
	CachePolicy pageLoader;
	
	private BlockedPublisherAdapter adapter;
	public MyBlockedFragment() {
		pageLoader = new CachePolicy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.listview_refresh_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		setHeaderTitle(R.string.menu_myshielded);
		list.setSelector(R.drawable.transparent);
		
		// Kept across view recreation so rows already loaded are reattached instead of fetched
		// again.
		if (adapter == null) {
			adapter = new BlockedPublisherAdapter();
		}
		list.setAdapter(adapter);
		
		((RefreshListView) list).setOnLoadMoreListener(new MyBlockedLoadMoreListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Reset before the first fetch so task 0 asks for the first page and onTaskSuccess
		// replaces rows rather than appending.
		if (!adapter.hasData()) {
			pageLoader.reset();
			startTask(0);
		}
		
	}

	@Override
	public boolean onTaskStart(int id, boolean fromLocal, Object[] params) {

		if (id == 0) {
			showLoading(true);
		} else if (id == 1) {
			// The same key is dismissed in both the success and failure paths of task 1, so the
			// dialog closes whatever the outcome.
			LoadingDialog.show(getActivity(), "cancel_block_street");
		}
		return super.onTaskStart(id, fromLocal, params);
	}

	@Override
	public Object[] requestData(int id, Object[] params)
			throws ApiNetworkException, RequestException, ApiResponseException {
		Object[] temp;
		if (id == 0) {
			StreetBlockPage page = StreetService.getBlockedStreets(getActivity(), pageLoader.getCurrentPage());
			temp = new Object[] {page};
		}  else if (id == 1) {
			// params is {position, streetId} as built in the row holder's onClick; index 1 is the
			// street id.
			Response result= StreetService.unblockStreet(getActivity(), params[1].toString());
			temp = new Object[] {result};
		} else {
			temp = super.requestData(id, params);
		}
		
		return temp;
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromLocal, Object[] params) {
		super.onRequestFailed(id, result, fromLocal, params);
		
		if (id == 1) {
			LoadingDialog.dismiss("cancel_block_street");
		} else if (id == 0) {
			// An empty result shows the empty-list message; other failures on a later page only
			// tell the list that its load-more failed, leaving loaded rows in place.
			if (result == TaskResult.DATA_NOT_FOUND) {
				setEmptyText(R.string.empty_blocked_street);
				showLoading(false);
			} else if (!CachePolicy.isFirstPage(pageLoader.getCurrentPage())) {
				((RefreshListView) list).onLoadFailed();
			}

		}
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromLocal, Object[] params) {

		if (id == 0) {
			setEmptyText(R.string.empty_blocked_street);
			StreetBlockPage page = (StreetBlockPage) result[0];
			if (page.isSuccess()) 
			{
				if (CachePolicy.isFirstPage(pageLoader.getCurrentPage())) {
					adapter.setItems(page.content, true);
				} else {
					adapter.addItems(page.content, true);
				}
				((RefreshListView) list).onLoadFinished();
				((RefreshListView) list).setCanLoad(!page.last);
				showLoading(false);
			}
		
		} else if (id == 1) {
			LoadingDialog.dismiss("cancel_block_street");
			Response resp = (Response) result[0];
			if (resp.isSuccess()) {
				// params[0] is the boxed row position; parsing falls back to -1 when it is not a
				// number, e.g. "3" becomes 3.
				int pos = StringUtil.toInt(params[0].toString(), -1);
				adapter.removeItem(pos, true);
			}
		}
	}
	

	private class BlockedPublisherAdapter extends BaseListAdapter<StreetBlock> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BlockedPublisherViewHolder holder;

			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.shielded_publisher_item, parent, false);	
				holder = new BlockedPublisherViewHolder(convertView);
				
				convertView.setTag(holder);
			} else {
				holder = (BlockedPublisherViewHolder)convertView.getTag();
			}

			// Rebinding on each call keeps a recycled holder's position and street id in step with
			// the row it now shows.
			holder.bind((StreetBlock)getItem(position),position);

			return convertView;
		}

		private class BlockedPublisherViewHolder implements View.OnClickListener {
			public TextView companyNameView;
			public Button cancelButton;
			
			private String streetId;
			private int position;

			public BlockedPublisherViewHolder(View v) {
				cancelButton = (Button)v.findViewById(R.id.cancelShield);
				cancelButton.setOnClickListener(this);
				
				companyNameView = (TextView)v.findViewById(R.id.companyName);
				
			}

			/**
			 * Stores the street id and row position that onClick later sends as the unblock task's
			 * params.
			 */
			public void bind(StreetBlock address, int paramPosition) {
			    streetId = address.streetId;
			    position = paramPosition;
			    
			    companyNameView.setText(address.streetName);
			}

			public void onClick(View v) {
			    startTask(1, new Object[] {position, streetId});
			}
		}
	}
}
