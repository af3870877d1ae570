/*
 * Base type of every series style; it holds the shared fill style enum.
 */
package com.rentavan.charts;

public abstract class SeriesStyle {
    public enum FillStyle {NONE, FLAT, GRADIENT}
}
