// Stand-in for Google Play services' FusedLocationProviderClient (the real one works only through Google Play services; this one hands on to the platform LocationManager).
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;

/**
 * Passes fixes from the GPS and network providers on to a {@link LocationCallback}.
 */
public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Registers with every one of the GPS and network providers that exists, using the request's
     * interval and smallest displacement. The caller must hold the location permissions.
     */
    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        removeLocationUpdates(callback);
        callback.listener = listener;
        List<String> providers = locationManager.getAllProviders();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (providers.contains(provider)) {
                locationManager.requestLocationUpdates(provider, request.interval,
                        request.smallestDisplacement, listener, looper);
            }
        }
        return Tasks.forResult(null);
    }

    /** Stops the fixes that go to the callback. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        if (callback.listener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(callback.listener);
            callback.listener = null;
        }
        return Tasks.forResult(null);
    }
}
