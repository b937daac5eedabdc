/*
 * Lists the comments the signed-in job seeker has written, one page at a time, and closes itself
 * for any other user. Task 0 fetches pageLoader's current page. On the first page the adapter's
 * rows are replaced and a separate loading view and message view are toggled; later pages are
 * appended and reported to the list's load-more footer. The adapter is kept across view
 * recreation, so a fetch starts only when it has no data. Each row shows a time, street name,
 * comment text and a like count formatted from string resources.
 */
package com.lc.youhuoer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.youhuoer.R;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.content.service.street.StreetComment;
import com.lc.youhuoer.content.service.street.StreetCommentPage;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.util.DateUtils;
import com.lc.youhuoer.view.RefreshListView;
import com.garbera.common.task.model.TaskResult;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.api.exception.ApiResponseException;

import java.util.Date;

/**
 * 
 * 描述：我点评的 
 */
public class MyCommentsFragment extends ListViewFragment {
	
	/**
	 * Page cursor read by requestData to choose the page and by the callbacks to tell a first load
	 * from a load-more.
	 */
	CachePolicy pageLoader;
	
	private CommentAdapter adapter;
	private RefreshListView listView;
	private View loadingView;
	private View messageView;

	public MyCommentsFragment() {
		pageLoader = new CachePolicy();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.my_comment_fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		setHeaderTitle(R.string.menu_my_comment);
		
		// Full-page loading spinner and empty-state message, used only while the first page is
		// loading or when it came back empty.
		loadingView = view.findViewById(R.id.loading);
		messageView = view.findViewById(R.id.message);
		
		if (adapter == null) {
			adapter = new CommentAdapter();
		}
		
		// The cast is kept in a field so the load-more calls in the callbacks need no repeated
		// cast.
		listView = (RefreshListView) list;
		listView.setOnLoadMoreListener(new MyCommentsLoadMoreListener(this));
		listView.setAdapter(adapter);
		
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Non-seekers are sent away before any request is made.
		if (!isSeeker()) {
			finish();
		} else {
			if (!adapter.hasData()) {
				pageLoader.reset();
				startTask(0);
			}
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
	
	@Override
	public boolean onTaskStart(int id, boolean fromLocal, Object[] params) {

		if (id == 0) {
			// Only the first page shows the full-page spinner; later pages rely on the list's own
			// load-more footer.
			if (CachePolicy.isFirstPage(pageLoader.getCurrentPage())) {
				loadingView.setVisibility(View.VISIBLE);
				
			}
		}

		return super.onTaskStart(id, fromLocal, params);
	}

	@Override
	public void onRequestFailed(int id, TaskResult result, boolean fromLocal, Object[] params) {
		super.onRequestFailed(id, result, fromLocal, params);
		
		if (id == 0) {
			// Not-found on the first page means the user has no comments, so the spinner gives way
			// to the empty message.
			if (result == TaskResult.DATA_NOT_FOUND && CachePolicy.isFirstPage(pageLoader.getCurrentPage())) {
				loadingView.setVisibility(View.GONE);
				messageView.setVisibility(View.VISIBLE);
			}
			
			// Runs on every failure of task 0, first page included.
			listView.onLoadFailed();
		}
	}

	@Override
	public Object[] requestData(int id, Object[] params)
			throws ApiNetworkException, RequestException, ApiResponseException {
		Object[] temp;
		if (id == 0) {
			
			StreetCommentPage page = StreetService.getMyStreetComments(getActivity(), pageLoader.getCurrentPage());
			temp = new Object[] {page};
		} else {
			temp = super.requestData(id, params);
		}
		
		return temp;
	}

	@Override
	public void onTaskSuccess(int id, Object[] result, boolean fromLocal, Object[] params) {

		if (id == 0) {
			StreetCommentPage page = (StreetCommentPage) result[0];
			// A successful page replaces rows when the cursor is on the first page and appends
			// otherwise; an unsuccessful page leaves the rows as they are, but the view updates
			// below still run.
			if (page.isSuccess() && CachePolicy.isFirstPage(pageLoader.getCurrentPage())) {
				adapter.setItems(page.content, true);
			} else if (page.isSuccess()) {
				adapter.addItems(page.content, true);
			}
		
			if (CachePolicy.isFirstPage(pageLoader.getCurrentPage())) {
				loadingView.setVisibility(View.GONE);
				
				// An empty first page shows the message, e.g. content of length 0 makes
				// messageView visible; a non-empty one hides it.
				if(!isNotEmpty(page.content)) {
					messageView.setVisibility(View.VISIBLE);
				} else {
					messageView.setVisibility(View.GONE);
				}

			} else {
				listView.onLoadFinished();
			}
			
			listView.setCanLoad(!page.last);
		}
	}

	
	private class CommentAdapter extends BaseListAdapter<StreetComment> {

		/**
		 * Read once when the adapter is built in onViewCreated, when the fragment is attached and
		 * getString can resolve resources.
		 */
		private String dateFormat = MyCommentsFragment.this.getString(R.string.format_yyyymmddhhmm);
		
		public CommentAdapter() {
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentViewHolder holder;

			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.commet_item, parent, false);	
				holder = new CommentViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder)convertView.getTag();
			}

			holder.bind((StreetComment)getItem(position));

			return convertView;
		}
		
		private class CommentViewHolder {
			private ImageView avatarView;
			private TextView commentTimeView;
			private TextView streetNameView;
			private TextView likeCountView;
			private TextView replyCountView;
			private TextView commentView;
			
			public CommentViewHolder(View v) {
				commentTimeView = (TextView)v.findViewById(R.id.commentTime);
				streetNameView = (TextView)v.findViewById(R.id.streetName);
				commentView = (TextView)v.findViewById(R.id.comment);
				likeCountView = (TextView)v.findViewById(R.id.likeCount);
				replyCountView = (TextView)v.findViewById(R.id.replyCount);
			}
			
			public void bind(StreetComment comment) {
				// Formats the comment time with the pattern loaded from resources.
				commentTimeView.setText(DateUtils.format(comment.commentTime, dateFormat));
				streetNameView.setText(comment.streetName);
				commentView.setText(comment.comment);
				// The like count is passed into a format string resource rather than set as raw
				// text.
				likeCountView.setText(getString(R.string.format_comment_like_count, comment.likeCount));
			}
			
		}
		
		
	}
	
}
