/*
 * Gives access to an Android VelocityTracker; TouchTracker passes a provider on to PointerTrail.
 */
package com.rentavan.charts;

import android.view.VelocityTracker;

interface VelocityTrackerProvider {
    VelocityTracker getVelocityTracker();
}
