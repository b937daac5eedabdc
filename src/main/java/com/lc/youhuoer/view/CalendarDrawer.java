/*
 * Draws a month grid under a row of weekday labels and lets the user change months by dragging
 * sideways, tapping a day or using optional header buttons. CalendarDrawer stacks TitleView above
 * MonthView in a vertical layout. All three share one CellStyle instance, and MonthView reads the
 * same CalendarState the drawer writes, so changes show on the next draw. A drag feeds a
 * horizontal pixel offset into MonthView through ScrollRunner. A release either settles that
 * offset back to 0 or switches the displayed month and animates the new month into place, while a
 * tap commits a day when the finger lifts. Month and date changes go to an
 * OnCalendarChangedListener and to an optional HeaderController, and years are kept within
 * 1900–2100.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 绘制日历，左右滑动切换月份。
 */
public class CalendarDrawer extends LinearLayout {
	
	/**
	 * Inclusive year bounds: dates and displayed months outside them snap to January 1900 or
	 * December 2100, and scrolling past them is blocked.
	 */
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;
	private static final int MONTHS_IN_YEAR = 12;
	private static final int DAYS_IN_WEEK = 7;
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * 20 ms between animation frames, about 50 frames per second.
	 */
	private static final int ANIMATION_FRAME_DELAY = 1000 / 50;
	/**
	 * Lower bound in ms for a duration derived from scroll distance.
	 */
	private static final int MIN_SCROLL_DURATION = 100;
	/**
	 * Fixed duration in ms that computeDuration returns while translateDuration is nonzero;
	 * setting translateDuration to 0 switches to a distance-based duration.
	 */
	private static final int DEFAULT_TRANSLATE_DURATION = 350;
	private static final float DEFAULT_TRANSLATE_SCALE = 1.0f;

	private final MonthView monthView;
    /**
     * Scratch calendar shared by several methods; each use starts with clear() and sets year and
     * month, so nothing it holds between calls may be relied on.
     */
    private final Calendar calendar;
    /**
     * Paging touch slop in pixels; horizontal travel must exceed it before a touch becomes a drag.
     */
    private final int touchSlop;
    /**
     * The same instance is held by TitleView and MonthView; setConfiguration copies into it
     * instead of replacing it, so both views see the change.
     */
    private final CellStyle style;
    private final TitleView titleView;
    private final ScrollRunner scroller;
    private final CalendarState state;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /**
     * Pointer whose X position drives a drag; lastTouchX is stored in MonthView's coordinates, the
     * event X minus MonthView's left edge.
     */
    private int activePointerId;
	private float lastTouchX;
	/**
	 * True from construction or attach until the first layout pass; while true, smoothScrollMonth
	 * switches months without animating.
	 */
	private boolean needsLayout;
	private boolean dragging;
	private VelocityTracker velocityTracker;
	private OnCalendarChangedListener calendarListener;
	HeaderController controller;
	/**
	 * Fixed scroll duration in ms, or 0 to derive it from distance times translateDurationScale.
	 */
	private int translateDuration;
	private float translateDurationScale;
	private View.OnClickListener dayClickListener;

