/*
 * Draws a horizontally scrolling strip of equal-width text tabs supplied by an Adapter, with
 * optional item backgrounds and dividers, and keeps one selected position. Taps go from
 * onTouchEvent to moveTo, which lets an OnTitleChangeListener veto the change and then scrolls
 * either at once or through the Scroller that computeScroll steps frame by frame. Drags and flings
 * go through scrollTo, which clamps to the content width. onDraw paints only the visible slots and
 * reads titles through a TitleCache that needs rising positions in each pass and is cleared after
 * it. A selection made before the first layout is only recorded, and onLayout applies it.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.Scroller;

public class TabGallery extends ViewGroup {
   
   /**
    * Window in milliseconds: a moveTo that comes within this time of the previous one jumps
    * instead of animating.
    */
   private static final int RECENT_TOUCH_MS = 250;
   /**
    * Means no item is pressed; setPressedIndex never lets pressedPosition drop below this.
    */
   private static final int INVALID_POSITION = -1;
   
   /**
    * initView passes this straight to Paint.setTextSize, so it is 14 raw pixels until one of the
    * setTextSize methods converts a unit.
    */
   private static final int DEFAULT_TEXT_SIZE = 14;
   private static final int DEFAULT_TEXT_COLOR = Color.BLACK;
   private static final int DEFAULT_PRESSED_COLOR = Color.WHITE;
   private static final int DEFAULT_SELECTED_COLOR = Color.DKGRAY;
   private static final int DEFAULT_PRESSED_SELECTED_COLOR = Color.WHITE;
   
   /**
    * Length in milliseconds of the animated scroll that moveTo starts; flings use the Scroller's
    * own timing.
    */
   private static final int SCROLL_DURATION = 500;
   
   private static final int[] PRESSED_STATE_SET = { android.R.attr.state_pressed };
   
   /**
    * Scratch rectangle for text bounds and drawable padding, reused instead of allocating one per
    * call.
    */
   private final Rect tempRect = new Rect();
   
   static {
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.measureText("H");
   }
   
   /**
    * Item count from the adapter, floored at 0.
    */
   private int count;
   /**
    * Width shared by every item; one slot is itemWidth plus dividerWidth.
    */
   private int itemWidth;
   
   private int dividerWidth;
   /**
    * Total content width: count slots minus the trailing divider. A value of 0 makes hasItems
    * false.
    */
   private int maxScrollX;
   
   /**
    * True until the first onLayout; while it is set, moveTo only records the selection and asks
    * for layout.
    */
   private boolean firstLayout;
   private Scroller scroller;
   /**
    * Animation-clock time of the last moveTo that reached the scrolling step; it is compared with
    * RECENT_TOUCH_MS.
    */
   private long lastScrollTime;
      
   private int selectedPosition;
   /**
    * Item under a finger that has not started dragging, or INVALID_POSITION.
    */
   private int pressedPosition;
   
   private OnTitleChangeListener titleChangeListener;

   private Adapter adapter;
   private TitleCache titleCache;
   
   private Drawable divider;
   private int dividerRes;
   
   private Drawable itemBackground;
   private int itemBackgroundRes;
   
   /**
    * Top and bottom padding of the item background, used to inset the text centre and the
    * dividers.
    */
   private int backgroundPaddingTop;
   private int backgroundPaddingBottom;
   
   private Paint textPaint;
   
   private int textColor;
   private int pressedColor;
   private int selectedColor;
   private int pressedSelectedColor;
   
   /**
    * Cached horizontal scroll offset, kept current by onScrollChanged.
    */
   private int scrollX;
   
   private VelocityTracker velocityTracker;
   /**
    * Pointer whose movement drives the drag; handlePointerUp hands it to another finger.
    */
   private int activePointerId;
   private boolean isDragging;
   private float lastTouchX;
   private int touchSlop;

   private int maxFlingVelocity;
   private int minFlingVelocity;
   
   public TabGallery(Context context) {
      super(context);
      initView(context);
   }

   public TabGallery(Context context, AttributeSet attrs) {
      super(context, attrs);
      initView(context);
   }

   public TabGallery(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initView(context);
   }
   
   /**
    * Left and right values are replaced with 0, so only top and bottom padding reach the
    * superclass and onDraw.
    */
   @Override
   public void setPadding(int left, int top, int right, int bottom) {
      super.setPadding(0, top, 0, bottom);
   }
   
   /**
    * No children are placed; layout only re-applies the scroll for the selection when the size
    * changes or on the first pass.
    */
   @Override
   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      final boolean wasFirstLayout = this.firstLayout;
      // Cleared before moveTo runs, so moveTo scrolls now instead of waiting for another layout.
      this.firstLayout = false;
      
      if (changed || wasFirstLayout) {
         moveTo(selectedPosition, false, true, false);
      }
   }
   
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      
      if (hasItems()) {
         
         final boolean drawDivider = dividerWidth > 0 && divider != null;
         final int scrollX = this.scrollX;
         // Slot width, item plus divider. It shadows the field of the same name, which onDraw
         // still reads as this.itemWidth.
         final int itemWidth = dividerWidth + this.itemWidth;
         
         final int lastIndex = count - 1;
         
         // Example: itemWidth 100 and divider 2 give slot 102; scrollX 250 gives startIndex 2,
         // firstItemOffset 46 and drawingOffset 204.
         final int startIndex = scrollX / itemWidth;
         final int firstItemOffset = scrollX % itemWidth;
         final int drawingOffset = scrollX - firstItemOffset;
         // After the translate below, the visible area runs from firstItemOffset to
         // firstItemOffset plus the view width, so the loop stops once offsetX passes it.
         final int clipRight = firstItemOffset + getWidth();
         
         final int top = getPaddingTop();
         final int bottom = getHeight() - getPaddingBottom();
         
         final int backgroundPaddingTop = top + this.backgroundPaddingTop;
         final int backgroundPaddingBottom = bottom - this.backgroundPaddingBottom;
         
         int[] stateSet;
         
         // The text is centred between the background-padded bounds; textX is the item centre
         // because the paint uses Align.CENTER.
         final float textY = (backgroundPaddingTop + backgroundPaddingBottom) / 2.0f;
         final float textX = this.itemWidth / 2.0f;
         
         // The framework has already shifted the canvas by the scroll offset, so this moves the
         // origin to the left edge of slot startIndex and offsetX counts from there.
         canvas.translate(drawingOffset, 0.0f);
         canvas.clipRect(0, top, clipRight, bottom);
         
         for (int i = startIndex, offsetX = 0, color = textColor; 
               i < count && offsetX < clipRight; 
               ++i, offsetX += itemWidth) {
            // Selection wins over pressed alone; pressed and selected together get their own
            // colour and state set.
            if (i == selectedPosition) {
               
               if (i == pressedPosition) {
                  color = pressedSelectedColor;
                  stateSet = PRESSED_SELECTED_STATE_SET;
               } else {
                  color = selectedColor;
                  stateSet = SELECTED_STATE_SET;
               }
               
            } else if (i == pressedPosition) {
               
               color = pressedColor;
               stateSet = PRESSED_STATE_SET;
               
            } else {
               
               color = textColor;
               stateSet = EMPTY_STATE_SET;
               
            }
            
            if (itemBackground != null) {
               itemBackground.setState(stateSet);
               itemBackground.setBounds(offsetX, top, offsetX + this.itemWidth, bottom);
               itemBackground.draw(canvas);
            }
            
            // Positions rise with each pass of the loop, which ItemCache.get requires; titles from
            // the previous frame are reused and not fetched again.
            final String title = titleCache.get(i);
            
            if (title != null) {
               textPaint.setColor(color);
               textPaint.getTextBounds(title, 0, title.length(), tempRect);
               // The baseline moves down by half the text height. Example: bounds from -10 to 0
               // put it 5 pixels below textY.
               canvas.drawText(title, offsetX + textX, textY + (tempRect.bottom - tempRect.top) / 2.0f, textPaint);
            }
            
            // The divider fills the gap between the end of the item and the end of its slot, and
            // is left out after the last item.
            if (drawDivider && i != lastIndex) {
               final int dividerLeft = offsetX + this.itemWidth;
               final int dividerRight = offsetX + itemWidth;
               divider.setBounds(dividerLeft, backgroundPaddingTop, dividerRight, backgroundPaddingBottom);
               divider.draw(canvas);
            }
         }
         
         // Ends the pass: titles not requested in this frame are recycled, and the ones that were
         // become the lookup list for the next frame.
         titleCache.clear();
         
      }
   }
   
   /**
    * The event is always consumed, even when the view is disabled; in that case nothing else
    * happens.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      
      if (isEnabled()) {
         
         if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
         }
         
         velocityTracker.addMovement(event);
                  
         final int pointerIndex;
         
         switch (event.getAction() & MotionEvent.ACTION_MASK) {
         case MotionEvent.ACTION_DOWN:
            
            lastTouchX = event.getX();
            this.activePointerId = event.getPointerId(0);
            
            // A touch during an animation or fling stops it and starts a drag at once, so nothing
            // is pressed.
            if (!scroller.isFinished()) {
               scroller.abortAnimation();
               isDragging = true;
               disallowParentIntercept();
               setPressedIndex(INVALID_POSITION);
            } else {
               isDragging = false;
               // The touched slot is found from content x. Example: scrollX 250, x 60 and slot 102
               // give 310 / 102 = 3; setPressedIndex clamps it to count - 1.
               setPressedIndex(hasItems() ? 
                     (scrollX + (int)event.getX()) / (dividerWidth + itemWidth) : INVALID_POSITION);
            }
            
            break;
            // Only a secondary finger lifting lands here; handlePointerUp may hand tracking to the
            // other finger.
            case MotionEvent.ACTION_POINTER_UP:
               handlePointerUp(event);
               break;
         // Clears the drag and pressed state and releases the tracker, so the next ACTION_DOWN
         // starts fresh.
         case MotionEvent.ACTION_CANCEL:

            isDragging = false;
            this.activePointerId = MotionEvent.INVALID_POINTER_ID;
            
            setPressedIndex(INVALID_POSITION);
            
            if (velocityTracker != null) {
               velocityTracker.recycle();
               velocityTracker = null;
            }
            
            break;
            case MotionEvent.ACTION_MOVE:
               
               if (isDragging) {
                  
                  pointerIndex = event.findPointerIndex(activePointerId);
                  final float curX = event.getX(pointerIndex);
                  // The cast to int drops the fraction. lastTouchX changes only when deltaX is
                  // non-zero, so small moves add up until they reach a whole pixel.
                  final int deltaX = (int) (lastTouchX - curX);
                  
                  if (deltaX != 0) {
                     lastTouchX = curX;
                     scrollToOffset(scrollX + deltaX);
                  }
                  
                  break;
               }
               
               // Without items or an active pointer no drag can start, which leaves any press in
               // place.
               if (!hasItems() || activePointerId == MotionEvent.INVALID_POINTER_ID) {
                  break;
               }
               
               pointerIndex = event.findPointerIndex(activePointerId);
               final float curX = event.getX(pointerIndex);
               final int delta = (int) Math.abs(curX - lastTouchX);
               
               // Once the finger passes the paging touch slop this becomes a drag: the press is
               // dropped and the parent may no longer take the gesture.
               if (delta > touchSlop) {
                  isDragging = true;
                  lastTouchX = curX;
                  disallowParentIntercept();
                  setPressedIndex(INVALID_POSITION);
               }
               
               break;
            case MotionEvent.ACTION_UP:
               
               if (isDragging) {
                  
                  if (hasItems()) {
                     
                     // The velocity is negated because a finger moving right (positive velocity)
                     // should lower the scroll offset.
                     final int initialVelocity = getScrollVelocity();
                     
                     if (Math.abs(initialVelocity) > minFlingVelocity) {
                        flingScroll(-initialVelocity);
                     }
                     
                  }
                  
                  isDragging = false;
                  activePointerId = MotionEvent.INVALID_POINTER_ID;
                  
                  if (velocityTracker != null) {
                     velocityTracker.recycle();
                     velocityTracker = null;
                  }
                  
                  break;
               }
               
               // Not a drag, so this is a tap: the pressed item is selected with a smooth scroll
               // and reported to the listener as a user action.
               final int position = pressedPosition;
               setPressedIndex(INVALID_POSITION);
               
               if (position >= 0) {
                  moveTo(position, true, false, true);
               }
               
               break;
            case MotionEvent.ACTION_OUTSIDE:
         }
         
      }
      
      return true;
   }
   
   /**
    * Each frame applies the Scroller's current x through the clamping scrollTo, then asks for
    * another frame until computeScrollOffset returns false.
    */
   @Override
   public void computeScroll() {
      if (scroller.computeScrollOffset()) {
         scrollToOffset(scroller.getCurrX());
         postInvalidateOnAnimation();
      }
   }
   
   @Override
   protected void onScrollChanged(int l, int t, int oldl, int oldt) {
      // Keeps the cached offset in step with every scroll change, including ones the framework
      // makes.
      scrollX = l;
      super.onScrollChanged(l, t, oldl, oldt);
   }

   /**
    * Clamps x to the scrollable range and skips the superclass when the clamped value equals the
    * current offset; y is passed on unchanged.
    */
   @Override
   public void scrollTo(int x, int y) {
      x = clampScrollX(x);
      if (x != scrollX) {
         super.scrollTo(x, y);
      }
   }

   @Override
   public boolean isOpaque() {
      return false;
   }
   
   /**
    * Before the first layout the move is not animated.
    */
   public void setCurrentItem(int item) {
      setCurrentItem(item, !firstLayout);
   }
   
   public void setCurrentItem(int item, boolean smoothScroll) {
      moveTo(item, smoothScroll, false, false);
   }
   
   public void setTextColor(int color) {
      setTextColor(ColorStateList.valueOf(color));
   }
   
   /**
    * Reads four colours, one for each state set used in onDraw; a single-colour list from valueOf
    * gives all four the same colour. The view redraws only if one of them changed and there are
    * items.
    */
   public void setTextColor(ColorStateList colors) {
      
      if (colors == null) {
         throw new NullPointerException("Colors cannot be null.");
      }
      
      boolean invalidate = false;
      
      final int color = colors.getColorForState(EMPTY_STATE_SET, DEFAULT_TEXT_COLOR);
      
      if (color != textColor) {
         textColor = color;
         invalidate = true;
      }
      
      
      final int pressedColor = colors.getColorForState(PRESSED_STATE_SET, DEFAULT_PRESSED_COLOR);
      
      if (pressedColor != this.pressedColor) {
         this.pressedColor = pressedColor;
         invalidate = true;
      }
      
      
      final int selectedColor = colors.getColorForState(SELECTED_STATE_SET, DEFAULT_SELECTED_COLOR);
      
      if (selectedColor != this.selectedColor) {
         this.selectedColor = selectedColor;
         invalidate = true;
      }
      
      
      final int selectedPressedColor = colors.getColorForState(PRESSED_SELECTED_STATE_SET, 
            DEFAULT_PRESSED_SELECTED_COLOR);
      
      if (selectedPressedColor != this.pressedSelectedColor) {
         this.pressedSelectedColor = selectedPressedColor;
         invalidate = true;
      }
      
      
      if (invalidate && hasItems()) {
         invalidate();
      }
   }
   
   /**
    * A resId of 0 clears the background. A non-zero id equal to the stored one skips reloading the
    * drawable.
    */
   public void setItemBackground(int resId) {
      
      if (resId == 0) {
         setItemBackground((Drawable)null);
      } else if (resId != itemBackgroundRes) {
         setItemBackground(getResources().getDrawable(resId));
      }
      
      // Written after the call because setItemBackground(Drawable) resets itemBackgroundRes to 0.
      itemBackgroundRes = resId;
   }
   
   public void setItemBackground(Drawable background) {
      
      itemBackgroundRes = 0;
      
      itemBackground = background;
      
      // Padding is read from the drawable's own padding, and only top and bottom are kept; with no
      // drawable or no padding both stay 0.
      backgroundPaddingTop = backgroundPaddingBottom = 0;
      
      if (background != null) {
         if (background.getPadding(tempRect)) {
            backgroundPaddingTop = tempRect.top;
            backgroundPaddingBottom = tempRect.bottom;
         }
      }
      
      if (hasItems()) {
         invalidate();
      }
   }
   
   public void setDivider(int resId) {
      
      if (resId == 0) {
         setDivider(null);
      } else if (resId != dividerRes) {
         setDivider(getResources().getDrawable(resId));
      }
      
      dividerRes = resId;
   }
   
   public void setDivider(Drawable divider) {
      
      this.divider = divider;
      
      // A drawable reports -1 when it has no intrinsic width, so the width is at least 1. A null
      // divider means width 0.
      int dividerWidth = divider != null ? Math.max(divider.getIntrinsicWidth(), 1) : 0;
      
      // If the width is unchanged only a redraw is needed; a new width moves every slot and goes
      // through applyDividerWidth.
      if (dividerWidth == this.dividerWidth) {
         invalidate();
      } else {
         applyDividerWidth(dividerWidth);
      }
      
   }
   
   public void setDividerWidth(int dividerWidth) {
      
      if (dividerWidth != this.dividerWidth) {
         applyDividerWidth(dividerWidth);
      }
      
   }
   
   /**
    * Interprets size in scaled pixels.
    */
   public void setTextSize(float size) {
      setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
   }
   
   /**
    * Converts size to pixels with the display metrics before comparing with the paint's current
    * size.
    */
   public void setTextSize(int unit, float size) {
      
      size = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
      
      if (size != textPaint.getTextSize()) {
         
         textPaint.setTextSize(size);
         
         if (hasItems()) {
            invalidate();
         }
         
      }
      
   }
   
   public void setTextScaleX(float scaleX) {
      
      if (scaleX != textPaint.getTextScaleX()) {
         textPaint.setTextScaleX(scaleX);
         
         if (hasItems()) {
            invalidate();
         }
         
      }
      
   }
   
   public void setTypeface(Typeface typeface) {
      
      if (textPaint.getTypeface() != typeface) {
         
         textPaint.setTypeface(typeface);
         
         if (hasItems()) {
            invalidate();
         }
         
      }
      
   }
   
   /**
    * When style is positive, any style bits the resulting typeface lacks are faked: bold by
    * fake-bold text, italic by skewing the text by -0.25.
    */
   public void setTypeface(Typeface typeface, int style) {
      
      if (style > 0) {
         
         if (typeface != null) {
            typeface = Typeface.create(typeface, style);
         } else {
            typeface = Typeface.defaultFromStyle(style);
         }
         
         setTypeface(typeface);
         
         int fakeStyle = typeface != null ? typeface.getStyle() : 0;
         // Example: style BOLD_ITALIC with a typeface whose style is BOLD leaves ITALIC, so only
         // the skew is applied.
         fakeStyle = style & ~fakeStyle;
         
         textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
         textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
         
      } else {
         
         textPaint.setFakeBoldText(false);
         textPaint.setTextSkewX(0);
         setTypeface(typeface);
         
      }
      
   }
   
   public void setPaintFlags(int flags) {
      
      if (textPaint.getFlags() != flags) {
         
         textPaint.setFlags(flags);
         
         if (hasItems()) {
            invalidate();
         }
         
      }
      
   }
   
   public void setOnTitleChangeListener(OnTitleChangeListener l) {
      titleChangeListener = l;
   }
   
   /**
    * Reloading reads the new count and item width right away.
    */
   public void setAdapter(Adapter adapter) {
      this.adapter = adapter;
      refresh();
   }
   
   public void refresh() {
      reloadData();
   }
   
   public void reloadData() {
      
      // A new cache drops every cached title, so titles are fetched from the adapter again.
      titleCache = new TitleCache();
      if (adapter != null) {
         
         count = Math.max(adapter.getCount(), 0);
         itemWidth = Math.max(adapter.getItemWidth(), 0);
         // Example: 5 items 100 wide with divider 2 give 5 * 102 - 2 = 508.
         maxScrollX = getItemOffset(count);
         
      } else {
         count = itemWidth = maxScrollX = 0;
      }
      
      // Before the first layout the re-centring is left to onLayout.
      if (!firstLayout) {
         moveTo(selectedPosition, false, true, false);
      }
      
   }
   
   private void initView(Context context) {
      
      firstLayout = true;
      pressedPosition = INVALID_POSITION;
      
      textColor = DEFAULT_TEXT_COLOR;
      pressedColor = DEFAULT_PRESSED_COLOR;
      selectedColor = DEFAULT_SELECTED_COLOR;
      pressedSelectedColor = DEFAULT_PRESSED_SELECTED_COLOR;
      
      final ViewConfiguration configuration = ViewConfiguration.get(context);
      // Uses the paging touch slop, the threshold used when swiping between pages.
      touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
      
      minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
      maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
      
      textPaint = new Paint();
      textPaint.setAntiAlias(true);
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setTextSize(DEFAULT_TEXT_SIZE);
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setTextScaleX(1.0f);
      
      scroller = new Scroller(context);
      titleCache = new TitleCache();
      
      // ViewGroup skips onDraw by default; this turns drawing back on.
      setWillNotDraw(false);
   }
   
   /**
    * False when there is no adapter or when count or itemWidth makes the content width 0.
    */
   private boolean hasItems() {
      return adapter != null && maxScrollX > 0;
   }
   
   /**
    * Example: maxScrollX 508 and width 300 turn offset 250 into 208 and -5 into 0; if the content
    * fits in the view the offset is always 0.
    */
   private int clampScrollX(int offset) {
      
      final int width = getWidth();
      
      if (width >= maxScrollX || offset < 0) {
         
         offset = 0;
         
      } else if (width + offset > maxScrollX) {
         
         offset = maxScrollX - width;
         
      }
      
      return offset;
   }
   
   /**
    * Example: itemWidth 100 and divider 2 give index 3 = 304 and index 0 or below = 0.
    */
   private int getItemOffset(int index) {
      return index <= 0 ? 0 : index * (itemWidth + dividerWidth) - dividerWidth;
   }
   
   /**
    * force re-applies the scroll even when the selection is unchanged; userAction is only passed
    * to the listener.
    */
   private void moveTo(int position, boolean smoothScroll, boolean force, boolean userAction) {
      
      // The position is clamped to 0..count-1; with count 0 it becomes 0.
      position = Math.max(Math.min(position, count - 1), 0);
      
      if (selectedPosition != position) {
         
         if (titleChangeListener != null) {
            // A listener that returns true cancels the change, and selectedPosition stays as it
            // was.
            if (titleChangeListener.onTitleChange(position, userAction)) {
               return;
            }
         }
         
      } else if (!force) {
         return;
      }
      
      selectedPosition = position;
      
      // Scrolling needs the view width, so before the first layout the position is only stored and
      // onLayout calls back with force.
      if (firstLayout) {
         
         if (!isLayoutRequested()) {
            requestLayout();
         }
         
         return;
      }
      
      final long lastScrollTime = this.lastScrollTime;
      this.lastScrollTime = AnimationUtils.currentAnimationTimeMillis();
      
      if (!scroller.isFinished()) {
         scroller.abortAnimation();
      }
      
      final int oldOffset = scrollX;
      // Moves by half the difference between item and view widths. Example: position 3, itemWidth
      // 100, divider 2 and width 300 give 304 + (100 - 300) / 2 = 204, then clamped.
      final int newOffset = getItemOffset(position) + (itemWidth - getWidth()) / 2;
      
      // A move within RECENT_TOUCH_MS of the previous one jumps, so quick successive calls do not
      // pile up animations.
      if (!smoothScroll || (this.lastScrollTime - lastScrollTime) <= RECENT_TOUCH_MS) {
         
         scrollToOffset(newOffset);
         
      } else {
         
         // The end point is clamped first, because startScroll takes a distance and computeScroll
         // would otherwise animate toward a point scrollTo clamps.
         final int clampedOffset = clampScrollX(newOffset);
         scroller.startScroll(oldOffset, 0, clampedOffset - oldOffset, 0, SCROLL_DURATION);
         invalidate();
         
      }
      
   }
   private void scrollToOffset(int offset) {
      scrollTo(offset, 0);
   }
   
   private void flingScroll(int velocityX) {
      
      if (hasItems()) {
         
         if (!scroller.isFinished()) {
            scroller.abortAnimation();
         }
         
         // Scrolling is bounded to 0 .. maxScrollX - width, floored at 0 when the content fits.
         scroller.fling(scrollX, 0, velocityX, 0, 0, Math.max(0, maxScrollX - getWidth()), 0, 0);
         invalidate();
      }
      
   }
   
   private void setPressedIndex(int index) {
      // Indexes are clamped to INVALID_POSITION..count-1; a redraw is posted only on a change.
      index = Math.max(Math.min(index, count - 1), INVALID_POSITION);
      
      if (index != pressedPosition) {
         pressedPosition = index;
         postInvalidate();
      }
   }
   
   /**
    * Changing the divider width changes the content width, so maxScrollX is recomputed and the
    * selection scrolled again, but only when there are items.
    */
   private void applyDividerWidth(int dividerWidth) {
      
      this.dividerWidth = dividerWidth;
      
      if (hasItems()) {
         
         maxScrollX = getItemOffset(count);
         
         if (!firstLayout) {
            moveTo(selectedPosition, false, true, false);
         }
         
      }
      
   }
   
   private int getScrollVelocity() {
      
      // Velocity in pixels per second, capped at the maximum fling velocity, for the active
      // pointer only.
      velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
      
      return (int) velocityTracker.getXVelocity(activePointerId);
   }
   
   private void handlePointerUp(MotionEvent ev) {
      
      // The lifted pointer's index is taken from the action bits.
      int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
      int pointerId = ev.getPointerId(pointerIndex);
      
      if (pointerId == activePointerId) {
         
         // If the active finger lifted, tracking moves to the other one: index 1 when index 0
         // lifted, else index 0. The velocity history is cleared so the fling uses only the new
         // finger.
         final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
         
         lastTouchX = ev.getX(newPointerIndex);
         activePointerId = ev.getPointerId(newPointerIndex);
         
         if (velocityTracker != null) {
            velocityTracker.clear();
         }
         
      }
      
   }
   /**
    * Called once a drag starts, so a scrolling parent cannot take over the gesture.
    */
   private void disallowParentIntercept() {
      
      ViewParent parent = getParent();
      
      if (parent != null) {
         parent.requestDisallowInterceptTouchEvent(true);
      }
      
   }
   
   /**
    * Supplies the item count, one width shared by all items, and the title drawn for each index.
    */
   public interface Adapter {
      
      int getCount();
      
      int getItemWidth();
      
      String getTitle(int index);
      
   }
   
   public interface OnTitleChangeListener {
      
      /**
       * Called before the selection changes; returning true cancels the change.
       */
      boolean onTitleChange(int position, boolean userAction);
      
   }
   
   /**
    * Node of a singly linked list holding a cached value for one position.
    */
   private static class CacheEntry<T> {
      int index;
      T value;
      CacheEntry<T> next;
   }
   
   // Caches values for positions requested in increasing order during one pass;
   // entries not requested again are recycled after clear().
   public abstract class ItemCache<T> {
      
      /**
       * Recycled nodes with their values cleared, reused before new nodes are allocated.
       */
      private CacheEntry<T> freeList;
      /**
       * Entries from the previous pass not yet looked up, in rising order.
       */
      private CacheEntry<T> head;
      /**
       * Most recent node appended in the current pass; null until a second node is added.
       */
      private CacheEntry<T> last;
      /**
       * First node of the current pass; clear makes it the next pass's head.
       */
      private CacheEntry<T> tail;
      
      protected abstract T createValue(int position);
      
      /**
       * Example: pass one asks for 2, 3 and 4, then clear. In pass two, asking for 3 recycles 2
       * and reuses 3 without calling createValue, 4 is reused too, and 5 is created.
       */
      public final T get(int position) {
         
         CacheEntry<T> entry = null;
         
         if (head != null) {
            // Old entries below the requested position can no longer be asked for in this pass, so
            // they go to freeList and the lookup repeats.
            if (head.index < position) {
               CacheEntry<T> recycled = head;
               head = head.next;
               recycled.next = freeList;
               recycled.value = null;
               freeList = recycled;
               return get(position);
            } else if (head.index == position) {
               entry = head;
               head = head.next;
               entry.next = null;
            }
         }
         
         if (entry == null) {
            
            if (freeList != null) {
               entry = freeList;
               freeList = freeList.next;
               entry.next = null;
            } else {
               entry = new CacheEntry<T>();
            }
            
            entry.index = position;
            entry.value = createValue(position);
            
         }
         
         // Positions must rise within a pass; a repeated or lower position throws
         // IllegalStateException.
         if (last != null) {
            
            if (position <= last.index) {
               throwIndexError(position, last.index);
            }
            
            last.next = entry;
            last = entry;
            
         } else if (tail != null) {
            
            // Only one node exists so far, so the new one is linked after it and becomes last.
            if (position <= tail.index) {
               throwIndexError(position, tail.index);
            }
            
            tail.next = entry;
            last = entry;
            
         } else {
            tail = entry;
         }
         
         return entry.value;
      }

      private void throwIndexError(int position, int lastPosition) {
         StringBuffer buf = new StringBuffer(50)
               .append("Index can not be reduced: input = ")
               .append(position)
               .append(", current = ")
               .append(lastPosition);
         throw new IllegalStateException(buf.toString());
      }
      
      /**
       * Any old entries still unclaimed go to freeList as one chain, with their values cleared.
       */
      public final void clear() {
         
         if (head != null) {
            
            CacheEntry<T> entry = head;
            
            for (;;) {
               
               entry.value = null;
               
               if (entry.next == null) {
                  entry.next = freeList;
                  freeList = head;
                  break;
               }
               
               entry = entry.next;
               
            }
            
         }
         
         // The entries requested this pass become the lookup list for the next pass.
         head = tail;
         last = null;
         tail = null;
      }
   }
   
   /**
    * Fetches each title from the adapter only on a cache miss. onDraw reads it only when hasItems,
    * which needs an adapter.
    */
   private class TitleCache extends ItemCache<String> {
      @Override
      protected String createValue(int position) {
         return getTitle(position);
      }
      
      protected String getTitle(int position) {
         return adapter.getTitle(position);
      }
   }
   
}
