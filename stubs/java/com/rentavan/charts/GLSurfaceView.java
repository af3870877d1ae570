// Stand-in for the outside chart library's OpenGL surface view; charts are drawn with Canvas by ChartView instead.
package com.rentavan.charts;

import android.content.Context;

class GLSurfaceView extends android.opengl.GLSurfaceView {

    GLSurfaceView(Context context) {
        super(context);
    }

    void setGLRenderMode(int renderMode) {
        super.setRenderMode(renderMode);
    }

    public void destroy() {
    }
}
