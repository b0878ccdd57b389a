// Stand-in for the Google Maps SDK's OnMapReadyCallback (the real SDK needs Google Play services, which this host lacks).
package com.google.android.gms.maps;

/**
 * Receives the map once the map fragment has a view.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
