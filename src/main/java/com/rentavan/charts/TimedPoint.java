/*
 * A screen position stamped with uptime milliseconds when it is created; two points are equal only
 * if both their timestamps and their coordinates match.
 */
package com.rentavan.charts;

import android.graphics.PointF;
import android.os.SystemClock;

/**
 * Data structure representing a point in the touch chronology
 */
class TimedPoint {

  final PointF point;
  final long timestamp;

  TimedPoint(float x, float y) {
    point = new PointF(x, y);
    timestamp = SystemClock.uptimeMillis();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TimedPoint)) {
      return false;
    }

    TimedPoint that = (TimedPoint) o;

    if (timestamp != that.timestamp) {
      return false;
    }
    return point.equals(that.point);
  }

  @Override
  public int hashCode() {
    // Starts from 17 times 31 and folds the long timestamp into an int, so equal points get equal
    // hashes.
    int result = 527 + (int) (timestamp ^ (timestamp >>> 32));
    result = 31 * result + point.hashCode();
    return result;
  }

  long elapsedSince(TimedPoint that) {
    return that.timestamp - timestamp;
  }
}
