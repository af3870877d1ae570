/*
 * A tick label whose text is the formula and whose evaluate maps a value to slope times it plus
 * intercept; e.g. slope 2 and intercept 1 map 3 to 7.
 */
package com.rentavan.charts;

/**
 * slope * x + intercept
 */
class LinearFunction extends TickLabel {
    private final double slope;
    private final double intercept;

    LinearFunction(double slope, double intercept) {
        super(slope + "x + " + intercept);
        this.slope = slope;
        this.intercept = intercept;
    }

    @Override
    double evaluate(double input) {
        return slope * input + intercept;
    }
}
