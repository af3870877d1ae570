package com.rentavan.charts;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * Abstract Class to allow axis layout polymorphism. Method calculations are highly dependent upon axis orientation and position,
 * so calculations are deferred to subclasses per orientation+axis position.
 */
abstract class AxisLayout {
	/**
	 * Shared layout for an axis with no orientation or position yet: conversions return 0 and
	 * every layout call leaves its arguments untouched, so callers need no null checks.
	 */
	private static AxisLayout NO_OP_LAYOUT = new AxisLayout(null) {

		@Override
		double toPixel(double value, int width, int height) {
			return 0;
		}

		@Override
		double toValueInRect(double pixel, Rect boundingRect) {
			return 0;
		}

		@Override
		int getTitleSpace(Title.Position position) {
			return 0;
		}

		@Override
		void layoutLabelPoint(Point labelRect, Axis.AxisMetrics axisLabelSpacing,
				int axisPadding) {
			// NO-OP
		}

		@Override
		void layoutTitle(Rect chartBoundingRect, int padding,
				int axisTotalSize, Title title, Rect titleRect) {
			// NO-OP
		}

		@Override
		void layoutLabelArea(Rect axisRect, Rect plotArea,
				float labelPlotPadding, int axisTotalSize, float labelOffset) {
			// NO-OP
		}

		@Override
		void layoutTickRect(Rect boundingRect,
				Axis.AxisMetrics axisLabelSpacing, int axisPadding,
				boolean labelsVisible) {
			// NO-OP
		}

		@Override
		void layoutAxis(Axis.AxisMetrics axisLabelSpacing) {
			// NO-OP
		}

		@Override
		void buildTickPath(Path dst, Axis.AxisMetrics axisLabelSpacing,
				int axisPadding, Paint paint) {
			// NO-OP
		}

		@Override
		void computeTickBounds(Rect boundingBox,
				Axis.AxisMetrics axisLabelSpacing, PointF start, PointF end) {
			// NO-OP
		}
		
	};
	
	/**
	 * Create an AxisLayout for the supplied axis, chosen by its orientation and position.
	 * A no-op layout is returned if the axis, its orientation or its position is missing.
	 * 
	 * @param axis
	 *            The attached axis, this is looked at to make decisions as to which layout to return.
	 */
	static AxisLayout forAxis(Axis<?, ?> axis) {
		// Stays null only if a branch below fails to assign, and every other branch either assigns
		// or throws.
		AxisLayout layout = null;
		
		// Ensure the axis has been initialised prior to getting layout
		if (axis == null || axis.orientation == null || axis.position == null) {
			// An axis that is missing or not yet initialised gets the shared no-op layout instead
			// of an exception, so layout can run before the axis is configured.
			layout = NO_OP_LAYOUT;
		} else if (axis.orientation == Axis.Orientation.HORIZONTAL) {

			if (axis.position == Axis.Position.NORMAL) {
				// Horizontal NORMAL is drawn along the bottom of the plot area, REVERSE along the
				// top.
				layout = new BottomAxisLayout(axis);
			} else if (axis.position == Axis.Position.REVERSE) {
				layout = new TopAxisLayout(axis);
			} else {
				// Check the position enum is set correctly
				throw new AssertionError("Axis Position invalid:".concat(String.valueOf(axis.position)));
			}

		} else if (axis.orientation == Axis.Orientation.VERTICAL) {

			if (axis.position == Axis.Position.NORMAL) {
				// Vertical NORMAL is drawn on the left of the plot area, REVERSE on the right.
				layout = new LeftAxisLayout(axis);
			} else if (axis.position == Axis.Position.REVERSE) {
				layout = new RightAxisLayout(axis);
			} else {
				// Check Position enum is set correctly
				throw new AssertionError("Axis Position invalid:".concat(String.valueOf(axis.position)));
			}
			
		} else {
			// Check Orientation enum is set correctly
			throw new AssertionError("Axis Orientation invalid:".concat(String.valueOf(axis.orientation)));
		}

		return layout;
	}
	
	protected Axis<?, ?> axis;

	/**
	 * Base axis layout constructor
	 */
	protected AxisLayout(Axis<?, ?> axis) {
		this.axis = axis;
	}
	
	/** Convert an offset into the number of pixels it represents */
	int getPixelOffset(int offsetId, float amount) {
		// Delegates to ViewLayoutUtil with the axis context; the no-op layout has a null axis, so
		// it never reaches this call.
		return ViewLayoutUtil.offsetToPixels(axis.context, offsetId, amount);
	}

