// Stand-in for the Google Maps SDK's MarkerOptions (the real SDK needs Google Play services, which this host lacks).
package com.google.android.gms.maps.model;

/**
 * Describes a marker before it is added to the map.
 */
public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }
}
