package com.rentavan.charts;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Computes tick positions for a DateTimeAxis.
 *
 */
class DateAxisTicks
{
    /**
     * Holds a cached tick used to reduce the time taken to produce multiple
     * ticks in a row.
     */
    private static class CachedTick
    {
        long cachedValue;
        boolean cachedFlag;

        int frequencyCount;
        int frequencyUnit;

        CachedTick()
        {
            reset();
        }

        void reset()
        {
            // Long.MAX_VALUE marks the cache as empty, so cachedOrAxisMin falls back to the axis
            // tick start.
            cachedValue = Long.MAX_VALUE;
            cachedFlag = false;
        }
    }

    private final DateTimeAxis axis;
    private final CachedTick lowerCache = new CachedTick();
    private final CachedTick upperCache = new CachedTick();
    private final GregorianCalendar calendar;

    boolean cacheEnabled = false;

    DateAxisTicks(DateTimeAxis axis)
    {
        this.axis = axis;
        this.calendar = new GregorianCalendar();
        // Clearing makes every field unset until setTime, so no leftover state from construction
        // reaches the stepping arithmetic.
        this.calendar.clear();
    }

    /**
     * @param internal Internal long value representing a date
     * @param majorFrequency The frequency of the major ticks
     * @return The tick value one major frequency step away from the given internal date
     */
    long previousTick(double internal, DateFrequency majorFrequency)
    {
        return stepTick((long)internal, majorFrequency, false);
    }

    /**
     * @param internal Internal long value representing a date
     * @param majorFrequency The frequency of the major ticks
     * @return The tick value one negated major frequency step away from the given internal date
     */
    long nextTick(double internal, DateFrequency majorFrequency)
    {
        return stepTick((long)internal, majorFrequency, true);
    }

    /**
     * @param majorFrequency The frequency of the major ticks
     * @return The negative bound of the number line
     */
    double lowerBound(DateFrequency majorFrequency)
    {
        // Resets the cache when needsRecalc is true, that is, when caching is off or the
        // frequency has changed; otherwise the cached tick is kept as the walk's start.
        if (needsRecalc(majorFrequency, lowerCache))
        {
            lowerCache.reset();
        }
        return computeCachedBounds(majorFrequency, lowerCache);
    }

    /**
     * @param majorFrequency The frequency of the major ticks
     * @return The positive bound of the number line
     */
    double upperBound(DateFrequency majorFrequency)
    {
        if (needsRecalc(majorFrequency, upperCache))
        {
            upperCache.reset();
        }
        return computeCachedBounds(majorFrequency, upperCache);
    }

    /**
     * Steps from the cached lower tick towards the given value, toggling the
     * cached flag at each step.
     * @param internal Internal long value representing a date
     * @param frequency The frequency of the major ticks
     * @return The flag state at the tick reached
     */
    boolean alignToValue(double internal, DateFrequency frequency)
    {
        // Starts from the cached lower tick when one exists, so a nearby value takes few steps
        // rather than a walk from the axis start.
        long t = cachedOrAxisMin(frequency, lowerCache);
        boolean flag = lowerCache.cachedFlag;
        // Each step flips the flag, so the result is the parity of steps from the cached tick,
        // e.g. three steps from a cached false gives true.
        if (t < internal)
        {
            while (t < internal)
            {
                // previousTick steps by +count outside BC dates, so this walks up towards the
                // value.
                t = previousTick(t, frequency);
                flag = !flag;
            }
        }
        else if (t > internal)
        {
            while (t > internal)
            {
                // nextTick negates the step, so this walks down towards the value.
                t = nextTick(t, frequency);
                flag = !flag;
            }
        }
        return flag;
    }

    /**
     * Returns the tick value one major frequency step away from a given date value.
     * @param internal The original date value.
     * @param majorFrequency The frequency of the major ticks
     * @param next Whether to negate the step
     * @return The adjacent tick value
     */
    private long stepTick(long internal, DateFrequency majorFrequency, boolean next)
    {
        // Convert to a date so the step can be done in calendar units
        Date currentDate = axis.transformInternalValueToUser(internal);
        calendar.setTime(currentDate);

        int c = majorFrequency.count;
        if (next)
        {
            c *= -1;
        }

        // In BC years GregorianCalendar counts years backwards, so the sign is flipped again to
        // keep the step moving the same way along the internal number line.
        if (calendar.get(GregorianCalendar.ERA) == GregorianCalendar.BC)
        {
            c *= -1;
        }

        calendar.add(majorFrequency.unit.field, c);
        Date d = calendar.getTime();

        long newInternal = (long)axis.transformUserValueToInternal(d);

        // If rounding to internal units leaves the value unchanged, the step is redone from the
        // tick calculator's tick for this date so the walk cannot get stuck repeating one value.
        if (newInternal == internal)
        {
            return snapToUnit(d, majorFrequency.unit.field, c);
        }
        return newInternal;
    }

    /**
     * Re-applies the step starting from the axis tick value for the date instead of the raw date.
     */
    private long snapToUnit(Date date, int field, int increment)
    {
        AxisTickValue tickValue = getTickValueForDate(date);
        calendar.setTimeInMillis((long)tickValue.value);
        calendar.add(field, increment);
        Date d  = calendar.getTime();
        return (long)axis.transformUserValueToInternal(d);
    }

    private AxisTickValue getTickValueForDate(Date date)
    {
        return axis.tickCalculator.tickValueFor(date.getTime());
    }

    private long computeCachedBounds(DateFrequency frequency, CachedTick cachedTick)
    {
        long t = cachedOrAxisMin(frequency, cachedTick);
        boolean flag = cachedTick.cachedFlag;

        long min = (long)axis.displayRange.minimum;
        // Steps once up from the display minimum; the second loop stops once t is at or below
        // this, so the result lies between min and one step above it.
        long max = previousTick(min, frequency);

        // The loops run in this order: first up to at least min, then down to at most max. The
        // flag flips once per step so its parity matches the tick reached.
        while (t < min)
        {
            t = previousTick(t, frequency);
            flag = !flag;
        }

        while (t > max)
        {
            t = nextTick(t, frequency);
            flag = !flag;
        }

        // Stores the frequency with the tick so a later call can tell whether the cache still
        // applies.
        cachedTick.cachedValue = t;
        cachedTick.cachedFlag = flag;
        cachedTick.frequencyCount = frequency.count;
        cachedTick.frequencyUnit = frequency.unit.field;

        return t;
    }

    private long cachedOrAxisMin(DateFrequency frequency, CachedTick cachedTick)
    {
        return (cachedTick.cachedValue != Long.MAX_VALUE) ?
                cachedTick.cachedValue : (long)axis.getTickStart();
    }

    /**
     * True when caching is off or the frequency differs from the cached one.
     */
    private boolean needsRecalc(DateFrequency frequency, CachedTick cache)
    {
        return !cacheEnabled || frequencyChanged(frequency, cache);
    }

    private boolean frequencyChanged(DateFrequency frequency, CachedTick cachedTick)
    {
        return (frequency.count != cachedTick.frequencyCount ||
                frequency.unit.field != cachedTick.frequencyUnit);
    }

    void reset()
    {
        lowerCache.reset();
        upperCache.reset();
    }


}
