/*
 * Produces the set of axis ticks that covers a list of ranges.
 */
package com.rentavan.charts;

import java.util.List;
import java.util.Set;

interface TickGenerator<T extends Comparable<T>>
{
    Set<AxisTickValue> generateTicks(final List<Range<T>> nrs);
}