	/**
	 * Builds a vertical line across the plot area at the given horizontal padding, narrowing the
	 * stroke where it would spill over the left or right edge.
	 */
	void buildVerticalPath(Path path, Axis.AxisMetrics axisMetrics, int axisPadding, Paint paint) {
		path.reset();
		// Line x is measured from the plot area's left edge, so padding 0 draws on the left border
		// itself.
		int x = axisPadding + axisMetrics.plotAreaRect.left;
		float lineX = x;
		path.moveTo(lineX, axisMetrics.plotAreaRect.top);
		path.lineTo(lineX, axisMetrics.plotAreaRect.bottom);
		// Only half the stroke width can spill past an edge. Trimming the overlap from the stroke
		// and moving the path by half of it keeps the outer edge of the stroke on the border. With
		// a half width of 3, a 6px stroke and padding 1, the overlap is 2, the stroke becomes 4
		// and the line moves 1px right, so it spans x=left..left+4.
		float distanceFromLeft = x - axisMetrics.plotAreaRect.left;
		if (distanceFromLeft < axisMetrics.halfLineWidth) {
			float overlap = axisMetrics.halfLineWidth - distanceFromLeft;
			paint.setStrokeWidth(paint.getStrokeWidth() - overlap);
			path.offset(overlap / 2.0F, 0.0F);
		}
		// Same trim for the right edge. When the plot area is narrower than a full line width both
		// trims apply, and the stroke width can drop to zero or below.
		float distanceFromRight = axisMetrics.plotAreaRect.right - x;
		if (distanceFromRight < axisMetrics.halfLineWidth) {
			float overlap = axisMetrics.halfLineWidth - distanceFromRight;
			paint.setStrokeWidth(paint.getStrokeWidth() - overlap);
			path.offset(-overlap / 2.0F, 0.0F);
		}
	}

	/**
	 * Builds a horizontal line across the plot area at the given vertical padding, narrowing the
	 * stroke where it would spill over the bottom or top edge.
	 */
	void buildHorizontalPath(Path path, Axis.AxisMetrics axisMetrics, int axisPadding, Paint paint) {
		path.reset();
		// Horizontal counterpart: y is measured down from the plot area's top edge.
		int y = axisPadding + axisMetrics.plotAreaRect.top;
		float left = axisMetrics.plotAreaRect.left;
		float lineY = y;
		path.moveTo(left, lineY);
		path.lineTo(axisMetrics.plotAreaRect.right, lineY);
		// Trim the stroke and move the line up when it would spill past the bottom edge. The
		// overlap is halved, as for vertical lines.
		float distanceFromBottom = axisMetrics.plotAreaRect.bottom - y;
		if (distanceFromBottom < axisMetrics.halfLineWidth) {
			float overlap = axisMetrics.halfLineWidth - distanceFromBottom;
			paint.setStrokeWidth(paint.getStrokeWidth() - overlap);
			path.offset(0.0F, -overlap / 2.0F);
		}
		// Trim again and move the line down when it would spill past the top edge.
		float distanceFromTop = y - axisMetrics.plotAreaRect.top;
		if (distanceFromTop < axisMetrics.halfLineWidth) {
			float overlap = axisMetrics.halfLineWidth - distanceFromTop;
			paint.setStrokeWidth(paint.getStrokeWidth() - overlap);
			path.offset(0.0F, overlap / 2.0F);
		}
	}

	/** Applies the horizontal start and end points to the bounds, spanning the plot area vertically */
	void computeHorizontalBounds(Rect bounds, Axis.AxisMetrics axisMetrics, PointF start, PointF end) {
		// Float start and end points are truncated toward zero to fit the integer Rect.
		bounds.left = (int) start.x;
		bounds.right = (int) end.x;
		bounds.top = axisMetrics.plotAreaRect.top;
		// The bottom edge is the plot area's bottom edge.
		bounds.bottom = axisMetrics.plotAreaRect.bottom;
	}

	/** Applies the vertical start and end points to the bounds, spanning the plot area horizontally */
	void computeVerticalBounds(Rect bounds, Axis.AxisMetrics axisMetrics, PointF start, PointF end) {
		bounds.left = axisMetrics.plotAreaRect.left;
		bounds.right = axisMetrics.plotAreaRect.right;
		// Screen y grows downward, so the end point, which sits higher on the axis, becomes the
		// top edge.
		bounds.top = (int) end.y;
		bounds.bottom = (int) start.y;
	}
	
	/**
	 * Value to pixel conversion method for the axis
	 * 
	 * @param value
	 *            the axis value to convert
	 * @param width
	 *            the width of the container, used by horizontal axes
	 * @param height
	 *            the height of the container, used by vertical axes
	 * @return the pixel that the value maps to
	 */
	abstract double toPixel(double value, int width, int height);

	/**
	 * Pixel to value conversion method for an axis in the rectangle defined by the arguments.
	 * 
	 * @param value
	 *            the pixel value to convert
	 * @param rect
	 *            bounding rectangle of the axis
	 * @return the axis value that maps to that pixel
	 */
	abstract double toValueInRect(double value, Rect rect);
	
	/**
	 * Maps the title position to the value used for this axis' orientation
	 */
	abstract int getTitleSpace(Title.Position position);

	/**
	 * Layout the axes' data. This includes the tick rectangles, the line width and the
	 * position of the major labels.
	 * 
	 * @param axisMetrics
	 *            The object which holds all the axis layout system information for each axis.
	 */
	abstract void layoutAxis(Axis.AxisMetrics axisMetrics);
	
	/**
	 * Layout the rectangle of the title for the attached axis
	 * @param chartBoundingRect
	 * 		   the bounding rectangle of the axis relative to top of chart 
	 * @param padding 
	 * 		   the offset of the axis relative to the plot area
	 * @param axisSize 
	 * 		   the size of the axis incl' labels,ticks,line and padding
	 * @param title
	 * 		   the title object whose dimensions determine space required
	 * @param rect
	 * 		   the rectangle that receives the title layout
	 */
	abstract void layoutTitle(Rect chartBoundingRect, int padding,
			int axisSize, Title title, Rect rect);

