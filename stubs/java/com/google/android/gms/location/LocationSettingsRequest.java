// Stand-in for Google Play services' LocationSettingsRequest (the real one works only through Google Play services).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * The location requests whose settings are to be checked.
 */
public final class LocationSettingsRequest {

    private final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = requests;
    }

    /**
     * Collects location requests into a {@link LocationSettingsRequest}.
     */
    public static final class Builder {

        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder() {
        }

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(new ArrayList<>(requests));
        }
    }
}