	public CalendarDrawer(Context context) {
		super(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        state = new CalendarState();
        calendar = createCalendar();
        style = new CellStyle();
        scroller = new ScrollRunner(context);
        titleView = new TitleView(context, style);
        monthView = new MonthView(context, state, style);
        init(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		needsLayout = true;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		needsLayout = false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if(!isEnabled()) {
			return true;
		}
		if(velocityTracker==null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(e);
		
		switch(e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			float x = e.getX()-monthView.getLeft();
			lastTouchX = x;
			activePointerId = e.getPointerId(0);
			boolean selected = false;
			// A touch that lands during an animation stops it where it is and carries on as a drag
			// from that offset, so no day is selected.
			if(!scroller.isFinished()) {
				scroller.stopScroll();
				dragging = true;
				disallowParentIntercept();
			} else {
				dragging = false;
				
				if(monthView.ready) {
					int cw = monthView.contentWidth;
					float y = e.getY()-monthView.getTop();
					// Sets the scratch calendar to day 1 of the displayed month; selectDayAt
					// counts cells from that day.
					calendar.clear();
					calendar.set(Calendar.YEAR, state.displayYear);
		            calendar.set(Calendar.MONTH, state.displayMonth);
					// When the grid is partly scrolled, the touch may hit the neighbouring month.
					// With offset -100 and contentWidth 286 the previous month covers x 0..100: a
					// touch at x 40 moves the calendar back one month and becomes x 40+286-100 =
					// 226 in that month's grid, while a touch at x 150 hits the current month at
					// 150-100 = 50.
					if(monthView.offset!=0) {
						if(monthView.offset<0) {
							if(-monthView.offset>x) {
                                calendar.add(Calendar.MONTH, -1);
                                x = x+cw+monthView.offset;
                            } else {
                                x += monthView.offset;
                            }
						} else {
							// Mirror case for a positive offset: the next month begins at cw -
							// offset.
							if(x>cw-monthView.offset) {
								calendar.add(Calendar.MONTH, 1);
                                x = x+monthView.offset-cw;
                            } else {
                                x += monthView.offset;
                            }
						}
					}
					selected = selectDayAt(x, y);
				}
			}
			// A touch that selected nothing clears any earlier highlight.
			if(!selected && state.hasSelection) {
				state.hasSelection = false;
				monthView.invalidate();
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Skipped after a release until the next ACTION_DOWN sets a pointer again.
			if(activePointerId!=INVALID_POINTER_ID) {
				int index = e.findPointerIndex(activePointerId);
				float nx = e.getX(index);
				float ny = e.getY(index);
				int l = monthView.getLeft();
				int t = monthView.getTop();
				int r = monthView.getRight();
				int b = monthView.getBottom();
				// Leaving the month grid ends the gesture as if the finger had lifted, using the
				// current fling speed.
				if(nx < l || nx >= r || ny < t || ny >= b) {
					handleRelease(getFlingVelocity());
					break;
				}
				x = nx - l;
				if(dragging) {
					// dx is how far the finger moved left since the last event. Adding the current
					// offset turns it into the new absolute offset, so moving right drives the
					// offset negative and reveals the previous month.
					int dx = (int)(lastTouchX - x);
					if(dx!=0) {
						lastTouchX = x;
						if(monthView.ready) {
                            dx += monthView.offset;
                            scroller.moveTo(dx, false);
                        }
					}
					
				} else if(monthView.ready) {
					// A drag starts only once horizontal travel exceeds touchSlop. The parent is
					// then asked not to intercept, and a pending highlight is dropped so the
					// release does not commit it.
					if((int)Math.abs(x-lastTouchX) > touchSlop) {
						dragging = true;
						lastTouchX = x;
						disallowParentIntercept();

						if(state.hasSelection) {
                            state.hasSelection = false;
                            monthView.invalidate();
                        }
					}
				}
			}
			break;
			
		// Cancel passes zero velocity, so a drag settles by distance alone; a pending selection is
		// still committed by handleRelease.
		case MotionEvent.ACTION_CANCEL:
			handleRelease(0);
			break;
		case MotionEvent.ACTION_UP:
			handleRelease(getFlingVelocity());
			break;
			
		case MotionEvent.ACTION_POINTER_UP:
			handlePointerUp(e);
			break;
		}
		// Every event is reported as consumed, even when disabled, so the rest of the gesture
		// keeps arriving at this view.
		return true;
	}
	
	public void setRange(DateRange range) {
		// A null range removes the limit on selectable days and on scrolling; the new range shows
		// at the next redraw, for example after refresh.
		this.state.range = range;
	}
	
	public void setTitleBar(TitleStyle titleStyle) {
		titleView.setTitleStyle(titleStyle);
	}
	
	public CellStyle getStyle() {
		// Returns a copy, so edits to it take effect only once passed back to setConfiguration.
		return new CellStyle(style);
	}
	
	public DayDrawable getDayDrawable() {
		return style.dayDrawable;
	}
	
	public void setConfiguration(CellStyle newStyle) {
		boolean changed = true;
		// compare gives 0 when nothing differs, 1 when only colors or the day drawable differ, and
		// 2 when cell size or gaps differ. Case 1 falls through into case 2 with changed false:
		// the style is copied and the views redrawn, but MonthView then recomputes its size only
		// if the offset also moved, whereas case 2 forces it.
		switch(style.compare(newStyle)) {
		case 0:
			return;
		case 1:
			changed = false;
		case 2:
			style.copyFrom(newStyle);
			// The shared day drawable takes the new cell size because MonthView sets its bounds
			// from these fields.
			if(style.dayDrawable!=null) {
				style.dayDrawable.cellWidth = style.cellWidth;
				style.dayDrawable.cellHeight = style.cellHeight;
			}
			titleView.invalidate();
			scroller.syncOffset(changed);
			break;
		}
	}
	
	public void setTranslateDuration(int duration) {
		// Negative values become 0, which selects the distance-based duration.
		this.translateDuration = Math.max(duration, 0);
	}
	
	public void setTranslateDurationScale(float scale) {
		this.translateDurationScale = Math.max(scale, 0.0f);
	}
	
	public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
		this.calendarListener = listener;
	}
	
	public void setFakeBorder(int color, int width) {
		setBackgroundColor(color);
		// Padding of width on every side lets the background color show as a frame around the
		// title and grid.
		setPadding(width, width, width, width);
	}
	
	/**
     * 是否能向前或向后移动月份
     */
	public boolean canMove(boolean next) {
		// true asks whether the view can move one month earlier (scrollMonthInternal subtracts a
		// month when next is true); false asks about one month later. Movement is refused when the
		// state reports the range edge reached, or at January 1900 or December 2100. For example,
		// with a range ending June 2021 and June 2021 displayed, canGoNext is true, so
		// canMove(false) is false.
		if(next) {
			return !state.canGoPrevious() && (state.displayYear != MIN_YEAR || state.displayMonth != 0);
		}
		return !state.canGoNext() && (state.displayYear != MAX_YEAR || state.displayMonth != MONTHS_IN_YEAR - 1);
	}
	
	/**
     * 设置当前日期
     */
    public void setDate(int year, int month, int day) {
		setDateClamped(year, month, day, true);
	}
	
	/**
     * 设置当前日期
     * @param moveToMonth 是否同时切换到该月
     */
	public void setDateClamped(int year, int month, int day, boolean moveToMonth) {
		// The Calendar is lenient, so out-of-range values roll over: year 2020, month 12, day 1
		// becomes January 1 2021. A year then outside 1900..2100 snaps to January 1 1900 or
		// December 31 2100. The result is stored as the today date without a sound, and with
		// moveToMonth the grid also jumps to that month.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        year = calendar.get(Calendar.YEAR);
        if(year<MIN_YEAR) {
            year = MIN_YEAR;
            month = 0;
            day = 1;
        } else if(year>MAX_YEAR) {
        	year = MAX_YEAR;
        	month = MONTHS_IN_YEAR - 1;
        	calendar.clear();
    		calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            day = calendar.getActualMaximum(Calendar.DATE);
        } else {
        	month = calendar.get(Calendar.MONTH);
        	day = calendar.get(Calendar.DATE);
        }
        applyDate(year, month, day, false);
        if(moveToMonth) {
            setYearMonth(year, month);
        }
	}
	
	/**
     * 上一月或者下一月
     * @param next 是否向后
     */
    public void smoothScrollMonth(boolean next) {
		// Animates only after layout; before the first layout the month changes without animation.
		scrollMonthInternal(next, true, !needsLayout);
	}
    
    /**
     * 上一月或者下一月
     */
	public void scrollMonth(boolean next, boolean smooth) {
		// Like smoothScrollMonth, but the caller decides whether to animate, regardless of layout.
		scrollMonthInternal(next, true, smooth);
	}

	public void setYearMonth(int year, int month) {
		// Out-of-range years snap to January 1900 or December 2100, and months are clamped to
		// 0..11 rather than rolled over. Any animation stops and the offset returns to 0.
		// Listeners are told, and the grid size is recomputed, only when the month actually
		// changes.
		scroller.stopScroll();
		if (year < MIN_YEAR) {
            year = MIN_YEAR;
            month = 0;
        } else if (year > MAX_YEAR) {
            year = MAX_YEAR;
            month = MONTHS_IN_YEAR - 1;
        } else {
        	month = Math.min(Math.max(month, 0), MONTHS_IN_YEAR - 1);
        }
		boolean changed = month != state.displayMonth || year != state.displayYear;
		if (changed) {
            state.displayYear = year;
            state.displayMonth = month;
            notifyMonthChanged(year, month);
        }
		scroller.moveTo(0, changed);
	}
	
	public void setController(HeaderController controller) {
		// Listeners are removed from the previous controller's buttons before the new buttons are
		// wired to one shared CalendarClickListener. The date format takes this view's calendar
		// time zone, so the title is formatted in the same zone as the dates. timeZoneApplied
		// records this so updateController sets the zone only if it is still unset.
		if(this.controller!=null) {
			if(this.controller.prevButton!=null) {
                this.controller.prevButton.setOnClickListener(null);
            }
			if(this.controller.nextButton!=null) {
                this.controller.nextButton.setOnClickListener(null);
            }
        }
		this.controller = controller;
		if(controller!=null) {
			this.controller.timeZoneApplied = false;
			if(dayClickListener==null) {
                dayClickListener = new CalendarClickListener(this);
            }
			if(controller.prevButton!=null) {
                controller.prevButton.setOnClickListener(dayClickListener);
            }
			if(controller.nextButton!=null) {
                controller.nextButton.setOnClickListener(dayClickListener);
            }
			if(controller.dateFormat!=null) {
                controller.dateFormat.setTimeZone(this.calendar.getTimeZone());
                controller.timeZoneApplied = true;
            }
			updateController();
		}
	}
	
	public void addHeaderView(View v) {
		// Index 0 places the view above the weekday title.
		addView(v, 0);
	}
	
	/**
	 * 重绘
	 */
	public void refresh() {
		monthView.invalidate();
	}
	
	/**
	 * Called after displayYear and displayMonth change, so the controller's buttons and title
	 * follow the new month.
	 */
	protected void notifyMonthChanged(int year, int month) {
        if(calendarListener!=null) {
            calendarListener.onMonthChanged(year, month);
        }
        if(controller!=null) {
            updateController();
        }
    }
	
	protected void notifyDateChanged(int year, int month, int day, boolean playSound) {
        if(calendarListener!=null) {
            calendarListener.onDateChanged(year, month, day, playSound);
        }
	}
	
	private void init(Context context) {
		// The title is added first and the month grid second in a vertical stack. The forced
		// moveTo computes the grid size; with a cell width of 0 the size stays 0, and MonthView is
		// not ready until a style with sizes arrives.
		needsLayout = true;
		translateDuration = DEFAULT_TRANSLATE_DURATION;
		translateDurationScale = DEFAULT_TRANSLATE_SCALE;
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(monthView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		scroller.moveTo(0, true);
	}
	
	private void applyDate(int year, int month, int day, boolean playSound) {
		// The date is stored and reported only when it differs from the one already stored, but
		// the click sound plays whenever requested, even for an unchanged date.
		if(state.todayDay!=day || state.todayMonth!=month || state.todayYear!=year) {
            state.todayDay = day;
            state.todayYear = year;
            state.todayMonth = month;
            notifyDateChanged(year, month, day, playSound);
        }
		if(playSound) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
	}
	
	private void scrollMonthInternal(boolean next, boolean changeMonth, boolean smooth) {
		// changeMonth false is used to settle back to the current month after a short drag, and
		// next true means one month earlier. A month change is applied and reported at once; the
		// old offset is then re-expressed relative to the new month so the picture does not jump,
		// and the scroller animates that offset to 0.
		scroller.stopScroll();
		// At a boundary the request becomes a settle animation, or does nothing if the grid is
		// already at rest.
		changeMonth = changeMonth && canMove(next);
		if(changeMonth) {
			calendar.clear();
			calendar.set(Calendar.YEAR, state.displayYear);
	        calendar.set(Calendar.MONTH, state.displayMonth);
            calendar.add(Calendar.MONTH, next ? -1 : 1);
            int m = calendar.get(Calendar.MONTH);
            int y = calendar.get(Calendar.YEAR);
            changeMonth = m != state.displayMonth || y != state.displayYear;
            if (changeMonth) {
                state.displayYear = y;
                state.displayMonth = m;
                notifyMonthChanged(y, m);
            }
		} else if(monthView.offset==0) {
			return;
		}
		int cw = monthView.contentWidth;
		if(!smooth || cw==0) {
			scroller.moveTo(0, changeMonth);
			return;
		}
		// Example with contentWidth 286, moving earlier: from offset -100 (100 px of the previous
		// month showing) the new month sits at offset -100 + 286 = 186, so the animation runs from
		// 186 to 0. From rest it starts at 286, one full width. Moving later from rest starts at
		// -286. The branches for offsets beyond one width keep the start within ±contentWidth.
		int offset = cw;
		if(changeMonth) {
            if(next) {
                if(monthView.offset < -cw) {
                    offset = Math.max(monthView.offset + cw, -cw);
                } else if (monthView.offset < 0) {
                    offset = monthView.offset + cw;
                }
            } else {
                if (monthView.offset > cw) {
                    offset = Math.min(monthView.offset - cw, cw);
                } else if (monthView.offset > 0) {
                    offset = monthView.offset - cw;
                } else {
                    offset = -cw;
                }
            }
        } else {
            // Without a month change, the current offset, kept within one width, animates back to
            // 0.
            offset = Math.min(Math.max(monthView.offset, -cw), cw);
        }
		int duration = computeDuration(offset);
		scroller.startScroll(offset, duration);
	}
	
	private int computeDuration(int dx) {
		// Example with translateDuration 0, scale 1.0, density 2.0 and dx 286: 286 × 1 × 2 = 572
		// ms. A 30 px move gives 60 ms, which is raised to 100.
		if(translateDuration!=0) {
            return translateDuration;
        }
		float pixelDensity = getResources().getDisplayMetrics().density;;
		float f = Math.abs(dx * translateDurationScale * pixelDensity);
		return Math.max((int)FloatMath.ceil(f), MIN_SCROLL_DURATION);
	}
	
	private boolean selectDayAt(float x, float y) {
		// x and y are in the grid of the month now held by the scratch calendar, set to day 1 of
		// that month. Touches that fall in a column or row gap miss. The cell index row*7+col,
		// minus the weekday of day 1 (Sunday = 1), plus 1, is added as days. If day 1 is a
		// Wednesday (4), row 0 col 3 gives 0 and picks day 1, while row 0 col 0 gives -3 and picks
		// a day of the previous month.
		boolean selected = false;
		int cw = style.cellWidth + style.columnGap;
		int ch = style.cellHeight + style.rowGap;
		if(x < 0 || x>monthView.getWidth() || y<0 || y>monthView.getHeight() || (x%cw) > style.cellWidth || (y%ch) > style.cellHeight) {
			return selected;
		}
		int row = (int)(y/ch);
		int col = (int)(x / cw);
		int maxRows = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
		if(row<maxRows) {
			int offset = (row * DAYS_IN_WEEK) + col - calendar.get(Calendar.DAY_OF_WEEK) + 1;
			calendar.add(Calendar.DATE, offset);
			int year = calendar.get(Calendar.YEAR);
			// Only days within 1900..2100 and inside the range can be picked; picking only
			// highlights, and handleRelease commits.
			if(year>=MIN_YEAR && year<=MAX_YEAR) {
				int d = calendar.get(Calendar.DATE);
				int m = calendar.get(Calendar.MONTH);
				if(state.isDayInRange(year, m, d)) {
					// Redraws only when the highlighted day changes.
					if(!state.hasSelection || state.selectedDay!=d || state.selectedYear!=year || state.selectedMonth!=m) {
						state.hasSelection = true;
						state.selectedDay = d;
						state.selectedYear = year;
						state.selectedMonth = m;
						monthView.invalidate();
					}
					selected = true;
				}
			}
		}
		return selected;
	}
	
	private void handleRelease(int flingVelocity) {
		// A drag changes the month when the fling speed exceeds the system minimum (a positive,
		// rightward speed moves one month earlier) or when more than half the width has been
		// uncovered; otherwise the grid settles back. A tap that left a highlight commits it: the
		// day becomes the today date with a click, and the grid follows it.
		if(dragging) {
			if(Math.abs(flingVelocity) > minFlingVelocity) {
				scrollMonth(flingVelocity>0, true);
			} else if(monthView.ready) {
				if(Math.abs(monthView.offset) > (monthView.contentWidth/2)) {
					scrollMonth(monthView.offset<0, true);
				} else {
					scrollMonthInternal(monthView.offset<0, false, true);
				}
			}
			dragging = false;
			if(state.hasSelection) {
				state.hasSelection = false;
				monthView.invalidate();
			}
		} else if(state.hasSelection) {
			state.hasSelection = false;
			applyDate(state.selectedYear, state.selectedMonth, state.selectedDay, true);
			// Months from the displayed month to the committed date. For November 2020 displayed
			// and January 2021 committed, 12 + (0 - 10) = 2, so the grid jumps directly. A result
			// of +1 scrolls one month later, and -1 one month earlier.
			int monthDiff = monthsBetween(state.displayYear, state.displayMonth, state.todayYear, state.todayMonth);
			if(monthDiff!=0) {
				if(Math.abs(monthDiff)>1) {
					setYearMonth(state.todayYear, state.todayMonth);
				} else {
					smoothScrollMonth(!(monthDiff>=0));
				}
			} else {
				monthView.invalidate();
			}
		}
		// The tracker is released after each gesture and obtained again on the next event.
		activePointerId = INVALID_POINTER_ID;
		if(velocityTracker!=null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}

	}
	
	private void handlePointerUp(MotionEvent e) {
		// When the tracked pointer lifts, tracking passes to pointer index 1 or 0, whichever is
		// not lifting. lastTouchX is reset to that pointer so the drag does not jump, and the
		// velocity history is cleared.
		int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int newIndex;
		if(e.getPointerId(pointerIndex)==activePointerId) {
			if(pointerIndex == 0) {
				newIndex = 1;
			} else {
				newIndex = 0;
			}
			lastTouchX = e.getX(newIndex) - monthView.getLeft();
			activePointerId = e.getPointerId(newIndex);
			if(velocityTracker!=null) {
				velocityTracker.clear();
			}
		}
	}
	
	private int getFlingVelocity() {
		int initialVelocity = 0;
		VelocityTracker velocityTracker = this.velocityTracker;
		if(velocityTracker!=null) {
			int activePointerId = this.activePointerId;
			if(activePointerId!=INVALID_POINTER_ID) {
				// Horizontal speed in pixels per second, capped at the system maximum; 0 when
				// there is no tracker or no active pointer.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				initialVelocity = (int)velocityTracker.getXVelocity(activePointerId);
			}
		}
		return initialVelocity;
	}
	
	private void disallowParentIntercept() {
		ViewParent parent = getParent();
		if(parent!=null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
	}
	
	private void updateController() {
		// Needs a non-null controller. The back button (canMove(true)) and the forward button
		// (canMove(false)) are enabled from range and year limits, and the title shows the
		// displayed month formatted from day 1 of that month.
		if(controller.prevButton!=null) {
            controller.prevButton.setEnabled(canMove(true));
        }
		if(controller.nextButton!=null) {
            controller.nextButton.setEnabled(canMove(false));
        }
		if(controller.titleText!=null && controller.dateFormat!=null) {
			calendar.clear();
			calendar.set(Calendar.YEAR, state.displayYear);
	        calendar.set(Calendar.MONTH, state.displayMonth);
	        if(!controller.timeZoneApplied) {
                controller.dateFormat.setTimeZone(calendar.getTimeZone());
                controller.timeZoneApplied = true;
            }
	        controller.titleText.setText(controller.dateFormat.format(calendar.getTime()));

		}

	}
	
	private static int monthsBetween(int serialX, int serialY, int initialX, int initialY) {
		// Months from (serialX, serialY) to (initialX, initialY), each a year and a 0-based month.
		return ((initialX - serialX) * MONTHS_IN_YEAR) + (initialY - serialY);
	}
	
	private static int getCellOffset(CellStyle style, int cells, boolean horizontal) {
		// Length of cells cells plus the gaps between them: with cellWidth 40 and columnGap 1,
		// seven columns give 286. For 0 < i < 7 it is also the left edge of the gap after column
		// i-1, which is where dividers are drawn.
		return horizontal ? (cells*style.cellWidth + (cells-1)*style.columnGap) : (cells*style.cellHeight + (cells-1)*style.rowGap);
	}
	
	private static Calendar createCalendar() {
		// Sunday-first, so DAY_OF_WEEK - 1 is a date's column and WEEK_OF_MONTH counts
		// Sunday-started rows.
		Calendar c = new GregorianCalendar();
		c.clear();
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		return c;
	}

    /**
     * 回调接口
     */
	public interface OnCalendarChangedListener {
		/**
		 * month is 0-based as in Calendar; playSound is true only when the date came from a tap.
		 */
		public void onMonthChanged(int year, int month);
		public void onDateChanged(int year, int month, int day, boolean playSound);
	}
	
	/**
	 * 日期范围
	 */
	public static final class DateRange {
		/**
		 * The fields form an inclusive span of selectable dates, compared through packed integer
		 * keys.
		 */
		public int startYear;
		public int startMonth;
		public int startDay;
		public int startMonthKey;
		public int startDayKey;
		public int endYear;
		public int endMonth;
		public int endDay;
		public int endMonthKey;
		public int endDayKey;
		
		/**
		 * @param calendar 起始日期
		 * @param duration 从起始日期算起可选择的天数
		 */
		public DateRange(Calendar calendar, int duration) {
			// The passed calendar is advanced by duration days and left there. Both ends are
			// inclusive, so duration 0 allows one day and duration 7 allows eight.
			startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startDay = calendar.get(Calendar.DATE);
            startMonthKey = monthKey(startYear, startMonth);
            startDayKey = dayKey(startYear, startMonth, startDay);
            calendar.add(Calendar.DATE, duration);
            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endDay = calendar.get(Calendar.DATE);
            endMonthKey = monthKey(endYear, endMonth);
            endDayKey = dayKey(endYear, endMonth, endDay);
		}
		
		public DateRange() {
		}
		
		public boolean isMonthInRange(int year, int month) {
			int m = monthKey(year, month);
			return m>=startMonthKey && m<=endMonthKey;
		}
		
		public boolean isDayInRange(int year, int month, int day) {
			int d = dayKey(year, month, day);
			return d>=startDayKey && d<=endDayKey;
		}
		
		public int monthKey(int year, int month) {
			// The key keeps calendar order: March 2021 gives 2021*1000 + 4*10 = 2021040.
			return (year*1000) + ((month+1)*10);
		}

        private int dayKey(int year, int month, int day) {
            // yyyymmdd with a 1-based month, for example 20210305 for March 5 2021; because
            // month*100 + day stays below 10000, comparing keys compares dates.
            return (year * 10000) + ((month + 1) * 100) + day;
        }
    }
	
	public static final class HeaderController {
		/**
		 * The buttons are wired by setController and enabled by canMove; titleText shows the
		 * displayed month in dateFormat.
		 */
		View prevButton;
		View nextButton;
		private TextView titleText;
        private SimpleDateFormat dateFormat;
		private boolean timeZoneApplied;
		
		public void setPrevButton(View prev) {
			this.prevButton = prev;
		}
		
		public void setNextButton(View next) {
			this.nextButton = next;
		}
		
		public void setTitleText(TextView title) {
			this.titleText = title;
		}
		
		/**
         * 日期显示格式
         */
		public void setDatePattern(String pattern) {
			setDatePatternWithLocale(pattern, null);
		}
		
		public void setDatePatternWithLocale(String pattern, Locale locale) {
			// A null locale leaves SimpleDateFormat on its default locale.
			if(locale==null) {
				dateFormat = new SimpleDateFormat(pattern);
			} else {
				dateFormat = new SimpleDateFormat(pattern, locale);
			}
		}
	}
	
	public static final class CellStyle {
		/**
		 * Cell geometry and colors; a color of 0 turns the matching fill off when drawing.
		 */
		private int cellWidth;
		private int cellHeight;
		private int rowGap;
		private int columnGap;
		private int backgroundColor;
		private int rowDividerColor;
		private int columnDividerColor;
		private DayDrawable dayDrawable;

        public CellStyle() {
		}
		
		private CellStyle(CellStyle config) {
			if(config!=null) {
				copyFrom(config);
			}
		}
	
		public void setCellWidth(int cellWidth) {
			this.cellWidth = cellWidth;
		}
	
		public void setCellHeight(int cellHeight) {
			this.cellHeight = cellHeight;
		}
	
		public void setRowGap(int rowGap) {
			this.rowGap = rowGap;
		}
	
		public void setColumnGap(int columnGap) {
			this.columnGap = columnGap;
		}
	
		public void setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
		}

		public void setRowDividerColor(int rowDividerColor) {
			this.rowDividerColor = rowDividerColor;
		}

		public void setColumnDividerColor(int columnDividerColor) {
			this.columnDividerColor = columnDividerColor;
		}
		
		public void setDayDrawable(DayDrawable dayDrawable) {
			// A drawable with positive intrinsic width and height also sets the cell size;
			// assigning the same drawable again changes nothing.
			if(this.dayDrawable!=dayDrawable) {
				this.dayDrawable = dayDrawable;
				if(dayDrawable!=null) {
					int w = dayDrawable.getIntrinsicWidth();
					if(w>0) {
						int h = dayDrawable.getIntrinsicHeight();
						if(h>0) {
							setCellWidth(w);
							setCellHeight(h);
						}
					}
				}
			}
		}

        /**
         * 比较
         */
		private int compare(CellStyle o) {
			// Geometry is checked first, so a size change reports 2 even when colors also differ.
			if(cellWidth!=o.cellWidth || cellHeight!=o.cellHeight || rowGap!=o.rowGap || columnGap!=o.columnGap) {
				return 2;
			}
			if(backgroundColor==o.backgroundColor && rowDividerColor==o.rowDividerColor && columnDividerColor==o.columnDividerColor && dayDrawable==o.dayDrawable) {
				return 0;
			}
			return 1;
		}
		
		private void copyFrom(CellStyle config) {
			cellWidth = config.cellWidth;
			cellHeight = config.cellHeight;
			rowGap = config.rowGap;
			columnGap = config.columnGap;
			backgroundColor = config.backgroundColor;
			rowDividerColor = config.rowDividerColor;
			columnDividerColor = config.columnDividerColor;
			dayDrawable = config.dayDrawable;
		}
	}
	
	public static abstract class DayDrawable extends InsetDrawable {
		
        /**
         * A single DayDrawable draws every cell: MonthView rewrites its date, flags and bounds
         * before each draw, so a subclass reads them inside draw and must not keep them between
         * calls.
         */
        private static final int[] PRESSED_STATE = { android.R.attr.state_pressed };

        public static final int[][] STATE_LIST = {EMPTY_STATE_SET,//0
                SELECTED_STATE_SET,//1
                PRESSED_STATE,//2
                PRESSED_SELECTED_STATE_SET,//3
                ENABLED_STATE_SET,//4
                ENABLED_SELECTED_STATE_SET,//5
                PRESSED_ENABLED_STATE_SET,//6
                PRESSED_ENABLED_SELECTED_STATE_SET};//7

		private boolean enabled;
		private boolean selected;
		private boolean today;
		private int day;
		private int month;
		private int year;
		private int cellWidth;
		private int cellHeight;
		
		public DayDrawable(Drawable drawable) {
			super(drawable, 0);
		}

		public boolean isEnabled() {
			return enabled;
		}

		public boolean isSelected() {
			return selected;
		}

		public boolean isToday() {
			return today;
		}

		public int getDay() {
			return day;
		}

		public int getYear() {
			return year;
		}

		public int getMonth() {
			return month;
		}
		
		/**
         * 当前状态组合：enabled=4, selected=2, today=1
         */
		public int updateState() {
			// Example: an enabled, selected day that is not the today date gives 4 | 2 = 6.
			int flags = 0;
			if(enabled) {
				flags = 4;
			}
			if(selected) {
				flags |= 2;
			}
			if(today) {
				flags |= 1;
			}
			return flags;
		}
		
		private void setCellBounds(int x, int y) {
			// Uses the cell size copied in by setConfiguration.
			setBounds(x, y, x + cellWidth, y + cellHeight);
		}
	}
	
	public static final class TitleStyle {

        /**
         * Order matches the grid columns, Sunday first.
         */
        public static final String[] WEEKDAYS = {
                "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"
        };

		private static final float DEFAULT_TEXT_SIZE = 12.0f;
		
		/**
		 * With titleHeight 0 the weekday row takes no space and draws nothing.
		 */
		private float textSize;
		private String[] weekdayNames;
		private int textColor;
		private int backgroundColor;
		private int titleHeight;
		private boolean textBold;
		
		public TitleStyle() {
			textSize = DEFAULT_TEXT_SIZE;
			weekdayNames = WEEKDAYS;
		}
		
		public void setWeekdayNames(String[] weekdayNames) {
			this.weekdayNames = weekdayNames;
		}
	
		public void setTextColor(int textColor) {
			this.textColor = textColor;
		}
	
		public void setBackgroundColor(int backgroundColor) {
			this.backgroundColor = backgroundColor;
		}
	
		public void setTitleHeight(int titleHeight) {
			this.titleHeight = Math.max(titleHeight, 0);
		}
	
		public void setTextSize(float textSize) {
			this.textSize = textSize;
		}

		public void setTextBold(boolean textBold) {
			this.textBold = textBold;
		}
		
		public void setTextSizeWithContext(int unit, float size, Context context) {
			setTextSizeWithResources(unit, size, context.getResources());
		}
		
		public void setTextSizeWithResources(int unit, float size, Resources r) {
			setTextSizeWithMetrics(unit, size, r.getDisplayMetrics());
		}
		
		public void setTextSizeWithMetrics(int unit, float size, DisplayMetrics metrics) {
			// Converts size in a TypedValue unit to pixels, for example 12 sp at a scaled density
			// of 2 gives 24.
			this.textSize = TypedValue.applyDimension(unit, size, metrics);
		}
	
	}
	
	private static final class CalendarState {
		/**
		 * The today fields hold the date set by setDate or a committed tap, the display fields
		 * hold the month on screen, and the selected fields hold the highlighted day while
		 * hasSelection is true.
		 */
		public int todayYear;
		public int displayYear;
		public int todayMonth;
		public int displayMonth;
		public int selectedDay;
		public int todayDay;
		public int selectedMonth;
		public int selectedYear;
		public boolean hasSelection;
		public DateRange range;

        public CalendarState() {
			// Starts with January 1900 displayed and January 1 1900 as the date until setDate or
			// setYearMonth is called.
			todayYear = MIN_YEAR;
			displayYear = MIN_YEAR;
			todayMonth = 0;
			displayMonth = 0;
			todayDay = 1;
		}

        public boolean isSelectedMonth(int year, int month) {
            return isMonthInRange(year, month) && hasSelection && month == selectedMonth
                    && year == selectedYear;
        }

        public boolean isTodayMonth(int year, int month) {
            return isMonthInRange(year, month) && month == todayMonth && year == todayYear;
        }

        public boolean isDayAllowed(int year, int month, int day, boolean notInRangeValue) {
            // With a range, the day must lie inside it. Without one, the caller's default is used:
            // MonthView passes true for days of the displayed month and false for neighbouring
            // days.
            return range != null ? isDayInRange(year, month, day) : notInRangeValue;
        }

        private boolean isMonthInRange(int year, int month) {
            return range == null ? true : range.isMonthInRange(year, month);
        }

        public boolean isDayInRange(int year, int month, int day) {
            return range == null ? true : range.isDayInRange(year, month, day);
        }

        public boolean canGoPrevious() {
            // True when a range exists and the displayed month is at or before its first month;
            // callers treat true as the edge, and canGoNext does the same at the last month.
            return range != null && range.monthKey(displayYear, displayMonth) <= range.startMonthKey;
        }

        public boolean canGoNext() {
            return range != null && range.monthKey(displayYear, displayMonth) >= range.endMonthKey;
        }
    }

	private class ScrollRunner implements Runnable {
		/**
		 * Owns the offset animation: startScroll runs a linear Scroller from dx to 0, and run is
		 * posted on the drawer every 20 ms, pushing each value into MonthView with force until the
		 * Scroller reports completion.
		 */
		private final Scroller scroller;

        private ScrollRunner(Context context) {
			scroller = new Scroller(context, new LinearInterpolator());
		}

		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			moveTo(scroller.getCurrX(), true);
			if(more) {
                scheduleNext();
            }
		}
		
		public boolean isFinished() {
			return scroller.isFinished();
		}
		
		public void startScroll(int dx, int duration) {
			// A dx of 0 snaps at once instead of starting a zero-length animation.
			if(dx==0) {
                moveTo(0, true);
            } else {
                scroller.startScroll(dx, 0, -dx, 0, duration);
                scheduleNext();
            }
		}
		
		public void stopScroll() {
			// Removes any posted frame first, so a stopped animation takes no further step;
			// MonthView keeps its current offset.
			CalendarDrawer.this.removeCallbacks(this);
			scroller.abortAnimation();
		}
		
		public void syncOffset(boolean force) {
			// Reapplies the Scroller's current X, which is 0 once a scroll has finished or been
			// stopped.
			monthView.setScrollOffset(scroller.getCurrX(), force);
		}
		
		public void moveTo(int offset, boolean force) {
			monthView.setScrollOffset(offset, force);
		}
		
		private void scheduleNext() {
			CalendarDrawer.this.postDelayed(this, ANIMATION_FRAME_DELAY);
		}

    }
	
	private static class TitleView extends View {
		
		private final Rect textBounds;
		private final Paint paint;
		private TitleStyle titleStyle;
		private final CellStyle style;
		private int titleHeight;
		
		public TitleView(Context context, CellStyle style) {
			super(context);
			textBounds = new Rect();
			paint = new Paint();
			this.style = style;
			init(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width is the seven-column grid width and height is the title style's height.
			setMeasuredDimension(resolveSize(getCellOffset(style, DAYS_IN_WEEK, true), widthMeasureSpec), resolveSize(titleHeight, heightMeasureSpec));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			TitleStyle style = this.titleStyle;
			if(style==null || style.titleHeight<=0) {
				return;
			}
			if(style.backgroundColor!=0) {
				paint.setColor(style.backgroundColor);
				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			}
			String[] weekdayNames = style.weekdayNames;
			if(weekdayNames==null || style.textColor==0) {
				return;
			}
			paint.setColor(style.textColor);
			canvas.save();
			// Moves the origin half a cell right and half the row down. With centered alignment,
			// each label sits at getCellOffset(i) plus half a cell, and half the text height is
			// added so the baseline lands near the middle of the row.
			canvas.translate(this.style.cellWidth/2.0f, titleHeight/2.0f);
			// At most seven labels are drawn; extra names are ignored and a null name leaves its
			// column empty.
			int count = Math.min(weekdayNames.length, DAYS_IN_WEEK);
			for(int i=0;i<count;i++) {
				String name = weekdayNames[i];
				if(name!=null) {
					paint.getTextBounds(name, 0, name.length(), textBounds);
					canvas.drawText(name, getCellOffset(this.style, i, true), (textBounds.bottom-textBounds.top)/2.0f, paint);
				}
			}
			canvas.restore();
		}
		
		public void setTitleStyle(TitleStyle titleStyle) {
			// Height, text size and bold are copied now, so changing them later on the same
			// TitleStyle needs another call here. Colors and names are read at draw time, and a
			// height change triggers a new layout.
			this.titleStyle = titleStyle;
			int newHeight = 0;
			if(titleStyle!=null) {
				newHeight = titleStyle.titleHeight;
				paint.setTextSize(titleStyle.textSize);
				paint.setFakeBoldText(titleStyle.textBold);
			}
			if(titleHeight!=newHeight) {
				titleHeight = newHeight;
				requestLayout();
			}
			invalidate();
		}
		
		private void init(Context context) {
			titleHeight = 0;
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			setWillNotDraw(false);
		}
	
	}
	
	private static class MonthView extends View {
		/**
		 * Set by updateOffset only when both grid width and height are nonzero; touch selection
		 * and dragging wait for it.
		 */
		private boolean ready;
		private int contentWidth;
		private int contentHeight;
		/**
		 * Pixels within ±contentWidth: a negative value shifts the grid right and shows the
		 * previous month at the left, and a positive value shows the next month at the right.
		 */
		private int offset;
		private final CalendarState state;
		private final Paint paint;
		private final Calendar calendar;
		private final CellStyle style;

        public MonthView(Context context, CalendarState calendarState, CellStyle style) {
            super(context);
            this.state = calendarState;
			paint = new Paint();
			this.calendar = createCalendar();
			this.style = style;
			init(context);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Size comes from updateOffset; during a slide the height lies between the two months'
			// heights.
			setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if(!ready) {
                return;
            }
			if(style.backgroundColor!=0) {
				paint.setColor(style.backgroundColor);
				canvas.drawRect(0, 0, contentWidth, contentHeight, paint);
			}
			calendar.clear();
			calendar.set(Calendar.YEAR, state.displayYear);
            calendar.set(Calendar.MONTH, state.displayMonth);
			int col;
            // At rest only the displayed month is drawn. Otherwise the displayed month is drawn
            // shifted by -offset with skip true, which leaves the scratch calendar on its day 1 so
            // the following add reaches the right neighbour. The neighbour is then drawn one full
            // width to the side, and a divider stripe fills the seam.
            if(offset == 0) {
                drawMonth(canvas, false);
            } else {
                canvas.translate(-offset, 0);
                drawMonth(canvas, true);
                if (offset < 0) {
                    canvas.translate(-contentWidth, 0);
                    calendar.add(Calendar.MONTH, -1);
                    drawMonth(canvas, false);
                    col = contentWidth;
                } else {
                    canvas.translate(contentWidth, 0);
                    calendar.add(Calendar.MONTH, 1);
                    drawMonth(canvas, false);
                    col = -style.columnGap;
                }
                if (style.columnDividerColor != 0) {
                    paint.setColor(style.columnDividerColor);
                    canvas.drawRect(col, 0, col + style.columnGap, contentHeight,
                            paint);
                }
            }
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returning false leaves all touches to CalendarDrawer.
			return false;
		}
		
		public void setScrollOffset(int newOffset, boolean force) {
			// A negative offset is dropped at the range start or at January 1900, and a positive
			// one at the range end or at December 2100, so a drag never reveals a blocked month.
			// The view is redrawn on every call, but its size is recomputed only when forced or
			// when the offset changes.
			if(newOffset<0) {
				if(state.canGoPrevious()) {
                    newOffset = 0;
                }
				if(state.displayYear==MIN_YEAR && state.displayMonth==0) {
                    newOffset = 0;
                }
			} else if(newOffset>0) {
				if(state.canGoNext()) {
                    newOffset = 0;
                }
				if(state.displayYear==MAX_YEAR && state.displayMonth==MONTHS_IN_YEAR-1) {
                    newOffset = 0;
                }
			}
			if(force || this.offset != newOffset) {
                updateOffset(newOffset);
            }
			invalidate();
		}
		
		private void init(Context context) {
			ready = false;
			paint.setStyle(Paint.Style.FILL);
			setWillNotDraw(false);
		}
		
		private void updateOffset(int newOffset) {
			// Clamps the offset and blends the height linearly between the displayed month's rows
			// and the neighbour's. Example: cellHeight 40, rowGap 1, a 6-row month (245) sliding
			// toward a 5-row month (204), width 286, offset 143 gives 245 - 41*143/286 = 245 - 20
			// = 225 with integer division. ready and the size change only when width or height
			// differ.
			boolean ready = true;
			int contentWidth = getCellOffset(style, DAYS_IN_WEEK, true);
			offset = Math.min(Math.max(newOffset, -contentWidth), contentWidth);
			int height;
			if(contentWidth != 0) {
				calendar.clear();
				calendar.set(Calendar.YEAR, state.displayYear);
                calendar.set(Calendar.MONTH, state.displayMonth);
				int maxWeeks = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
				int hc = getCellOffset(style, maxWeeks, false);
				if(offset == 0 ) {
					height = hc;
				} else {
					calendar.add(Calendar.MONTH, offset<0 ? -1 : 1);
					int hn = getCellOffset(style, calendar.getActualMaximum(Calendar.WEEK_OF_MONTH), false);
					int deltaH = Math.abs(offset);
					int totalWidth = contentWidth;
					// An unclamped newOffset of at least one full width takes the neighbour's
					// height directly.
					if(newOffset<totalWidth) {
						height = hc - ((hc-hn) * deltaH / totalWidth);
					} else {
						height = hn;
					}
				}
			} else {
				height = 0;
			}
			if(this.contentWidth!=contentWidth || this.contentHeight!=height) {
				this.ready = !(contentWidth == 0 || height == 0) && ready;
				this.contentWidth = contentWidth;
				this.contentHeight = height;
				requestLayout();
			}
		}
		
		/**
		 * @param skip 不改变月份
		 */
		private void drawMonth(Canvas canvas, boolean skip) {
			int columnLength, rowLength;
			// columnLength is the number of week rows the month spans, and rowLength is the grid
			// height for those rows.
			columnLength = calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
			rowLength = getCellOffset(style, columnLength, false);
			int pos;
			if(style.columnDividerColor!=0) {
				paint.setColor(style.columnDividerColor);
				for(int i=1;i<DAYS_IN_WEEK;i++) {
					pos = getCellOffset(style, i, true);
					canvas.drawRect(pos, 0, pos+style.columnGap, rowLength, paint);
				}
			}
			if(style.rowDividerColor != 0) {
				paint.setColor(style.rowDividerColor);
				for(int i=1;i<columnLength;i++) {
					pos = getCellOffset(style, i, false);
					canvas.drawRect(0, pos, contentWidth, pos+style.rowGap, paint);
				}
				// When the view is taller than this month, as mid-slide toward a longer month, a
				// divider is also drawn below the last row.
				if(rowLength < contentHeight) {
					canvas.drawRect(0, rowLength, contentWidth, rowLength+style.rowGap, paint);
				}
			}
			if(style.dayDrawable==null) {
				return;
			}
			int day;
			DayDrawable d = style.dayDrawable;
			int cw = style.cellWidth + style.columnGap;
			int ch = style.cellHeight + style.rowGap;
			// Example: a 30-day month starting on Wednesday gives startDay 3 and endDay 33, so its
			// days fill cells 3..32 at column i%7 and row i/7. Cells 0..2 take the previous
			// month's last three days, and columns 5 and 6 of the last row take days 1 and 2 of
			// the next month.
			int startDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			int endDay = startDay + calendar.getActualMaximum(Calendar.DATE);
			d.year = calendar.get(Calendar.YEAR);
			d.month = calendar.get(Calendar.MONTH);
			boolean isToday = state.isTodayMonth(d.year, d.month);
			boolean isSelected = state.isSelectedMonth(d.year, d.month);
			for(int i=startDay;i<endDay;i++) {
				day = i - startDay + 1;
				d.day = day;
				d.selected = isSelected && day==state.selectedDay;
				d.today = isToday && day==state.todayDay;
				d.enabled = state.isDayAllowed(d.year, d.month, day, true);
				d.setCellBounds((i%DAYS_IN_WEEK)*cw, (i/DAYS_IN_WEEK)*ch);
				d.updateState();
				d.draw(canvas);
			}
			int lastDayOfPrevMonth;
			if(startDay>0) {
				calendar.add(Calendar.DATE, -1);
				d.year = calendar.get(Calendar.YEAR);
				d.month = calendar.get(Calendar.MONTH);
				isToday = state.isTodayMonth(d.year, d.month);
				isSelected = state.isSelectedMonth(d.year, d.month);
				lastDayOfPrevMonth = calendar.get(Calendar.DATE);
				if(skip) {
					calendar.add(Calendar.DATE, 1);
				}
				for(int i=0;i<startDay;i++) {
					d.day = lastDayOfPrevMonth - startDay + i + 1;
					d.selected = isSelected && d.day==state.selectedDay;
					d.today = isToday && d.day==state.todayDay;
					d.enabled = state.isDayAllowed(d.year, d.month, d.day, false);
					d.setCellBounds(i*cw, 0);
					d.updateState();
					d.draw(canvas);
				}
				// d.month still holds the previous month here, so adding 2 reaches the month after
				// the displayed one; the check below wraps 12 or 13 into the next year.
				d.month += 2;
			} else {
				d.month += 1;
			}
			if(endDay%7>0) {
				if(d.month>=MONTHS_IN_YEAR) {
					d.month %= MONTHS_IN_YEAR;
					d.year += 1;
				}
				isToday = state.isTodayMonth(d.year, d.month);
				isSelected = state.isSelectedMonth(d.year, d.month);
				// Trailing days go in the last of the columnLength rows.
				int lastRowHeight = ch*(columnLength-1);
				for(int i=endDay%DAYS_IN_WEEK;i<DAYS_IN_WEEK;i++) {
					d.day = i - (endDay%DAYS_IN_WEEK) + 1;
					d.selected = isSelected && d.day==state.selectedDay;
					d.today = isToday && d.day==state.todayDay;
					d.enabled = state.isDayAllowed(d.year, d.month, d.day, false);
					d.setCellBounds(i*cw, lastRowHeight);
					d.updateState();
					d.draw(canvas);
				}
			}
		}
	
	}

}
