/*
 * Turns changes in the number of touches into two-finger gesture events, passing each to the chart
 * first and then to the listener. Going from one to two touches reports a second touch down, and
 * staying at two reports pinches. Dropping back to one ends the gesture, either as a second touch
 * up or as a pinch end with an optional fling. The pinching flag and the last scale carry state
 * between calls, and both trackers are reset when the gesture ends.
 */
package com.rentavan.charts;

import android.graphics.PointF;

class TwoFingerGestureHandler
{
   private final ChartView chart;
   private final ShinobiChart.OnGestureListener listener;
   private final GestureConfig settings;

   private boolean pinching = false;
   private VectorF scale = new VectorF(1f, 1f);

   TwoFingerGestureHandler(ChartView chart, ShinobiChart.OnGestureListener listener, GestureConfig settings)
   {
      this.chart = chart;
      this.listener = listener;
      this.settings = settings;
   }

   boolean handleTouches(int oldTouchCount, int newTouchCount, TouchTracker firstTouch, TouchTracker secondTouch)
   {
      // Returns false for any other pair of counts, such as 0 to 1.
      if(oldTouchCount == 1 && newTouchCount == 2)
      {
         handleSecondTouchDown(firstTouch, secondTouch);
         return true;
      }
      else if(oldTouchCount == 2 && newTouchCount == 2)
      {
         handlePinch(firstTouch, secondTouch);
         return true;
      }
      else if(oldTouchCount == 2 && newTouchCount == 1)
      {
         handleSecondTouchUp(firstTouch, secondTouch);
         return true;
      }
      return false;
   }

   private void handleSecondTouchDown(TouchTracker firstTouch, TouchTracker secondTouch)
   {
      chart.handleSecondTouchDown(firstTouch.firstPoint().point, secondTouch.firstPoint().point);
      listener.onSecondTouchDown(chart, firstTouch.firstPoint().point,
            secondTouch.firstPoint().point);
   }

   private void handlePinch(TouchTracker firstTouch, TouchTracker secondTouch)
   {
      boolean wasPinching = pinching;
      // Once set, pinching stays on until the second touch lifts, because isPinchThresholdExceeded
      // returns true whenever it is already set.
      pinching = isPinchThresholdExceeded(firstTouch.currentVector().length(),
            secondTouch.currentVector().length());

      if(pinching)
      {
         // On the first pinch step the touch-down points are used in place of the current ones.
         PointF firstTouchPoint = (wasPinching ? firstTouch.currentPoint()
               : firstTouch.firstPoint()).point;
         PointF secondTouchPoint = (wasPinching ? secondTouch.currentPoint()
               : secondTouch.firstPoint()).point;

         PointF t = midpoint(firstTouchPoint, secondTouchPoint);

         firstTouch.markCurrent();
         secondTouch.markCurrent();

         PointF oldMidpoint = midpoint(firstTouch.lastPoint().point,
               secondTouch.lastPoint().point);

         // On each axis the scale is the last span divided by the current span; a last span of 100
         // and a current span of 200 give 0.5. An axis stays at 1 unless both spans exceed
         // minimumScaleSpan.
         scale = scaleRatio(VectorF.between(firstTouchPoint, secondTouchPoint).abs(),
               VectorF.between(firstTouch.lastPoint().point, secondTouch.lastPoint().point).abs());
         chart.handlePinch(t, oldMidpoint, scale);
         listener.onPinch(chart, t, oldMidpoint, scale);
      }
   }

   private boolean isPinchThresholdExceeded(float firstDistance, float secondDistance)
   {
      return pinching || firstDistance > settings.moveThreshold || secondDistance > settings.moveThreshold;
   }

   private PointF midpoint(PointF p1, PointF p2)
   {
      return new PointF((p1.x + p2.x) / 2f, (p1.y + p2.y) / 2f);
   }

   private VectorF scaleRatio(VectorF vOld, VectorF vNew)
   {
      float scaleX = 1f;
      if(vOld.x > settings.minimumScaleSpan && vNew.x > settings.minimumScaleSpan)
      {
         scaleX = vNew.x / vOld.x;
      }

      float scaleY = 1f;
      if(vOld.y > settings.minimumScaleSpan && vNew.y > settings.minimumScaleSpan)
      {
         scaleY = vNew.y / vOld.y;
      }
      return new VectorF(scaleX, scaleY);
   }

   private void handleSecondTouchUp(TouchTracker firstTouch, TouchTracker secondTouch)
   {
      pinching = false;

      float threshold = settings.moveThreshold;
      // If neither finger moved past the threshold, a second touch up is reported. Otherwise the
      // pinch ends, with a fling when either finger's velocity exceeds flingVelocityThreshold.
      if (!firstTouch.hasMovedBeyond(threshold) && !secondTouch.hasMovedBeyond(threshold))
      {
         chart.handleSecondTouchUp(firstTouch.lastPoint().point,
                 secondTouch.lastPoint().point);
         listener.onSecondTouchUp(chart, firstTouch.lastPoint().point, secondTouch
                 .lastPoint()
                 .point);
      }
      else
      {
         VectorF v1 = firstTouch.velocity();
         VectorF v2 = secondTouch.velocity();
         boolean shouldFling = v1.length() > settings.flingVelocityThreshold
               || v2.length() > settings.flingVelocityThreshold;
         PointF midPoint = midpoint(firstTouch.lastPoint().point,
               secondTouch.lastPoint().point);
         chart.handlePinchEnd(midPoint, shouldFling, scale);
         listener.onPinchEnd(chart, midPoint, shouldFling, scale);
      }
      firstTouch.reset();
      secondTouch.reset();
   }
}