	/**
	 * Layout for the label "hit area rectangles"
	 * 
	 * @param rect
	 * 		the rectangle for use as the bounds for this label
	 * @param offsetHitRect
	 * 		the axis rectangle (which identifies the location for the hit detection)
	 * @param labelWidth
	 * 		the width of the axis label
	 * @param labelHeight
	 * 		the height of the axis label
	 * @param plotAreaOffset
	 * 		the pixel offset of the plotarea in the axis oriented direction.
	 */
	abstract void layoutLabelArea(Rect rect, Rect offsetHitRect,
			float labelWidth, int labelHeight, float plotAreaOffset);

	/**
	 * Layout a tick rectangle
	 * 
	 * @param tickRect
	 * 		  the rectangle to modify to the appropriate layout
	 * @param axisMetrics
	 * 		  the metrics for the axis (i.e. tick height, tick width etc
	 * @param offset
	 * 		  the value of the plotArea offset in the appropriate axis direction
	 * @param labelsVisible
	 * 		  true to use the full (major) tick length, false for the minor one
	 */
	abstract void layoutTickRect(Rect tickRect,
			Axis.AxisMetrics axisMetrics, int offset, boolean labelsVisible);

	/**
	 * Layout for label points
	 * 
	 * @param labelPoint
	 * @param axisMetrics
	 * @param axisPadding
	 */
	abstract void layoutLabelPoint(Point labelPoint,
			Axis.AxisMetrics axisMetrics, int axisPadding);

	/**
	 * Method to create a clipped path for the axis line
	 * 
	 * @param dst
	 * 		the clipped path
	 */
	abstract void buildTickPath(Path dst, Axis.AxisMetrics axisMetrics,
			int axisPadding, Paint paint);
	
	/**
	 * Method to apply the start and end points in screen co-ordinates of an axis line 
	 * to a passed rectangle
	 * 
	 * @param bounds
	 * 		  the rectangle to apply the start and end points
	 * @param start
	 * 		  the points - passes as points as it constructed for easy application to the
	 * 		  plotareas associated bounding rect
	 * @param end
	 */
	abstract void computeTickBounds(Rect bounds, Axis.AxisMetrics axisLabelSpacing,
			PointF start, PointF end);
	
	/**
	 * Linear map from value to pixel. With min 10, range 20 and a container of 200, a value of 15
	 * gives (15-10)*200/20 = 50. A zero range gives infinity or NaN.
	 */
	static double valueToPixel(double value, int containerDimension, double minAxisValue, double axisRange) {
		// offset from the start of the visible range, scaled from the range's span to the container's pixels
		return (value - minAxisValue) * containerDimension / axisRange;
	}

	static double pixelToValue(double pixel, Rect boundingRect, double minAxisValue, double axisRange) {
		// Width of the bounding rect; horizontal axes map pixels across x.
		double pixelDimension = boundingRect.right - boundingRect.left;
		// value along our axis (from -> to)
		return minAxisValue + pixel * axisRange / pixelDimension;
	}

	/**
	 * Same linear map, flipped so that the minimum value lands at the bottom of the container.
	 * With min 0, range 100 and a height of 400, a value of 25 gives 400-100 = 300.
	 */
	static double valueToInvertedPixel(double value, int containerDimension, double minAxisValue, double axisRange) {
		// value along the pixel dimension of the container
		double invertedValDp = (value - minAxisValue) * containerDimension / axisRange;
		return (containerDimension - invertedValDp);
	}

	static double pixelToInvertedValue(double pixel, Rect boundingRect, double minAxisValue, double axisRange) {
		// Vertical axes use the rect height; pixel 0 is the top, so it maps to the maximum value.
		double pixelDimension = boundingRect.bottom - boundingRect.top;
		// this is the value from 0.0 -> 1.0
		double value = pixel / pixelDimension;
		// inverted value this time, from 1.0 -> 0.0
		double invertedVal = 1.0 - value;
		// value along our actual axis somewhere within the axis (from -> to)
		return minAxisValue + (invertedVal * axisRange);
	}
	
	/**
	 * Totals the sizes of every axis at this position in the collection, for example all
	 * right-hand axes together. An axis with a null position is never counted.
	 */
	static int sumAxisSizes(AxisCollection axes, Axis.Position position) {
		int sum = 0;
		for (int i = 0; i < axes.axes.length; i++) {
			Axis<?,?> axis = axes.axes[i];
			if( position == axis.position){
				sum += axis.size;
			}
		}
		return sum;
	}
	
	/**
	 * Vertical Axis Layout for the REVERSE (right) position
	 */
	private static class RightAxisLayout extends AxisLayout {

		/**
		 * RightAxisLayout constructor
		 * 
		 * @param axis
		 */
		protected RightAxisLayout(Axis<?, ?> axis) {
			super(axis);
		}

		@Override
		int getTitleSpace(Title.Position position) {
			return position.forVerticalAxis();
		}
		
