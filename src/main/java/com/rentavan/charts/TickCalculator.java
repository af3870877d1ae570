/*
 * Labels a millisecond timestamp tick with Date.toString text in the default time zone.
 */
package com.rentavan.charts;

import java.util.Date;

class TickCalculator {

    AxisTickValue tickValueFor(long value) {
        return new AxisTickValue(value, new TickLabel(new Date(value).toString()));
    }
}
