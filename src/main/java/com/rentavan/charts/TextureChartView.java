/*
 * Hosts the chart renderer in a GL texture view with a version 2 context. The view is non-opaque
 * and the clear color is transparent, so views behind it show through. Resume marks the renderer
 * dirty, pause asks it for a screenshot, and a destroyed texture releases the renderer before the
 * superclass handles it.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.view.View;

class TextureChartView extends GLTextureView implements ChartSurface, Renderable {

    private final ChartRenderer2 renderer;
    private int renderMode;
    private float opacity;

    @SuppressLint("NewApi")
    TextureChartView(Context context, ChartConfiguration chartConfig) {
        super(context);
        renderer = new ChartRenderer2(chartConfig, false, getResources());
        setEGLContextClientVersion(2);
        setEGLConfigChooser(new EglConfigChooser());
        setRenderer(renderer);
        setGLRenderMode(0);
        setOpaque(false);
        renderer.setClearColor(Color.TRANSPARENT);
    }

    @Override
    public void surfaceDestroyed(SurfaceTexture texture) {
        renderer.release();
        super.surfaceDestroyed(texture);
    }

    @Override
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Override
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    public void requestRedraw() {
        requestRender();
    }

    @Override
    public void resume() {
        renderer.markDirty();
    }

    @Override
    public void pause() {

        renderer.requestScreenshot();
    }

    @Override
    public View asView() {
        return this;
    }

    /**
     * Does nothing, so the clear color stays transparent as set in the constructor.
     */
    @Override
    public void setBackgroundColor(int color) {
    }
}
