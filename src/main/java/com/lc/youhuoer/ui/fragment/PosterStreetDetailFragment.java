/*
 * Shows one poster's street details, taken from a PosterDetail passed in the arguments, above a
 * paged list of comments that can be liked or disliked. The detail header is not a list header.
 * The adapter keeps a dummy item at position 0 and returns the header view there. Task 0 loads the
 * comment page that commentPager currently points to: a first page replaces the items, and later
 * pages are appended. Task 1 sends a like or dislike with params {comment, adapter position,
 * flag}, then writes the returned counts back at that position. Both task outcomes decide whether
 * the loading view, the empty-comment view and load-more are shown.
 */
package com.lc.youhuoer.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.youhuoer.ObjectType;
import com.lc.youhuoer.R;
import com.lc.youhuoer.component.adapter.BaseListAdapter;
import com.lc.youhuoer.content.paging.CachePolicy;
import com.lc.youhuoer.content.service.street.PosterDetail;
import com.lc.youhuoer.content.service.street.PosterStreetComment;
import com.lc.youhuoer.content.service.street.PosterStreetCommentPage;
import com.lc.youhuoer.content.service.street.StreetCommentResponse;
import com.lc.youhuoer.content.service.street.StreetPosterService;
import com.lc.youhuoer.content.service.street.StreetService;
import com.lc.youhuoer.ui.activity.ReplaceActivity;
import com.lc.youhuoer.ui.activity.RoutePlanActivity;
import com.lc.youhuoer.ui.widget.RequestAuthPanel;
import com.lc.youhuoer.util.DrawableLoader;
import com.lc.youhuoer.view.LoadingDialog;
import com.lc.youhuoer.view.RefreshListView;
import com.garbera.common.api.exception.ApiResponseException;
import com.garbera.common.intent.extra.ExtraKeyResolver;
import com.garbera.common.http.exception.ApiNetworkException;
import com.garbera.common.http.exception.RequestException;
import com.garbera.common.task.model.TaskResult;
import com.lc.youhuoer.util.StringUtil;

public class PosterStreetDetailFragment extends HeaderBarFragment implements View.OnClickListener {

    private CommentAdapter commentAdapter;
    /**
     * Holds the current comment page number. It is reset before every first-page load, and
     * CachePolicy.isFirstPage on its current page decides between replacing and appending items
     * and between the spinner and the list's load-more callbacks.
     */
    CachePolicy commentPager = new CachePolicy();

    private PosterDetail poster;
    private View headerView;
    private View loadingView;
    private ImageView licenseImage;
    private TextView emptyLicenseTip;
    private View streetCountPanel;
    private TextView streetNameView;
    private TextView streetAreaView;
    private TextView streetAddressView;
    private TextView goodRatingView;
    private TextView streetCountView;
    private TextView streetCountTipView;
    private View streetCountContainer;
    private View streetAddressContainer;
    private View commentDivider;
    private View emptyCommentView;
    private RefreshListView commentList;

    /**
     * Set once task 0 has finished, whether it succeeded or failed, so refresh() is ignored until
     * the first load has completed.
     */
    private boolean loaded;

    @Override
    public int getLayoutId() {
        return R.layout.poster_street_detail_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            poster = getArguments().getParcelable(ExtraKeyResolver.resolve(ObjectType.POSTER));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        commentList = (RefreshListView) view.findViewById(R.id.commentListView);
        commentList.setOnLoadMoreListener(new CommentLoadMoreListener(this));

        // Inflated against the list for layout params but not attached; the adapter hands this
        // view out as the row at position 0.
        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.poster_street_detail_header, commentList, false);
        licenseImage = (ImageView) headerView.findViewById(R.id.license);
        emptyLicenseTip = (TextView) headerView.findViewById(R.id.emptyLicenseTip);
        streetNameView = (TextView) headerView.findViewById(R.id.streetName);
        streetAreaView = (TextView) headerView.findViewById(R.id.streetArea);
        streetAddressView = (TextView) headerView.findViewById(R.id.streetAddress);
        goodRatingView = (TextView) headerView.findViewById(R.id.goodRating);
        streetCountView = (TextView) headerView.findViewById(R.id.streetCount);
        streetCountTipView = (TextView) headerView.findViewById(R.id.streetCountTip);
        streetCountContainer = headerView.findViewById(R.id.streetCountContainer);
        streetCountContainer.setOnClickListener(this);
        streetAddressContainer = headerView.findViewById(R.id.streetAddressContainer);
        streetAddressContainer.setOnClickListener(this);
        streetCountPanel = headerView.findViewById(R.id.streetCountPanel);
        commentDivider = headerView.findViewById(R.id.commentDiv);
        emptyCommentView = headerView.findViewById(R.id.emptyComment);
        loadingView = headerView.findViewById(R.id.loading);

