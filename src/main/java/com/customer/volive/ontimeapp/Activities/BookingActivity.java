/*
 * Lets the user set a pickup point on a map, pick a drop-off, see a fare, apply a promo code, and
 * send a trip request to the driver chosen on the previous screen. From there the user can cancel
 * the request or move on to the booking confirmation. onCreate reads the driver and pickup extras
 * from the launching intent, wires the click handlers and asks for the map. onMapReady and its
 * camera listener then keep latitude, longitute and strAddress following the map centre. Choosing
 * a drop-off through DropoffActivity comes back in onActivityResult, which starts getFare. The
 * droplocation button opens the wallet dialog, and either of its buttons starts
 * SendRequestToDriver with every field gathered so far. The five AsyncTasks share the
 * netConnection and nodata flags, which each sets in doInBackground and reads in onPostExecute.
 * Four of them also show and dismiss the shared myDialog.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.google.android.gms.maps.model.Marker;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity is used for specify detail about bookings
 */
public class BookingActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Bold and light fonts loaded from the app assets in onCreate; only the bold one is applied in
     * this class.
     */
    Typeface typeface, typefaceLight;
    NetworkConnection nw;
    SessionManager sm;
    TextView tittle, txtAddress, addDeatilstxt, promocode_id,yesTxt, txtFare;
    ProgressDialog myDialog;
    LinearLayout layoutSaveLocation, layoutDropLaction, confirm, droplocation, layoutFare, layout_cancel, layoutPromocode;
    /**
     * Shared result flags for every AsyncTask here. netConnection is false when the connectivity
     * check fails, and nodata is true when the request or its JSON parsing threw. They always hold
     * whatever the most recently finished task wrote.
     */
    Boolean netConnection = false, nodata = false;
    /**
     * strAddress is the pickup text sent as from_address. It is overwritten by the add-details
     * dialog, by every camera move, by the search result and by a marker drag. The last writer
     * wins.
     */
    String strUserId, strLanguage, strAddress, strDriverId, strDistance, strVehicleNumber,Wallet_amount;
    /**
     * strParamCode stays "" until the server accepts a promo code, so requests without one send an
     * empty promo_code. latitude and longitute start as the GPS fix in onMapReady and then follow
     * the map centre. The drop fields stay "" until DropoffActivity returns.
     */
    String strParamCode = "", strDate, strTime, latitude, longitute, strDropAddress = "", strDropLat = "", strDropLong = "", strPromoCode, strFare,VehicleType;
    /**
     * Request codes that onActivityResult uses to tell the two pickers apart: 0 for the pickup
     * search screen and 111 for the drop-off screen.
     */
    int nSearchRequestCode = 0, nDropLocationRequestCode = 111;
    private GoogleMap mMap;
    GPSTracker gpsTracker;
    boolean isPromoCodeComeFromBooking;
    Dialog dailogProCode,dialogWallet,dialogAddDetail;
    Button cancel;
    TextView confrim_booking,subtxt,notxt,cancel_txt,savetxt,txtDropAddress, txtSelectedAddress, addtxt, cancel_apply, applycode, selectDropTxt,txtWalletAmount;
    EditText edtPromoCode;
    /**
     * Pickup coordinates from the intent extras. They are parsed with Double.parseDouble in both
     * onCreate and onMapReady, so they must arrive as numeric strings, or both methods throw.
     */
    String strlat = "", strlong = "";
    /**
     * Filled only when SendRequestToDriver gets a waiting answer. Until then cancelRequest sends
     * an empty trip_id.
     */
    String trip_id = "";
    SupportMapFragment mapFragment;
    public static ProgressDialog bookingdialog;
    /**
     * Blocking progress dialog shown while a driver request is pending. dialogcancel builds a new
     * one on each call, and SendRequestToDriver and showalertdialog refer to it through this
     * field.
     */
    public static Dialog canceltrip;
    ImageView img_booking_location,cancel_image;

    /**
     * Used for Initialization and create object .
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        // Turning on the up arrow makes the toolbar deliver android.R.id.home to
        // onOptionsItemSelected, which treats it as a back press.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");

        nw = new NetworkConnection(BookingActivity.this);
        sm = new SessionManager(BookingActivity.this);

        // The session supplies the user id, sent as user_id, and the language value. In every
        // task, "1" selects the message field and "2" selects message_ar.
        HashMap<String, String> user = sm.getUserDetails();
        strUserId = user.get("id");
        strLanguage = user.get("language");

        // The previous screen must supply these extras. latitude and longitude are parsed as
        // numbers just below, and the rest are sent unchanged in the driver request.
        Intent intent = getIntent();
        strAddress = intent.getStringExtra("address");
        strDriverId = intent.getStringExtra("driverId");
        strDistance = intent.getStringExtra("distance");
        strVehicleNumber = intent.getStringExtra("vehicleNumber");
        strlat = intent.getStringExtra("latitude");
        strlong = intent.getStringExtra("longitude");
        VehicleType = intent.getStringExtra("type");

        // GPSTracker is read only in onMapReady, to seed the pickup coordinates before the first
        // camera move.
        gpsTracker = new GPSTracker(this);

        typeface = Typeface.createFromAsset(this.getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(this.getAssets(), "font/ubuntu_light.ttf");

        tittle = (TextView) findViewById(R.id.tt_back1);
        tittle.setTypeface(typeface);

        confirm = (LinearLayout) findViewById(R.id.confirm);
        layoutPromocode = (LinearLayout) findViewById(R.id.layout_promocode);
        layoutDropLaction = (LinearLayout) findViewById(R.id.layout_SelectDropLocation);

        droplocation = (LinearLayout) findViewById(R.id.droplocation);

        layoutSaveLocation = (LinearLayout) findViewById(R.id.layout_saveLocation);
        layoutFare = (LinearLayout) findViewById(R.id.layout_Fare);
        layout_cancel = (LinearLayout) findViewById(R.id.layout_cancel);

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // Asynchronous; onMapReady runs later. Until then latitude and longitute are null, so a
        // fare or driver request started before the map is ready sends null coordinates.
        mapFragment.getMapAsync(this);

        addDeatilstxt = (TextView) findViewById(R.id.add_details);
        txtAddress = (TextView) findViewById(R.id.txt_Booking_Address);
        txtSelectedAddress = (TextView) findViewById(R.id.txt_Booking_selectAddress);
        txtDropAddress = (TextView) findViewById(R.id.txt_RideDetail_ToAddress);
        txtFare = (TextView) findViewById(R.id.txt_fare);
        promocode_id = (TextView) findViewById(R.id.promocode_id);
        img_booking_location= (ImageView) findViewById(R.id.img_booking_location);


        // The drop-address text and layoutDropLaction both open DropoffActivity with the same
        // request code, so onActivityResult handles both results the same way.
        txtDropAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookingActivity.this, DropoffActivity.class);
                startActivityForResult(intent, nDropLocationRequestCode);
            }
        });
        // Opens a dialog where the user can type the pickup address by hand instead of relying on
        // reverse geocoding.
        addDeatilstxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dailogAddDetails();
            }
        });
      // Opens the promo dialog; a code counts only after applyPromocode gets a true status back.
      layoutPromocode.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              dailogPromocode();
          }
      });

        selectDropTxt = (TextView) findViewById(R.id.select_drop_off);
        selectDropTxt.setTypeface(typeface);

        // This button starts the booking. It opens the wallet dialog, and both of that dialog's
        // buttons send the request to the driver.
        droplocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailogWallet();


            }
        });
        // The top label shows the reverse-geocoded text of the incoming coordinates, and the
        // second label shows the address extra unchanged, so the two can differ.
        String locationString = MapUtil.getLatLongToAddress(Double.parseDouble(strlat), Double.parseDouble(strlong), BookingActivity.this);
        txtAddress.setText(locationString);
        txtSelectedAddress.setText(strAddress);


        // Opens the search screen. Its result replaces the pickup address and coordinates and
        // recentres the map.
        layoutSaveLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookingActivity.this, SearchScreenActivity.class);
                startActivityForResult(intent, nSearchRequestCode);
            }
        });


        layoutDropLaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookingActivity.this, DropoffActivity.class);
                startActivityForResult(intent, nDropLocationRequestCode);
            }
        });
        // Date and time are taken once, when the screen is created. If the screen opens at
        // 10:00:00 and the request is sent at 10:05:00, requested_time is still "10:00:00".
        strDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        strTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());


        ///////////////***********Cancel Request To Server********///////
        layout_cancel .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; only "yes" sends cancelRequest, and "no" just
                // closes the alert.
                AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);
                builder.setMessage(R.string.dailog_cancel_ride_message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                new cancelRequest().execute();
                             }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Action for 'NO' Button
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Used for add detail .
     *
     */
    public void dailogAddDetails() {
        // A fresh dialog is built on every tap, so the field always points at the most recent one.
        dialogAddDetail= new Dialog(BookingActivity.this, R.style.Theme_Dialog);
        dialogAddDetail.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAddDetail.setContentView(R.layout.custom_dailogue);
        dialogAddDetail.setCanceledOnTouchOutside(true);
        dialogAddDetail.setCancelable(true);
        // Final so the save listener can read it. Only this dialog's layout holds the view.
        final EditText edtAddress = (EditText) dialogAddDetail.findViewById(R.id.edt_dialogAddDetail_addess);
        savetxt = (TextView) dialogAddDetail.findViewById(R.id.apply_id);
        cancel_txt= (TextView) dialogAddDetail.findViewById(R.id.cancel_apply_id);
        savetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input of only spaces counts as empty and is rejected with a toast.
                String add = edtAddress.getText().toString().trim();

                if (add.isEmpty()) {
                    Toast.makeText(BookingActivity.this, R.string.empty_address, Toast.LENGTH_SHORT).show();
                } else {
                    // Replaces strAddress only. The labels are not updated, and the next camera
                    // move overwrites the value again.
                    strAddress = add;
                    dialogAddDetail.dismiss();
                }
            }

        });
        cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAddDetail.dismiss();
            }
        });
        dialogAddDetail.show();
    }


    /**
     * Used for progress dialog.
     *
     */
    public void dialogcancel(){
        // Not cancelable by back or outside touch, so the user can leave it only through its
        // cancel button or when SendRequestToDriver dismisses it.
        canceltrip=new Dialog(BookingActivity.this, R.style.Theme_Dialog);
        canceltrip.requestWindowFeature(Window.FEATURE_NO_TITLE);
        canceltrip.setContentView(R.layout.custom_progressbar);
        canceltrip .setCanceledOnTouchOutside(false);
        canceltrip.setCancelable(false);
        ProgressBar bar=  (ProgressBar) canceltrip.findViewById(R.id.myprogress);
        bar.setVisibility(View.VISIBLE);
        // Kept in a field so SendRequestToDriver's onPostExecute can make this button visible once
        // a waiting answer arrives.
        cancel= (Button)canceltrip.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first and then asks for confirmation. Answering "no" shows the same
                // dialog again, so the pending state is restored.
                canceltrip.dismiss();
                showalertdialog();
            }
        });
        canceltrip.show();
    }

    public void showalertdialog(){
        // Same confirmation as the toolbar cancel, but the negative button reopens canceltrip
        // instead of only closing the alert.
        AlertDialog.Builder builder = new AlertDialog.Builder(BookingActivity.this);
        builder.setMessage(R.string.dailog_cancel_ride_message)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new cancelRequest().execute();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        canceltrip.show();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Used for promo code .
     *
     */
        public void dailogPromocode() {
        // A new dialog is built on each tap. edtPromoCode and dailogProCode are fields because
        // applyPromocode's onPostExecute reads the text again and dismisses the dialog.
        dailogProCode = new Dialog(BookingActivity.this, R.style.Theme_Dialog);
        dailogProCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dailogProCode.setContentView(R.layout.custom_dailogue_promocode);
        dailogProCode.setCanceledOnTouchOutside(true);
        dailogProCode.setCancelable(true);
        applycode= (TextView) dailogProCode.findViewById(R.id.apply_id);
        cancel_apply= (TextView) dailogProCode.findViewById(R.id.cancel_apply_id);
        edtPromoCode= (EditText)dailogProCode.findViewById(R.id.edt_dailogPromo_Code);
        cancel_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailogProCode.dismiss();

            }
        });
            applycode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not trimmed: only a completely empty field is rejected, and spaces are sent
                    // to the server URL-encoded.
                    strPromoCode= edtPromoCode.getText().toString();

                    if (strPromoCode.isEmpty()){
                        Toast.makeText(BookingActivity.this, R.string.empty_promocode, Toast.LENGTH_SHORT).show();

                    }
                    else{
                        // The dialog stays open while the check runs. applyPromocode closes it
                        // only on success, so a rejected code can be edited and retried.
                        new applyPromocode().execute();

                    }

                }
            });

        dailogProCode.show();
    }

    /**
     * Used for dialog wallet .
     *
     */
    public void dailogWallet() {
        // Shows the wallet balance before the booking is sent. txtWalletAmount is a field so
        // getWalletAmount can fill it in later.
        dialogWallet= new Dialog(BookingActivity.this, R.style.Theme_Dialog);
        dialogWallet.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWallet.setContentView(R.layout.custom_wallet_dailogue);
        dialogWallet.setCanceledOnTouchOutside(true);
        dialogWallet.setCancelable(true);

        notxt = (TextView) dialogWallet.findViewById(R.id.no_id);
        txtWalletAmount= (TextView) dialogWallet.findViewById(R.id.txt_dailogWallet_amount) ;
        yesTxt= (TextView) dialogWallet.findViewById(R.id.yes_id);



        // The yes and no handlers run the same steps. The request body has no field for the
        // choice, so either answer sends an identical booking.
        yesTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogWallet.dismiss();

           new SendRequestToDriver().execute();

            }
        });
        notxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogWallet.dismiss();

                     new SendRequestToDriver().execute();
            }
        });
        dialogWallet.show();

        // Started after show() so the amount view exists when onPostExecute writes to it. Its
        // progress dialog then appears over the wallet dialog.
        new getWalletAmount().execute();
    }


    /**
     * Used for press back button on tool bar.
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar up arrow is handled here; every other item goes to the default
        // handling.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * ASYNC TASK TO Cancel the requested trip.
     */
        private class cancelRequest extends AsyncTask<Void, Void, Void> {
        /**
         * Per-task result holders; status and message are written on the background thread and
         * read in onPostExecute.
         */
        String response = null,message,message_ar;
        JSONObject jsonObject;
        boolean status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigns the shared myDialog. If another task started meanwhile, this task dismisses
            // whichever dialog the field holds when it finishes.
            myDialog = DialogsUtils.showProgressDialog(BookingActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Without a connection no request is made, and onPostExecute shows the
            // check-connection toast.
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The body carries the key and trip_id. trip_id is empty unless
                    // SendRequestToDriver saw a waiting answer first.
                    jsonObject.put("API-KEY", "YOUR_API_KEY");
                    jsonObject.put("trip_id", trip_id);
                    response = new ServiceHandler().
                            callToServer(ApiUrl.strBaseUrl + ApiUrl.strCanceltrip, 2, jsonObject);
                    // A null or non-JSON response throws here. The catch then sets nodata, so the
                    // user sees the no-data toast instead of a crash.
                    JSONObject jobj = new JSONObject(response);
                    System.out.println("response123"+jobj.toString());
                    status = jobj.getBoolean("status");
                    message = jobj.getString("message");
                    Log.e("strCanceltrip", response.toString());
                    System.out.println("strCanceltrip"+trip_id +"  "+ response);
                    // Unlike the other tasks, both branches read the message field, so the
                    // language setting does not change the text shown here.
                    if(status){
                        message=jobj.getString("message");
                    }
                    else{
                        message=jobj.getString("message");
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Guarded because myDialog may already have been closed by another task that shares
            // the field.
            if (myDialog.isShowing())
                myDialog.dismiss();
            if (netConnection) {

                if (nodata) {
                    MessageToast.showToastMethod(BookingActivity.this, getString(R.string.no_data));

                }
                 else {
                    // On success this opens the home screen without finishing this activity. On
                    // failure the server message is shown and the user stays here.
                    if(status) {
                        MessageToast.showToastMethod(BookingActivity.this, message);
                        Intent intent = new Intent(BookingActivity.this ,HomeScreenActivity.class);
                        startActivity(intent);
                      }
                  else{
                        MessageToast.showToastMethod(BookingActivity.this, message);
                    }
                }
                }
            else {
                MessageToast.showToastMethod(BookingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }





    /**
     * ASYNC TASK TO GET FARE OF BOOKING.
     */
    private class getFare extends AsyncTask<Void, Void, Void> {
        /**
         * Result holders; strFare itself is an activity field, so the fare survives after the task
         * ends.
         */
        String response = null;
        String message, message_ar;
        boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(BookingActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // All parameters are put straight into the query string without encoding, and
                    // the JSON object passed stays empty. Example: pickup 24.7,46.6 and drop
                    // 24.8,46.7 give from_lat=24.7&from_long=46.6&to_lat=24.8&to_long=46.7.
                    String strFinalUrl = ApiUrl.strBaseUrl + "calc_fare?" + "from_lat=" + latitude + "&from_long=" + longitute + "&to_lat=" + strDropLat + "&" +
                            "to_long=" + strDropLong + "&driver_id=" + strDriverId + "&" + "API-KEY=YOUR_API_KEY";

                    Log.e("FinalUrl", strFinalUrl);

                    response = new ServiceHandler().
                            callToServer(strFinalUrl, 1, jsonObject);
                    Log.e("Fare", response.toString());
                    JSONObject jsonObject1 = new JSONObject(response);
                    // A missing status or message key throws, which is treated as no data.
                    status = jsonObject1.getBoolean("status");
                    message = jsonObject1.getString("message");
                    if (status) {
                        // Language "1" reads message and "2" reads message_ar. Any other value
                        // keeps the message read just above.
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");

                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }
                        // The fare is read only on success, from details.fare. A success response
                        // without it throws and is reported as no data.
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("details");
                        strFare = jsonObject2.getString("fare");
                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");

                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (myDialog.isShowing())
                myDialog.dismiss();
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(BookingActivity.this, getString(R.string.no_data));

                } else {
                    // The fare row replaces the drop-off picker, and the drop address text remains
                    // the way to pick again.
                    if (status) {
                        layoutDropLaction.setVisibility(View.GONE);
                        layoutFare.setVisibility(View.VISIBLE);
                        txtFare.setText(strFare);
                    } else {
                        MessageToast.showToastMethod(BookingActivity.this, message);
                    }
                }

            } else {
                MessageToast.showToastMethod(BookingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }


    /**
     * ASYNC TASK TO GET SEND REqUEST TO DRIVER FOR BOOK.
     */
    private class SendRequestToDriver extends AsyncTask<Void, Void, Void> {
        /**
         * js is kept as a field so onPostExecute can read Trip_id from the same parsed response.
         */
        JSONObject jsonObject,js;
        String response = null;
        String message, message_ar,value;
        boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the blocking canceltrip dialog instead of myDialog, so the wait continues until
            // onPostExecute decides whether to close it.
            dialogcancel();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Collects everything gathered on this screen. Drop-off values are "" and
                    // promo_code is "" unless their steps were completed first.
                    jsonObject.put("API-KEY", "YOUR_API_KEY");
                    jsonObject.put("user_id", strUserId);
                    jsonObject.put("type", VehicleType);
                    jsonObject.put("driver_id", strDriverId);
                    System.out.println("strDriverId" +strDriverId);
                    jsonObject.put("from_address", strAddress);
                    jsonObject.put("from_latitude", latitude);
                    jsonObject.put("from_longitude", longitute);
                    jsonObject.put("to_address", strDropAddress);
                    jsonObject.put("to_latitude", strDropLat);
                    jsonObject.put("to_longitude", strDropLong);
                    jsonObject.put("trip_date", strDate);
                    jsonObject.put("requested_time", strTime);
                    jsonObject.put("vehicle_number", strVehicleNumber);
                    // strParamCode, not strPromoCode: only a code the server accepted is sent.
                    jsonObject.put("promo_code", strParamCode);
                    jsonObject.put("distance", strDistance);
                    System.out.println(strUserId + strDriverId +strAddress +latitude+ longitute +strDropAddress+strDropLat);
                    System.out.println(strDropLong+strDate+strTime+strVehicleNumber+strParamCode+strDistance );
                    Log.e("SendDriverParam", jsonObject.toString());

                    // The body goes out as JSON with mode 2, unlike the query-string calls that
                    // pass mode 1.
                    response = new ServiceHandler().
                            callToServer(ApiUrl.strBaseUrl + ApiUrl.strSendRequestToDriver, 2, jsonObject);
                    js = new JSONObject(response);
                    // A missing status or message key throws here; the catch sets nodata, and
                    // onPostExecute then closes canceltrip with the no-data toast.
                    status = js.getBoolean("status");
                    message = js.getString("message");
                    Log.e("SendRequestToDriver", response.toString());
                    if (status) {
                         // value is read only when status is true, and onPostExecute compares it
                         // only on that branch.
                         value =js.getString("value");
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = js.getString("message");

                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = js.getString("message_ar");
                        }
                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = js.getString("message");

                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = js.getString("message_ar");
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
        protected void onPostExecute(Void result) {
            // There is no myDialog to dismiss here. Every outcome except a waiting answer
            // dismisses canceltrip itself.
            super.onPostExecute(result);

            // A "1" answer keeps canceltrip up and reveals its cancel button; a "2" answer closes
            // it and opens the booking confirmation; a failed request closes it with a toast.
            if (netConnection) {

                if (!nodata) {
                    if (status) {
                      // value "1" means the request is waiting. Trip_id is saved so cancelRequest
                      // can name the trip. value "2" carries Driver_details, which is parsed into
                      // jsonObject before BookingconfrimActivity opens.
                      if(value.equalsIgnoreCase("1")){

                          try {
                              // If Trip_id is missing, trip_id keeps its previous value and the
                              // cancel button still appears.
                              trip_id=js.getString("Trip_id");
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }

                          // Any other value, such as "3", leaves canceltrip showing with no
                          // change.
                          cancel.setVisibility(View.VISIBLE);
                    }
                  else if (value.equalsIgnoreCase("2")){

                          try {
                              JSONObject jsonObject1 = new JSONObject(response);
                              jsonObject =  jsonObject1.getJSONObject("Driver_details");


                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                          canceltrip.dismiss();
                          startActivity(new Intent(BookingActivity.this, BookingconfrimActivity.class));

                    }
                    } else {

                            // A refused request closes the wait dialog, shows the server message,
                            // and opens the home screen.
                            canceltrip.dismiss();
                    MessageToast.showToastMethod(BookingActivity.this, message);
                    Intent intent = new Intent(BookingActivity.this, HomeScreenActivity.class);
                    startActivity(intent);
                    }
                } else {
                    canceltrip.dismiss();
                    MessageToast.showToastMethod(BookingActivity.this, getString(R.string.no_data));
                }

            } else {
                canceltrip.dismiss();
                MessageToast.showToastMethod(BookingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

/*
    Async Task to get Current Wallet Amount
 */
    private class getWalletAmount extends AsyncTask<Void, Void, Void> {
        /**
         * Wallet_amount, which these results fill, is an activity field, so the displayed amount
         * is the last one fetched.
         */
        String response = null;
        String message, message_ar;
        boolean status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(BookingActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Only user_id and the key are sent, in the query string; the JSON object
                    // passed stays empty.
                    String strFinalUrl = ApiUrl.strBaseUrl + "get_wallet_amount?" + "user_id=" + strUserId + "&" + "API-KEY=YOUR_API_KEY";

                    Log.e("FinalUrl", strFinalUrl);

                    response = new ServiceHandler().
                            callToServer(strFinalUrl, 1, jsonObject);
                    JSONObject jsonObject1 = new JSONObject(response);
                    status = jsonObject1.getBoolean("status");
                    message = jsonObject1.getString("message");
                    Log.e("get_wallet_amount", response.toString());

                    if (status) {
                        // Read only on success. A success response without Wallet_amount throws
                        // and is reported as no data, leaving the amount text unchanged.
                        Wallet_amount = jsonObject1.getString("Wallet_amount");
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");

                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }

                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");

                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (myDialog.isShowing())
                myDialog.dismiss();
            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(BookingActivity.this, getString(R.string.no_data));

                } else {
                    if (status) {
                        // The server value is shown after a fixed "SAR " prefix; for example
                        // "150.00" shows as "SAR 150.00".
                        txtWalletAmount.setText("SAR "+Wallet_amount);
                    } else {
                        // On failure the wallet dialog stays open, and its buttons still send the
                        // booking.
                        MessageToast.showToastMethod(BookingActivity.this, message);
                    }
                }

            } else {
                MessageToast.showToastMethod(BookingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

    /**
     *ASYNC TASK For PromoCode Apply
     *
     */
    private class applyPromocode extends AsyncTask<Void, Void, Void> {
        String response = null;
        String message, message_ar;

        boolean status;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(BookingActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The code is URL-encoded as UTF-8, so "SAVE 10" is sent as
                    // coupon_code=SAVE+10. The user id goes in unencoded.
                    String strFinalUrl = ApiUrl.strBaseUrl + "check_promocode?" + "user_id=" + strUserId + "&" + "coupon_code=" + URLEncoder.encode(strPromoCode, "UTF-8") + "&" + "API-KEY=YOUR_API_KEY";

                    Log.e("FinalUrl", strFinalUrl);

                    response = new ServiceHandler().
                            callToServer(strFinalUrl, 1, jsonObject);
                    JSONObject jsonObject1 = new JSONObject(response);
                    status = jsonObject1.getBoolean("status");
                    message = jsonObject1.getString("message");
                    Log.e("PromoCode", response.toString());
                    // message_ar is read on every response, so a response without that key throws
                    // and is reported as no data, even when status is true.
                    message_ar = jsonObject1.getString("message_ar");
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }
                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject1.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject1.getString("message_ar");
                        }
                    }
                    // Reached only when every read above succeeded; any exception skips it and
                    // sets nodata.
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
                if (nodata) {
                    MessageToast.showToastMethod(BookingActivity.this, getString(R.string.no_data));

                } else {
                    if (status) {
                        // The accepted code is read again from the text field, stored for
                        // SendRequestToDriver's promo_code, and shown on the promo row.
                        strParamCode = edtPromoCode.getText().toString();
                        promocode_id.setText(strParamCode);
                        MessageToast.showToastMethod(BookingActivity.this, message);
                        dailogProCode.dismiss();
                    } else {
                        MessageToast.showToastMethod(BookingActivity.this, message);
                    }
                }

            } else {
                MessageToast.showToastMethod(BookingActivity.this, getString(R.string.check_net_connection));
            }
        }
    }


    /**
     *Get Latitude and Longitude and Address
     *
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The GPS fix seeds the pickup coordinates, but the camera opens on the coordinates passed
        // in the intent at zoom 16.
        latitude=String.valueOf(gpsTracker.getLatitude());
        longitute=String.valueOf(gpsTracker.getLongitude());
        mMap = googleMap;

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(strlat), Double.parseDouble(strlong)), 16));
        // Every later camera move replaces the pickup coordinates and address with the map centre,
        // so panning the map is how the pickup is set.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

                latitude=String.valueOf(cameraPosition.target.latitude);
                longitute=String.valueOf(cameraPosition.target.longitude);
                // The address is reverse-geocoded on each camera change and written to both
                // strAddress and the top label.
                strAddress = MapUtil.getLatLongToAddress(cameraPosition.target.latitude, cameraPosition.target.longitude, BookingActivity.this);
                txtAddress.setText(strAddress);
            }
        });


    }

    /**
     *Get Latitude and Longitude and Address
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picker results are ignored, and the current pickup and drop values
        // are kept.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == nSearchRequestCode) {
                // The search screen returns the keys Address, latitude and longitute. Coordinates
                // must be numeric strings, or the parse below throws.
                strAddress = data.getStringExtra("Address");
                latitude=data.getStringExtra("latitude");
                longitute=data.getStringExtra("longitute");
                txtAddress.setText(strAddress);
                txtSelectedAddress.setText(strAddress);
                Log.e("laylong", latitude+" : "+longitute);
                final LatLng latLng =new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitute));

                // Asks for the map again and moves the camera to the chosen point at zoom 16. The
                // same map object is reassigned to mMap.
                mapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap.clear();
                        mMap = googleMap;
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                                Double.parseDouble(latitude), Double.parseDouble(longitute)),
                                16));

                        // Dragging a marker sets the pickup coordinates and address from where the
                        // marker is dropped, then centres the camera on it.
                        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                            @Override
                            public void onMarkerDragStart(Marker marker) {
                                Log.d("System out", "onMarkerDragStart..." + marker.getPosition().latitude + "..." + marker.getPosition().longitude);
                            }

                            @Override
                            public void onMarkerDragEnd(Marker marker) {
                                Log.d("System out", "onMarkerDragEnd..." + marker.getPosition().latitude + "..." + marker.getPosition().longitude);
                             latitude=String.valueOf(marker.getPosition().latitude);
                                longitute=String.valueOf(marker.getPosition().longitude);
                                strAddress = MapUtil.getLatLongToAddress(marker.getPosition().latitude,
                                        marker.getPosition().longitude, BookingActivity.this);
                                                   txtAddress.setText(strAddress);
                                mMap.animateCamera(CameraUpdateFactory
                                        .newLatLng(marker.getPosition()));
                            }

                            @Override
                            public void onMarkerDrag(Marker marker) {
                                Log.i("System out", "onMarkerDrag...");
                            }
                        });
                    }
                });

            } else if (requestCode == nDropLocationRequestCode) {
                // The drop-off screen returns DropAddress, Droplatitude and Droplongitute. These
                // are stored before getFare runs, because the fare URL reads them.
                strDropAddress = data.getStringExtra("DropAddress");
                strDropLat = data.getStringExtra("Droplatitude");
                strDropLong = data.getStringExtra("Droplongitute");
                txtDropAddress.setText(strDropAddress);
                // Started on every drop-off pick, so the fare row always reflects the latest
                // drop-off and the current pickup coordinates.
                new getFare().execute();
            }
        }
    }


}
