// Stand-in for the outside chart library's per-series GL render helper; series draw with Canvas instead.
package com.rentavan.charts;

class RenderHelper {

    boolean needsRecalculation() {
        return false;
    }

    void prepareRender(DisplayMetricsNotifier projection, SChartGLDrawer drawer) {
    }

    void finishFrame() {
    }
}
