package com.rentavan.charts;

/**
 * The text shown at a tick; as a function of the tick value it is the identity.
 */
class TickLabel {
    private final String text;

    /**
     * The text is fixed at creation; evaluate never reads it.
     */
    TickLabel(String text) {
        this.text = text;
    }

    double evaluate(double input) {
        return input;
    }

    @Override
    public String toString() {
        return text;
    }
}
