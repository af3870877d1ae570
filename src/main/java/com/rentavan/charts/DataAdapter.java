/*
 * Appends points to one list in call order; nothing filters or reorders them.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The points of a series, in the order they were added.
 */
public abstract class DataAdapter<X, Y> {
    private final List<Data<X, Y>> points = new ArrayList<Data<X, Y>>();

    public void add(Data<X, Y> point) {
        points.add(point);
    }

    public void addAll(Collection<? extends Data<X, Y>> newPoints) {
        points.addAll(newPoints);
    }

    int size() {
        return points.size();
    }

    /**
     * Returns that same list rather than a copy, so later adds appear in it.
     */
    Collection<Data<X, Y>> getDataPointsForDisplay() {
        return points;
    }
}
