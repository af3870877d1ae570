/*
 * A DataAdapter that adds nothing, so all of its behaviour comes from the base class.
 */
package com.rentavan.charts;

public class SimpleDataAdapter<X, Y> extends DataAdapter<X, Y> {

    public SimpleDataAdapter() {
    }
}
