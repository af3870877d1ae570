/*
 * Receives new density, scaled density and display metrics together.
 */
package com.rentavan.charts;

import android.util.DisplayMetrics;

interface MetricsListener
{
   void onMetricsChanged(float density, float scaledDensity, DisplayMetrics displayMetrics);
}
