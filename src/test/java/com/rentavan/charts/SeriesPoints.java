package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Test helper: the points a series was given, in order, and a pie style's slice colours. */
public final class SeriesPoints {

    private SeriesPoints() {
    }

    public static List<Data<?, ?>> of(Series<?> series) {
        // A copy: changing the returned list leaves the adapter's points untouched.
        return new ArrayList<Data<?, ?>>(series.dataAdapter.getDataPointsForDisplay());
    }

    public static List<Integer> flavorColors(SeriesStyle pieStyle) {
        return Arrays.asList(((PieDonutSeriesStyle) pieStyle).flavorColorArray());
    }
}
