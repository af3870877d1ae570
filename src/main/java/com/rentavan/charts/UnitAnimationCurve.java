package com.rentavan.charts;

/**
 * A Constant function == 1
 * 
 */
class UnitAnimationCurve extends AnimationCurve {

	/**
	 * Always returns 1 
	 * 
	 */
	@Override
    public float valueAtTime(float currentTime) {
		// Used as the default curve, so an animation with it jumps straight to its end state.
		return 1.0f;
	}

}
