package br.ralvaro.simet.client.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The device state the measurement and network-monitor tests feed: a GPS fix and a GSM carrier. */
public final class FedDevice {

    private FedDevice() {
    }

    /** Grants the location permission, sets a GPS fix and the carrier; returns the telephony shadow. */
    public static ShadowTelephonyManager feed() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first, so permission checks in the code under test pass before it reads the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-22.9056);
        here.setLongitude(-47.0608);
        // The current time, so the fix is not older than the test run.
        here.setTime(System.currentTimeMillis());
        // The provider is enabled as well as given a last location; both are fed.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        telephony.setNetworkOperator("72405");
        telephony.setNetworkOperatorName("Loopback Mobile");
        // Returned so a caller can change the carrier state afterwards.
        return telephony;
    }
}
