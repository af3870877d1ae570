package com.rentavan.charts;

/**
 * Renderer usable with both surface view types.
 *
 */
interface ChartRenderer extends GLSurfaceView.Renderer, GLTextureView.Renderer
{

}
