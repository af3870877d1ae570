/*
 * Evaluates a function made of segments. Each segment starts at an AxisTickValue's value and is
 * evaluated by that value's label. The segment for an input is found by scanning the sorted list,
 * and inputs below the first start, or any input when there are no segments, evaluate to NaN.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PiecewiseFunction {

    private final List<AxisTickValue> segments;

    PiecewiseFunction() {
        segments = new ArrayList<AxisTickValue>();
    }

    /**
     * Return a function with a single segment starting at negative infinity.
     * 
     * @return the default function
     */
    static PiecewiseFunction createDefault() {
        PiecewiseFunction f = new PiecewiseFunction();
        AxisTickValue offset = new AxisTickValue(Double.NEGATIVE_INFINITY, new LinearFunction(1.0, 0.0));
        Set<AxisTickValue> value = new HashSet<AxisTickValue>();
        value.add(offset);
        f.setSegments(value);
        return f;
    }

    double evaluate(double input) {
        double evaluated;
        AxisTickValue segment = findSegment(input);
        if (segment == null) {
            evaluated = Double.NaN;
        } else {
            evaluated = segment.label.evaluate(input);
        }
        return evaluated;
    }

    /**
     * With starts 0, 10 and 20, input 15 picks the segment at 10, input 25 matches no bounded
     * range and takes the last segment, and input -1 returns null. A NaN input fails every
     * comparison and also falls through to the last segment.
     */
    AxisTickValue findSegment(double value) {
        final AxisTickValue segment;
        if (segments.isEmpty() || value < segments.get(0).value) {
            segment = null;
        } else {
            AxisTickValue candidate = null;
            for (int i = 0; i < segments.size() - 1; i++) {
                candidate = segments.get(i);
                AxisTickValue next = segments.get(i + 1);
                if (value >= candidate.value && value < next.value) {
                    break;
                }
                candidate = null;
            }
            segment = candidate != null ? candidate : segments.get(segments.size() - 1);
        }
        return segment;
    }

    /**
     * The set has already removed duplicates by AxisTickValue equality. The sort must leave starts
     * in ascending order for findSegment's scan to hold.
     */
    void setSegments(Set<AxisTickValue> segments) {
        this.segments.clear();
        this.segments.addAll(segments);
        Collections.sort(this.segments, AxisTickValue.valueComparator);
    }

    @Override
    public String toString() {
        // Lists segments one per line, with no newline after the last one.
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < segments.size(); i++) {
            AxisTickValue v = segments.get(i);
            builder.append(v.toString());
            if (i != segments.size() - 1) {
                builder.append("\n");
            }
        }

        return builder.toString();
    }
}
