package com.rentavan.charts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A numeric axis. Its range is the default range when one is set, otherwise the span of the
 * series data (widened by 1 each way when all values are equal).
 */
public class NumberAxis extends Axis<Double, Double> {
    /** More ticks than this give unreadable labels; the axis then picks its own frequency. */
    private static final int MAX_TICKS = 50;

    private Double majorTickFrequency;
    private NumberRange defaultRange;
    private final CachedDecimalFormat format = new CachedDecimalFormat();

    /**
     * Ticks at the whole multiples of the frequency inside each range.
     */
    private final TickGenerator<Double> tickGenerator = new TickGenerator<Double>() {
        @Override
        public Set<AxisTickValue> generateTicks(List<Range<Double>> ranges) {
            // A set holds no order, so generateTicks sorts the result by value.
            Set<AxisTickValue> ticks = new HashSet<AxisTickValue>();
            for (Range<Double> range : ranges) {
                double frequency = frequencyFor(range.span());
                // The fraction digits follow the frequency: 0.1 gives 1, 0.05 gives 2, and 10
                // gives 0. The epsilon stops rounding noise in log10 turning 0.1 into 2 digits.
                format.setFractionDigits(Math.max(0, (int) Math.ceil(-Math.log10(frequency) - 1e-9)));
                // The epsilons let a quotient a hair off a whole number count as that number, so
                // the ticks at the range ends are kept.
                long first = (long) Math.ceil(range.minimum / frequency - 1e-9);
                long last = (long) Math.floor(range.maximum / frequency + 1e-9);
                for (long k = first; k <= last; k++) {
                    // The value is k times the frequency, not a running sum, so rounding error
                    // does not build up along the axis.
                    double value = k * frequency;
                    ticks.add(new AxisTickValue(value, new TickLabel(format.format(value))));
                }
            }
            return ticks;
        }
    };

    public NumberAxis() {
    }

    public void setMajorTickFrequency(double frequency) {
        majorTickFrequency = frequency;
    }

    public void setDefaultRange(NumberRange range) {
        defaultRange = range;
    }

    /**
     * The frequency set, when it is above 0 and gives at most MAX_TICKS ticks over the span.
     * Otherwise (none set, 0 or a rounding remainder of it, negative, NaN or too fine) a 1, 2 or
     * 5 times a power of ten that gives about five ticks.
     */
    double frequencyFor(double span) {
        Double frequency = majorTickFrequency;
        // Span 100 with frequency 1 would give 100 ticks, more than MAX_TICKS, so the frequency
        // set is ignored.
        if (frequency != null && frequency > 0 && span / frequency <= MAX_TICKS) {
            return frequency;
        }
        // NaN, zero, negative or infinite spans fall back to a step of 1.
        if (!(span > 0) || Double.isInfinite(span)) {
            return 1;
        }
        double raw = span / 5;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normalized = raw / magnitude;
        // For span 37, raw is 7.4 and magnitude 1, so normalized 7.4 gives a step of 10. For span
        // 12, raw 2.4 gives 2.
        return (normalized < 1.5 ? 1 : normalized < 3 ? 2 : normalized < 7 ? 5 : 10) * magnitude;
    }

    @Override
    double transform(Object value) {
        return ((Number) value).doubleValue();
    }

    @Override
    void updateRange(List<Series<?>> series) {
        NumberRange range = new NumberRange();
        // A default range wins outright, and the data does not widen it.
        if (defaultRange != null) {
            range.extend(defaultRange);
        } else {
            for (Series<?> s : series) {
                // Hidden series and pies do not count toward the range.
                if (!s.hidden && !(s instanceof PieDonutSeries)) {
                    range.extend(orientation == Orientation.HORIZONTAL ? s.plotData.xRange : s.plotData.yRange);
                }
            }
        }
        if (range.isEmpty()) {
            range = new NumberRange(0d, 1d);
        } else if (range.span() == 0) {
            range = new NumberRange(range.minimum - 1, range.maximum + 1);
        }
        currentRange = range;
    }

    @Override
    List<AxisTickValue> generateTicks() {
        List<Range<Double>> ranges = Collections.<Range<Double>>singletonList((NumberRange) currentRange);
        List<AxisTickValue> ticks = new ArrayList<AxisTickValue>(tickGenerator.generateTicks(ranges));
        Collections.sort(ticks, AxisTickValue.valueComparator);
        return ticks;
    }
}
