/*
 * Wraps a pull-down SwipeRefreshLayout, a load-more RefreshListView and an EmptyView in one
 * RelativeLayout, inflated from a single layout. Each constructor calls initViews, so the children
 * exist before any setter runs. Most methods pass their call straight to the list or swipe layout;
 * the list handles loading more at the bottom, and the swipe layout handles refreshing at the top.
 */
package com.lc.youhuoer.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.lc.youhuoer.R;
import com.lc.youhuoer.view.RefreshListView;

/**
 * 主列表上部有下拉刷新，底部有上拉加载的ListView
 */
public class SwipeRefreshListView extends RelativeLayout {

    private SwipeRefreshLayout swipeLayout;
    private RefreshListView listView;
    private EmptyView emptyView;

    public SwipeRefreshListView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public SwipeRefreshListView(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this view with attachToRoot true, so the layout's views become children of
        // this RelativeLayout.
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_swipe_refresh_list, this, true);

        swipeLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.primary);
        swipeLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        listView = (RefreshListView) view.findViewById(R.id.listView);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
    }

    /**
     * Also moves the refresh spinner so it clears the header: an offset of 300 starts it at 100
     * and ends it at 400.
     */
    public void addHeaderView(View header, int offset) {
        if (listView != null) {
            listView.addHeaderView(header);
            int thirdOffset = offset / 3;
            swipeLayout.setProgressViewOffset(false, thirdOffset, thirdOffset + offset);
        }
    }

    public void removeHeaderView(View header) {
        if (listView != null) {
            listView.removeHeaderView(header);
        }
    }

    public RefreshListView getListView() {
        return listView;
    }

    public void setListViewDivHeight(int dp) {
        listView.setDividerHeight(dp);
    }

    public void setEmptyMessage(int resId) {
        emptyView.setMessage(resId);
    }

    public void setOnRefreshListener(
            SwipeRefreshLayout.OnRefreshListener listener) {
        swipeLayout.setOnRefreshListener(listener);
    }

    /**
     * Calls setRefreshing only when the state actually changes.
     */
    public void setRefreshingHeader(boolean refreshing) {
        if (swipeLayout.isRefreshing() != refreshing) {
            swipeLayout.setRefreshing(refreshing);
        }
    }

    public void setLoadingEnabled(boolean enabled) {
        listView.setLoadMoreEnabled(enabled);
    }

    public void setLoadingMsg(String msg) {
        listView.setLoadingMsg(msg);
    }

    public void setLoadingFailedMsg(String msg) {
        listView.setLoadingFailedMsg(msg);
    }

    public void setNoMoreMsg(String msg) {
        listView.setNoMoreMsg(msg);
    }

    public void setOnLoadMoreListener(RefreshListView.OnLoadMoreListener listener) {
        listView.setOnLoadMoreListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setListViewOnTouchListener(OnTouchListener touchListener) {
        listView.setOnTouchListener(touchListener);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    /**
     * Hides or shows the empty view; when data is shown, the list first scrolls to the item after
     * the header.
     */
    public void setEmptyShown(boolean shown) {
        // 仅当显示数据时，列表才下滑到自定义头后面。
        if (!shown) {
            listView.setSelectionAfterHeaderView();
        }
        emptyView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Ends the current load without changing whether more can be loaded, unlike onLoadFinished.
     */
    public void finishLoadMore() {
        listView.onLoadFinished();
    }

    public void onLoadFinished(boolean canLoadMore) {
        listView.onLoadFinished();
        listView.setCanLoad(canLoadMore);
    }
}
