// Stand-in for the outside chart library's native OpenGL drawer; it draws nothing (ChartView draws with Canvas).
package com.rentavan.charts;

class SChartGLDrawer {

    SChartGLDrawer(boolean highQuality, SChartGLErrorHandler errorHandler) {
    }

    void destroy() {
    }

    void setPerformCalculations(boolean performCalculations) {
    }

    void beginRender(boolean clear) {
    }

    void endRender(AnimationManager animationManager) {
    }

    void setFrameBufferSize(int width, int height) {
    }

    void drawRadialSlice(int index, PieDonutSeries<?> series, float startAngle, float endAngle,
            float innerRadius, float outerRadius, float alpha, int flavorColor, int crustColor,
            boolean crustShown, float crustThickness, int radialEffect, float scale) {
    }

    void drawOHLCPoints(float[] vertices, OHLCSeries series, int count, int[] colors, int[] gradients,
            int capacity, float opacity, float trunkWidth, float armWidth, float[] mvpMatrix) {
    }
}
