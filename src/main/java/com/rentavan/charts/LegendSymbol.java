/*
 * A View that shows the given drawable as its background and draws nothing else.
 */
package com.rentavan.charts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

class LegendSymbol extends View {

    LegendSymbol(Context context, Drawable symbol) {
        super(context);
        setBackground(symbol);
    }
}
