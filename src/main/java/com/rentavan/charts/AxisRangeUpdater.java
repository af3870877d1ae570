/*
 * A callback whose single method takes no arguments and returns nothing.
 */
package com.rentavan.charts;

interface AxisRangeUpdater {
    void update();
}
