// Stand-in for the outside chart library's OpenGL texture view (own EGL thread); charts are drawn with Canvas by ChartView instead.
package com.rentavan.charts;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GLTextureView extends TextureView {

    interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    GLTextureView(Context context) {
        super(context);
    }

    void setEGLContextClientVersion(int version) {
    }

    void setEGLConfigChooser(EglConfigChooser chooser) {
    }

    void setRenderer(Renderer renderer) {
    }

    void setGLRenderMode(int renderMode) {
    }

    void requestRender() {
    }

    public void surfaceDestroyed(SurfaceTexture texture) {
    }

    public void onResume() {
    }

    public void destroy() {
    }
}
