/*
 * Animates the spinner of a circular progress drawable frame by frame. While the owner is
 * finishing, each frame is handed to the owner's applyStep. Otherwise the trims and rotation are
 * rebuilt from the state's starting values and the owner's two interpolators, written back into
 * the shared state, and the owner's group rotation is set.
 */
package com.lc.youhuoer.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ProgressAnimation extends Animation {

	final CircleProgressBar.ProgressDrawable owner;
	final CircleProgressBar.ProgressDrawable.ProgressInterpolatorState state;

	ProgressAnimation(CircleProgressBar.ProgressDrawable oWner,
			CircleProgressBar.ProgressDrawable.ProgressInterpolatorState settings) {
		owner = oWner;
		state = settings;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
		if (owner.finishing) {
			owner.applyStep(interpolatedTime, state);
		} else {
			// Converts the stroke width's share of the circle's circumference to radians;
			// subtracting it below keeps the start trim that much short of the 0.8 sweep.
			float minProgressArc = (float) Math.toRadians(state.getStrokeWidth() / (2 * Math.PI * state.getCenterRadius()));
			float startTrimRadians = state.getStartingStartTrim();
			float endTrimRadians = state.getStartingEndTrim();
			float rotationToRadians = state.getStartingRotation();

			float startTrim = startTrimRadians
					+ (0.8f - minProgressArc)
					* owner.startTrimInterpolator.getInterpolation(interpolatedTime);
			float endTrim = endTrimRadians + 0.8f
					* owner.endTrimInterpolator.getInterpolation(interpolatedTime);
			float rotation = rotationToRadians + 0.25f * interpolatedTime;
			// 144 degrees per cycle plus 720 degrees for every five counted rotations, so a
			// rotationCount of 5 at interpolatedTime 0.5 gives 720 + 72 = 792.
			float groupRotation = (144.0f * interpolatedTime)
					+ 720.0f * (owner.rotationCount / 5.0f);

			// When the trims are a full unit or more apart, the start is pulled to half a unit
			// beyond the end.
			if (Math.abs(startTrim - endTrim) >= 1.0f) {
				startTrim = 0.5f + endTrim;
			}

			state.setStartTrim(startTrim);
			state.setEndTrim(endTrim);
			state.setRotation(rotation);
			owner.setGroupRotation(groupRotation);
		}
	}
}
