// Stand-in for Google Play services' LocationCallback (the real one works only through Google Play services).
package com.google.android.gms.location;

/**
 * Receives location fixes; subclasses override {@link #onLocationResult(LocationResult)}.
 */
public class LocationCallback {

    /** The platform listener that hands fixes on to this callback while it is registered. */
    android.location.LocationListener listener;

    public void onLocationResult(LocationResult locationResult) {
    }
}
