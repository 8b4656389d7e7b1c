// Stand-in for Google Places (Google Play services): the real library needs Google Play services and
// Google's Places servers. Here a typed place is looked up with the device's android.location.Geocoder.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** A found place: its name, address and position. */
public class Place {
    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
