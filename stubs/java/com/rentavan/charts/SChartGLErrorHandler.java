// Stand-in for the outside chart library's native GL error handler.
package com.rentavan.charts;

class SChartGLErrorHandler {
}
