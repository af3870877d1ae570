package com.rentavan.charts;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

class ViewLayoutUtil
{
   /**
    * A null or GONE view counts as zero height. Otherwise the layout params must be
    * MarginLayoutParams or the cast throws.
    */
   static int getHeightWithMargins(View view)
   {
      if (view == null || view.getVisibility() == View.GONE)
      {
         return 0;
      }

      ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) view.getLayoutParams();

      return view.getMeasuredHeight() + params.topMargin + params.bottomMargin;
   }

   static int getWidthWithMargins(View view)
   {
      if (view == null || view.getVisibility() == View.GONE)
      {
         return 0;
      }

      ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) view.getLayoutParams();

      return view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
   }

   static void applyMarginsToRect(View child, Rect rectToApply)
   {
      ViewGroup.MarginLayoutParams params =
            (ViewGroup.MarginLayoutParams) child.getLayoutParams();
      // Insets the rect by the child's margins.
      rectToApply.left += params.leftMargin;
      rectToApply.top += params.topMargin;
      rectToApply.right -= params.rightMargin;
      rectToApply.bottom -= params.bottomMargin;
   }

   static void layoutViewInRect(View view, Rect rect)
   {
      view.layout(rect.left, rect.top, rect.right, rect.bottom);
   }

    static void layoutViewInRectF(View view, DoubleRect rect)
    {
        view.layout((int) Math.round(rect.left),
                    (int) Math.round(rect.top),
                    (int) Math.round(rect.right),
                    (int) Math.round(rect.bottom));
    }

   /**
    * Converts a distance in abstract Android px units (dp or sp) to a px value using the given
    * scale, with a +0.51 bias for rounding.
    * @param scale The Android screen scale.
    * @param androidPx The distance (dp or sp).
    * @return The pixel value as an integer.
    */
   static int scaleToPixels(float scale, float androidPx)
   {
      // The 0.51 bias rounds up from exactly .49; for example 5 dp at scale 1.5 gives (int)8.01 =
      // 8.
      return (int)(androidPx * scale + 0.51f);
   }

   /**
    * Returns the offset by pixels from a given start position
    * @param scale The screen density scale
    * @param nativePx The number of pixels
    * @param offsetPx The distance to offset in dp/sp
    * @return The pixel value in integers.
    */
   static int offsetToPixels(float scale, int nativePx, float offsetPx)
   {
      // For example nativePx 10, offset 4 dp and scale 2 give (int)18.51 = 18.
      return (int)(nativePx + offsetPx * scale + 0.51f);
   }

   static void layoutView(View view, Rect rect) { layoutViewInRect(view, rect); }
}