		@Override
		void layoutAxis(Axis.AxisMetrics axisMetrics) {
			
			// Modifier to change offset dependent upon position
			float modifier = axisMetrics.outerPadding + axisMetrics.extraPadding - axisMetrics.lineOffset;
			
			// SET NEUTRAL LINE 
			axisMetrics.halfLineWidth = getPixelOffset(0, axisMetrics.lineWidth / 2.0F);
			// --------------------------
			
			// SET RECT COORDINATES BELOW
			// Set major tick area
			axisMetrics.majorTickRect.left = (int) (getPixelOffset(axisMetrics.plotAreaRect.right,
					modifier - axisMetrics.tickMargin - axisMetrics.tickLength) - axisMetrics.positionOffset);
			// The major tick spans tickLength outward, ending tickMargin short of the modifier
			// offset. Its left edge is the one computed just above.
			axisMetrics.majorTickRect.right = (int) (getPixelOffset(axisMetrics.plotAreaRect.right,
					modifier - axisMetrics.tickMargin) - axisMetrics.positionOffset);
			
			// Set minor ticks
			axisMetrics.minorTickRect.right = (int) (getPixelOffset(axisMetrics.plotAreaRect.right,
					modifier - axisMetrics.tickMargin - axisMetrics.tickLength*0.5f) - axisMetrics.positionOffset);
			
			// Set top & bottom offsets
			axisMetrics.majorTickRect.top = getPixelOffset(axisMetrics.plotAreaRect.top,
					-((float) axisMetrics.tickWidth) / 2);
			// Ticks are centred on the plot area top with a thickness of tickWidth. layoutTickRect
			// later shifts them along by the axis padding for each tick.
			axisMetrics.majorTickRect.bottom = getPixelOffset(axisMetrics.plotAreaRect.top,
					((float) axisMetrics.tickWidth) / 2);
			
			// MAJOR LABEL COORDINATE LAYOUT
			// Calculate label positions for each of the major labels
			float boundsLeft = getPixelOffset(0, modifier)
					- axisMetrics.positionOffset;
			// The label is centred vertically on the tick; its box begins at the modifier offset
			// to the right of the plot area.
			float boundsTop = -((float) axisMetrics.labelSize.y) / 2;
			float boundsRight = boundsLeft + (axisMetrics.labelSize.x);
			float boundsBottom = boundsTop + axisMetrics.labelSize.y;
			
			// Must apply some extra calculations if the axisLines should be flush with the edge
			// of the axis label
			if(axisMetrics.flushWithEdge) {			 
				// Both edges are moved so the label box keeps its width.
				boundsLeft -= axisMetrics.lineOffset;
				boundsRight -= axisMetrics.lineOffset;
			}
			
			// Assign to the label point
			axisMetrics.labelCenter.x = (int) (axisMetrics.plotAreaRect.right + (boundsLeft + boundsRight)/2);
			// Only the centre is stored. Per-label positions add the padding in layoutLabelPoint.
			axisMetrics.labelCenter.y = (int) (axisMetrics.plotAreaRect.top + (boundsTop + boundsBottom)/2);
		}

		@Override
		void layoutLabelArea(Rect rect, Rect offsetHitRect,
				float labelWidth, int labelHeight, float plotAreaOffset) {
			
			// Set left/right
			rect.left = offsetHitRect.right - labelHeight;
			// The hit area starts labelHeight inside the right of the axis rect and extends
			// labelWidth outward.
			rect.right = getPixelOffset(offsetHitRect.right - labelHeight, labelWidth);
			
			// Set top/bottom
			rect.top = getPixelOffset(offsetHitRect.top, -plotAreaOffset);
			rect.bottom = getPixelOffset(offsetHitRect.bottom, labelWidth);
		}
		
		/**
		 * Extra variable used to determine what line right position should be applied
		 * to the Rect
		 */
		@Override
		void layoutTickRect(Rect boundingRect,
				Axis.AxisMetrics axisLabelSpacing, int axisPadding,
				boolean labelsVisible) {
			// Set left according to state
			boundingRect.left = axisLabelSpacing.majorTickRect.left;
			// otherwise use the minor tick right value
			if(labelsVisible) {
				// Labels shown means a full major tick; otherwise the shorter minor extent is
				// used.
				boundingRect.right = axisLabelSpacing.majorTickRect.right;
			} else {
				boundingRect.right = axisLabelSpacing.minorTickRect.right;
			}
			
			// Calculate vertical position
			boundingRect.top = axisLabelSpacing.majorTickRect.top + axisPadding;
			// Tick thickness runs along y here, so the padding offsets both vertical edges by the
			// same amount.
			boundingRect.bottom = axisLabelSpacing.majorTickRect.bottom + axisPadding;
		}
		
		@Override
		void layoutLabelPoint(Point labelPoint,
				Axis.AxisMetrics axisMetrics, int axisPadding) {
			// Calculate vertical position
			labelPoint.x = axisMetrics.labelCenter.x;
			labelPoint.y = axisMetrics.labelCenter.y + axisPadding;
		}
		
		@Override
		double toPixel(double value, int width, int height) {
			// Inverted because pixel '0' is at top of screen
			return valueToInvertedPixel(value, height, axis.currentRange.minimum, axis.currentRange.span());
		}

