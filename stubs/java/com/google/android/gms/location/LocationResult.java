// Stand-in for Google Play services' LocationResult (the real one works only through Google Play services).
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/**
 * A batch of location fixes handed to a {@link LocationCallback}.
 */
public final class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
