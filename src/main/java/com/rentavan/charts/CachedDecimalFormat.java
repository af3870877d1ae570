/*
 * Formats the negative power of ten set by setExponent, and reformats only when that value or the
 * fraction-digit setting has changed since the last call.
 */
package com.rentavan.charts;

import java.text.DecimalFormat;

/**
 * Simple specialised decimal format class that caches the most recently
 * formatted value
 * 
 */
class CachedDecimalFormat extends DecimalFormat {

    private static final long serialVersionUID = 5745069603170376668L;
    private double value, target;
    private String cachedText;
    private int fractionDigits = -1, cachedFractionDigits, exponent;

    CachedDecimalFormat() {
        super();
        // A starting target of -1 matches exponent 0, since -10^0 is -1. It also differs from the
        // initial value of 0, so the first formatValue call formats.
        target = -1.0;
    }

    String formatValue() {
        if (target != value || fractionDigits != cachedFractionDigits) {
            cachedText = super.format(target);
            value = target;
            cachedFractionDigits = fractionDigits;
        }
        return cachedText;
    }

    void setExponent(int newExponent) {
        if (newExponent != exponent) {
            exponent = newExponent;
            // For example, exponent 3 gives -1000 and exponent -2 gives -0.01.
            target = (-Math.pow(10, exponent));
        }
    }

    boolean setFractionDigits(int digits) {
        boolean changed = false;
        if (digits != fractionDigits) {
            fractionDigits = digits;
            super.setMinimumFractionDigits(fractionDigits);
            // Allows two extra digits, so a setting of 2 prints between 2 and 4 fraction digits.
            super.setMaximumFractionDigits(fractionDigits + 2);
            changed = true;
        }
        return changed;
    }

}