		@Override
		double toValueInRect(double pixel, Rect boundingRect) {
			// Inverted value because pixel '0' is at top of screen
			return pixelToInvertedValue(pixel, boundingRect, axis.currentRange.minimum, axis.currentRange.span());
		}

		@Override
		void buildTickPath(Path dst, Axis.AxisMetrics axisMetrics,
				int axisPadding, Paint paint) {
			// A vertical axis draws horizontal gridline paths.
			buildHorizontalPath(dst, axisMetrics, axisPadding, paint);
		}
		
		@Override
		void computeTickBounds(Rect boundingBox, Axis.AxisMetrics axisLabelSpacing, 
				PointF start, PointF end) {
			computeVerticalBounds(boundingBox, axisLabelSpacing, start, end);
		}
		
		@Override
		void layoutTitle(Rect chartBoundingRect, int padding,
				int axisSize, Title title, Rect titleRect) {
			// Width of the title 
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
			// The title rect width includes its margins, so the margins take up space beside the
			// axis.
			int titleWidth = layoutParams.leftMargin + title.getMeasuredWidth() + layoutParams.rightMargin; 
			// Left is start of this axis at the plot area + axis adjustment - title width
			titleRect.left = chartBoundingRect.right - axisSize + padding - titleWidth;
			// Top is top of plot area bounding rect
			titleRect.top = chartBoundingRect.top;
			// Right is start of this axis with the plot area + axis adjustment
			titleRect.right = chartBoundingRect.right - axisSize + padding;
			// Bottom is the base of the plotarea bounding rect
			titleRect.bottom = chartBoundingRect.bottom;			
		}

	}
	
	/**
	 * Horizontal Axis Layout for the REVERSE (top) position
	 */
	private static class TopAxisLayout extends AxisLayout {

		/**
		 * TopAxisLayout constructor
		 * 
		 * @param axis
		 */
		protected TopAxisLayout(Axis<?, ?> axis) {
			super(axis);
		}

		@Override
		int getTitleSpace(Title.Position position) {
			return position.forHorizontalAxis();
		}
		
		@Override
		void layoutAxis(Axis.AxisMetrics axisMetrics) {
			// Modifier to change offset dependent upon position
			float modifier = -axisMetrics.outerPadding - axisMetrics.extraPadding + axisMetrics.lineOffset;
			
			// SET NEUTRAL LINE 
			axisMetrics.halfLineWidth = getPixelOffset(0, axisMetrics.lineWidth / 2.0F);
			// --------------------------

			// SET RECT COORDINATES BELOW
			// Calculate horizontal position
			axisMetrics.majorTickRect.left = getPixelOffset(axisMetrics.plotAreaRect.left,
					-((float) axisMetrics.tickWidth) / 2);
			axisMetrics.majorTickRect.right = getPixelOffset(axisMetrics.plotAreaRect.left,
					((float) axisMetrics.tickWidth) / 2);
			// Calculate vertical position of major and minor ticks
			axisMetrics.majorTickRect.top = (int) (getPixelOffset(axisMetrics.plotAreaRect.top,
					modifier + axisMetrics.tickMargin) + axisMetrics.positionOffset);
			// The minor tick starts halfway down the major tick's length and shares its bottom
			// edge.
			axisMetrics.minorTickRect.top = (int) (getPixelOffset(axisMetrics.plotAreaRect.top,
					modifier + axisMetrics.tickMargin + axisMetrics.tickLength*0.5f) + axisMetrics.positionOffset);
			axisMetrics.majorTickRect.bottom = (int) (getPixelOffset(axisMetrics.plotAreaRect.top,
					modifier + axisMetrics.tickMargin + axisMetrics.tickLength) + axisMetrics.positionOffset);
			
			// MAJOR LABEL COORDINATE LAYOUT
			// Calculate label positions for each of the major labels
			float boundsLeft = -((float) axisMetrics.labelSize.x) / 2;
			// The label box sits fully above the offset, hence the subtraction of labelSize.y.
			float boundsTop = getPixelOffset(0, -axisMetrics.outerPadding - axisMetrics.extraPadding + axisMetrics.lineOffset)
					+ axisMetrics.positionOffset - axisMetrics.labelSize.y;
			float boundsRight = boundsLeft + (axisMetrics.labelSize.x);
			float boundsBottom = boundsTop + axisMetrics.labelSize.y;
			
			// Must apply some extra calculations if the axis labels should be flush with the edge
			// of the axis label
			if(axisMetrics.flushWithEdge) {			 
				boundsTop -= axisMetrics.lineOffset;
				boundsBottom -= axisMetrics.lineOffset;
			}
			
			// Assign to the label point
			axisMetrics.labelCenter.x = (int) (axisMetrics.plotAreaRect.left + (boundsLeft + boundsRight)/2);
			axisMetrics.labelCenter.y = (int) (axisMetrics.plotAreaRect.top + (boundsTop + boundsBottom)/2);

		}

		@Override
		void layoutLabelArea(Rect rect, Rect offsetHitRect,
				float labelWidth, int labelHeight, float plotAreaOffset) {
			
			// Set left/right
			rect.left = offsetHitRect.left;
			rect.right = offsetHitRect.right;
			
			// Set top/bottom
			rect.top = getPixelOffset(offsetHitRect.top + labelHeight, -labelWidth);
			rect.bottom = offsetHitRect.top + labelHeight;
		}
		
