/*
 * Pairs a count with a time unit; each unit carries its matching java.util.Calendar field
 * constant, and HOUR uses the 24-hour HOUR_OF_DAY field.
 */
package com.rentavan.charts;

import java.util.Calendar;

class DateFrequency {
    enum Unit {
        SECOND(Calendar.SECOND), MINUTE(Calendar.MINUTE), HOUR(Calendar.HOUR_OF_DAY),
        DAY(Calendar.DAY_OF_MONTH), MONTH(Calendar.MONTH), YEAR(Calendar.YEAR);

        final int field;

        Unit(int field) {
            this.field = field;
        }
    }

    final int count;
    final Unit unit;

    DateFrequency(int count, Unit unit) {
        this.count = count;
        this.unit = unit;
    }
}
