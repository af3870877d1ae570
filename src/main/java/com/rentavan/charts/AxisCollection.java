/*
 * Holds the axis array, empty at start, that AxisGroup replaces.
 */
package com.rentavan.charts;

class AxisCollection {
    Axis<?, ?>[] axes = new Axis<?, ?>[0];
}
