/*
 * Draws the chart's series on the GL thread under a static lock, which also guards the drawer
 * created in onSurfaceCreated and freed by release. A recalculation flag is set by surface
 * creation, size changes, markDirty or any series' render helper. When set, the next frame updates
 * the axis ranges and tells the drawer to recalculate before the series prepare their render
 * instructions. Each frame then clears the buffers, lets the drawer finish with the animation
 * manager and, if a screenshot was requested, reads the frame back into a bitmap for the chart.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class ChartRenderer2 implements GLSurfaceRenderer {

    private final ChartCoreView chart;
    private final boolean highQuality;
    private final Resources resources;
    private final AnimationManager animationManager = new AnimationManager();
    private final SChartGLErrorHandler errorHandler = new SChartGLErrorHandler();
    /**
     * Static, so one lock is shared by every renderer instance.
     */
    final static Object renderLock = new Object();
    // drawer must be synchronized using renderLock.
    private SChartGLDrawer drawer = null;
    /**
     * Replaced as a whole by setClearColor under the lock and read by each frame for glClearColor.
     */
    private GLColor clearColor = new GLColor(0);
    /**
     * Consumed and reset by the next onDrawFrame.
     */
    private boolean needsRecalculation = false;
    private final DisplayMetricsNotifier projection = new DisplayMetricsNotifier();
    /**
     * Set by requestScreenshot and cleared after a frame has captured the image.
     */
    private boolean pendingScreenshot;
    /**
     * Surface size from the last onSurfaceChanged, used as the capture size.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    ChartRenderer2(ChartCoreView chart, boolean highQuality, Resources resources) {
        this.chart = chart;
        this.highQuality = highQuality;
        this.resources = resources;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A drawer left from an earlier surface is destroyed before being replaced, and the new
        // one forces a full recalculation.
        synchronized (renderLock) {
            if (drawer != null) {
                drawer.destroy();
            }
            drawer = new SChartGLDrawer(highQuality, errorHandler);
            needsRecalculation = true;
        }
    }

    void release() {
        synchronized (renderLock) {
            if (drawer != null) {
                drawer.destroy();
                drawer = null;
            }
            projection.release();
        }
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (renderLock) {
            try {
                List<Series<?>> seriesList = chart.series;

                // Once the flag is true, the remaining series' helpers are no longer asked.
                for (int i = 0; i < seriesList.size(); i++) {
                    Series<?> s = seriesList.get(i);
                    if (!needsRecalculation) {
                        needsRecalculation = s.renderHelper.needsRecalculation();
                    }
                }
                drawer.setPerformCalculations(needsRecalculation);

                // update axes using current render bounds
                if (needsRecalculation) {
                    // Axis ranges are updated only on frames that recalculate.
                    for (AxisRangeUpdater updater : chart.axisRangeUpdaters.getAll()) {
                        updater.update();
                    }
                }
                // Reset here, so the next frame recalculates only if something sets the flag
                // again.
                needsRecalculation = false;

                drawer.beginRender(true);

                // [UISYNC] prepare channels with current data and produce instructions to use for rendering

                for (int i = 0; i < seriesList.size(); i++) {
                    Series<?> s = seriesList.get(i);
                    if (!s.hidden) { // only instruct chartElements to draw if enabled
                        s.renderHelper.prepareRender(projection, drawer);
                    }
                    // finishFrame runs for hidden series too, even though they prepare nothing.
                    s.renderHelper.finishFrame();
                }

                GLES20.glClearColor(
                        clearColor.red,
                        clearColor.green,
                        clearColor.blue,
                        clearColor.alpha);

                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

                // [GLDRAWER THREAD] prepare GL commands for rendering
                drawer.endRender(animationManager);

                // Captured after endRender, so the bitmap holds this frame's finished image.
                if (pendingScreenshot) {
                    chart.onScreenshotCaptured(captureBitmap(surfaceWidth, surfaceHeight, gl));
                    pendingScreenshot = false;
                }
            }
            catch (RuntimeException e) {
                // Log our own message to say an exception was thrown in the MGLSurfaceView
                ChartLog.error(chart.getContext().getString(R.string.ChartRendererExceptionInGL));
                // Rethrown after logging, so the failure still reaches the GL thread.
                throw e;
            }
        }
    }

    /**
     * glReadPixels fills rows from the bottom of the surface, so each row is written back in
     * reverse order: with a height of 3, row 0 becomes row 2.
     */
    private static Bitmap captureBitmap(int width, int height, javax.microedition.khronos.opengles.GL10 gl) {
        int b[] = new int[width * height];
        int bt[] = new int[width * height];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        gl.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

        // Convert upside down mirror-reversed image to right-side up normal image.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Keeps the bytes under 0xFF00FF00, moves bits 0–7 up to 16–23 and bits 16–23 down
                // to 0–7, swapping those two channels to match the int layout that ARGB_8888
                // expects.
                bt[(height - i - 1) * width  + j] = (b[i * width + j] & 0xFF00FF00) | ((b[i * width + j] << 16) & 0x00FF0000) | ((b[i * width + j] >> 16) & 0xFF);
            }
        }
        return Bitmap.createBitmap(bt, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        synchronized (renderLock) {
            // Adjust the viewport based on geometry changes, such as screen rotation
            // This method gets called immediately after onSurfaceCreated when the app starts up.
            surfaceWidth = w;
            surfaceHeight = h;

            GLES20.glViewport(0, 0, w, h);

            // The scale is the clip-space span of 2 divided by the pixel size, so an 800-pixel
            // width gives 0.0025 per pixel.
            projection.onMetricsChanged(2.0f / w,  2.0f / h, resources.getDisplayMetrics());

            // [UISYNC]
            drawer.setFrameBufferSize(w, h);
            needsRecalculation = true;
        }
    }

    void setClearColor(int color) {
        synchronized (renderLock) {
            clearColor = new GLColor(color);
        }
    }

    void markDirty() {
        // Locked so the flag cannot be reset by a frame in progress; the next frame reads it.
        synchronized (renderLock) {
            needsRecalculation = true;
        }
    }

    /**
     * The capture happens at the end of the next frame drawn.
     */
    public void requestScreenshot() {
        pendingScreenshot = true;
    }
}