		/**
		 * Extra variable used to determine what line top position should be applied
		 * to the Rect
		 */
		@Override
		void layoutTickRect(Rect boundingRect, Axis.AxisMetrics axisMetrics,
				int axisPadding, boolean labelsVisible) {
			// Calculate horizontal position
			boundingRect.left = axisMetrics.majorTickRect.left + axisPadding;
			boundingRect.right = axisMetrics.majorTickRect.right + axisPadding;
			
			// Calculate vertical position according to state
			if(labelsVisible) {
				boundingRect.top = axisMetrics.majorTickRect.top;
			} else {
				// Without labels, the tick starts at the minor tick's top, making it half length.
				boundingRect.top = axisMetrics.minorTickRect.top;
			}
			boundingRect.bottom = axisMetrics.majorTickRect.bottom;
		}
		
		@Override
		void layoutLabelPoint(Point labelPoint,
				Axis.AxisMetrics axisMetrics, int axisPadding) {
			// Calculate horizontal position
			labelPoint.x = axisMetrics.labelCenter.x + axisPadding;
			labelPoint.y = axisMetrics.labelCenter.y;
		}
		
		@Override
		double toPixel(double value, int width, int height) {
			// Not inverted: pixel x grows with value.
			return valueToPixel(value, width, axis.currentRange.minimum, axis.currentRange.span());
		}

		@Override
		double toValueInRect(double pixel, Rect boundingRect) {
			return pixelToValue(pixel, boundingRect, axis.currentRange.minimum, axis.currentRange.span());
		}

		@Override
		void buildTickPath(Path dst, Axis.AxisMetrics axisMetrics,
				int axisPadding, Paint paint) {
			buildVerticalPath(dst, axisMetrics, axisPadding, paint);
		}
		
		@Override
		void computeTickBounds(Rect boundingBox, Axis.AxisMetrics axisLabelSpacing, 
				PointF start, PointF end) {
			computeHorizontalBounds(boundingBox, axisLabelSpacing, start, end);
		}

		@Override
		void layoutTitle(Rect chartBoundingRect, int padding,
				int axisSize, Title title, Rect titleRect) {
			// Height of the title 
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
			int titleHeight = layoutParams.topMargin + title.getMeasuredHeight() + layoutParams.bottomMargin;
			// Left is start with plot area bounding rect
			titleRect.left = chartBoundingRect.left;
			// Top is top of plot area bounding rect + axis adjustment
			titleRect.top = chartBoundingRect.top + axisSize - padding;
			// Right is end with plot area rect
			titleRect.right = chartBoundingRect.right;
			// Bottom is the top plus the title height
			titleRect.bottom = chartBoundingRect.top + axisSize - padding + titleHeight;			
		}
	}

	/**
	 * Vertical Axis Layout for the NORMAL (left) position
	 */
	private static class LeftAxisLayout extends AxisLayout {

		/**
		 * LeftAxisLayout constructor
		 * 
		 * @param axis
		 */
		protected LeftAxisLayout(Axis<?, ?> axis) {
			super(axis);
		}

		@Override
		int getTitleSpace(Title.Position position) {
			return position.forVerticalAxis();
		}
		
		@Override
		void layoutAxis(Axis.AxisMetrics axisMetrics) {
			
			// Modifier to change offset dependent upon position
			float modifier = -(axisMetrics.outerPadding + axisMetrics.extraPadding + -axisMetrics.lineOffset);
			
			// SET NEUTRAL LINE 
			axisMetrics.halfLineWidth = getPixelOffset(0, axisMetrics.lineWidth / 2.0F);
			// --------------------------
			
			// SET RECT COORDINATES BELOW
			// Set x offsets of ticks
			// Major ticks
			axisMetrics.majorTickRect.left = (int) (getPixelOffset(axisMetrics.plotAreaRect.left,
					modifier + axisMetrics.tickMargin) - axisMetrics.positionOffset);
			
			// Minor ticks
			axisMetrics.minorTickRect.left = (int) (getPixelOffset(axisMetrics.plotAreaRect.left,
					modifier + axisMetrics.tickMargin + axisMetrics.tickLength*0.5f) - axisMetrics.positionOffset);
			axisMetrics.majorTickRect.right = (int) (getPixelOffset(axisMetrics.plotAreaRect.left,
					modifier + axisMetrics.tickMargin + axisMetrics.tickLength) - axisMetrics.positionOffset);
			// Set top/bottom according to plotarea values
			axisMetrics.majorTickRect.top = getPixelOffset(axisMetrics.plotAreaRect.top,
					-((float) axisMetrics.tickWidth) / 2);
			axisMetrics.majorTickRect.bottom = getPixelOffset(axisMetrics.plotAreaRect.top,
					((float) axisMetrics.tickWidth) / 2);
			
			// MAJOR LABEL COORDINATE LAYOUT
			// Calculate label positions for each of the major labels
			float boundsLeft = getPixelOffset(0, -(axisMetrics.outerPadding + axisMetrics.extraPadding + -axisMetrics.lineOffset))
					- axisMetrics.positionOffset - axisMetrics.labelSize.x;
			float boundsTop = -((float) axisMetrics.labelSize.y) / 2;
			float boundsRight = boundsLeft + (axisMetrics.labelSize.x);
			float boundsBottom = boundsTop + axisMetrics.labelSize.y;
			
			// Must apply some extra calculations if the axisLines should be flush with the edge
			// of the axis label
			if(axisMetrics.flushWithEdge) {			 
				boundsLeft -= axisMetrics.lineOffset;
				boundsRight -= axisMetrics.lineOffset;
			}
			
			// Assign to the label point
			axisMetrics.labelCenter.x = (int) (axisMetrics.plotAreaRect.left + (boundsLeft + boundsRight)/2);
			axisMetrics.labelCenter.y = (int) (axisMetrics.plotAreaRect.top + (boundsTop + boundsBottom)/2);

		}

