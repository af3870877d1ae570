/*
 * Pairs a tick's numeric value with its label. Equality and hash code depend on the value alone,
 * so two ticks with the same value but different labels count as one in a hash set. The comparator
 * orders ticks by ascending value.
 */
package com.rentavan.charts;

import java.util.Comparator;
import java.util.Locale;

/**
 * A tick on an axis, with a value and label.
 *
 */
class AxisTickValue
{

    /**
     * Comparator allowing sorting by value (ascending).
     */
    static final Comparator<AxisTickValue> valueComparator =
        new Comparator<AxisTickValue>() {
            @Override
            public int compare(AxisTickValue ap1,
                               AxisTickValue ap2) {
                if(ap1.value < ap2.value) return -1;   
                if(ap1.value > ap2.value) return 1;
                return 0;
            }
        };


    /** Tick value */
    final double value;

    /** Label for the tick */
    final TickLabel label;

    AxisTickValue(double v, TickLabel l)
    {
        value = v;
        label = l;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof AxisTickValue))
            return false;
        return (((AxisTickValue)o).value == this.value);
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the double's bit pattern together, as Double.hashCode
        // does, then adds a constant.
        long bits = Double.doubleToLongBits(this.value);
        return 17 * 31 + (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s, from %f", label.toString(), value);
    }
}
