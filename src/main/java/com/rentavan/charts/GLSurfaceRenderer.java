package com.rentavan.charts;

/**
 * A renderer that both surface view types accept.
 */
interface GLSurfaceRenderer extends ChartRenderer {
}
