package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The axes of one direction, in the order they were added.
 */
class AxisGroup extends AxisCollection {

    boolean hasAxes() {
        return axes.length > 0;
    }

    Axis<?, ?> getFirstAxis() {
        // Null when the group is empty; callers such as BarSeries then draw nothing.
        return hasAxes() ? axes[0] : null;
    }

    void add(Axis<?, ?> axis) {
        List<Axis<?, ?>> list = toList();
        list.add(axis);
        axes = list.toArray(new Axis<?, ?>[0]);
    }

    void remove(Axis<?, ?> axis) {
        List<Axis<?, ?>> list = toList();
        // Removes the first equal entry; an axis not in the group leaves it unchanged.
        list.remove(axis);
        axes = list.toArray(new Axis<?, ?>[0]);
    }

    /**
     * A copy, so callers may remove axes while they walk it.
     */
    List<Axis<?, ?>> toList() {
        return new ArrayList<Axis<?, ?>>(Arrays.asList(axes));
    }
}
