// Stand-in for Google Play services maps: the real library needs a device with Google Play services
// and Google's map servers. Only the members the app calls.
package com.google.android.gms.maps.model;

/** What a new marker looks like and where it goes. */
public final class MarkerOptions {
    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
