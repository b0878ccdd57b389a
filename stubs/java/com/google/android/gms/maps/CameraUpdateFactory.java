// Stand-in for the Google Maps SDK's CameraUpdateFactory (the real SDK needs Google Play services, which this host lacks).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Builds camera moves for {@link GoogleMap#animateCamera(CameraUpdate)}.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
