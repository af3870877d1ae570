// Stand-in for Google Maps (com.google.android.gms:play-services-maps 16, not served on Maven Central;
// 17 needs AndroidX). It draws nothing real: it keeps what the app puts on the map.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Maps' LatLng clamps latitude, wraps longitude and defines equals; this stub does none of
     * these.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
