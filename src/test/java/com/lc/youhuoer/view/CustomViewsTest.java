/*
 * Builds an activity for each test with a vertical LinearLayout as its content, adds each custom
 * view through show and drives it with synthetic touches and clicks. The helpers idle the main
 * looper by hand. tap and swipe dispatch MotionEvents straight to a view, then run what was
 * posted. settle also advances the clock a second and draws the window, so scrolls finish and
 * drawing code runs. Assertions look at listener calls, scroll offsets, current items, drawable
 * resources and text.
 */
package com.lc.youhuoer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.lc.youhuoer.R;
import com.lc.youhuoer.ui.widget.CatLoadingView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J26: the custom views, each in an activity, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity and an empty
	 * root.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final LinearLayout root = new LinearLayout(activity);

	{
		root.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(root);
	}

	/**
	 * Adds the view at the given pixel size, then runs what the looper has queued so layout is
	 * done before the caller uses the view.
	 */
	private <V extends View> V show(V view, int width, int height) {
		root.addView(view, new LinearLayout.LayoutParams(width, height));
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	/** Lets the scrolls run their course and draws a frame, as the screen would. */
	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View decor = activity.getWindow().getDecorView();
		// Drawing the decor into a bitmap of its own size runs every view's drawing code;
		// Bitmap.createBitmap throws on a zero width or height.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Down and up share a down time and a point and are 50 ms apart. Idling then runs the click
	 * the view posted.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves at equal fifths of the distance, 10 ms apart. For 25 to 250 they land at
			// x 70, 115, 160, 205 and 250, all at y 50.
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 50, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, 50, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Five titles of 100 pixels; the positions asked for are kept. */
	private static class Titles implements TabGallery.Adapter {
		final List<Integer> asked = new ArrayList<Integer>();

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public int getItemWidth() {
			return 100;
		}

		@Override
		public String getTitle(int index) {
			asked.add(index);
			return "t" + index;
		}
	}

	/** Three text pages, each also a gallery item. */
	private static class Pages extends PagerAdapter implements PagerGallery.PagerGalleryAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(container.getContext());
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Gallery items are made empty here and given the text p plus the position in bindView.
		 */
		@Override
		public View createView(int position, ViewGroup parent) {
			return new TextView(parent.getContext());
		}

		@Override
		public void bindView(int position, View view, ViewGroup parent) {
			((TextView) view).setText("p" + position);
		}
	}

	@Test
	public void aTappedCalendarDayReachesTheListenerAndTheHeaderButtonsTurnTheMonth() {
		CalendarDrawer calendar = new CalendarDrawer(activity);
		CalendarDrawer.CellStyle style = calendar.getStyle();
		style.setCellWidth(40);
		style.setCellHeight(40);
		calendar.setConfiguration(style);
		final List<int[]> changes = new ArrayList<int[]>();
		calendar.setOnCalendarChangedListener(new CalendarDrawer.OnCalendarChangedListener() {
			@Override
			public void onMonthChanged(int year, int month) {
				changes.add(new int[] { year, month });
			}

			@Override
			public void onDateChanged(int year, int month, int day, boolean playSound) {
				changes.add(new int[] { year, month, day });
			}
		});
		Button prev = new Button(activity);
		Button next = new Button(activity);
		CalendarDrawer.HeaderController header = new CalendarDrawer.HeaderController();
		header.setPrevButton(prev);
		header.setNextButton(next);
		calendar.setController(header);
		// Months count from 0 as in GregorianCalendar, so 10 is November. 75 days from the start
		// pass 30 + 31 = 61 and end in the third month.
		calendar.setRange(new CalendarDrawer.DateRange(new java.util.GregorianCalendar(2026, 10, 1), 75)); // November to mid January
		calendar.setDate(2026, 11, 1); // 1 December 2026, a Tuesday
		show(calendar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Clears whatever the setup calls already reported, so index 0 below is the tap.
		changes.clear();

		View month = calendar.getChildAt(1);
		// The point is the middle of column 3 and row 1 of 40 pixel cells: x 140 and y 60 past the
		// month view's corner. With rows running Sunday to Saturday and a month starting on
		// Tuesday, row 1 holds days 6 to 12, so column 3 is day 9.
		tap(calendar, month.getLeft() + 3 * 40 + 20, month.getTop() + 40 + 20); // second row, Wednesday
		assertEquals(1, changes.size());
		assertEquals(2026, changes.get(0)[0]);
		assertEquals(11, changes.get(0)[1]);
		assertEquals(9, changes.get(0)[2]);

		next.performClick(); // January 2027, the last month: only the previous month is open
		// onMonthChanged adds two values and onDateChanged three, so the length shows a month
		// change.
		assertEquals(2, changes.get(1).length);
		assertEquals(2027, changes.get(1)[0]);
		assertEquals(0, changes.get(1)[1]);
		assertFalse(next.isEnabled());
		assertTrue(prev.isEnabled());
		prev.performClick();
		assertEquals(11, changes.get(2)[1]);
	}

	@Test
	public void theGalleriesFollowTheTapAndThePageAndTheUnscrollablePagerStays() {
		TabGallery tabs = show(new TabGallery(activity), 300, 50);
		tabs.setAdapter(new Titles());
		final List<Integer> titles = new ArrayList<Integer>();
		tabs.setOnTitleChangeListener(new TabGallery.OnTitleChangeListener() {
			@Override
			public boolean onTitleChange(int position, boolean userAction) {
				// -1 stands for a change the listener was told was not the user's, so a first
				// entry of 2 means the tap was the first change reported.
				titles.add(userAction ? position : -1);
				return false;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		tap(tabs, 250, 25);
		assertEquals(2, (int) titles.get(0));
		settle();
		// Title 2 spans x 200 to 300 with its middle at 250. Scrolling by 250 minus half the 300
		// pixel width, which is 100, puts that middle at the centre.
		assertEquals(100, tabs.getScrollX()); // the tapped title in the middle

		final ViewPager pager = show(new ViewPager(activity), 300, 100);
		pager.setAdapter(new Pages());
		PagerGallery gallery = show(new PagerGallery(activity), 300, 60);
		gallery.setViewPager(pager);
		gallery.setGallery(3);
		gallery.setOnGalleryItemClickListener(new PagerGallery.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				pager.setCurrentItem(position, true);
			}
		});
		// Child 2 of the gallery's first child is the third item. Clicking it sets the pager to
		// page 2 through the listener above, and the gallery is expected to follow the pager.
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) gallery.getChildAt(0)).getChildAt(2).performClick();
		settle();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, gallery.currentPosition);
		// A drag to the right moves the pager back from page 2 to 1, and the gallery's position
		// must follow without a click.
		swipe(pager, 25, 250); // back a page
		settle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, gallery.currentPosition);

		PagerGallery empty = show(new PagerGallery(activity), 300, 60); // selection drawn before any item
		// Selection drawing with no pager and no items set. settle draws it, so this passes only
		// if that draw does not throw.
		empty.setIsDrawSelection(true);
		settle();

		UnScrollableViewPager fixed = show(new UnScrollableViewPager(activity, null), 300, 100);
		fixed.setAdapter(new Pages());
		shadowOf(Looper.getMainLooper()).idle();
		swipe(fixed, 250, 25);
		assertEquals(0, fixed.getCurrentItem());
	}

	@Test
	public void theTabGalleryRereadsItsTitlesSpacesItsDividersAndFollowsASecondFinger() {
		TabGallery tabs = show(new TabGallery(activity), 300, 50);
		Titles titles = new Titles();
		tabs.setAdapter(titles);
		settle();
		titles.asked.clear();
		tabs.setAdapter(titles); // the titles changed
		settle();
		assertTrue(titles.asked.contains(0));

		android.graphics.drawable.GradientDrawable divider = new android.graphics.drawable.GradientDrawable();
		divider.setSize(10, 50);
		tabs.setDivider(divider);
		final List<Integer> picked = new ArrayList<Integer>();
		tabs.setOnTitleChangeListener(new TabGallery.OnTitleChangeListener() {
			@Override
			public boolean onTitleChange(int position, boolean userAction) {
				picked.add(position);
				return false;
			}
		});
		// With a 10 pixel divider after each title, title 1 covers 110 to 210. Without the
		// divider, x 205 would fall in title 2.
		tap(tabs, 205, 25); // the second title ends at 210, after a 10 pixel divider
		assertEquals(1, (int) picked.get(0));

		// two fingers drag; the second lifts while it leads, then the first drags on
		long now = SystemClock.uptimeMillis();
		// No assertion follows: this part passes as long as every dispatch returns without an
		// exception while pointers 0 and 1 go up and down in turn.
		tabs.dispatchTouchEvent(touch(now, MotionEvent.ACTION_DOWN, new int[] { 0 }, 100));
		tabs.dispatchTouchEvent(touch(now, MotionEvent.ACTION_MOVE, new int[] { 0 }, 160));
		tabs.dispatchTouchEvent(touch(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new int[] { 0, 1 }, 160));
		tabs.dispatchTouchEvent(touch(now, MotionEvent.ACTION_POINTER_UP, new int[] { 0, 1 }, 160)); // the first: the second leads
		tabs.dispatchTouchEvent(touch(now, MotionEvent.ACTION_POINTER_DOWN, new int[] { 0, 1 }, 160));
		tabs.dispatchTouchEvent(touch(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new int[] { 0, 1 }, 160));
		tabs.dispatchTouchEvent(touch(now, MotionEvent.ACTION_MOVE, new int[] { 0 }, 200));
		tabs.dispatchTouchEvent(touch(now, MotionEvent.ACTION_UP, new int[] { 0 }, 200));
	}

	/** A touch of the pointers with those ids, all at x. */
	private static MotionEvent touch(long time, int action, int[] ids, float x) {
		// Every pointer gets its given id and sits at x and at y 25, the middle of the 50 pixel
		// tall gallery. Properties and coordinates are matched by array index.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = x;
			coords[i].y = 25;
		}
		return MotionEvent.obtain(time, time, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void theLoadingCatAlternatesItsFramesAndTheProgressArcRunsItsCycle() {
		CatLoadingView cat = show(new CatLoadingView(activity, null), 60, 60);
		cat.startLoading();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cat.isLoading());
		// getCreatedFromResId is Robolectric's record of the resource a drawable came from, which
		// tells the two frames apart.
		assertEquals(R.drawable.loading_1, shadowOf(cat.getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(950));
		assertEquals(R.drawable.loading_2, shadowOf(cat.getBackground()).getCreatedFromResId());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(R.drawable.loading_1, shadowOf(cat.getBackground()).getCreatedFromResId());
		root.removeView(cat); // off the screen it stops, and plays on when it is back
		// While the view is detached, a 950 ms wait, enough to turn the frame on screen, leaves
		// loading_1 showing. After reattaching, the same wait turns it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(950));
		assertEquals(R.drawable.loading_1, shadowOf(cat.getBackground()).getCreatedFromResId());
		root.addView(cat);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(950));
		assertEquals(R.drawable.loading_2, shadowOf(cat.getBackground()).getCreatedFromResId());

		CircleProgressBar bar = show(new CircleProgressBar(activity, null), 60, 60);
		CircleProgressBar.ProgressDrawable progress = bar.progress;
		Animation cycle = bar.getAnimation();
		Transformation frame = new Transformation();
		long start = AnimationUtils.currentAnimationTimeMillis();
		// The call at start comes first so that the later times count from it. 1333 / 2 is 666 ms
		// by integer division.
		cycle.getTransformation(start, frame);
		cycle.getTransformation(start + 1333 / 2, frame); // the arc opens
		float open = progress.state.getEndTrim() - progress.state.getStartTrim();
		assertTrue(open > 0.1f);

		bar.setVisibility(View.GONE);
		bar.setVisibility(View.VISIBLE); // it shows again with the arc open: the arc closes first
		assertTrue(progress.finishing);
		cycle = bar.getAnimation();
		start = AnimationUtils.currentAnimationTimeMillis();
		cycle.getTransformation(start, frame);
		// 665 and 667 ms straddle the half cycle. Just before it the arc is closed to within 0.01,
		// and just after it finishing has been cleared, so the close takes half a cycle.
		cycle.getTransformation(start + 1333 / 2 - 1, frame);
		assertEquals(progress.state.getEndTrim(), progress.state.getStartTrim(), 0.01f);
		cycle.getTransformation(start + 1333 / 2 + 1, frame); // the end: the cycle starts over
		assertFalse(progress.finishing);
		assertEquals(1333, cycle.getDuration());
	}

	@Test
	public void theRefreshListPassesScrollsOnAndLoadsMoreOnceAtATime() {
		RefreshListView list = new RefreshListView(activity);
		String[] rows = new String[50];
		java.util.Arrays.fill(rows, "row");
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		final List<String> events = new ArrayList<String>();
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				events.add("state " + scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				events.add("scroll");
			}
		});
		list.setLoadMoreEnabled(false);
		show(list, 300, 300);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 250, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves of 40 pixels take the finger from y 250 to 50, well past the touch slop.
			// The listener set on the list must see both the touch scroll state and the scroll
			// calls.
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * i, MotionEvent.ACTION_MOVE, 50, 250 - 40 * i, 0));
		}
		assertTrue(events.contains("scroll"));
		assertTrue(events.contains("state " + AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL));

		final int[] loads = { 0 };
		list.setOnLoadMoreListener(new RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loads[0]++;
			}

			@Override
			public void onRetry() {
			}
		});
		// Position rows.length, one past the 50 rows, gives the footer from the list's adapter.
		// Two clicks before anything answers the load must call onLoadMore only once.
		View footer = list.getAdapter().getView(rows.length, null, list);
		footer.performClick();
		footer.performClick(); // while the next page loads
		assertEquals(1, loads[0]);
	}

	@Test
	public void theTitleViewsShowTheirValueInItsFormat() {
		TitleEditView hours = show(new TitleEditView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.teTitle, "时薪").addAttribute(R.attr.teValue, "20")
				.addAttribute(R.attr.teFormat, "@string/format_salary_hourly").build()), 300, 60);
		FormatEditText edit = (FormatEditText) hours.findViewById(R.id.value);
		assertEquals("20元/小时", edit.getText().toString());
		edit.requestFocus();
		assertEquals("20", edit.getText().toString());
		edit.setText("25");
		// Moving focus away formats the field again. The title view's own getText gives the raw
		// value, not the formatted text.
		show(new android.widget.EditText(activity), 300, 60).requestFocus(); // on to the next field
		assertEquals("25元/小时", edit.getText().toString());
		assertEquals("25", hours.getText().toString());
		hours.setText("0"); // not positive: empty
		assertEquals("", edit.getText().toString());

		TitleValueView daily = show(new TitleValueView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.tvTitle, "日薪").addAttribute(R.attr.tvValueFormat, "@string/format_salary_daily").build()), 300, 60);
		daily.setText("150");
		assertEquals("150元/天", ((TextView) daily.findViewById(R.id.value)).getText().toString());
	}
}
