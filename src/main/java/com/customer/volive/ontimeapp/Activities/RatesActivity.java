/*
 * Lets the user pick a country and then one of that country's vehicle types from a pop-up list,
 * then shows that vehicle's fare figures. Tapping the first field opens the list and loads
 * countries into the shared static regionModels through getCountryList. Picking a country stores
 * its code and runs getVehical, which replaces the same list with vehicle types. Tapping the
 * second field reopens the list over those vehicles, and picking one runs getRates, which fills
 * the price text views. The three AsyncTasks share the netConnection and nodata flags, and
 * getCountryList and getRates share the myDialog progress dialog, so each task resets these before
 * its onPostExecute reads them.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.volive.ontimeapp.Adapters.SelectCountryAdapter;
import com.customer.volive.ontimeapp.DataModels.CountryModel;
import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.RecyclerItemClickListener;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatesActivity extends AppCompatActivity {


    public EditText edtFromAddress,edtToAddress;

    TextView txtSataringPrice,txtLaterPrice,txtStartingMinimum,txtLaterMinimum;
    TextView txtAirportPrice,txtMovingPrice,txtWaitingPrice;

    /**
     * The from and to codes must differ, because onActivityResult tells the two address fields
     * apart only by these values.
     */
    public static int nCodeForFromAddress = 9; // The request code
    public static int nCodeForToAddress = 18; // The request code

    /**
     * Filled only from Places autocomplete results in onActivityResult, as strings built with
     * String.valueOf.
     */
    String strFromAddress,strToAddress,strFromlat,strFromLong,strToLat,strToLong;
    /**
     * One list serves countries and then vehicle types. getCountryList and getVehical both parse on
     * a background thread and refill it on the main thread, and every adapter built in
     * getCountryPop wraps this same instance.
     */
    public static ArrayList<CountryModel> regionModels = new ArrayList<> ();

    /**
     * Set in doInBackground and read in onPostExecute by whichever task ran last. netConnection
     * means the device was online, and nodata means the request or parse threw.
     */
    Boolean netConnection =false,nodata=false;
    /**
     * True while regionModels holds the vehicle types of the picked country, and is the gate that
     * lets the second field open the vehicle list.
     */
    boolean isSelected = false;
    String strCountryCode;
    String strVehicalId;

    SessionManager sm;
    String strLanguage;
    Dialog dialogCountry;
    LinearLayoutManager layoutManager;
    SelectCountryAdapter regionAdapter;
    RecyclerView recyclerView;
    NetworkConnection nw;
    /**
     * Shared by getCountryList and getRates; each onPreExecute replaces it before its
     * onPostExecute dismisses it.
     */
    ProgressDialog myDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rates);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        nw = new NetworkConnection(this);

        sm = new SessionManager(this);

        // Read from the session map; it picks the language of a server message.
        strLanguage = sm.getUserDetails().get("language");
       edtFromAddress =  findViewById(R.id.edt_Rate_fromAddress);
      edtToAddress =  findViewById(R.id.edt_Rate_ToAddress);

      txtSataringPrice = findViewById(R.id.txt_Rates_StartingPrice);
      txtLaterPrice = findViewById(R.id.txt_Rates_StartingLaterPrice);
       txtStartingMinimum = findViewById(R.id.txt_Rates_StartingMinimumPrice);
       txtLaterMinimum = findViewById(R.id.txt_Rates_LaterMinimumPrice);
      txtAirportPrice  = findViewById(R.id.txt_Rates_AirportPrice);
      txtMovingPrice = findViewById(R.id.txt_Rates_MovingPrice);
      txtWaitingPrice = findViewById(R.id.txt_Rates_WaitingPrice);
        // Mode 1 of getCountryPop loads countries; mode 2 reuses whatever list is already loaded.
        edtFromAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCountryPop(1);
            }
        });
        edtToAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Until a country's vehicle types are loaded, regionModels holds countries, not
               // vehicles, so the vehicle list is refused with a toast.
               if (isSelected){
                   getCountryPop(2);
               }else{
                   Toast.makeText(
                           RatesActivity.this, R.string.select_country,
                           Toast.LENGTH_SHORT
                   ).show();
               }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns a result code other than RESULT_OK and changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == nCodeForFromAddress) {
                // Reads the chosen place from the result intent and keeps its latitude,
                // longitude and address as strings for the matching field.
                Place place = PlaceAutocomplete.getPlace(this, data);
                strFromlat = String.valueOf(place.getLatLng().latitude);
                strFromLong = String.valueOf(place.getLatLng().longitude);
                strFromAddress = String.valueOf(place.getAddress());
                edtFromAddress.setText(strFromAddress);


            } else if (requestCode == nCodeForToAddress) {

                Place place = PlaceAutocomplete.getPlace(this, data);
                strToLat = String.valueOf(place.getLatLng().latitude);
                strToLong =  String.valueOf(place.getLatLng().longitude);
                strToAddress = String.valueOf(place.getAddress());

                edtToAddress.setText(strToAddress);

            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar up arrow is handled here; it behaves like the back button.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * Builds a new cancelable dialog on every call and overwrites dialogCountry, recyclerView and
     * regionAdapter. nposition 1 means country mode and 2 means vehicle mode, and the same value
     * later decides what a tapped row does.
     */
    public void getCountryPop(final int nposition){
        Log.e( "getCountryPop: ",""+nposition );
        dialogCountry = new Dialog(this, R.style.Theme_Dialog);
        dialogCountry.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCountry.setContentView(R.layout.dailog_country_select);
        dialogCountry.setCanceledOnTouchOutside(true);
        dialogCountry.setCancelable(true);

        // The fetch starts before the adapter exists. This works because onPostExecute runs later
        // on the main thread, after this method has assigned regionAdapter, and only then calls
        // notifyDataSetChanged.
        if (nposition==1){
            new getCountryList().execute();
        }


        recyclerView = (RecyclerView) dialogCountry.findViewById(R.id.rv_dailog_country);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // In mode 2 the list was already refilled by getVehical, so this fresh adapter shows
        // vehicles without another request.
        regionAdapter = new SelectCountryAdapter(this, regionModels);

        // Setting the adapter
        recyclerView.setAdapter(regionAdapter);
        // The listener captures nposition, so rows in a dialog opened from the first field always
        // act as countries.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                        if (nposition==1) {
                            edtFromAddress.setText(regionModels.get(position).getName());
                            // The country code picked here is the only input getVehical sends.
                            strCountryCode = regionModels.get(position).getCountry_code();
                            dialogCountry.dismiss();
                            // Runs after the dialog is dismissed and swaps regionModels to vehicle
                            // types, without notifying any adapter; the next mode-2 dialog picks
                            // up the new contents.
                            new getVehical().execute();
                        }
                        else if (nposition ==2){
                            // For vehicles the model's id holds the vehicle id parsed by
                            // getVehical; its name goes into the second field.
                            strVehicalId = regionModels.get(position).getId();
                            edtToAddress.setText(regionModels.get(position).getName());
                            dialogCountry.dismiss();
                            // getRates reads strVehicalId, which is set just above, so these steps
                            // must stay in this order.
                            new getRates().execute();



                        }



                    }

                    @Override public void onLongItemClick(View view, int position) {
                    }
                })
        );


        dialogCountry.show();
    }



    /**
     * Fetches vehicle types for strCountryCode and loads them into regionModels, with no progress
     * dialog.
     */
    private class getVehical extends AsyncTask<Void, Void, Void> {

        String status,message,message_ar,response = null;
        ArrayList<CountryModel> rows = new ArrayList<>();
        String time,distance,starting_sar,minimum,airport_surcharge,moving_per_km,waiting_per_hour;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();



        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // When offline no request is made and only netConnection is cleared.
            if (nw.isConnectingToInternet()) {

                JSONObject jsonObject = new JSONObject();
                try {

                    // The country code is appended to the query string without encoding.
                    String url = ApiUrl.strBaseUrl + "get_vehicles_by_country?country_code="+strCountryCode+"&API-KEY=YOUR_API_KEY";
                    Log.e( "url",url);

                    ServiceHandler sh = new ServiceHandler();

                    response = sh.callToServer(url, 1,jsonObject);

                    JSONObject mainJson = new JSONObject(response);
                    status = mainJson.getString("status");
                    message = mainJson.getString("2".equals(strLanguage) ? "message_ar" : "message");

                    Log.e("getRates",response.toString());
                    if (status.equalsIgnoreCase("1")){
                        // The list takes these rows only when status is "1", so on any other
                        // status it keeps the countries.
                        JSONArray jsonArray = mainJson.getJSONArray("Vehcile_types");
                        for (int index = 0;index<jsonArray.length();index++){


                            String name = jsonArray.getJSONObject(index).getString("type_en");
                            String id = jsonArray.getJSONObject(index).getString("id");

                            // Vehicles reuse CountryModel: the id and English type name go in, and
                            // the code, dialing code and image are empty strings.
                            CountryModel countryModel = new CountryModel(id,"",name,"","");
                            rows.add(countryModel);
                        }

                    }
                    // Cleared only after a full parse; any exception, including a null response,
                    // sets nodata instead.
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // True even when the request threw; nodata is what separates that case.
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If nodata is false, status was parsed, so the comparison below cannot meet a null.
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(RatesActivity.this,getString(R.string.no_data));
                } else if (!status.equalsIgnoreCase("1")) {

                    MessageToast.showToastMethod(RatesActivity.this,message);
                } else {
                    regionModels.clear();
                    regionModels.addAll(rows);
                    isSelected = true;
                }
            } else {
                MessageToast.showToastMethod(RatesActivity.this,getString(R.string.check_net_connection));
            }
        }
    }


    /**
     * Loads all countries from the country_codes endpoint into regionModels and refreshes the open
     * dialog's adapter.
     */
    private class getCountryList extends AsyncTask<Void, Void, Void> {
        boolean status;
        String response,imgbase_path;
        ArrayList<CountryModel> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This dialog is dismissed in onPostExecute on every path.
            myDialog = DialogsUtils.showProgressDialog(RatesActivity.this, getString(R.string.please_wait));

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            if (nw.isConnectingToInternet()) {

                JSONObject jsonObject = new JSONObject();
                try {

                    ServiceHandler sh = new ServiceHandler();

                    response = sh.callToServer(ApiUrl.strBaseUrl + "country_codes?API-KEY=YOUR_API_KEY", 1,jsonObject);

                    System.out.println("city : " + response);
                    JSONObject mainJson = new JSONObject(response);
                    // The rows are parsed whatever the boolean status is, but they replace the list
                    // only when it is true.
                    status = mainJson.getBoolean("status");
                    JSONObject jsonObject1 = mainJson.getJSONObject("data");
                    imgbase_path =  jsonObject1.getString("image_path");

                    JSONArray jsonArray = jsonObject1.getJSONArray("countries");

                    // Every country must carry id, country_code, name, dialing_code and image,
                    // since a missing key throws and ends the loop with nodata set.
                    for (int index = 0;index<jsonArray.length();index++){

                        String id = jsonArray.getJSONObject(index).getString("id");
                        String country_code = jsonArray.getJSONObject(index).getString("country_code");
                        String name = jsonArray.getJSONObject(index).getString("name");
                        String dialing_code = jsonArray.getJSONObject(index).getString("dialing_code");
                        String image = jsonArray.getJSONObject(index).getString("image");

                        CountryModel countryModel = new CountryModel(id,country_code,name,dialing_code,image);
                        rows.add(countryModel);
                    }



                    // image_path is parsed into imgbase_path but not used afterwards.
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
            // Dismissed before any toast, so a failure never leaves the spinner up.
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(RatesActivity.this,getString(R.string.no_data));
                } else {

                    // The list changes only here, on the main thread, so the open dialog's adapter
                    // that wraps it is told of the refill.
                    if (status) {

                        regionModels.clear();
                        regionModels.addAll(rows);
                        regionAdapter.notifyDataSetChanged();
                        isSelected = false;

                    }
                }
            } else {
                MessageToast.showToastMethod(RatesActivity.this,getString(R.string.check_net_connection));
            }
        }
    }
    /**
     * Requests the fare estimate for strVehicalId, keeps the first fare object and writes its
     * values into the price views with " SAR" appended.
     */
    private class getRates extends AsyncTask<Void, Void, Void> {

        String status,message,message_ar,response = null;
        String time,distance,starting_sar,minimum,airport_surcharge,moving_per_km,waiting_per_hour;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This replaces myDialog, so a getCountryList still running would dismiss this dialog
            // instead of its own.
            myDialog = DialogsUtils.showProgressDialog(RatesActivity.this, getString(R.string.please_wait));

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (nw.isConnectingToInternet()) {

                JSONObject jsonObject = new JSONObject();
                try {

                    // The vehicle id is appended to the query string without encoding.
                    String url = ApiUrl.strBaseUrl + "fare_estimate?vehicle_id="+strVehicalId+"&API-KEY=YOUR_API_KEY";
                    Log.e( "url",url);

                    ServiceHandler sh = new ServiceHandler();

                    response = sh.callToServer(url, 1,jsonObject);

                    JSONObject mainJson = new JSONObject(response);
                    status = mainJson.getString("status");
                    message = mainJson.getString("2".equals(strLanguage) ? "message_ar" : "message");

                    Log.e("getRates",response.toString());
                    if (status.equalsIgnoreCase("1")){

                        JSONArray jsonArray = mainJson.getJSONArray("fares");
                        // Only the first element of fares is read; an empty array throws and ends
                        // up as the no-data toast.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        time = jsonObject1.getString("time");
                        distance = jsonObject1.getString("distance");
                        // Values are kept as strings exactly as the server sent them, so "15"
                        // later shows as "15 SAR".
                        starting_sar = jsonObject1.getString("minimum_fare");
                        minimum = jsonObject1.getString("base_fare");
                        airport_surcharge = jsonObject1.getString("cancellation_fee");
                        moving_per_km = jsonObject1.getString("night_charge");


                    }
                    // Reached only if every key above exists, since getString throws on a missing
                    // key.
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // Set after the try block, so a parse failure still counts as online and gets the
                // no-data message.
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The spinner is closed before the result is shown on every path.
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(RatesActivity.this,getString(R.string.no_data));
                } else {

                    // A non-"1" status shows the server's message.
                    if (status.equalsIgnoreCase("1")) {

                       // Each view gets the matching parsed field plus " SAR". txtWaitingPrice is
                       // not updated here, so it keeps its layout text.
                       txtSataringPrice.setText(distance+" SAR");
                       txtLaterPrice.setText(time+" SAR");
                       txtStartingMinimum.setText(starting_sar+" SAR");
                       txtLaterMinimum.setText(minimum+" SAR");
                       txtAirportPrice.setText(airport_surcharge+" SAR");
                       txtMovingPrice.setText(moving_per_km+" SAR");

                    } else {

                        MessageToast.showToastMethod(RatesActivity.this,message);
                    }
                }
            } else {
                MessageToast.showToastMethod(RatesActivity.this,getString(R.string.check_net_connection));
            }
        }
    }
}
