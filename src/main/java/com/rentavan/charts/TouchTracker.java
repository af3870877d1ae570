/*
 * A PointerTrail for one pointer id that adds nothing to its base class.
 */
package com.rentavan.charts;

class TouchTracker extends PointerTrail {

    TouchTracker(int pointerId, VelocityTrackerProvider tracker) {
        super(pointerId, tracker);
    }
}
