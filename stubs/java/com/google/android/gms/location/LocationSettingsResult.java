// Stand-in for Google Play services location settings: the real library needs a device with Google
// Play services. Here the settings check asks the LocationManager whether GPS is on.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

public class LocationSettingsResult {
    private final Status status;

    LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
