/*
 * Chooses how a series reacts to invalidation. A pie or donut series redraws its owner's surface,
 * while every other series does nothing. The factory picks the variant by the series' runtime
 * type, and each variant keeps the series it was created for.
 */
package com.rentavan.charts;

abstract class SeriesUpdater
{
    final Series<?> series;

    public static SeriesUpdater create(Series<?> series)
    {
        return (series instanceof PieDonutSeries) ? new PieDonutUpdater(series) : new DefaultUpdater(series);
    }

    private static class PieDonutUpdater extends SeriesUpdater
    {

        public PieDonutUpdater(Series<?> series)
        {
            super(series);
        }

        @Override
        public void invalidate()
        {
            series.owner.surface.invalidate();
        }
    }

    private static class DefaultUpdater extends SeriesUpdater
    {
        public DefaultUpdater(Series<?> series)
        {
            super(series);
        }

        @Override
        public void invalidate()
        {

        }
    }

    public SeriesUpdater(Series<?> series)
    {
        this.series = series;
    }

    /**
     * Notifies the series of whatever changes are necessary.
     */
    public abstract void invalidate();
}
