/*
 * Finds where the line through the data points passes the tap, measured along the series' primary
 * axis. It keeps each consecutive pair whose primary-axis span contains the tap coordinate and
 * interpolates each pair at that coordinate. It returns the interpolated point whose secondary
 * coordinate lies closest to the tap's, or the given fallback point when no segment spans the tap.
 * Scratch points and the result object are reused between calls.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

class SegmentLocator {

	private static class Segment {

		double startX;
		double startY;
		double endX;
		double endY;

		static Segment fromPoints(Point2D start, Point2D end) {
			Segment segment = new Segment();
			segment.startX = start.x;
			segment.startY = start.y;
			segment.endX = end.x;
			segment.endY = end.y;
			return segment;
		}

	}

	private final Point2D startPoint = new Point2D();
	private final Point2D endPoint = new Point2D();

	private final List<Segment> segments = new ArrayList<Segment>();
	private final Point2D nearestPoint = new Point2D();

	/**
	 * Note: The Point2D returned by this method is a field in the containing class instance. Calling locate
	 * repeatedly will lead to future calls overwriting values stored on the object returned by previous calls.
	 */
	Point2D locate(InternalDataPoint defaultPointIfFail, Point2D seriesSpaceTapPoint, InternalDataPoint[] dataPoints, boolean primarySeriesAlongX) {
		reset();
		double primaryAxisTapCoord = primarySeriesAlongX ? seriesSpaceTapPoint.x : seriesSpaceTapPoint.y;
		double secondaryAxisTapCoord = primarySeriesAlongX ? seriesSpaceTapPoint.y : seriesSpaceTapPoint.x;
		collectSegments(dataPoints, primaryAxisTapCoord, primarySeriesAlongX);
		if (!findClosestSegment(primarySeriesAlongX, primaryAxisTapCoord, secondaryAxisTapCoord)) {
		    setResult(defaultPointIfFail);
		}
		return nearestPoint;
	}

	private void reset() {
		startPoint.x = 0.0;
		startPoint.y = 0.0;
		endPoint.x = 0.0;
		endPoint.y = 0.0;
		segments.clear();
        nearestPoint.x = 0.0;
        nearestPoint.y = 0.0;
	}

	private void collectSegments(InternalDataPoint[] dataPoints, double tapCoord, boolean primarySeriesAlongX) {
		final int numDataPoints = dataPoints.length;
		// Fewer than two points give no segments, so the fallback point is returned.
		for (int i = 0; i < numDataPoints - 1; i++) {
			startPoint.x = dataPoints[i].x;
			startPoint.y = dataPoints[i].y;
			endPoint.x = dataPoints[i + 1].x;
			endPoint.y = dataPoints[i + 1].y;

			// Swapping so that start comes before end lets one range check cover lines that run in
			// either direction.
			ensureAscending(primarySeriesAlongX);

			double start = primarySeriesAlongX ? startPoint.x : startPoint.y;
			double end = primarySeriesAlongX ? endPoint.x : endPoint.y;

			if (tapCoord >= start && tapCoord <= end) {
				// fromPoints copies the coordinates, which matters because startPoint and endPoint
				// are overwritten on the next pass.
				segments.add(Segment.fromPoints(startPoint, endPoint));
			}
		}
	}

	private void ensureAscending(boolean sortByX) {
		boolean requireSwap = !sortByX ? startPoint.y > endPoint.y : startPoint.x > endPoint.x;

		if (requireSwap) {
			double tempX = startPoint.x;
			double tempY = startPoint.y;

			startPoint.x = endPoint.x;
			startPoint.y = endPoint.y;

			endPoint.x = tempX;
			endPoint.y = tempY;
		}

	}

	private boolean findClosestSegment(boolean seriesAlongX, double tapCoord, double pointCoord) {
	    Object[] segmentArray = segments.toArray();
		double nearestValue = Double.MAX_VALUE;
		boolean found = false;
		final int numSegments = segmentArray.length;
		for (int i = 0; i < numSegments; i++) {
			Segment segment = (Segment) segmentArray[i];
			// Along X, segment (0,0) to (10,20) with tap (5,12) gives fraction 0.5, point (5,10)
			// and distance 2.
			double s = fractionAlong(segment, seriesAlongX, tapCoord);
			double x = segment.startX + s * (segment.endX - segment.startX);
			double y = segment.startY + s * (segment.endY - segment.startY);
			double difference = seriesAlongX ? pointCoord - y : pointCoord - x;
			double d = Math.abs(difference);
			// The strict comparison keeps the first segment found when two are tied.
			if (d < nearestValue) {
				nearestValue = d;
				nearestPoint.x = x;
				nearestPoint.y = y;
				found = true;
			}
		}
		return found;
	}

	private double fractionAlong(Segment segment, boolean seriesAlongX, double tapCoord) {
		double start = seriesAlongX ? segment.startX : segment.startY;
		double end = seriesAlongX ? segment.endX : segment.endY;
		// A segment with no extent on the primary axis uses fraction 1, which is its end point.
		return end != start ? Math.abs((tapCoord - start) / (end - start)) : 1.0;
	}

	private void setResult(InternalDataPoint point) {
		nearestPoint.x = point.x;
		nearestPoint.y = point.y;
	}

}
