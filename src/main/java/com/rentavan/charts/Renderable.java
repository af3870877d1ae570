/*
 * Callbacks to ask for a redraw and to resume or pause rendering.
 */
package com.rentavan.charts;

interface Renderable {
    void requestRedraw();

    void resume();

    void pause();
}
