package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the points a series was given, in order. */
public final class SeriesPoints {

    private SeriesPoints() {
    }

    public static List<Data<?, ?>> of(Series<?> series) {
        return new ArrayList<Data<?, ?>>(series.dataAdapter.getDataPointsForDisplay());
    }
}
