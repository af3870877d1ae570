/*
 * A mutable pair of double coordinates; ZERO is a shared instance at the origin.
 */
package com.rentavan.charts;

class Point2D {

	double x;
	double y;
	static Point2D ZERO = new Point2D();
	public Point2D() {
		this.x = 0.0;
		this.y = 0.0;
	}
	
	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
}
