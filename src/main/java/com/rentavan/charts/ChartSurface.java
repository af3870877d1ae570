package com.rentavan.charts;

import android.view.View;
import android.view.ViewGroup;

/**
 * Common interface of the chart views backed by a {@link GLSurfaceView}
 * or a {@link GLTextureView}
 */
interface ChartSurface extends Renderable {
    void setBackgroundColor(int color);

    View asView();

    void setOpacity(float opacity);

    void setRenderMode(int renderMode);

    void onResume();

    void pause();

    void destroy();

    void setLayoutParams(ViewGroup.LayoutParams params);
}
