/*
 * An abstract layer over ChartCoreView whose constructor only passes the context and attributes
 * up.
 */
package com.rentavan.charts;

import android.content.Context;
import android.util.AttributeSet;

abstract class ChartConfiguration extends ChartCoreView {

    ChartConfiguration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
