// Stand-in for Google Places (Google Play services): the real library needs Google Play services and
// Google's Places servers. Here a typed place is looked up with the device's android.location.Geocoder.
package com.google.android.gms.location.places;

/** The kind of place wanted; the geocoder takes no such hint, so it is only kept. */
public class AutocompleteFilter {
    public static final int TYPE_FILTER_ADDRESS = 2;
    final int typeFilter;

    private AutocompleteFilter(int typeFilter) {
        this.typeFilter = typeFilter;
    }

    public static class Builder {
        private int typeFilter;

        public Builder setTypeFilter(int typeFilter) {
            this.typeFilter = typeFilter;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(typeFilter);
        }
    }
}
