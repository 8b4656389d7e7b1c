// Stand-in for Google Places (Google Play services): the real library needs Google Play services and
// Google's Places servers. Here a typed place is looked up with the device's android.location.Geocoder.
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);

    void onError(Status status);
}
