/*
 * A read-only pair of an x value and a y value for one point.
 */
package com.rentavan.charts;

public interface Data<X, Y> {
    X getX();

    Y getY();
}
