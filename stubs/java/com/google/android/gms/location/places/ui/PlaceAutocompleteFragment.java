// Stand-in for Google Places (Google Play services): the real library needs Google Play services and
// Google's Places servers. Here a typed place is looked up with the device's android.location.Geocoder.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * A text field (the fragment's view). The keyboard's search/done action or Enter looks the typed
 * text up with the Geocoder and tells the listener the first match, or an error when none.
 */
public class PlaceAutocompleteFragment extends Fragment {
    /** Status code given to onError when the lookup finds nothing or fails. */
    private static final int STATUS_NOT_FOUND = 13;

    private EditText searchField;
    private CharSequence hint;
    private PlaceSelectionListener listener;
    private AutocompleteFilter filter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchField = new EditText(inflater.getContext());
        searchField.setSingleLine(true);
        searchField.setInputType(InputType.TYPE_CLASS_TEXT);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setHint(hint);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        search(v.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });
        return searchField;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (searchField != null) {
            searchField.setHint(hint);
        }
    }

    public void setFilter(AutocompleteFilter filter) {
        this.filter = filter;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    // The Geocoder answers quickly from the device, so the lookup runs here on the main thread.
    private void search(String text) {
        if (listener == null || text.isEmpty() || getActivity() == null) {
            return;
        }
        List<Address> found = null;
        try {
            found = new Geocoder(getActivity()).getFromLocationName(text, 1);
        } catch (IOException e) {
            listener.onError(new Status(STATUS_NOT_FOUND, e.getMessage()));
            return;
        }
        if (found == null || found.isEmpty() || !found.get(0).hasLatitude() || !found.get(0).hasLongitude()) {
            listener.onError(new Status(STATUS_NOT_FOUND, "No place found for " + text));
            return;
        }
        Address a = found.get(0);
        String address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : text;
        String name = a.getFeatureName() != null ? a.getFeatureName() : address;
        listener.onPlaceSelected(new Place(name, address, new LatLng(a.getLatitude(), a.getLongitude())));
    }
}
