/*
 * A horizontally scrolling strip of item views that follows a ViewPager. setViewPager takes the
 * pager's adapter, which must implement PagerGalleryAdapter, and installs an internal page
 * listener. setGallery must come after it, because building the items asks that adapter for one
 * view per page inside a horizontal LinearLayout. While the pager moves, the listener records the
 * page index and swipe fraction, scrolls the strip to the matching item and triggers a redraw.
 * onDraw then paints a selection frame that slides from the current item toward the next. Each
 * pager event is also passed on to an optional external listener.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lc.youhuoer.R;

/**
 * 图片浏览控件
 */
public class PagerGallery extends HorizontalScrollView {

	OnItemClickListener itemClickListener;
	private PagerGalleryAdapter adapter;
	
	ViewPager pager;
	private LinearLayout container;
	
	/**
	 * Page index last reported by the pager; onDraw frames the child at this index, and it is the
	 * only value kept across saved instance state.
	 */
	int currentPosition = 0;
	/**
	 * Swipe fraction toward the next page as reported by onPageScrolled; onDraw uses it to
	 * interpolate the frame between two items.
	 */
	private float positionOffset = 0;
	
	private int itemCount;
	/**
	 * Pixels subtracted from the scroll target in scrollToItem; the constructor converts it from
	 * dp to pixels.
	 */
	private int itemOffset = 0;
	
	/**
	 * Used as each item's top and bottom margin and as the thickness of the frame's top and bottom
	 * bars, so the frame fills exactly the margin band.
	 */
	private int verticalMargin;
	/**
	 * Used as each item's left margin and as the width of the frame's side bars, which therefore
	 * sit in the gap to the left and right of an item.
	 */
	private int horizontalMargin;
	
	private Paint selectionPaint;
	/**
	 * Turned on by the first onPageScrolled even if setIsDrawSelection(false) was called earlier.
	 */
	boolean drawSelection;
	
	/**
	 * Last target passed to scrollTo, so repeated calls with the same position do not scroll
	 * again.
	 */
	private int lastScrollX = 0;
	
	private final PageListener pageListener = new PageListener();
	public ViewPager.OnPageChangeListener pageChangeListener;
	
	public PagerGallery(Context context) {
        this(context, null);
    }
	
	public PagerGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	@SuppressWarnings("deprecation")
	public PagerGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Stretches the container to the view's width when the items are narrower, so with CENTER
        // gravity a short strip appears centered.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the selection frame would never be
        // painted.
        setWillNotDraw(false);
        
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(container);
        
        itemOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemOffset, getResources().getDisplayMetrics());
        
        //初始化选中出的画笔
        selectionPaint = new Paint();
        selectionPaint.setAntiAlias(true);
        selectionPaint.setStyle(Style.FILL);
        // Translucent fill color for the selection frame; getColor(int) is deprecated, hence the
        // suppression on this constructor.
        selectionPaint.setColor(getResources().getColor(R.drawable.transparent_half));
        
        verticalMargin = getResources().getDimensionPixelSize(R.dimen.margin_1);
        horizontalMargin = getResources().getDimensionPixelSize(R.dimen.margin_2);
	}
	
	//-------------------------------------------------------------------
	// 设置事件响应函数
	//-------------------------------------------------------------------
	public void setViewPager(ViewPager pager) {
        this.pager = pager;

        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // The cast throws ClassCastException when the pager's adapter does not also implement
        // PagerGalleryAdapter.
        adapter = (PagerGalleryAdapter)pager.getAdapter();
        // Replaces any listener already on the pager; outside code should register through
        // setOnPageChangeListener here, whose listener PageListener forwards to.
        pager.setOnPageChangeListener(pageListener);
    }
	
	public void setIsDrawSelection(boolean isDraw) {
		drawSelection = isDraw;
		invalidate();
	}
	
	/**
     * 设置OnPageChangeListener系统事件响应函数
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    	this.pageChangeListener = listener;
    }
    
    /**
     * 设置OnItemClickListener图片选中事件响应函数
     */
    public void setOnGalleryItemClickListener(OnItemClickListener itemClickListener) {
    	this.itemClickListener = itemClickListener;
    }
	
	/**
     * 按数量重新填充图片浏览器的条目视图
     */
    public void setGallery(int size) {
        // Old items are removed first; with size 0 the strip stays empty and itemCount 0 makes
        // scrollToItem return at once.
        container.removeAllViews();
        itemCount = size;
    	if (size == 0) return;
        
        // Children are added in index order, so child i of the container always stands for page i.
        for (int i = 0; i < itemCount; i++) {
            addItem(i);
        }
    
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from JELLY_BEAN on; older releases only
                // offer the deprecated removeGlobalOnLayoutListener, so the listener unregisters
                // itself after the first layout either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                	getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                	getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }
    
    /**
     * 填充Item
     */
    private void addItem(final int index) {
        View tab = adapter.createView(index, this);
        tab.setFocusable(true);
        // index is captured per item, so a click reports the page that item was built for; the
        // listener field is read at click time, so it may be set after setGallery.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                	itemClickListener.onItemClick(v, index);
                }
            }
        });

        // Fixed width from size_3 and full height; only a left margin is set, so gaps come before
        // each item and none follows the last.
        LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.size_3), LayoutParams.MATCH_PARENT);
        lp_tab.bottomMargin = verticalMargin;
        lp_tab.topMargin = verticalMargin;
        lp_tab.leftMargin = horizontalMargin;
        container.addView(tab, index, lp_tab);
        // bindView runs after the view is attached, so it already has its parent and layout params
        // when bound.
        adapter.bindView(index, tab, this);
    }
    
    /**
     * 定位到当前图片
     */
    final void scrollToItem(int position, int offset) {
    	if (itemCount == 0) return;
    	
        // Target is the item's left edge plus the pixel offset, e.g. item left 300 and offset 40
        // give 340 before itemOffset is taken off.
        int newScrollX = container.getChildAt(position).getLeft() + offset;

        // For the first item with no offset the itemOffset is not subtracted, keeping the target
        // at 0 rather than negative.
        if (position > 0 || offset > 0) {
        	newScrollX -= itemOffset;
        }
        
        if (newScrollX != lastScrollX) {
        	lastScrollX = newScrollX;
        	scrollTo(newScrollX, 0);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	// getChildAt returns null when currentPosition has no child, e.g. a restored position
    	// before setGallery ran, so nothing is drawn then.
    	if (drawSelection && container.getChildAt(currentPosition) != null) {
    		View head = container.getChildAt(currentPosition);
			// Child coordinates are relative to the container, which starts after the left
			// padding; the frame extends horizontalMargin beyond the item on each side.
			float left = head.getLeft() + getPaddingLeft() - horizontalMargin;
			float right = head.getRight() + getPaddingLeft() + horizontalMargin;
    		// Mid-swipe the frame moves toward the next item; the itemCount check keeps it from
    		// reading a child past the last one.
    		if (positionOffset > 0 && currentPosition < (itemCount - 1)) {
    			
    	        View nextHead = container.getChildAt(currentPosition + 1);
    			float nextLeft = nextHead.getLeft() + getPaddingLeft() - horizontalMargin;
    			float nextRight = nextHead.getRight() + getPaddingLeft() + horizontalMargin;
    			
    			// Linear blend of both edges, e.g. left 100, nextLeft 220 at offset 0.25 gives
    			// 220*0.25 + 100*0.75 = 130.
    			left = nextLeft * positionOffset + left * (1 - positionOffset);
    			right = nextRight * positionOffset + right * (1- positionOffset);
    			
    			// While moving, one solid rectangle is drawn across the blended span, covering the
    			// items under it with the translucent paint.
    			canvas.drawRect(left, head.getTop() - verticalMargin, right, head.getBottom() + verticalMargin, selectionPaint);
    			
    		} else {
    			// At rest the frame is four bars (left, top, right, bottom) in the margin band,
    			// leaving the item itself uncovered.
    			canvas.drawRect(left, head.getTop() - verticalMargin,
    					left + horizontalMargin, head.getBottom() + verticalMargin, selectionPaint);
    			canvas.drawRect(left + horizontalMargin, head.getTop() - verticalMargin,
    					right - horizontalMargin, head.getTop(), selectionPaint);
    			canvas.drawRect(right - horizontalMargin, head.getTop() - verticalMargin,
    					right, head.getBottom() + verticalMargin, selectionPaint);
    			canvas.drawRect(left + horizontalMargin, head.getBottom(),
    					right - horizontalMargin, head.getBottom() + verticalMargin, selectionPaint);
    		}
    		
    	}
    }
	
	/**
	 * createView builds the view for a page index and bindView fills it once it is in the strip;
	 * setGallery calls both once per item.
	 */
	public static interface PagerGalleryAdapter {
		
		public View createView(int position, ViewGroup parent);
		
        public void bindView(int position, View view, ViewGroup parent);
	}
	
	private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            drawSelection = true;
            PagerGallery.this.positionOffset = positionOffset;
            currentPosition = position;
            // Offset in pixels is the item width times the fraction, e.g. width 120 at 0.5 scrolls
            // 60 px past the item's left edge.
            if (container.getChildCount() > 0)
            	scrollToItem(position, (int) (container.getChildAt(position).getWidth() * positionOffset));

            invalidate();

            if (pageChangeListener != null) {
            	pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe settles, the strip snaps to the pager's current item with no
                // partial offset.
                scrollToItem(pager.getCurrentItem(), 0);
            }

            if (pageChangeListener != null) {
            	pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pageChangeListener != null) {
            	pageChangeListener.onPageSelected(position);
            }
        }
    }
	
	@Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast relies on the state having come from onSaveInstanceState below; only the page
        // index is restored, and drawing waits for the next layout.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.position = currentPosition;
        return savedState;
    }

    /**
     * Carries the current page index alongside the superclass state; the parcel constructor reads
     * fields in the same order writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {
        int position;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(position);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
    
    public interface OnItemClickListener {
    	
    	public void onItemClick(View view, int position);
    	
    }
}
