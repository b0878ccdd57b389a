// Stand-in for the Google Maps SDK's CameraUpdate (the real SDK needs Google Play services, which this host lacks).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move: the target to centre on and the zoom level.
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
