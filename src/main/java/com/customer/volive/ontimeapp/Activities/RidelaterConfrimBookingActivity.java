/*
 * Lets the user confirm a scheduled ride: pickup comes from the map centre, a search result or a
 * typed address, and drop-off, fare and an optional promo code are added before the booking is
 * sent. onCreate reads the user session and the intent extras, wires the click handlers and asks
 * for the map. Results from the search and drop-off screens arrive in onActivityResult. The three
 * AsyncTask classes call the server and share the activity's progress dialog and its netConnection
 * and nodata flags. Each task reads those flags in onPostExecute to choose which message to show.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.GPSTracker;
import com.customer.volive.ontimeapp.util.MapUtil;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class RidelaterConfrimBookingActivity extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    TextView txtDropAddress;
    LinearLayout layoutPromocode, layoutSaveLocation, layoutDropLaction, layoutFare;
    TextView addDeatilstxt;
    Dialog dialogAddDetail;
    TextView savetxt, cancel_txt, cancel_apply, applycode;
    Dialog dailogProCode;
    Dialog dialog;
    TextView okaytxt;
    TextView txtConfirmMsg;
    /**
     * strPromoCode holds whatever was last typed in the promo dialog, while strParamCode is set
     * only after the server accepts a code, and only strParamCode is sent with the booking.
     */
    String strAddress, strLatitude, strLongitute, strDate, strTime, strPromoCode = "", strParamCode;
    TextView txtAddress, txtDateTime;
    /**
     * The drop fields start as empty strings, so a booking made before a drop-off is chosen sends
     * "" for the destination rather than null.
     */
    String strVehicleType, strUserId, strDropAddress = "", strDropLat = "", strDropLong = "", strLanguage, strFare;
    ImageView img_booking_later_location;
    GPSTracker gpsTracker;
    Typeface typeface, typefaceLight;
    TextView confrim_booking;
    NetworkConnection nw;
    /**
     * Shared by all three tasks: netConnection is false when no connection was found, and nodata
     * is true when the request or the JSON parsing threw.
     */
    Boolean netConnection = false, nodata = false;
    SessionManager sm;
    /**
     * One progress dialog reference is reused by every task; each onPreExecute replaces it and
     * each onPostExecute dismisses it.
     */
    ProgressDialog myDialog;
    EditText edtPromoCode;
    TextView txtFare;
    /**
     * The two request codes must differ, because onActivityResult uses them to tell a search
     * result from a drop-off result.
     */
    int nSearchRequestCode = 0, nDropLocationRequestCode = 73;

    /**
     * Builds the screen from the session and the intent extras. Pickup coordinates are not set
     * here; they are filled in when the map becomes ready, so the map must load before a fare or
     * booking has pickup coordinates.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ridelater_confrim_booking);
        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        sm = new SessionManager(this);
        nw = new NetworkConnection(this);
        gpsTracker = new GPSTracker(this);
        // The session map gives the user id sent with requests and the language code, where "1"
        // and "2" choose which server message field the tasks show.
        HashMap<String, String> user = sm.getUserDetails();
        strUserId = user.get("id");
        strLanguage = user.get("language");
        Intent intent = getIntent();
        strAddress = intent.getStringExtra("Address");
        strVehicleType = intent.getStringExtra("vehicleType");
        strDate = intent.getStringExtra("Date");
        strTime = intent.getStringExtra("Time");
        // getMapAsync calls onMapReady once the map is loaded, and that is where the first pickup
        // coordinates come from.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        layoutPromocode = findViewById(R.id.layout_PromoCode);
        addDeatilstxt = findViewById(R.id.add_details);
        txtAddress = findViewById(R.id.txt_RideLater_Address);
        txtDateTime = findViewById(R.id.txt_RideLater_DateTime);
        layoutSaveLocation = findViewById(R.id.layout_saveLocation);
        layoutDropLaction = findViewById(R.id.layout_SelectDropLocation);
        layoutFare = findViewById(R.id.layout_Fare);
        txtDropAddress = findViewById(R.id.txt_RideDetail_ToAddress);
        img_booking_later_location = findViewById(R.id.img_booking_later_location);
        txtFare = findViewById(R.id.txt_fare);
        addDeatilstxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailogAddDetails();
            }
        });
        confrim_booking = findViewById(R.id.confrim_id);
        confrim_booking.setTypeface(typeface);
        // Each tap starts a new booking task; nothing here stops a second tap from sending a
        // second request while one is still running.
        confrim_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new requestRideLater().execute();
            }
        });
        // The drop address text and the drop location layout both open DropoffActivity with the
        // same request code, so both results take the fare path in onActivityResult.
        txtDropAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RidelaterConfrimBookingActivity.this, DropoffActivity.class);
                startActivityForResult(intent, nDropLocationRequestCode);
            }
        });
        // The pickup search result comes back under nSearchRequestCode and replaces the pickup
        // address and coordinates.
        layoutSaveLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RidelaterConfrimBookingActivity.this, SearchScreenActivity.class);
                startActivityForResult(intent, nSearchRequestCode);
            }
        });

        layoutPromocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailogPromocode();
            }
        });
        // The label joins the localized "ride on" and "at" strings with the date and time extras
        // exactly as passed in, with no reformatting.
        txtDateTime.setText(getString(R.string.ride_on) + strDate + getString(R.string.at) + strTime);
        txtAddress.setText(strAddress);
        layoutDropLaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RidelaterConfrimBookingActivity.this, DropoffActivity.class);
                startActivityForResult(intent, nDropLocationRequestCode);
            }
        });
    }

    /**
     * Shows a modal dialog for typing a pickup address. Because it cannot be cancelled by touch or
     * back, its Save and Cancel buttons are the only ways out.
     */
    public void dailogAddDetails() {
        dialogAddDetail = new Dialog(this, R.style.Theme_Dialog);
        dialogAddDetail.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAddDetail.setContentView(R.layout.custom_dailogue);
        dialogAddDetail.setCanceledOnTouchOutside(false);
        dialogAddDetail.setCancelable(false);
        final EditText edtAddress = dialogAddDetail.findViewById(R.id.edt_dialogAddDetail_addess);
        savetxt = dialogAddDetail.findViewById(R.id.apply_id);
        cancel_txt = dialogAddDetail.findViewById(R.id.cancel_apply_id);
        savetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed first, so an entry made only of spaces counts as empty and
                // shows the empty-address toast instead of closing the dialog.
                String address = edtAddress.getText().toString().trim();
                if (address.isEmpty()) {
                    Toast.makeText(RidelaterConfrimBookingActivity.this, R.string.empty_address, Toast.LENGTH_SHORT).show();
                } else {
                    // Only strAddress changes here, and requestRideLater sends it as from_address.
                    // A later camera move or search result overwrites it again.
                    strAddress = address;
                    dialogAddDetail.dismiss();
                }
            }
        });
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAddDetail.dismiss();
            }
        });
        dialogAddDetail.show();
    }

    /**
     * Shows the modal promo dialog. Apply checks the code with the server through applyPromocode,
     * and the dialog stays open until the code is accepted or Cancel is pressed.
     */
    public void dailogPromocode() {
        dailogProCode = new Dialog(this, R.style.Theme_Dialog);
        dailogProCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dailogProCode.setContentView(R.layout.custom_dailogue_promocode);
        dailogProCode.setCanceledOnTouchOutside(false);
        dailogProCode.setCancelable(false);
        applycode = dailogProCode.findViewById(R.id.apply_id);
        cancel_apply = dailogProCode.findViewById(R.id.cancel_apply_id);
        edtPromoCode = dailogProCode.findViewById(R.id.edt_dailogPromo_Code);
        cancel_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dailogProCode.dismiss();
            }
        });
        applycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw text is stored without trimming and is read later by applyPromocode,
                // which builds the query from it.
                strPromoCode = edtPromoCode.getText().toString();
                if (strPromoCode.isEmpty()) {
                    Toast.makeText(RidelaterConfrimBookingActivity.this, R.string.empty_promocode, Toast.LENGTH_SHORT).show();
                } else {
                    new applyPromocode().execute();
                }
            }
        });
        dailogProCode.show();
    }

    /**
     * Shows the server's confirmation message in a dialog that can only be closed with OK, which
     * then opens the home screen.
     */
    public void dailogConfirmBooking(String message) {
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dailogue_laterconfrimed);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        okaytxt = dialog.findViewById(R.id.okay_id);
        txtConfirmMsg = dialog.findViewById(R.id.txt_DialongConfim_msg);
        txtConfirmMsg.setText(message);
        okaytxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(RidelaterConfrimBookingActivity.this, HomeScreenActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }


    /**
     * Moves the camera to the GPS position at zoom 12 and uses it as the first pickup point. After
     * that, every camera movement makes the map centre the new pickup point.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The coordinates are stored as strings because getFare puts them straight into the fare
        // URL and requestRideLater puts them into the booking JSON.
        strLatitude = String.valueOf(gpsTracker.getLatitude());
        strLongitute = String.valueOf(gpsTracker.getLongitude());
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 12.0f));
        // Whenever the camera moves, including moves made in code by animateCamera or moveCamera,
        // the centre replaces the pickup coordinates and a reverse-geocoded address replaces
        // strAddress and its label.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                strLatitude = String.valueOf(cameraPosition.target.latitude);
                strLongitute = String.valueOf(cameraPosition.target.longitude);
                strAddress = MapUtil.getLatLongToAddress(cameraPosition.target.latitude, cameraPosition.target.longitude, RidelaterConfrimBookingActivity.this);
                txtAddress.setText(strAddress);
            }
        });
    }

    /**
     * Only RESULT_OK results are used, so a cancelled search or drop-off screen leaves every field
     * as it was. The request code chooses between updating the pickup and updating the drop-off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == nSearchRequestCode) {
                // The extra keys must match what SearchScreenActivity puts in its result,
                // including the "longitute" spelling. A missing latitude or longitude would make
                // Double.parseDouble throw below.
                strAddress = data.getStringExtra("Address");
                strLatitude = data.getStringExtra("latitude");
                strLongitute = data.getStringExtra("longitute");
                txtAddress.setText(strAddress);
                // Moving the camera to the chosen pickup at zoom 16 also fires the camera
                // listener, so the map centre is geocoded again into strAddress.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap.clear();
                        mMap = googleMap;
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(strLatitude), Double.parseDouble(strLongitute)), 16.0f));
                    }
                });
            } else if (requestCode == nDropLocationRequestCode) {
                // The drop-off keys are read in the same way and must match DropoffActivity's
                // result extras.
                strDropAddress = data.getStringExtra("DropAddress");
                strDropLat = data.getStringExtra("Droplatitude");
                strDropLong = data.getStringExtra("Droplongitute");
                txtDropAddress.setText(strDropAddress);
                // The fare is fetched as soon as a drop-off is chosen, using whatever pickup
                // coordinates are current at that moment.
                new getFare().execute();
            }
        }
    }

    /**
     * Maps the toolbar's up arrow (android.R.id.home) to the back action. Every other item goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    /**
     * Asks the server for the fare between the current pickup and drop-off coordinates. On success
     * it swaps the drop-off selector for the fare display.
     */
    private class getFare extends AsyncTask<Void, Void, Void> {

        String response = null;
        boolean status;
        String message, message_ar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(RidelaterConfrimBookingActivity.this, getString(R.string.please_wait));
        }

        /**
         * The whole exchange sits in one try block, so a network error, a non-JSON body or a
         * missing key all end in nodata = true and the generic no-data toast.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject1 = new JSONObject();
                try {
                    // The coordinates are put into the query string as stored, without URL
                    // encoding.
                    String StrFinalUrl = ApiUrl.strBaseUrl + "calc_fare?from_lat=" + strLatitude + "&from_long=" + strLongitute + "&to_lat=" + strDropLat + "&to_long=" + strDropLong + "&API-KEY=YOUR_API_KEY";
                    Log.e("FinalUrl", StrFinalUrl);
                    ServiceHandler sh = new ServiceHandler();
                    // The empty JSON object is passed only because callToServer takes a body
                    // argument; this request carries its data in the URL.
                    response = sh.callToServer(StrFinalUrl, 1, jsonObject1);
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getBoolean("status");
                    message = jsonObject.getString("message");
                    Log.e("Fare", response.toString());
                    if (status) {
                        // The English message has already been read, so a language code other than
                        // "1" or "2" keeps it. Code "2" needs a message_ar key, or the read throws
                        // and the result becomes no data.
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject.getString("message_ar");
                        }
                        // The fare is read only when status is true, so a failed lookup leaves
                        // strFare at its previous value.
                        JSONObject details = jsonObject.getJSONObject("details");
                        strFare = details.getString("fare");
                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject.getString("message_ar");
                        }
                    }
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // This is set even when the try block failed, so onPostExecute tells "offline"
                // apart from "online but bad reply" using nodata.
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        /**
         * Runs on the UI thread. Checks in order: connection, then parse failure, then the
         * server's status flag, and each case gets its own message.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(RidelaterConfrimBookingActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        // Hiding the drop layout and showing the fare layout is the only visible
                        // sign that the fare lookup succeeded.
                        layoutDropLaction.setVisibility(View.GONE);
                        layoutFare.setVisibility(View.VISIBLE);
                        txtFare.setText(strFare);
                    } else {
                        MessageToast.showToastMethod(RidelaterConfrimBookingActivity.this, message);
                    }
                }
            } else {
                MessageToast.showToastMethod(RidelaterConfrimBookingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

    /**
     * Sends the scheduled booking as a JSON body built from the current field values. On success
     * it shows the confirmation dialog, and on failure it shows the server's message as a toast.
     */
    private class requestRideLater extends AsyncTask<Void, Void, Void> {

        String response = null;
        boolean status;
        String message, message_ar;
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(RidelaterConfrimBookingActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject1 = new JSONObject();
                try {
                    // Every value comes from activity fields as they are when the task runs, so
                    // changes made after the tap are not included.
                    jsonObject1.put("API-KEY", "YOUR_API_KEY");
                    jsonObject1.put("user_id", strUserId);
                    jsonObject1.put("from_address", strAddress);
                    jsonObject1.put("from_latitude", strLatitude);
                    jsonObject1.put("from_longitude", strLongitute);
                    jsonObject1.put("to_address", strDropAddress);
                    jsonObject1.put("to_latitude", strDropLat);
                    jsonObject1.put("to_longitude", strDropLong);
                    jsonObject1.put("trip_date", strDate);
                    jsonObject1.put("requested_time", strTime);
                    // strParamCode is set only by a successful applyPromocode; until then the key
                    // is put with a null value.
                    jsonObject1.put("promo_code", strParamCode);
                    jsonObject1.put("vehicle_type", strVehicleType);
                    Log.e("SendDriverParam", jsonObject1.toString());
                    ServiceHandler sh = new ServiceHandler();
                    // Unlike the two lookup tasks, this call passes mode 2 with a filled JSON
                    // body, not mode 1 with a query string.
                    response = sh.callToServer(ApiUrl.strBaseUrl + ApiUrl.strRideLater, 2, jsonObject1);
                    // The reply is kept in a task field, but only status and the chosen message
                    // are used afterwards.
                    jsonObject = new JSONObject(response);
                    status = jsonObject.getBoolean("status");
                    message = jsonObject.getString("message");
                    Log.e("strRideLater", response.toString());
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject.getString("message_ar");
                        }
                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject.getString("message_ar");
                        }
                    }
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                // A parse failure or exception shows the generic no-data toast even if the server
                // did record the booking.
                if (nodata) {
                    MessageToast.showToastMethod(RidelaterConfrimBookingActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        // The confirmation dialog gets the message in the user's language, chosen
                        // in doInBackground.
                        dailogConfirmBooking(message);
                    } else {
                        MessageToast.showToastMethod(RidelaterConfrimBookingActivity.this, message);
                    }
                }
            } else {
                MessageToast.showToastMethod(RidelaterConfrimBookingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

    /**
     * Checks the typed promo code for this user with the server. Only when the server accepts it
     * does the code become the one sent with the booking.
     */
    private class applyPromocode extends AsyncTask<Void, Void, Void> {

        String response = null;
        boolean status;
        String message, message_ar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(RidelaterConfrimBookingActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject1 = new JSONObject();
                try {
                    // The code is URL-encoded as UTF-8 so spaces, ampersands or non-ASCII letters
                    // do not break the query. The user id is added without encoding.
                    String StrFinalUrl = ApiUrl.strBaseUrl + "check_promocode?user_id=" + strUserId + "&coupon_code=" + URLEncoder.encode(strPromoCode, "UTF-8") + "&API-KEY=YOUR_API_KEY";
                    Log.e("FinalUrl", StrFinalUrl);
                    ServiceHandler sh = new ServiceHandler();
                    // As in getFare, the request goes as mode 1 with an empty body, and its data
                    // travels in the URL.
                    response = sh.callToServer(StrFinalUrl, 1, jsonObject1);
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getBoolean("status");
                    message = jsonObject.getString("message");
                    Log.e("PromoCode", response.toString());
                    // The language choice follows the same rule as the other tasks: "2" needs
                    // message_ar, and any other code keeps the English message.
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject.getString("message_ar");
                        }
                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject.getString("message_ar");
                        }
                    }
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(RidelaterConfrimBookingActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        // Acceptance copies the dialog text into strParamCode. Example: the user
                        // types a code, the server replies with status true, so strParamCode holds
                        // it and requestRideLater sends it as promo_code.
                        strParamCode = edtPromoCode.getText().toString();
                        MessageToast.showToastMethod(RidelaterConfrimBookingActivity.this, message);
                        // The promo dialog closes only on acceptance, so after a rejection the
                        // user can edit the code and apply again.
                        dailogProCode.dismiss();
                    } else {
                        // On rejection strParamCode keeps its earlier value, which is null if no
                        // code was ever accepted.
                        MessageToast.showToastMethod(RidelaterConfrimBookingActivity.this, message);
                    }
                }
            } else {
                MessageToast.showToastMethod(RidelaterConfrimBookingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }
}
