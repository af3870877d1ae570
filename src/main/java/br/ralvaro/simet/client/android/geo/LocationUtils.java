/*
 * Collects constants for requesting location updates and a helper that renders a location's
 * latitude and longitude through a string resource. The millisecond intervals are derived from
 * second counts multiplied by MILLISECONDS_PER_SECOND.
 */
package br.ralvaro.simet.client.android.geo;

import android.content.Context;
import android.location.Location;

import br.ralvaro.simet.client.android.R;

public final class LocationUtils {

    public final static String APPTAG = "LocationSample";

    /**
     * getLatLng returns this when it has no location to format.
     */
    public final static String EMPTY_STRING = new String();

    public final static String SHARED_PREFERENCES = "com.example.android.location.SHARED_PREFERENCES";

    public final static String KEY_UPDATES_REQUESTED = "com.example.android.location.KEY_UPDATES_REQUESTED";

    public static final int MILLISECONDS_PER_SECOND = 1000;

    public static final int UPDATE_INTERVAL_IN_SECONDS = 10;

    /**
     * 1000 times 10 gives 10000 ms, computed as an int and widened to long.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS =
            MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;

    public static final int FAST_CEILING_IN_SECONDS = 1;

    /**
     * 1000 times 1 gives 1000 ms.
     */
    public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS =
            MILLISECONDS_PER_SECOND * FAST_CEILING_IN_SECONDS;

    public static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 100;

    public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

    /**
     * The resource's format string receives latitude first, then longitude, both as doubles. A
     * null location skips formatting and yields EMPTY_STRING.
     */
    public static String getLatLng(Context context, Location currentLocation) {

        if (currentLocation != null) {
            return context.getString(R.string.app_latitudelongitude,
                    currentLocation.getLatitude(), currentLocation.getLongitude());

        } else {
            return EMPTY_STRING;
        }
    }
}
