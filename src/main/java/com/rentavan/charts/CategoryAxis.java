package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis of named categories: each distinct value gets the next index, in the order the series
 * bring them, with a tick and label at each index and half a step of room at both ends.
 */
public class CategoryAxis extends Axis<String, Double> {
    private final List<Object> categories = new ArrayList<Object>();

    public CategoryAxis() {
    }

    @Override
    void resetData() {
        // Cleared so indexes are given again in the order the series now bring values.
        categories.clear();
    }

    @Override
    double transform(Object value) {
        // indexOf uses equals, so equal values share an index; a new value is appended.
        int index = categories.indexOf(value);
        if (index < 0) {
            categories.add(value);
            index = categories.size() - 1;
        }
        return index;
    }

    @Override
    void updateRange(List<Series<?>> series) {
        // Half a step past each end: 3 categories give -0.5 to 2.5, and none give -0.5 to 0.5.
        currentRange = new NumberRange(-0.5, Math.max(categories.size(), 1) - 0.5);
    }

    @Override
    List<AxisTickValue> generateTicks() {
        List<AxisTickValue> ticks = new ArrayList<AxisTickValue>();
        for (int i = 0; i < categories.size(); i++) {
            ticks.add(new AxisTickValue(i, new TickLabel(String.valueOf(categories.get(i)))));
        }
        return ticks;
    }
}
