/*
 * Shows a two-frame loading animation by swapping the view's background between two drawables,
 * driven by a Handler that posts delayed messages to itself on the thread that builds the view.
 * startLoading resets the frame to 0 and then starts advancing at once. Each advance message shows
 * a frame and schedules the next, so the chain runs until stop or reset removes the queued
 * message. Visibility changes pause and resume the chain only while the handler is in playing
 * mode, and detaching always stops it.
 */
package com.lc.youhuoer.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lc.youhuoer.R;

public class CatLoadingView extends View {
	private AnimationHandler loadingHandler;
	
	public CatLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// After reset the mode is MODE_RESET, so a view hidden and shown again stays still until
		// startLoading is called again.
		if(loadingHandler.getMode() == AnimationHandler.MODE_PLAYING) {
			if(visibility == View.INVISIBLE || visibility == View.GONE) {
				loadingHandler.stop();
			} else if(visibility == View.VISIBLE) {
				loadingHandler.startPlaying();
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		loadingHandler.stop();
	}
	
	public void startLoading() {
		// Reset first drops any queued advance message, so starting twice never leaves two chains
		// running.
		resetLoading();
		loadingHandler.startPlayingNow();
	}
	
	public void resetLoading() {
		loadingHandler.reset();
	}
	
	public boolean isLoading() {
		return loadingHandler.isPlaying();
	}
	
	public void setSize(int width, int height) {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		setLayoutParams(layoutParams);
	}
	
	private void init() {
		loadingHandler = new AnimationHandler();
		setBackgroundResource(R.drawable.loading_1);
	}
	
	private class AnimationHandler extends Handler {
		private static final int MSG_ADVANCE_FRAME = 1;
		private static final int MSG_RESET_FRAME = 2;
		
		private static final int MODE_IDLE = 0;
		private static final int MODE_PLAYING = 1;
		private static final int MODE_RESET = 2;
		
		private int[] frameDelays = {500, 950};
		private int mode = MODE_IDLE;
		
		private boolean playing = false;
		private int frameIndex = 0;
		
		public AnimationHandler() {
			playing = false;
			mode = MODE_IDLE;
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADVANCE_FRAME:
				// Passes the old index and then increments. From 0 this shows loading_1,
				// frameIndex becomes 1 and the next advance waits 950 ms. From 1 it shows
				// loading_2, frameIndex becomes 2, showFrame wraps it to 0, and the next advance
				// waits 500 ms.
				showFrame(frameIndex++);
				scheduleNextFrame();
				break;
			case MSG_RESET_FRAME:
				showFrame(frameIndex);
				break;
			}
		}
		
		public void startPlaying() {
			playing = true;
			// Any queued advance is removed before rescheduling, and resuming waits the delay of
			// the current frameIndex.
			loadingHandler.removeMessages(MSG_ADVANCE_FRAME);
			loadingHandler.sendEmptyMessageDelayed(MSG_ADVANCE_FRAME, frameDelays[frameIndex]);
		}
		
		public void startPlayingNow() {
			mode = MODE_PLAYING;
			playing = true;
			loadingHandler.sendEmptyMessage(MSG_ADVANCE_FRAME);
		}
		
		public void stop() {
			playing = false;
			loadingHandler.removeMessages(MSG_ADVANCE_FRAME);
		}
		
		public void reset() {
			mode = MODE_RESET;
			frameIndex = 0;
			playing = false;
			loadingHandler.removeMessages(MSG_ADVANCE_FRAME);
			loadingHandler.sendEmptyMessage(MSG_RESET_FRAME);
		}
		
		public boolean isPlaying() {
			return playing;
		}
		
		public int getMode() {
			return mode;
		}
		
		private void scheduleNextFrame() {
			loadingHandler.sendEmptyMessageDelayed(MSG_ADVANCE_FRAME, frameDelays[frameIndex]);
		}
		
		private void showFrame(int index) {
			switch(index) {
			case 0:
				setBackgroundResource(R.drawable.loading_1);
				break;
			case 1:
				setBackgroundResource(R.drawable.loading_2);
				break;
			}
			if(frameIndex >= frameDelays.length) {
				frameIndex = 0;
			}
		}
	}
}
