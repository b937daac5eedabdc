/*
 * Circular spinner drawn by an inner drawable: the view sizes it from the screen density, runs its
 * endless animation while visible and attached, and stops it otherwise. The drawable keeps the
 * arc's start, end and rotation in a state object, which draw turns into degrees. Each repeat of
 * the animation collapses the arc and snapshots the values the next cycle starts from.
 */
package com.lc.youhuoer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lc.youhuoer.R;

/**
 * 圆形的加载进度: 一段旋转并伸缩的圆弧, 显示时转动.
 */
public class CircleProgressBar extends ImageView {

	final ProgressDrawable progress;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// A 3 dp stroke on a 10 dp radius gives an intrinsic size of 2 × (10 + 3) = 26 dp; at
		// density 2 that is 52 px.
		progress = new ProgressDrawable(this, 3 * density, 10 * density, getResources().getColor(R.color.orange));
		setImageDrawable(progress);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a visible bar starts when attached; a hidden one waits for setVisibility.
		if (getVisibility() == View.VISIBLE) {
			progress.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		progress.stop();
		super.onDetachedFromWindow();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any value other than VISIBLE stops the animation, INVISIBLE as well as GONE.
		if (visibility == View.VISIBLE) {
			progress.start();
		} else {
			progress.stop();
		}
	}

	/**
	 * 圆弧: 每一圈里弧的终点先伸出, 起点再追上, 整体随之转动; finishing 时先把上次留下的弧收拢.
	 */
	static class ProgressDrawable extends Drawable implements Animation.AnimationListener {
		/**
		 * One full cycle in milliseconds; a finishing pass uses half, 1333 / 2 = 666 ms by integer
		 * division.
		 */
		private static final long CYCLE = 1333;

		final Interpolator startTrimInterpolator = new AccelerateInterpolator();
		final Interpolator endTrimInterpolator = new DecelerateInterpolator();
		final View parent;
		final ProgressInterpolatorState state;
		final Animation animation;
		boolean finishing;
		int rotationCount;
		private float groupRotation;

		ProgressDrawable(View parent, float strokeWidth, float centerRadius, int color) {
			this.parent = parent;
			state = new ProgressInterpolatorState(new ProgressDrawableCallback(this), strokeWidth, centerRadius, color);
			animation = new ProgressAnimation(this, state);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setInterpolator(new LinearInterpolator());
			animation.setAnimationListener(this);
		}

		void start() {
			animation.reset();
			state.storeOriginals();
			// An arc that is not empty, left over from an earlier run, has to be collapsed first,
			// so that first pass gets the shorter duration.
			finishing = state.getEndTrim() != state.getStartTrim();
			animation.setDuration(finishing ? CYCLE / 2 : CYCLE);
			parent.startAnimation(animation);
		}

		void stop() {
			parent.clearAnimation();
		}

		/** 收拢: 起点移到终点 */
		void applyStep(float interpolatedTime, ProgressInterpolatorState state) {
			// Linear interpolation from the snapshot: a starting start of 0.2, a starting end of
			// 0.7 and time 0.5 give 0.2 + 0.5 × 0.5 = 0.45.
			float startingStart = state.getStartingStartTrim();
			state.setStartTrim(startingStart + (state.getStartingEndTrim() - startingStart) * interpolatedTime);
		}

		void setGroupRotation(float rotation) {
			groupRotation = rotation;
			invalidateSelf();
		}

		@Override
		public void onAnimationStart(Animation animation) {
			rotationCount = 0;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			// Moving the start onto the end leaves a zero-length arc, and the snapshot taken next
			// is the base the following cycle interpolates from.
			state.setStartTrim(state.getEndTrim());
			state.storeOriginals();
			// The finishing pass happens once; later repeats go back to the full cycle, and this
			// repeat does not advance the count.
			if (finishing) {
				finishing = false;
				animation.setDuration(CYCLE);
			} else {
				// Counts completed cycles from 0 to 4, then wraps back to 0; onAnimationStart also
				// resets it to 0.
				rotationCount = (rotationCount + 1) % 5;
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void draw(Canvas canvas) {
			Rect bounds = getBounds();
			int saveCount = canvas.save();
			// groupRotation is in degrees and turns the whole arc about the centre of the bounds;
			// restoreToCount undoes the turn for later drawing.
			canvas.rotate(groupRotation, bounds.exactCenterX(), bounds.exactCenterY());
			state.draw(canvas, bounds);
			canvas.restoreToCount(saveCount);
		}

		@Override
		public int getIntrinsicWidth() {
			return (int) (2 * (state.getCenterRadius() + state.getStrokeWidth()));
		}

		@Override
		public int getIntrinsicHeight() {
			return getIntrinsicWidth();
		}

		@Override
		public void setAlpha(int alpha) {
			state.paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			state.paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		/**
		 * 弧的位置, 以圈的比例计: 起点, 终点与转角, 以及这一圈开始时的值.
		 */
		static class ProgressInterpolatorState {
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			private final RectF arc = new RectF();
			private final Drawable.Callback callback;
			private final float strokeWidth, centerRadius;
			/**
			 * Trims and rotation are fractions of a turn and are multiplied by 360 when drawn.
			 */
			private float startTrim, endTrim, rotation;
			private float startingStartTrim, startingEndTrim, startingRotation;

			ProgressInterpolatorState(Drawable.Callback callback, float strokeWidth, float centerRadius, int color) {
				this.callback = callback;
				this.strokeWidth = strokeWidth;
				this.centerRadius = centerRadius;
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStrokeWidth(strokeWidth);
				paint.setColor(color);
			}

			float getStrokeWidth() {
				return strokeWidth;
			}

			float getCenterRadius() {
				return centerRadius;
			}

			float getStartTrim() {
				return startTrim;
			}

			float getEndTrim() {
				return endTrim;
			}

			float getStartingStartTrim() {
				return startingStartTrim;
			}

			float getStartingEndTrim() {
				return startingEndTrim;
			}

			float getStartingRotation() {
				return startingRotation;
			}

			void setStartTrim(float startTrim) {
				this.startTrim = startTrim;
				callback.invalidateDrawable(null);
			}

			void setEndTrim(float endTrim) {
				this.endTrim = endTrim;
				callback.invalidateDrawable(null);
			}

			void setRotation(float rotation) {
				this.rotation = rotation;
				callback.invalidateDrawable(null);
			}

			void storeOriginals() {
				// Snapshots the live values; applyStep interpolates from these copies, not from
				// the fields it is changing.
				startingStartTrim = startTrim;
				startingEndTrim = endTrim;
				startingRotation = rotation;
			}

			void draw(Canvas canvas, Rect bounds) {
				// The arc's square has the centre radius as half its side; the stroke extends half
				// its width beyond it, and the intrinsic size leaves room for that.
				arc.set(bounds.exactCenterX() - centerRadius, bounds.exactCenterY() - centerRadius,
						bounds.exactCenterX() + centerRadius, bounds.exactCenterY() + centerRadius);
				// For start 0.1, end 0.35 and rotation 0.25, drawing begins at (0.1 + 0.25) × 360
				// = 126° and sweeps 0.25 × 360 = 90°; equal trims draw nothing.
				float sweep = (endTrim - startTrim) * 360;
				if (sweep != 0) {
					canvas.drawArc(arc, (startTrim + rotation) * 360, sweep, false, paint);
				}
			}
		}
	}
}
