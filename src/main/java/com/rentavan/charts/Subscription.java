/*
 * Lets a caller undo an earlier registration by calling unsubscribe.
 */
package com.rentavan.charts;

interface Subscription {
    void unsubscribe();
}
