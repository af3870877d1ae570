/*
 * Maps Date values to epoch milliseconds and back, casting a double to long on the way back. Its
 * range is whatever displayRange holds, whatever the series contain, and it reports no ticks.
 */
package com.rentavan.charts;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Dates as milliseconds; no app chart uses it, so it has no ticks of its own.
 */
class DateTimeAxis extends Axis<Date, DateFrequency> {
    final TickCalculator tickCalculator = new TickCalculator();
    /**
     * updateRange shares this object with currentRange rather than copying it.
     */
    NumberRange displayRange = new NumberRange(0d, 1d);

    Date transformInternalValueToUser(double value) {
        return new Date((long) value);
    }

    double transformUserValueToInternal(Date date) {
        return date.getTime();
    }

    double getTickStart() {
        return displayRange.minimum;
    }

    @Override
    double transform(Object value) {
        return transformUserValueToInternal((Date) value);
    }

    @Override
    void updateRange(List<Series<?>> series) {
        currentRange = displayRange;
    }

    @Override
    List<AxisTickValue> generateTicks() {
        return Collections.emptyList();
    }
}
