/*
 * A View subclass that adds no behaviour of its own.
 */
package com.rentavan.charts;

import android.content.Context;
import android.view.View;

class Tooltip extends View {

    Tooltip(Context context) {
        super(context);
    }
}
