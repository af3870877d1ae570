/*
 * Maps an animation's progress through three replaceable curves. Each is clamped to 0 before the
 * start and 1 after the duration. A null curve resets to UnitAnimationCurve, which always yields
 * 1.
 */
package com.rentavan.charts;

class CurvedAnimation extends Animation {

	private AnimationCurve   curve        = new UnitAnimationCurve();
	private AnimationCurve   reverseCurve = new UnitAnimationCurve();
	private AnimationCurve   preciseCurve = new UnitAnimationCurve();

	public CurvedAnimation() {
	}

	void setCurve(AnimationCurve curve) {
		if (curve == null) {
			this.curve = new UnitAnimationCurve();
		} else {
			this.curve = curve;
		}
	}

	void setReverseCurve(AnimationCurve reverse) {
		if (reverse == null) {
			this.reverseCurve = new UnitAnimationCurve();
		} else {
			this.reverseCurve = reverse;
		}
	}

	void setPreciseCurve(AnimationCurve precise) {
		if (precise == null) {
			this.preciseCurve = new UnitAnimationCurve();
		} else {
			this.preciseCurve = precise;
		}
	}

	float getCurveValue() {
		if (getElapsedTime() < 0.0f) {
			return 0.0f;
		} else if (getElapsedTime() > getDuration()) {
			return 1.0f;
		} else {
			return curve.valueAtTime(getProgress());
		}
	}

	float getReverseCurveValue() {
		if (getElapsedTime() < 0.0f) {
			return 0.0f;
		} else if (getElapsedTime() > getDuration()) {
			return 1.0f;
		} else {
			// Reverses the curve in both time and value: with progress 0.25 and a curve of t
			// squared, the result is 1 - 0.75 squared = 0.4375.
			return 1.0f - reverseCurve.valueAtTime(1.0f - getProgress());
		}
	}

	double getPreciseCurveValue() {
		if (getElapsedTime() < 0.0f) {
			return 0.0f;
		} else if (getElapsedTime() > getDuration()) {
			return 1.0f;
		} else {
			return preciseCurve.valueAtTime(getProgress());
		}
	}

}
