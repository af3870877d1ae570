/*
 * Keeps the position history of one touch pointer, skipping repeats of the last point, and tracks
 * whether the pointer is down. Gesture code reads displacements between history indices, a current
 * index set by markCurrent, total movement, and a velocity for this pointer ID taken from the
 * provider's VelocityTracker. Lifting or cancelling the pointer records its last point as the
 * anchor.
 */
package com.rentavan.charts;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.ArrayList;

/**
 * Represents the current set of points tracked for an individual pointer
 */
class PointerTrail {
  private final ArrayList<TimedPoint> history = new ArrayList<TimedPoint>();
  private int currentIndex;
  private TimedPoint anchor;
  private final int pointerId;
  private final VelocityTrackerProvider tracker;
  private boolean active;

  PointerTrail(int pointerId, VelocityTrackerProvider tracker) {
    this.pointerId = pointerId;
    this.tracker = tracker;
  }

  void reset() {
    currentIndex = 0;
    history.clear();
    // The tracker comes from the shared provider, so clearing it drops all movement that tracker
    // has recorded, not only this trail's.
    VelocityTracker velocityTracker = tracker.getVelocityTracker();
    if (velocityTracker != null) {
      velocityTracker.clear();
    }
  }
  
  void cancel() {
    anchor = null;
    reset();
  }

  TimedPoint currentPoint() {
    return pointAt(currentIndex);
  }

  VectorF currentVector() {
    return displacementBetween(currentIndex, history.size() - 1);
  }

  VectorF displacementBetween(int fromIndex, int toIndex) {
    int historySize = history.size();
    // Out-of-range or non-increasing indices give a zero vector. So currentVector is zero for a
    // one-point history, and also after markCurrent on an empty history sets the index to -1.
    if (fromIndex >= toIndex || fromIndex < 0 || historySize <= toIndex) {
      return new VectorF(0, 0);
    }
    return VectorF.between(history.get(fromIndex).point, history.get(toIndex).point);
  }

  TimedPoint firstPoint() {
    return pointAt(0);
  }

  long elapsedTime() {
    return anchor != null ? anchor.elapsedSince(firstPoint()) : 0;
  }

  TimedPoint pointAt(int index) {
    // Throws IndexOutOfBoundsException for an index outside the history, which means any index
    // when the history is empty.
    return history.get(index);
  }

  VectorF velocity() {
    VelocityTracker velocityTracker = tracker.getVelocityTracker();
    float x = 0;
    float y = 0;
    if (velocityTracker != null) {
      // Units of 1000 make the velocities pixels per second.
      velocityTracker.computeCurrentVelocity(1000);
      x = velocityTracker.getXVelocity(pointerId);
      y = velocityTracker.getYVelocity(pointerId);
    }
    return new VectorF(x, y);
  }

  void onAction(int action) {
    switch (action) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        active = true;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_POINTER_UP:
      case MotionEvent.ACTION_CANCEL:
        // The anchor is null when no point has been recorded.
        anchor = lastPoint();
        active = false;
        break;
      default:
        // Deliberate no-op
    }
  }

  boolean addPoint(TimedPoint point) {
    // Only add the point if it is different to the last
    if (!history.isEmpty() && point.equals(lastPoint())) {
      return false;
    }
    history.add(point);
    return true;
  }

  boolean hasMovedBeyond(float threshold) {
    float x = 0;
    float y = 0;
    // The loop counts every step between consecutive points; x and y are
    // summed separately.
    for (int i = 0; i < history.size() - 1; i++) {
      // With threshold 10 and steps of (4,1), (4,1) and (3,0), x reaches 11 on the third step and
      // the method returns true.
      VectorF distance = displacementBetween(i, i + 1).abs();
      x += distance.x;
      y += distance.y;
      if (x > threshold || y > threshold) {
        return true;
      }
    }
    return false;
  }

  TimedPoint lastPoint() {
    if (history.isEmpty()) {
      return null;
    }
    return pointAt(history.size() - 1);
  }

  void markCurrent() {
    currentIndex = history.size() - 1;
  }

  boolean isActive() {
    return active;
  }
}