		@Override
		void layoutLabelArea(Rect rect, Rect offsetHitRect,
				float labelWidth, int labelHeight, float plotAreaOffset) {
			
			// Set left/right
			rect.left = getPixelOffset(offsetHitRect.left - labelHeight, -labelWidth);
			rect.right = offsetHitRect.left - labelHeight;
			
			// Set top/bottom
			rect.top = getPixelOffset(offsetHitRect.top, -plotAreaOffset);
			rect.bottom = getPixelOffset(offsetHitRect.bottom, labelWidth);
		}
		
		/**
		 * Extra variable used to determine what line left position should be applied
		 * to the Rect
		 */
		@Override
		void layoutTickRect(Rect boundingRect, Axis.AxisMetrics axisMetrics,
				int axisPadding, boolean labelsVisible) {
			// Calculate horizontal position according to state
			if(labelsVisible) {
				boundingRect.left = axisMetrics.majorTickRect.left;
			} else {
				// The minor tick keeps the major tick's right edge, so only the left edge changes.
				boundingRect.left = axisMetrics.minorTickRect.left;
			}
			boundingRect.right = axisMetrics.majorTickRect.right;
			// Calculate vertical placement
			boundingRect.top = axisMetrics.majorTickRect.top + axisPadding;
			boundingRect.bottom = axisMetrics.majorTickRect.bottom + axisPadding;
		}
		
		@Override
		void layoutLabelPoint(Point labelPoint,
				Axis.AxisMetrics axisMetrics, int axisPadding) {
			// Calculate vertical position
			labelPoint.x = axisMetrics.labelCenter.x;
			labelPoint.y = axisMetrics.labelCenter.y + axisPadding;
		}
		
		@Override
		double toPixel(double value, int width, int height) {
			// Inverted because pixel '0' is at top of screen
			return valueToInvertedPixel(value, height, axis.currentRange.minimum, axis.currentRange.span());
		}

		@Override
		double toValueInRect(double pixel, Rect boundingRect) {
			// Inverted value because pixel '0' is at top of screen
			return pixelToInvertedValue(pixel, boundingRect, axis.currentRange.minimum, axis.currentRange.span());
		}

		@Override
		void buildTickPath(Path dst, Axis.AxisMetrics axisMetrics,
				int axisPadding, Paint paint) {
			buildHorizontalPath(dst, axisMetrics, axisPadding, paint);
		}
		
		@Override
		void computeTickBounds(Rect boundingBox, Axis.AxisMetrics axisLabelSpacing, 
				PointF start, PointF end) {
			computeVerticalBounds(boundingBox, axisLabelSpacing, start, end);
		}
		
		@Override
		void layoutTitle(Rect chartBoundingRect, int padding,
				int axisSize, Title title, Rect titleRect) {
			// Width of the title 
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
			int titleWidth = layoutParams.leftMargin + title.getMeasuredWidth() + layoutParams.rightMargin; 
			// Left is start of this axis at the plot area - axis adjustment
			titleRect.left = chartBoundingRect.left - padding - axisSize;
			// Top is top of plot area bounding rect
			titleRect.top = chartBoundingRect.top;
			// Right is the left plus the title width
			titleRect.right = chartBoundingRect.left - padding - axisSize + titleWidth;
			// Bottom is the base of the plotarea bounding rect
			titleRect.bottom = chartBoundingRect.bottom;			
		}
	}
	
	/**
	 * Horizontal Axis Layout for the NORMAL (bottom) position
	 */
	private static class BottomAxisLayout extends AxisLayout {

		/**
		 * BottomAxisLayout constructor
		 * 
		 * @param axis
		 */
		protected BottomAxisLayout(Axis<?, ?> axis) {
			super(axis);
		}

		@Override
		int getTitleSpace(Title.Position position) {
			return position.forHorizontalAxis();
		}
		
