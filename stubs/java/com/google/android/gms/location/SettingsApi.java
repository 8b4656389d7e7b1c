// Stand-in for Google Play services location settings: the real library needs a device with Google
// Play services. Here the settings check asks the LocationManager whether GPS is on.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/** Checks whether the providers the requests need are switched on. */
public class SettingsApi {
    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Status status;
        if (gps || (!request.needsGps && network)) {
            status = new Status(LocationSettingsStatusCodes.SUCCESS, "Location settings satisfied");
        } else {
            // The user can switch location on in the system settings.
            status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off",
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(status));
    }
}
