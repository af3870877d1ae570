package com.rentavan.charts;

/**
 * A closed interval of axis values.
 */
class Range<T extends Comparable<T>> {
    double minimum;
    double maximum;

    /**
     * No check that minimum is at most maximum; span is then negative.
     */
    Range(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    double span() {
        return maximum - minimum;
    }
}
