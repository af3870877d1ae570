/*
 * Mutable rectangle edges as doubles, all zero until set.
 */
package com.rentavan.charts;

class DoubleRect {
    double left, top, right, bottom;
}
