// Stand-in for Google Play services location settings: the real library needs a device with Google
// Play services. Here the settings check asks the LocationManager whether GPS is on.
package com.google.android.gms.location;

public final class LocationServices {
    public static final Object API = new Object();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