        // The adapter is reused across view recreation, so the hasData check in onActivityCreated
        // can skip reloading comments.
        if(commentAdapter == null)
            commentAdapter = new CommentAdapter();
        commentList.setAdapter(commentAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no poster the header stays blank and no comments load; requestData reads
        // poster.streetId, so task 0 is only started inside this branch.
        if(poster != null) {
            if(poster != null) {
                // With no license URL the placeholder drawable is shown together with the
                // empty-license tip, so the image area is never left blank.
                if(!TextUtils.isEmpty(poster.licenseUrl)) {
                    emptyLicenseTip.setVisibility(View.GONE);
                    loadImage(poster.getLicenseFullUrl(), licenseImage, R.drawable.orange_transparent);
                } else {
                    emptyLicenseTip.setVisibility(View.VISIBLE);
                    licenseImage.setImageResource(R.drawable.orange_transparent);
                }
                streetNameView.setText(poster.streetName);
                streetAreaView.setText(poster.streetArea);
                streetAddressView.setText(poster.streetAddress);
                streetAddressContainer.setClickable(true);
                goodRatingView.setText(String.valueOf(poster.goodRating));
                // seeking street count
                if(poster.seekingStreetCount > 0) {
                    streetCountTipView.setText(getString(R.string.tip_sub_street_seeking));
                    streetCountContainer.setVisibility(View.VISIBLE);
                    streetCountContainer.setClickable(true);
                    streetCountContainer.setFocusable(true);
                    streetCountContainer.setBackgroundResource(R.drawable.item_menu_background);
                    streetCountView.setText(String.valueOf(poster.seekingStreetCount));
                } else {
                    streetCountContainer.setClickable(false);
                    streetCountContainer.setFocusable(false);
                    streetCountContainer.setBackgroundResource(R.drawable.transparent);
                    streetCountPanel.setVisibility(View.GONE);
                    streetCountTipView.setText(getString(R.string.empty_no_sub_street));
                }
            }
            // The pager is reset before the first load so that task 0 requests the first page and
            // replaces the list instead of appending to it.
            if(!commentAdapter.hasData()) {
                commentPager.reset();
                startTask(0);
            }
        }
    }

