/*
 * Maps an animation time to a curve value, defined by subclasses.
 */
package com.rentavan.charts;

abstract class AnimationCurve {
    public abstract float valueAtTime(float time);
}
