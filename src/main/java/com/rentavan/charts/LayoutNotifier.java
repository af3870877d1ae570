package com.rentavan.charts;

/**
 * Told after each chart layout; nothing listens in the Canvas charts.
 */
class LayoutNotifier {
    /**
     * No listeners are kept, so there is nothing to notify.
     */
    void notifyChanged() {
    }
}
