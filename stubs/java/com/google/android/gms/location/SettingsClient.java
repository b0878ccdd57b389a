// Stand-in for Google Play services' SettingsClient (the real one works only through Google Play services; this one asks the platform LocationManager).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Checks whether the device's location settings allow location updates.
 */
public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Succeeds when the GPS or network provider is enabled. Otherwise fails with a plain
     * exception that cannot be resolved through a settings dialog.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        return Tasks.forException(new Exception("Location is not enabled"));
    }
}
