/*
 * Lets the user pick a location by typing into an address-only place autocomplete box, and shows
 * their saved addresses fetched from the server in a list. Choosing an autocomplete result sends
 * its address and coordinates back to the launching screen as the activity result, then closes
 * this screen. The saved-address list is filled by a background task started at the end of
 * onCreate. The task parses the response off the main thread into its own list. The flags
 * netConnection and nodata, shared with onPostExecute, then decide whether the list is refilled or
 * a toast is shown.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.customer.volive.ontimeapp.Adapters.SavedAddressAdapter;
import com.customer.volive.ontimeapp.DataModels.SavedAddressModel;
import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchScreenActivity extends AppCompatActivity {
    private NetworkConnection nw;
    private String str_userid;
    private SessionManager sm;
    private RecyclerView recyclerView_savedaddress;
    private SavedAddressAdapter mAdapter;
    private ProgressDialog myDialog;
    /**
     * Both flags are written by the background task and read in onPostExecute. netConnection false
     * means no request was sent; nodata true means the request or parsing threw.
     */
    private boolean netConnection = false, nodata = false;
    private ImageView imgBack;
    private ArrayList<SavedAddressModel> savedaddresslist;
    private String strLanguage;
    TextView tittle;
    Typeface typeface, typefaceLight;
    PlaceAutocompleteFragment autocompleteFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_screen);
        savedaddresslist = new ArrayList<>();
        nw = new NetworkConnection(SearchScreenActivity.this);
        sm = new SessionManager(SearchScreenActivity.this);
        // The user id goes straight into the saved-address query string. The language code ("1" or
        // "2") later picks which server message field is shown.
        str_userid = sm.getSingleField("id");
        strLanguage = sm.getSingleField("language");
        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");
        tittle = (TextView) findViewById(R.id.titlebuy);
        tittle.setTypeface(typeface);

        // Retrieve the PlaceAutocompleteFragment.

        autocompleteFragment = (PlaceAutocompleteFragment)
                getFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);

        // Set the hint and restrict the type of autocomplete results.
        autocompleteFragment.setHint(getString(R.string.search_location));
        // TYPE_FILTER_ADDRESS limits suggestions to addresses, so a chosen place has an address to
        // return alongside its coordinates.
        AutocompleteFilter autocompleteFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS)
                .build();
        autocompleteFragment.setFilter(autocompleteFilter);

        // Register a listener to receive callbacks when a place has been selected or an error has
        // occurred.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {

                LatLng queriedLocation = place.getLatLng();
                Log.e("Place: ", place.getAddress() + " : " + queriedLocation.latitude + " : " + queriedLocation.longitude);

                // Coordinates go back as strings, for example a latitude of 24.5 becomes "24.5",
                // so the caller must read them with getStringExtra under the exact keys "latitude"
                // and "longitute".
                String lattitute = String.valueOf(queriedLocation.latitude);
                String longitute = String.valueOf(queriedLocation.longitude);

                Intent returnIntent = new Intent();
                returnIntent.putExtra("Address", place.getAddress());
                returnIntent.putExtra("latitude", lattitute);
                returnIntent.putExtra("longitute", longitute);

                // setResult must come before finish() so the intent reaches the activity that
                // started this one for a result.
                setResult(RESULT_OK, returnIntent);
                finish();


            }

            @Override
            public void onError(Status status) {
                // Errors are only logged: the screen stays open and no result is set.
                Log.i("An error occurred: ", "" + status);
            }
        });

        /*initialize outlets
        * */
        recyclerView_savedaddress = (RecyclerView) findViewById(R.id.recycler_view_savedaddress);
        imgBack = (ImageView) findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without setResult leaves the default RESULT_CANCELED, so the caller
                // receives no address.
                finish();
            }
        });
        //set savedaddress adapter
        mAdapter = new SavedAddressAdapter(SearchScreenActivity.this, savedaddresslist);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView_savedaddress.setLayoutManager(mlayoutManager);
        recyclerView_savedaddress.setItemAnimator(new DefaultItemAnimator());
        recyclerView_savedaddress.setAdapter(mAdapter);
        //execute saved address api
        new GetSavedAddressService().execute();


    }

    /**
     * Async task for getting the user's saved address list
     */
    private class GetSavedAddressService extends AsyncTask<Void, Void, Void> {

        /**
         * status and message are set in doInBackground and read in onPostExecute. rows collects
         * parsed entries until the main thread copies them into the adapter's list.
         */
        String response = null, status, message;
        ArrayList<SavedAddressModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Kept in the activity field so onPostExecute can dismiss it.
            myDialog = DialogsUtils.showProgressDialog(SearchScreenActivity.this, getString(R.string.please_wait));

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // When offline, no request is sent and only netConnection is cleared, which leads to
            // the connection toast.
            if (nw.isConnectingToInternet()) {

                JSONObject jobject = new JSONObject();

                try {
                    // Rows are parsed here and handed to the adapter's list on the main thread.
                    String url = ApiUrl.strBaseUrl + "get_saved_address?user_id=" + str_userid + "&API-KEY=YOUR_API_KEY";
                    Log.e("doInBackground: ", url);

                    ServiceHandler sh = new ServiceHandler();

                    response = sh.callToServer(url,
                            1, jobject);
                    // Any exception from here down ends in the catch below and is reported as no
                    // data. This includes toString() on a null response and getString on a missing
                    // "message" key.
                    Log.e("saved address", response.toString());

                    JSONObject Jobject = new JSONObject(response);
                    status = Jobject.optString("status");
                    message = Jobject.getString("message");

                    if (status.equalsIgnoreCase("true")) {

                        // Language "1" keeps the English "message" and "2" switches to
                        // "message_ar". Any other value leaves the English text read above.
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = Jobject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = Jobject.getString("message_ar");
                        }


                        JSONArray mainArray = Jobject.optJSONArray("saved_address");
                        // A missing or empty saved_address array is not an error: rows stays
                        // empty, and the shown list is later cleared.
                        if (mainArray != null && mainArray.length() > 0) {

                            for (int i = 0; i < mainArray.length(); i++) {
                                JSONObject childJsonobject = mainArray.optJSONObject(i);
                                SavedAddressModel savedAddressModel = new SavedAddressModel();
                                // optString returns an empty string for absent keys, so an entry
                                // with missing fields still becomes a model.
                                savedAddressModel.setAddressid(childJsonobject.optString("aid"));
                                savedAddressModel.setUserid(childJsonobject.optString("user_id"));
                                savedAddressModel.setLattitude(childJsonobject.optString("lattitude"));
                                savedAddressModel.setLongitude(childJsonobject.optString("longitude"));
                                savedAddressModel.setAddress(childJsonobject.optString("address"));

                                rows.add(savedAddressModel);
                            }
                        }

                    } else {

                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = Jobject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = Jobject.getString("message_ar");
                        }

                    }
                    // Reached only when the request and parsing finished without throwing.
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                netConnection = true;
            } else {
                netConnection = false;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (myDialog.isShowing())
                myDialog.dismiss();

            if (netConnection) {

                // For example, {"status":"false","message":"..."} reaches the else branch below
                // and toasts the localized message. An unparsable body instead sets nodata and
                // shows the generic no-data text.
                if (nodata) {
                    MessageToast.showToastMethod(SearchScreenActivity.this, getString(R.string.no_data));
                } else {

                    // Rows are replaced and redrawn only on success; on a false status the old rows
                    // stay.
                    if (status.equalsIgnoreCase("true")) {
                        savedaddresslist.clear();
                        savedaddresslist.addAll(rows);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        MessageToast.showToastMethod(SearchScreenActivity.this, message);
                    }

                }

            } else {
                MessageToast.showToastMethod(SearchScreenActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

}
