// Stand-in for Google Play services' LocationServices (the real one works only through Google Play services; this one uses the platform LocationManager).
package com.google.android.gms.location;

import android.app.Activity;

/**
 * Entry point for the location clients.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
