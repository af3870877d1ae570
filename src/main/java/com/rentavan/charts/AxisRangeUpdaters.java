/*
 * Holds updaters in one list; getAll returns that same list, not a copy.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

class AxisRangeUpdaters {
    private final List<AxisRangeUpdater> updaters = new ArrayList<AxisRangeUpdater>();

    Iterable<AxisRangeUpdater> getAll() {
        return updaters;
    }
}
