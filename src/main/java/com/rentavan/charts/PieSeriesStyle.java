/*
 * A pie style that inherits all of its settings from PieDonutSeriesStyle.
 */
package com.rentavan.charts;

public class PieSeriesStyle extends PieDonutSeriesStyle {
}
