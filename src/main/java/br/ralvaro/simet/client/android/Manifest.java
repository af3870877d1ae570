/*
 * Holds one custom permission name as a string constant in a nested permission class.
 */
package br.ralvaro.simet.client.android;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="br.ralvaro.simet.client.android.view.MAPS_RECEIVE";
    }
}