    /**
     * Reloads comments from the first page, which replaces the current list on success.
     */
    public void refresh() {
        if(loaded) {
            commentPager.reset();
            startTask(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.streetAddressContainer:
                if(poster != null){
                    RoutePlanActivity.start(getActivity(),poster.streetName,poster.streetAddress,poster.longitude,poster.latitude);
                }
                break;
            case R.id.streetCountContainer:
                if(poster != null) {
                    final Bundle args = new Bundle();
                    // The street id is stored under the key resolved from ObjectType.STREET, the
                    // same key PosterSeekingStreetFragment reads in onCreate.
                    args.putString(ExtraKeyResolver.resolve(ObjectType.STREET), poster.streetId);
                    ReplaceActivity.startPage(getActivity(), "PosterSeekerStreetPage", args);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTaskStart(int taskId, boolean fromCache, Object[] params) {
        if(taskId == 0) {
            // Only the first page shows the header spinner; later pages report through the list's
            // onLoadFinished or onLoadFailed.
            if(CachePolicy.isFirstPage(commentPager.getCurrentPage())) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else if (taskId == 1) {
            // The same tag is passed to LoadingDialog.dismiss on both success and failure of task
            // 1, so the two must stay identical.
            LoadingDialog.show(getActivity(), "like_seeker_comment");
        }
        return super.onTaskStart(taskId, fromCache, params);
    }

    @Override
    public Object[] requestData(int taskId, Object[] params) throws ApiNetworkException, RequestException, ApiResponseException {
        Object[] result = null;
        if(taskId == 0) {
            result = new Object[] { StreetPosterService.getPosterStreetComments(getActivity(),
                    poster.streetId, commentPager.getCurrentPage()) };
        } else if(taskId == 1) {
            // Task 1 params are [0] the comment, [1] its adapter position and [2] true for like or
            // false for dislike; the flag is turned into a string and parsed back with
            // StringUtil.toBoolean.
            final PosterStreetComment data = (PosterStreetComment) params[0];
            result = new Object[] { StreetService.likeStreetComment(getActivity(), data.commentId,
                    StringUtil.toBoolean(params[2].toString())) };
        } else {
            result = super.requestData(taskId, params);
        }
        return result;
    }

    @Override
    public void onRequestFailed(int taskId, TaskResult errType, boolean fromCache, Object[] taskParams) {
        super.onRequestFailed(taskId, errType, fromCache, taskParams);
        if(taskId == 0) {
            loaded = true;
            // When the first page fails, the adapter is reset to just the dummy item so the header
            // still shows. Load-more is turned off and the empty-comment message appears.
            if(CachePolicy.isFirstPage(commentPager.getCurrentPage())) {
                commentAdapter.setItems(null, true);
                commentList.setCanLoad(false);

                loadingView.setVisibility(View.GONE);
                emptyCommentView.setVisibility(View.VISIBLE);
                commentDivider.setVisibility(View.VISIBLE);
            } else {
                commentList.onLoadFailed();
            }
        } else if(taskId == 1) {
            LoadingDialog.dismiss("like_seeker_comment");
        }
    }

    @Override
    public void onTaskSuccess(int taskId, Object[] results, boolean fromCache, Object[] taskParams) {
        if(taskId == 0) {
            loaded = true;
            final PosterStreetCommentPage page = (PosterStreetCommentPage) results[0];
            // A page that is not successful leaves the items untouched, but the loading and empty
            // views below are still updated from its content.
            if(page.isSuccess()) {
                if(CachePolicy.isFirstPage(commentPager.getCurrentPage()))
                    commentAdapter.setItems(page.content, true);
                else
                    commentAdapter.addItems(page.content, true);
            }
            if(CachePolicy.isFirstPage(commentPager.getCurrentPage())) {
                loadingView.setVisibility(View.GONE);

                // A first page with no comments shows the empty message and divider; otherwise
                // both are hidden.
                if(!isNotEmpty(page.content)) {
                    emptyCommentView.setVisibility(View.VISIBLE);
                    commentDivider.setVisibility(View.VISIBLE);
                } else {
                    emptyCommentView.setVisibility(View.GONE);
                    commentDivider.setVisibility(View.GONE);
                }
            } else {
                commentList.onLoadFinished();
            }
            // Load-more stays on until the server marks a page as last.
            commentList.setCanLoad(!page.last);
        } else if(taskId == 1) {
            LoadingDialog.dismiss("like_seeker_comment");
            final StreetCommentResponse response = (StreetCommentResponse) results[0];
            if(response.isSuccess()) {
                showToast(R.string.msg_success);
                // The position comes back from taskParams[1] as a string parsed with a default of
                // -1, which updateLikeCount ignores. Positions count the dummy row, so the first
                // real comment is at 1, matching getItem.
                commentAdapter.updateLikeCount(
                        StringUtil.toInt(taskParams[1].toString(), -1),
                        response.likeCount, response.dislikeCount);
            } else {
                if (response.hasMessage())
                    showToast(response.msg);
                else
                    showToast(R.string.msg_failed);
            }
        }
    }

    private class CommentAdapter extends BaseListAdapter<PosterStreetComment> {
        /**
         * Loaded when the adapter is built in onViewCreated, while getActivity() is available.
         */
        private Drawable likeIcon = DrawableLoader.load(getActivity(), R.drawable.ic_good_24);
        private Drawable dislikeIcon = DrawableLoader.load(getActivity(), R.drawable.ic_bad_24);

        public CommentAdapter() {}

        public void updateLikeCount(int position, int likeCount, int dislikeCount) {
            // A position of -1 means the position could not be parsed, and nothing is changed.
            if (position > -1) {
                ((PosterStreetComment) getItem(position)).likeCount = likeCount;
                ((PosterStreetComment) getItem(position)).dislikeCount = dislikeCount;
                notifyDataSetChanged();
            }
        }

        @Override
        public void setItems(PosterStreetComment[] items, boolean available) {
            // the first item is dummy
            final PosterStreetComment[] itemsWithDummy;
            // Index 0 always holds a blank dummy for the header row. For example, two comments
            // become [dummy, c1, c2], and a null or empty array becomes just [dummy]. addItems is
            // not overridden, so appended pages land after the existing entries.
            if(items == null || items.length == 0) {
                itemsWithDummy = new PosterStreetComment[] {
                        new PosterStreetComment()
                };
            } else {
                itemsWithDummy = new PosterStreetComment[items.length + 1];
                itemsWithDummy[0] = new PosterStreetComment();
                System.arraycopy(items, 0, itemsWithDummy, 1, items.length);
            }
            super.setItems(itemsWithDummy, available);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row 0 is always the detail header. A recycled view for this type can only be the
            // header itself, because getItemViewType gives it its own type.
            if(position == 0) {
                if(convertView == null) {
                    convertView = headerView;
                }
            } else {
                final CommentViewHolder holder;
                if(convertView == null) {
                    convertView = getActivity().getLayoutInflater()
                            .inflate(R.layout.poster_commet_item, parent, false);
                    holder = new CommentViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (CommentViewHolder) convertView.getTag();
                }
                final PosterStreetComment data = (PosterStreetComment) getItem(position);
                holder.bind(data, position);
            }
            return convertView;
        }

        /**
         * Two view types keep the header view and comment rows in separate recycling pools, so the
         * header is never handed to a comment row.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        private class CommentViewHolder implements View.OnClickListener {
            private TextView seekerNameView;
            private TextView commentView;
            private Button likeButton;
            private Button dislikeButton;

            private PosterStreetComment comment;
            private int position;

            public CommentViewHolder(View view) {
                seekerNameView = (TextView) view.findViewById(R.id.seekerName);
                commentView = (TextView) view.findViewById(R.id.comment);
                likeButton = (Button) view.findViewById(R.id.like);
                likeButton.setOnClickListener(this);
                dislikeButton = (Button) view.findViewById(R.id.dislike);
                dislikeButton.setOnClickListener(this);
            }

            public void bind(PosterStreetComment data, int position) {
                this.comment = data;
                // The stored position is the adapter position, which is later sent as task param
                // [1] and used to update the counts.
                this.position = position;
                // A rating of 1 shows the like icon next to the name; any other value shows the
                // dislike icon.
                if(data.rating == 1)
                    seekerNameView.setCompoundDrawables(null, null, likeIcon, null);
                else
                    seekerNameView.setCompoundDrawables(null, null, dislikeIcon, null);

                seekerNameView.setText(data.seekerName);
                commentView.setText(data.comment);
                likeButton.setText(getString(R.string.format_comment_like_count, data.likeCount));
                dislikeButton.setText(getString(R.string.format_comment_dislike_count, data.dislikeCount));
            }

            @Override
            public void onClick(View v) {
                // Voting requires a session; a guest gets the auth panel and no request is sent.
                if(!isLoggedIn()) {
                    RequestAuthPanel.show(getActivity(), getFragmentManager());
                    return;
                }
                if (v.getId() == R.id.like) {
                    // The param order must match the reads in requestData and onTaskSuccess:
                    // comment, position, like flag.
                    startTask(1, new Object[]{comment, position, true});
                } else {
                    startTask(1, new Object[]{comment, position, false});
                }
            }
        }
    }

}
