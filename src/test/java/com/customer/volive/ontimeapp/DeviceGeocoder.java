/*
 * Stands in for Android's Geocoder in Robolectric, using an in-memory list of named places. Tests
 * add places with addPlace, a name search returns the places whose first address line contains the
 * query, and a position lookup returns the single nearest place. The list is static, so every
 * Geocoder instance shares it, and the @Resetter clears it between tests.
 */
package com.customer.volive.ontimeapp;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's geocoder for the tests: knows the places a test adds, finds them by name and gives
 * the nearest one for a position. Registered in robolectric.properties.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

    /**
     * Insertion order is kept, so name searches return matches in the order the places were added.
     */
    private static final List<Address> places = new ArrayList<>();

    public static void addPlace(String line, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setFeatureName(line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.add(address);
    }

    @Resetter
    public static void reset() {
        places.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // The match is a case-insensitive substring test on the first address line, so the
            // query "main" matches a line "Main Gate". Matches stop being added at maxResults, so
            // a maxResults of 0 returns an empty list.
            if (found.size() < maxResults && place.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                found.add(place);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Address nearest = null;
        for (Address place : places) {
            // The strict less-than keeps the place added earlier when two places are equally near.
            if (nearest == null || distance(place, latitude, longitude) < distance(nearest, latitude, longitude)) {
                nearest = place;
            }
        }
        // Returns at most one address whatever maxResults is, and an empty list when no places
        // exist or maxResults is 0 or below.
        if (nearest != null && maxResults > 0) {
            found.add(nearest);
        }
        return found;
    }

    private static double distance(Address place, double latitude, double longitude) {
        // A flat Euclidean distance in degrees, which is enough to rank nearby test points but is
        // not a distance on the globe.
        return Math.hypot(place.getLatitude() - latitude, place.getLongitude() - longitude);
    }
}
