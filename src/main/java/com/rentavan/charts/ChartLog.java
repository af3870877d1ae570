/*
 * Writes error messages to the Android log under one fixed tag.
 */
package com.rentavan.charts;

import android.util.Log;

class ChartLog {
    private static final String TAG = "Charts";

    static void error(String message) {
        Log.e(TAG, message);
    }
}
