/*
 * An empty class with no fields or methods, so instances carry no settings.
 */
package com.rentavan.charts;

class LegendStyle {
}
