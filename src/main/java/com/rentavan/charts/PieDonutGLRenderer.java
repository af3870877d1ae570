/*
 * Draws each slice of a pie or donut series as a radial slice, using the normal or highlight style
 * according to the slice's selected flag. Each draw first copies radii, rotation, direction, data
 * and both styles from the series. It then works out each slice's angles and colors and passes
 * them to the drawer one slice at a time.
 */
package com.rentavan.charts;

import android.graphics.Color;

class PieDonutGLRenderer extends DensityGLSeriesRenderer<PieDonutSeries<?>> {

    /**
     * Holds one style state. Its color arrays must not be empty, since taking the index modulo a
     * zero length throws ArithmeticException.
     */
    private static class StyleConfig {
        boolean flavorShown, crustShown;
        Integer[] flavorColors;
        Integer[] crustColors;
        PieDonutSeries.RadialEffect radialEffect;
        float crustThickness;

        int flavorColorAt(int idx) {
            // Colors repeat in a cycle: with 3 colors, slice 4 uses the color at index 1.
            return flavorColors[idx % flavorColors.length];
        }

        int crustColorAt(int idx) {
            return crustColors[idx % crustColors.length];
        }
    }

    private PieDonutSeries.DrawDirection drawDirection;
    private float outerRadius, innerRadius, rotation;
    private final StyleConfig normalStyle = new StyleConfig(), highlightStyle = new StyleConfig();

    PieDonutGLRenderer(PieDonutSeries<?> series) {
        super(series);
    }

    @Override
    public void draw(DisplayMetricsNotifier metricsNotifier, SChartGLDrawer drawer) {
        updateStyle((PieDonutSeries<?>) series);
        final float density = metricsNotifier.getDisplayMetrics().density;
        // The scale is the reciprocal of the larger density, so density 2 and scaled density 2.5
        // give 0.4.
        final float glScaleFactor = 1f / Math.max(metricsNotifier.getDensity(), metricsNotifier.getScaledDensity());

        final int childDataLength = data.points.length;
        for (int i = 0; i < childDataLength; i++) {
            PieDonutSlice slice = (PieDonutSlice) data.points[i];
            StyleConfig sliceConfig = slice.selected ? highlightStyle : normalStyle;
            double start, end;
            // Slice angles are added to the rotation when drawing anticlockwise and subtracted
            // when drawing clockwise. Clockwise, rotation 0.5 with a slice from 0 to 1 gives start
            // 0.5 and end -0.5.
            if (drawDirection == PieDonutSeries.DrawDirection.ANTICLOCKWISE) {
                start = rotation + slice.startAngle;
                end = rotation + slice.endAngle;
            } else {
                start = rotation - slice.startAngle;
                end = rotation - slice.endAngle;
            }
            float alpha = slice.alpha;
            // A hidden flavor or crust is drawn transparent, and hiding the flavor also forces a
            // flat radial effect.
            int flavor = sliceConfig.flavorShown ? sliceConfig.flavorColorAt(i) : Color.TRANSPARENT;
            int crust = sliceConfig.crustShown ? sliceConfig.crustColorAt(i) : Color.TRANSPARENT;
            PieDonutSeries.RadialEffect radialEffect = sliceConfig.flavorShown ? sliceConfig.radialEffect : PieDonutSeries.RadialEffect.FLAT;
            // Crust thickness is scaled by display density, so 2 at density 3 becomes 6.
            float crustThickness = sliceConfig.crustThickness * density;
            drawer.drawRadialSlice(i, series, (float) start, (float) end, innerRadius, outerRadius, alpha,
                    flavor, crust, sliceConfig.crustShown, crustThickness, radialEffect.getXmlValue(),
                    glScaleFactor);
        }
    }

    private void updateStyle(PieDonutSeries<?> s) {
        PieDonutSeriesStyle normal = (PieDonutSeriesStyle) s.style;
        PieDonutSeriesStyle selected = (PieDonutSeriesStyle) s.selectedStyle;
        outerRadius = s.getOuterRadius();
        innerRadius = s.getInnerRadius();
        drawDirection = s.getDrawDirection();
        rotation = s.getRotation();
        data = s.seriesData;
        // normal
        normalStyle.flavorShown = normal.isFlavorShown();
        normalStyle.crustShown = normal.isCrustShown();
        normalStyle.flavorColors = normal.flavorColorArray();
        normalStyle.crustColors = normal.crustColorArray();
        normalStyle.radialEffect = normal.getRadialEffect();
        normalStyle.crustThickness = normal.getCrustThickness();
        // highlight
        highlightStyle.flavorShown = selected.isFlavorShown();
        highlightStyle.crustShown = selected.isCrustShown();
        highlightStyle.flavorColors = selected.flavorColorArray();
        highlightStyle.crustColors = selected.crustColorArray();
        highlightStyle.radialEffect = selected.getRadialEffect();
        highlightStyle.crustThickness = selected.getCrustThickness();
    }
}
