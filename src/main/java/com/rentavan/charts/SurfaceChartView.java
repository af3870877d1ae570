/*
 * Hosts the chart renderer in a GL surface view with a version 2 context and a transparent holder
 * format. Lifecycle calls map onto the renderer: resume marks it dirty, pause asks it for a
 * screenshot, and a destroyed surface releases the renderer before the superclass handles it. The
 * background color becomes the renderer's clear color.
 */
package com.rentavan.charts;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;

class SurfaceChartView extends GLSurfaceView implements ChartSurface, Renderable {

    private final ChartRenderer2 renderer;
    private int renderMode;
    private float opacity;

    SurfaceChartView(Context context, ChartConfiguration chartConfig) {
        super(context);
        renderer = new ChartRenderer2(chartConfig, false, getResources());
        setEGLContextClientVersion(2);
        setEGLConfigChooser(new EglConfigChooser());
        setZOrderOnTop(false);
        setRenderer(renderer);
        setGLRenderMode(0);
        // Make the holder transparent.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderer.release();
        super.surfaceDestroyed(holder);
    }
    
    @Override
    public void setBackgroundColor(int color){
        renderer.setClearColor(color);
    }

    @Override
    public void setRenderMode(int renderMode) {
        // Render mode and opacity are only stored here.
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
}