		@Override
		void layoutAxis(Axis.AxisMetrics axisMetrics) {
			// Modifier to change offset dependent upon position
			float modifier = axisMetrics.outerPadding + axisMetrics.extraPadding - axisMetrics.lineOffset;
			
			// SET NEUTRAL LINE 
			axisMetrics.halfLineWidth = getPixelOffset(0, axisMetrics.lineWidth / 2.0F);
			// --------------------------

			// SET RECT COORDINATES BELOW
			// Calculate horizontal position
			axisMetrics.majorTickRect.left = getPixelOffset(axisMetrics.plotAreaRect.left,
					-((float) axisMetrics.tickWidth) / 2);
			axisMetrics.majorTickRect.right = getPixelOffset(axisMetrics.plotAreaRect.left,
					((float) axisMetrics.tickWidth) / 2);
			// Calculate vertical position of major and minor ticks
			axisMetrics.majorTickRect.top = (int) (getPixelOffset(axisMetrics.plotAreaRect.bottom,
					modifier - axisMetrics.tickMargin - axisMetrics.tickLength) + axisMetrics.positionOffset);
			axisMetrics.majorTickRect.bottom = (int) (getPixelOffset(axisMetrics.plotAreaRect.bottom,
					modifier - axisMetrics.tickMargin) + axisMetrics.positionOffset);
			// The minor tick shares the major tick's top edge and ends halfway, at half
			// tickLength.
			axisMetrics.minorTickRect.bottom = (int) (getPixelOffset(axisMetrics.plotAreaRect.bottom,
					modifier - axisMetrics.tickMargin - axisMetrics.tickLength*0.5f) + axisMetrics.positionOffset);
			
			// MAJOR LABEL COORDINATE LAYOUT
			// Calculate label positions for each of the major labels
			float boundsLeft = -((float) axisMetrics.labelSize.x) / 2;
			// The label top begins at the modifier offset below the plot area bottom.
			float boundsTop = getPixelOffset(0, modifier)
					+ axisMetrics.positionOffset;
			float boundsRight = boundsLeft + (axisMetrics.labelSize.x);
			float boundsBottom = boundsTop + axisMetrics.labelSize.y;
			
			// Must apply some extra calculations if the axis labels should be flush with the edge
			// of the axis label
			if(axisMetrics.flushWithEdge) {			 
				boundsTop -= axisMetrics.lineOffset;
				boundsBottom -= axisMetrics.lineOffset;
			}
			
			// Assign to the label point
			axisMetrics.labelCenter.x = (int) (axisMetrics.plotAreaRect.left + (boundsLeft + boundsRight)/2);
			axisMetrics.labelCenter.y = (int) (axisMetrics.plotAreaRect.bottom + (boundsTop + boundsBottom)/2);

		}

		@Override
		void layoutLabelArea(Rect rect, Rect offsetHitRect,
				float labelWidth, int labelHeight, float plotAreaOffset) {
			
			// Set left/right
			rect.left = offsetHitRect.left;
			rect.right = offsetHitRect.right;
			
			// Set top/bottom
			rect.top = offsetHitRect.bottom + labelHeight;
			rect.bottom = getPixelOffset(offsetHitRect.bottom + labelHeight, labelWidth);
		}
		
		/**
		 * Extra variable used to determine what line bottom position should be applied
		 * to the Rect
		 */
		@Override
		void layoutTickRect(Rect boundingRect, Axis.AxisMetrics axisMetrics,
			int axisPadding, boolean labelsVisible) {
			// Calculate horizontal position
			boundingRect.left = axisMetrics.majorTickRect.left + axisPadding;
			boundingRect.right = axisMetrics.majorTickRect.right + axisPadding;
			// Calculate vertical position according to state
			boundingRect.top = axisMetrics.majorTickRect.top;
			if (labelsVisible) {
				boundingRect.bottom = axisMetrics.majorTickRect.bottom;
			} else {
				boundingRect.bottom = axisMetrics.minorTickRect.bottom;
			} 
		}
		
		@Override
		void layoutLabelPoint(Point labelPoint,
				Axis.AxisMetrics axisMetrics, int axisPadding) {
			// Calculate horizontal position
			labelPoint.x = axisMetrics.labelCenter.x + axisPadding;
			labelPoint.y = axisMetrics.labelCenter.y;
		}
		
		@Override
		double toPixel(double value, int width, int height) {
			return valueToPixel(value, width, axis.currentRange.minimum, axis.currentRange.span());
		}

		@Override
		double toValueInRect(double pixel, Rect boundingRect) {
			return pixelToValue(pixel, boundingRect, axis.currentRange.minimum, axis.currentRange.span());
		}

		@Override
		void buildTickPath(Path dst, Axis.AxisMetrics axisMetrics,
				int axisPadding, Paint paint) {
			buildVerticalPath(dst, axisMetrics, axisPadding, paint);
		}
		
		@Override
		void computeTickBounds(Rect boundingBox, Axis.AxisMetrics axisLabelSpacing,
				PointF start, PointF end) {
			computeHorizontalBounds(boundingBox, axisLabelSpacing, start, end);
		}

		@Override
		void layoutTitle(Rect chartBoundingRect, int padding,
				int axisSize, Title title, Rect titleRect) {
			// Height of the title 
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
			int titleHeight = layoutParams.topMargin + title.getMeasuredHeight() + layoutParams.bottomMargin;

			// Left is start of with plot area bounding rect
			titleRect.left = chartBoundingRect.left;
			// Top is the bottom minus the title height
			titleRect.top = chartBoundingRect.bottom + padding + axisSize - titleHeight;
			// Right is end of plot area rect
			titleRect.right = chartBoundingRect.right;
			// Bottom is the base of the plotarea bounding rect + axis adjustment
			titleRect.bottom = chartBoundingRect.bottom + padding + axisSize;			
		}
	}

}
