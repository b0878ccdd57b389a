// Stand-in for the Google Maps SDK's LatLng (the real SDK needs Google Play services, which this host lacks).
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude pair in degrees.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
