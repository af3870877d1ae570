/*
 * Holds the latest density, scaled density and display metrics and passes each update on to every
 * registered listener. The densities start at 1 and the metrics start as null until the first
 * update.
 */
package com.rentavan.charts;

import android.util.DisplayMetrics;

class DisplayMetricsNotifier extends ListenerList<MetricsListener> implements MetricsListener
{
   private float density = 1;
   private float scaledDensity = 1;
   private DisplayMetrics displayMetrics;

   float getScaledDensity()
   {
      return scaledDensity;
   }

   float getDensity()
   {
      return density;
   }

   DisplayMetrics getDisplayMetrics()
   {
      return displayMetrics;
   }

   @Override
   public void onMetricsChanged(float density, float scaledDensity, DisplayMetrics displayMetrics)
   {
      this.density = density;
      this.scaledDensity = scaledDensity;
      this.displayMetrics = displayMetrics;
      // Called after the fields are stored, so each listener reads the new values through
      // notifyListener.
      notifyListeners();
   }

   @Override
   void notifyListener(MetricsListener listener)
   {
      listener.onMetricsChanged(density, scaledDensity, displayMetrics);
   }
   void release() { clearListeners(); }
}
