// Stand-in for Google Play services' LocationSettingsResponse (the real one works only through Google Play services).
package com.google.android.gms.location;

/**
 * The result of a successful location settings check.
 */
public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
