// Stand-in for Google Play services location settings: the real library needs a device with Google
// Play services. Here the settings check asks the LocationManager whether GPS is on.
package com.google.android.gms.location;

/** The location requests whose settings are checked; high accuracy needs GPS. */
public class LocationSettingsRequest {
    final boolean needsGps;

    private LocationSettingsRequest(boolean needsGps) {
        this.needsGps = needsGps;
    }

    public static class Builder {
        private boolean needsGps;

        public Builder addLocationRequest(LocationRequest request) {
            needsGps |= request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY;
            return this;
        }

        /** The settings screen is the only dialog here, so this changes nothing. */
        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(needsGps);
        }
    }
}
