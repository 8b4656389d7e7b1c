/*
 * Loads one trip by id with a single AsyncTask started in onCreate, then fills five text views and
 * reveals the rate button. The background step writes the trip fields and the netConnection and
 * nodata flags on the activity. onPostExecute runs afterwards on the main thread and reads them to
 * pick one of four outcomes: no network, a failed request or parse, a server refusal with its
 * message, or success. The rate button forwards the loaded fields, so it stays hidden until
 * success.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * An accepted scheduled trip (extra "tripid") loaded from the server; "Rate driver" opens
 * RatedriverActivity with fromscreen "2".
 */
public class MyRideDeatailsActivity extends AppCompatActivity {

    NetworkConnection nw;
    SessionManager sm;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background writes
     * visible to the later main-thread step.
     */
    Boolean netConnection = false, nodata = false;
    String strLanguage, strTripId, fromAddress, toAddress, reqTime, fare, driverId, driverName, driverProfile, avgRating;
    ProgressDialog myDialog;
    TextView txtFrom, txtTo, txtDate, txtFare, txtDriver;
    Button btnRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ride_deatails);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        nw = new NetworkConnection(this);
        sm = new SessionManager(this);
        HashMap<String, String> user = sm.getUserDetails();
        strLanguage = user.get("language");
        strTripId = getIntent().getStringExtra("tripid");

        txtFrom = (TextView) findViewById(R.id.txt_MyRide_From);
        txtTo = (TextView) findViewById(R.id.txt_MyRide_To);
        txtDate = (TextView) findViewById(R.id.txt_MyRide_Date);
        txtFare = (TextView) findViewById(R.id.txt_MyRide_Fare);
        txtDriver = (TextView) findViewById(R.id.txt_MyRide_Driver);
        btnRate = (Button) findViewById(R.id.btn_MyRide_Rate);
        // Shown once the trip and its driver are loaded.
        btnRate.setVisibility(View.GONE);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRideDeatailsActivity.this, RatedriverActivity.class);
                intent.putExtra("fromscreen", "2");
                // These values exist only after a successful load, before which they are null;
                // that is why the button starts hidden.
                intent.putExtra("driver_id", driverId);
                intent.putExtra("trip_id", strTripId);
                intent.putExtra("driver_profile", driverProfile);
                intent.putExtra("driver_name", driverName);
                intent.putExtra("money", fare);
                intent.putExtra("avg_rating", avgRating);
                startActivity(intent);
            }
        });

        new getTripDetails().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class getTripDetails extends AsyncTask<Void, Void, Void> {
        /**
         * status defaults to false, and message stays null if parsing fails before it is read.
         */
        String response = null, message;
        boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background step starts and dismissed in onPostExecute, whatever the
            // outcome.
            myDialog = DialogsUtils.showProgressDialog(MyRideDeatailsActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // When offline no request is made; netConnection false leads to the connection toast.
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The trip id travels in the query string; the JSON object passed to the call
                    // is empty.
                    String url = ApiUrl.strBaseUrl + "trip_details?trip_id=" + strTripId + "&API-KEY=YOUR_API_KEY";
                    ServiceHandler sh = new ServiceHandler();
                    response = sh.callToServer(url, 1, jsonObject);
                    Log.e("trip_details", response);
                    JSONObject jsonObj = new JSONObject(response);
                    // getBoolean and getString throw a JSONException when a key is missing, which
                    // lands in the catch below and marks nodata.
                    status = jsonObj.getBoolean("status");
                    message = jsonObj.getString("message");
                    // Session language "2" replaces the message with its Arabic text; any other
                    // value keeps the English one.
                    if (strLanguage.equalsIgnoreCase("2")) {
                        message = jsonObj.getString("message_ar");
                    }
                    // details is read only when status is true. On false the trip fields keep
                    // their earlier values, which are null on a first load.
                    if (status) {
                        JSONObject details = jsonObj.getJSONObject("details");
                        fromAddress = details.getString("from_address");
                        toAddress = details.getString("to_address");
                        reqTime = details.getString("req_time");
                        fare = details.getString("fare");
                        driverId = details.getString("driver_id");
                        driverName = details.getString("driver_name");
                        driverProfile = details.getString("driver_profile");
                        avgRating = details.getString("avg_rating");
                    }
                    // Reached only when the response parsed without an exception.
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a null or non-JSON response, shows the no-data
                    // toast instead of a server message.
                    nodata = true;
                }
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            // Checks run in order: network first, then parse failure, then status. For example, a
            // reply with status false shows that reply's message, in the session language.
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(MyRideDeatailsActivity.this, getString(R.string.no_data));
                } else if (status) {
                    txtFrom.setText(fromAddress);
                    txtTo.setText(toAddress);
                    txtDate.setText(reqTime);
                    // The fare is shown with a currency prefix, e.g. "25" becomes "SAR 25".
                    txtFare.setText("SAR " + fare);
                    txtDriver.setText(driverName);
                    btnRate.setVisibility(View.VISIBLE);
                } else {
                    MessageToast.showToastMethod(MyRideDeatailsActivity.this, message);
                }
            } else {
                MessageToast.showToastMethod(MyRideDeatailsActivity.this, getString(R.string.check_net_connection));
            }
        }
    }
}
