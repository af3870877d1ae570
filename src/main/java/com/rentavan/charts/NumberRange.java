/*
 * A mutable numeric interval that starts empty, with minimum +∞ and maximum −∞, and grows to cover
 * each finite value it is extended with.
 */
package com.rentavan.charts;

public class NumberRange extends Range<Double> {

    /**
     * An empty range, which extend() grows.
     */
    public NumberRange() {
        super(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    public NumberRange(Double minimum, Double maximum) {
        super(minimum, maximum);
    }

    boolean isEmpty() {
        // Also true when either end is NaN, because the negated comparison fails for NaN; a
        // one-point range, where minimum equals maximum, is not empty.
        return !(minimum <= maximum);
    }

    /**
     * NaN and infinite values are left out.
     */
    void extend(double value) {
        if (!Double.isNaN(value) && !Double.isInfinite(value)) {
            minimum = Math.min(minimum, value);
            maximum = Math.max(maximum, value);
        }
    }

    void extend(NumberRange range) {
        if (!range.isEmpty()) {
            extend(range.minimum);
            extend(range.maximum);
        }
    }
}
