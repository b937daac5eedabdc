/*
 * A ListView that pages its data through a footer row. When a scroll reaches the last row while
 * the user is scrolling, it shows the footer's loading text and calls
 * OnLoadMoreListener.onLoadMore, then waits for the caller to report onLoadFinished or
 * onLoadFailed. setCanLoad(false) switches the footer to a no-more message, and a failed load
 * leaves a failure message whose tap calls onRetry. The view registers itself as its own scroll
 * listener and forwards scroll events to the one set through setOnScrollListener. The loading,
 * loadFailed and canLoad flags are the paging state shared by scroll handling, footer clicks and
 * the caller's callbacks.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lc.youhuoer.R;

/**
 * 继承自ListView，支持滚动到底部自动加载更多数据
 */
@SuppressWarnings("deprecation")
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 滚动事件响应函数
	 */
	private OnScrollListener scrollListener;
	/**
	 * 加载更多的提示视图
	 */
	private LinearLayout footerView;
	/**
	 * 加载更多提示文字控件
	 */
	private TextView footerText;
	/**
	 * 加载更多提示旋转菊花
	 */
	private ProgressBar footerProgress;
	/**
	 * 加载更多提示文字
	 */
	private String loadingMsg;
	/**
	 * 加载更多失败提示文字
	 */
	private String loadingFailedMsg;
	/**
	 * 没有更多数据文字提示
	 */
	private String noMoreMsg;
	/**
	 * 加载更多事件响应函数
	 */
	OnLoadMoreListener loadMoreListener;
	
	/**
	 * 滚动状态值
	 */
	private int scrollState;
	
	/**
	 * 是否正在加载
	 */
	private boolean loading = false;
	/**
	 * 记录加载更多时是否加载失败
	 */
	boolean loadFailed = false;
	/**
	 * 是否还有更多数据可以加载
	 */
	private boolean canLoad = true;
	
	/**
	 * While false the footer is hidden, and setCanLoad, onLoadFinished, onLoadFailed and
	 * scroll-state tracking do nothing.
	 */
	private boolean loadMoreEnabled = true;
	
	public RefreshListView(Context context) {
		super(context);
		initFooter(context);
	}
	
	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}
	
	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter(context);
	}
	
	private void initFooter(Context context) {

		loadingMsg = getResources().getString(R.string.status_loading_more, 10);
		loadingFailedMsg = getResources().getString(R.string.status_loading_more_failed);
		noMoreMsg = getResources().getString(R.string.status_loading_no_more);
		
		//初始化加载更多提示视图
		footerView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.view_more_loading, RefreshListView.this, false);
		//设置点击加载更多事件
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The failed state is recognized by the footer's current text, so a tap after
				// onLoadFailed asks for a retry rather than a new page.
				if (loadingFailedMsg.equals(footerText.getText())) {
					if (loadMoreListener != null) {
						loadMoreListener.onRetry();
					}
				} else if (canLoad && !loading) {
					footerView.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.VISIBLE);
					if (!footerText.getText().toString().equals(loadingMsg)) {
						footerText.setText(loadingMsg);
					}
					if (loadMoreListener != null) {
						loading = true;
						loadMoreListener.onLoadMore();
					}
				}
			}
			
		});
		//初始化提示文字、菊花控件
		footerText = (TextView) footerView.findViewById(R.id.msg);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.loading);
		//添加提示视图
		addFooterView(footerView);
		setCanLoad(true);
		
		// The overridden setOnScrollListener only stores the outside listener, so the superclass
		// method must be called directly to receive scroll events here.
		super.setOnScrollListener(this);
	}
	
	/**
	 * 设置滚动事件响应函数
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		this.scrollListener = l;
    }
	
	/**
	 * Disabling hides the footer at once; re-enabling does not show it, and visibility is left to
	 * the next onScroll.
	 */
	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		if (!loadMoreEnabled) {
			footerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置加载更多文字提示
	 */
	public void setLoadingMsg(String msg) {
		this.loadingMsg = msg;
	}
	
	/**
	 * 设置加载更多失败文字提示
	 */
	public void setLoadingFailedMsg(String msg) {
		this.loadingFailedMsg = msg;
	}
	
	/**
	 * 设置没有更多数据文字提示
	 */
	public void setNoMoreMsg(String msg) {
		this.noMoreMsg = msg;
    }
	
	/**
     * 设置加载更多事件响应函数
     */
	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
    }
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (loadMoreEnabled) {
			this.scrollState = scrollState;
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (!loadMoreEnabled) {
			footerView.setVisibility(View.GONE);
		} else {
			//如果可见数量等于总数量且没有加载失败，不显示Footer，否则检测是否滚到了底部，如果滚到了底部，显示Footer
			if (loadMoreListener != null) {
				// totalItemCount includes the footer row, so when everything fits on screen (e.g.
				// 5 rows plus footer, 6 visible of 6) the footer hides unless a failure is
				// showing.
				if (visibleItemCount == totalItemCount && !loadFailed) {
					footerView.setVisibility(View.GONE);
				} else {
					// Bottom is reached when the visible window ends at the last row, e.g. first
					// 14 plus 6 visible reaches a total of 20.
					boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;	
					//如果是否可以加载更多
					if (canLoad) {
						//如果没有在加载、加载没有失败、滚到了底部并且正在滚动，显示Footer，设置加载更多文字
						if (!loading && !loadFailed && loadMore && scrollState != SCROLL_STATE_IDLE) {
							footerView.setVisibility(View.VISIBLE);
							footerProgress.setVisibility(View.VISIBLE);
							if (!footerText.getText().toString().equals(loadingMsg)) {
								footerText.setText(loadingMsg);
							}
							//调用加载更多事件
							loading = true;
							notifyLoadMore();
						}
					} else {
						footerView.setVisibility(View.VISIBLE);
						footerProgress.setVisibility(View.GONE);
						if (!footerText.getText().toString().equals(noMoreMsg)) {
							footerText.setText(noMoreMsg);
						}
					}
				}
			}
		}
	}
	
	/**
     * 调用加载更多事件
     */
    private void notifyLoadMore() { 
    	if (loadMoreListener != null) {
    		loadMoreListener.onLoadMore();
        }
    }
    
    /**
     * 设置是否还有更多数据可以加载
     */
    public void setCanLoad(boolean canLoad) {
    	if (loadMoreEnabled) {
	    	// Acts only on a change; turning loading back on hides the footer and clears a
	    	// failure, while turning it off leaves the footer until the next onScroll shows the
	    	// no-more text.
	    	if (this.canLoad != canLoad) {
	    		this.canLoad = canLoad;
	    		if (this.canLoad) {
	    			footerView.setVisibility(View.GONE);
	    			loadFailed = false;
	    		}
	    	}
    	}
    }
    
    /**
     * 设置加载完成后的状况
     */
    public void onLoadFinished() {
    	if (loadMoreEnabled) {
	    	loading = false;
	    	loadFailed = false;
	    	// With no more data to load, the footer is hidden once the last page arrives.
	    	if (!canLoad) {
	    		footerView.setVisibility(View.GONE);
	    	}
    	}
    }
    
    /**
     * 设置加载失败后的状态
     */
    public void onLoadFailed() {
    	if (loadMoreEnabled) {
	    	loading = false;
	    	footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			// This text is what the footer click handler compares against to choose onRetry.
			footerText.setText(loadingFailedMsg);
			loadFailed = true;
    	}
    }
    
    /**
     * 加载更多监听接口
     */
    public interface OnLoadMoreListener {
    	/**
    	 * 加载更多时调用
    	 */
        public void onLoadMore();
        
        /**
    	 * 加载更多失败后重试执行时调用
    	 */
        public void onRetry();
    }
}
