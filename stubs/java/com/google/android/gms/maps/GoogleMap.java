// Stand-in for Google Maps (com.google.android.gms:play-services-maps 16, not served on Maven Central;
// 17 needs AndroidX). It draws nothing real: it keeps what the app puts on the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Records the map type, camera, markers and circles; my-location reads the device's last fix. */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private final Context context;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private int mapType = MAP_TYPE_NONE;
    private CameraUpdate camera;
    private boolean myLocationEnabled;
    private OnMapLongClickListener longClickListener;

    GoogleMap(Context context) {
        this.context = context;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /**
     * Moves the camera at once, as moveCamera does; the real GoogleMap animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    /** The last camera update asked for, or null. */
    public CameraUpdate getCamera() {
        return camera;
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    /**
     * Returns nothing here, while the real addMarker returns the Marker it adds.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<CircleOptions> getCircles() {
        return new ArrayList<>(circles);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /** The newest last-known fix of the device while my-location is on, else null. */
    @SuppressWarnings("MissingPermission")
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    /** What a long press at this point does on a real map. */
    public void longClick(LatLng latLng) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(latLng);
        }
    }
}
