/*
 * Holds the pie slice look that PieDonutSeries.draw reads: whether the fill and outline are drawn,
 * the colour arrays that slices cycle through by index, the outline thickness and a radial effect.
 * Slice i takes the colour at index i modulo the array length.
 */
package com.rentavan.charts;

/**
 * Slices take the flavour colours in turn; the crust is the slice outline, its thickness in dp.
 */
public class PieDonutSeriesStyle extends SeriesStyle {
    /**
     * Five colours, so with five slices or fewer each slice gets its own colour and a sixth slice
     * repeats the first.
     */
    private static final Integer[] DEFAULT_COLORS = {0xFF4F81BD, 0xFFC0504D, 0xFF9BBB59, 0xFF8064A2, 0xFFF79646};

    private boolean flavorShown = true;
    private boolean crustShown = true;
    private Integer[] flavorColors = DEFAULT_COLORS;
    /**
     * A single entry, so by default every slice outline uses the same colour.
     */
    private Integer[] crustColors = {0xFFFFFFFF};
    private PieDonutSeries.RadialEffect radialEffect = PieDonutSeries.RadialEffect.FLAT;
    private float crustThickness = 1f;

    public void setRadialEffect(PieDonutSeries.RadialEffect radialEffect) {
        this.radialEffect = radialEffect;
    }

    /**
     * Copies into a new boxed array, so later changes to the caller's int array don't reach the
     * style; an empty array makes the slice fill fall back to gray.
     */
    public void setFlavorColors(int[] colors) {
        flavorColors = new Integer[colors.length];
        for (int i = 0; i < colors.length; i++) {
            flavorColors[i] = colors[i];
        }
    }

    public void setCrustShown(boolean crustShown) {
        this.crustShown = crustShown;
    }

    boolean isFlavorShown() {
        return flavorShown;
    }

    boolean isCrustShown() {
        return crustShown;
    }

    Integer[] flavorColorArray() {
        return flavorColors;
    }

    Integer[] crustColorArray() {
        return crustColors;
    }

    PieDonutSeries.RadialEffect getRadialEffect() {
        return radialEffect;
    }

    float getCrustThickness() {
        return crustThickness;
    }
}
