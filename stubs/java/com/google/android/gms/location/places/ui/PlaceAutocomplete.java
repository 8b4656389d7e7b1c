// Stand-in for Google Places (Google Play services): the real library needs Google Play services and
// Google's Places servers. Here a typed place is looked up with the device's android.location.Geocoder.
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlaceAutocomplete {
    private PlaceAutocomplete() {
    }

    /**
     * Reads a place from a result intent carrying the extras this app's place search returns:
     * "Address", "latitude", "longitute" (coordinates as strings). Null when they are missing.
     */
    public static Place getPlace(Context context, Intent intent) {
        String address = intent.getStringExtra("Address");
        String latitude = intent.getStringExtra("latitude");
        String longitude = intent.getStringExtra("longitute");
        if (latitude == null || longitude == null) {
            return null;
        }
        LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        return new Place(address, address, latLng);
    }
}
