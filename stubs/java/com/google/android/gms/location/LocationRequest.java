// Stand-in for Google Play services' LocationRequest (the real one works only through Google Play services).
package com.google.android.gms.location;

/**
 * How often and after how much movement location updates are wanted.
 */
public class LocationRequest {

    long interval;
    long fastestInterval;
    float smallestDisplacement;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
