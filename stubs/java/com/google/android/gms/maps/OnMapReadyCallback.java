// Stand-in for Google Play services maps: the real library needs a device with Google Play services
// and Google's map servers. Only the members the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
