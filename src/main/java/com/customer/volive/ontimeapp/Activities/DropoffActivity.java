/*
 * Hosts the Places autocomplete fragment from the layout and turns the first place the user picks
 * into a result intent, then closes at once, so the caller gets exactly one result. Coordinates go
 * back as decimal text made by String.valueOf, so the caller has to parse them back into numbers.
 * A search error is only logged and the screen stays open. Leaving by the up arrow never calls
 * setResult, so the caller sees the platform's default RESULT_CANCELED.
 */
package com.customer.volive.ontimeapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import com.customer.volive.ontimeapp.R;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.model.LatLng;

/**
 * Drop-off pick for the booking screens: a place search whose result goes back as
 * "DropAddress", "Droplatitude" and "Droplongitute" (strings) with RESULT_OK.
 */
public class DropoffActivity extends AppCompatActivity {

    PlaceAutocompleteFragment autocompleteFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropoff);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");

        // The fragment is declared in activity_dropoff, so it can only be found by id after
        // setContentView. The platform getFragmentManager is used because
        // PlaceAutocompleteFragment is a framework fragment, not a support one.
        autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment_drop);
        autocompleteFragment.setHint(getString(R.string.search_location));
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                LatLng latLng = place.getLatLng();
                Intent returnIntent = new Intent();
                // String.valueOf turns a null address into the text "null" rather than a missing
                // extra.
                returnIntent.putExtra("DropAddress", String.valueOf(place.getAddress()));
                // For example, a latitude of 24.7136 travels as the string "24.7136".
                returnIntent.putExtra("Droplatitude", String.valueOf(latLng.latitude));
                returnIntent.putExtra("Droplongitute", String.valueOf(latLng.longitude));
                // The result has to be set before finish() for the caller to receive it.
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onError(Status status) {
                // Nothing is returned on error, so the user can search again from the same field.
                Log.i("An error occurred: ", "" + status);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the system back button and leaves the result unset.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
