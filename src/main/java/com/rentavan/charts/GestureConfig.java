package com.rentavan.charts;

/**
 * Gesture thresholds in pixels (and pixels per second for flings).
 */
class GestureConfig {
    /**
     * These are fixed pixel values and are not scaled by screen density.
     */
    float moveThreshold = 10f;
    float minimumScaleSpan = 20f;
    float flingVelocityThreshold = 50f;
}
