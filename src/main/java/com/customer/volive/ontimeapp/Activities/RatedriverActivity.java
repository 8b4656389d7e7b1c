/*
 * Lets a rider rate and review the driver after a trip, then sends that rating to the server.
 * onCreate reads the user id and language from the session, and the driver, trip and fare details
 * from the launching Intent. It fills the header and at once shows a payment dialog built from
 * those fare values. Tapping submit captures the star rating and review text and runs the
 * reviewRating task, which posts them in the background and reports the outcome through fields
 * read back on the main thread.
 */
package com.customer.volive.ontimeapp.Activities;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
 * The fields below are filled once in onCreate and then read by the dialog and the background
 * task; the string defaults matter because not every launch path assigns them.
 */
public class RatedriverActivity extends AppCompatActivity {
    TextView tittle;
    ImageView driver_image;
    Button submit;
    RatingBar ratingBar, rb_driver_rate;
    EditText edit_review;
    /**
     * Captured on each submit tap, not when the bar changes, so the value sent is whatever the bar
     * shows at that moment.
     */
    float rating = 0;
    String strUserId, strLanguage, strDriverId, review = "", strTripId, driver_name;
    private NetworkConnection nw;
    SessionManager sm;
    TextView leftTopText;
    private ProgressDialog myDialog;
    /**
     * Written by reviewRating.doInBackground and read in its onPostExecute; AsyncTask runs the
     * latter after the former finishes, so the values seen there come from the same run.
     */
    private boolean netConnection = false, nodata = false;
    Typeface typeface, typefaceLight;
    Dialog showmoney;
    /**
     * With fromscreen "2", ride_fare and rider_disc are never assigned, so they stay empty and the
     * dialog hides the discount rows; on the other path avg_rating stays "0", giving an empty
     * driver rating bar.
     */
    String money_value = "", ride_fare = "", rider_disc = "", avg_rating = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ratedriver);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");

        sm = new SessionManager(RatedriverActivity.this);
        nw = new NetworkConnection(RatedriverActivity.this);
        // The keys "id" and "language" supply the user id sent to the server and the language code
        // that later picks message or message_ar.
        HashMap<String, String> details = sm.getUserDetails();
        strUserId = details.get("id");
        strLanguage = details.get("language");

        typeface = Typeface.createFromAsset(getAssets(),"font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(),"font/ubuntu_light.ttf");

        tittle = (TextView)findViewById(R.id.tt_back1);
        driver_image = (ImageView)findViewById(R.id.driver_image);
        tittle.setTypeface(typeface);
        submit=(Button)findViewById(R.id.btn_submit);
        ratingBar = (RatingBar)findViewById(R.id.ratingBar);
        edit_review =(EditText)findViewById(R.id.edt_Reteing_Comments);
        leftTopText = (TextView) findViewById(R.id.leftTopText);
        rb_driver_rate = (RatingBar)findViewById(R.id.rb_driver_rate);

        Intent i =getIntent();
        if (i != null){
            // Both branches read the same driver, trip, picture, name and money extras; "2" adds
            // avg_rating, and the other path adds ride_fare and rider_disc instead.
            if (i.getStringExtra("fromscreen").equalsIgnoreCase("2")){

                strDriverId = i.getStringExtra("driver_id");
                strTripId = i.getStringExtra("trip_id");
                String strProfilePic = i.getStringExtra("driver_profile");
                driver_name = i.getStringExtra("driver_name");
                money_value = i.getStringExtra("money");
                avg_rating = i.getStringExtra("avg_rating");
                Glide.with(RatedriverActivity.this).load(strProfilePic).placeholder(R.drawable.setting_name).into(driver_image);
            }
            else {
                strDriverId = i.getStringExtra("driver_id");
                System.out.println("strDriverId" + strDriverId);
                strTripId = i.getStringExtra("trip_id");
                String strProfilePic = i.getStringExtra("driver_profile");
                driver_name = i.getStringExtra("driver_name");
                money_value = i.getStringExtra("money");
                ride_fare = i.getStringExtra("ride_fare");
                rider_disc = i.getStringExtra("rider_disc");
                Glide.with(RatedriverActivity.this).load(strProfilePic).placeholder(R.drawable.setting_name).into(driver_image);
            }
            System.out.println("strDriverId" +strDriverId + " " + strTripId + " " + strUserId);
        }
        leftTopText.setText(driver_name);
        // avg_rating is a decimal string, so for example "4.5" shows four and a half stars.
        rb_driver_rate.setRating(Float.parseFloat(avg_rating));
        // The payment dialog opens every time this screen is created, before any rating is
        // submitted, using the money and fare values read above.
        showdialog();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = ratingBar.getRating();
                review = edit_review.getText().toString();
                // Each tap starts a new task instance, because an AsyncTask instance can be
                // executed only once.
                new reviewRating().execute();
            }
        });

    }

    public void showdialog(){

        // setCanceledOnTouchOutside(false) stops a tap outside the dialog from closing it, so the
        // OK button is the way to dismiss it on screen.
        showmoney = new Dialog(RatedriverActivity.this,R.style.Theme_Dialog);
        showmoney.requestWindowFeature(Window.FEATURE_NO_TITLE);
        showmoney.setContentView(R.layout.dailog_pay_money);
        showmoney.setCanceledOnTouchOutside(false);

        TextView txt_RideComplet_RideFare = (TextView)showmoney.findViewById(R.id.txt_RideComplet_RideFare);
        TextView txt_RideComplet_Dicount = (TextView)showmoney.findViewById(R.id.txt_RideComplet_Dicount);
        TextView total_disc = (TextView)showmoney.findViewById(R.id.total_disc);
        final TextView money = (TextView)showmoney.findViewById(R.id.money);


        Button btn_dailogConfirmPassenger_Ok = (Button)showmoney.findViewById(R.id.btn_dailogConfirmPassenger_Ok);
        btn_dailogConfirmPassenger_Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showmoney.dismiss();
            }
        });
        // For example, money_value "25" gives the pay_sar text, a space, 25, a space and then the
        // with_driver text.
        money.setText(getString(R.string.pay_sar) + " " + money_value + " " + getString(R.string.with_driver));
        txt_RideComplet_RideFare.setText(ride_fare);

        // Hide the discount rows when there is no discount
        if (rider_disc == null || rider_disc.isEmpty() || rider_disc.matches("0*\\.?0*")){
            // Only zeros count as no discount: "0.00" hides both rows, while "0.50" and "10.5"
            // keep them visible.
            txt_RideComplet_Dicount.setVisibility(View.GONE);
            total_disc.setVisibility(View.GONE);
        }
        // The text is set even when the rows are hidden, in which case it has no visible effect.
        txt_RideComplet_Dicount.setText(rider_disc);


        showmoney.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts the rating in doInBackground and shows the result on the main thread; results pass
     * through its own fields status and message and the activity fields netConnection and nodata.
     */
    private class reviewRating extends AsyncTask<Void, Void, Void>
    {
        String response = null;
        boolean status;
        /**
         * message holds whichever of the two server texts matches the language; if the language is
         * neither "1" nor "2" it stays null.
         */
        String message,message_ar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(RatedriverActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // When offline, no request is made and status keeps its false default.
            if(nw.isConnectingToInternet())
            {

                JSONObject obj = new JSONObject();
                try {
                    obj.put("API-KEY","YOUR_API_KEY");
                    obj.put("driver_id",strDriverId);
                    obj.put("user_id",strUserId);
                    obj.put("trip_id",strTripId);
                    obj.put("review",review);
                    // The float is sent as text, so four stars go out as "4.0".
                    obj.put("rating",String.valueOf(rating));
                    ServiceHandler sh = new ServiceHandler();
                    System.out.println("rating to driver"+obj.toString());
                    // The reply must be a JSON object with a boolean status; any exception while
                    // building the request, calling the server or reading status and the message
                    // sets nodata.
                    response = sh.callToServer(ApiUrl.strBaseUrl + ApiUrl.strReviewRating, 2, obj);
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getBoolean("status");
                    Log.e("reviewrating",response.toString());
                    // Both outcomes pick the message the same way; only onPostExecute treats them
                    // differently.
                    if (status){
                        if(strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject.getString("message");
                        }
                        else if(strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject.getString("message_ar");
                        }
                    }
                    else
                    {
                        if(strLanguage.equalsIgnoreCase("1")) {
                            message = jsonObject.getString("message");
                        }
                        else if(strLanguage.equalsIgnoreCase("2")) {
                            message = jsonObject.getString("message_ar");
                        }
                    }
                    nodata = false;
                }catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // True whenever the device was online, even if the call failed; nodata tells
                // those cases apart.
                netConnection = true;
            }
            else {netConnection = false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void args) {
            super.onPostExecute(args);
            // myDialog is the field set in onPreExecute, so it is always assigned by now.
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
            // The checks run in order: offline, then request or parse failure, then server status,
            // so a failed parse shows the no_data text instead of message.
            if(netConnection)
            {
                if(nodata)
                {
                    MessageToast.showToastMethod(RatedriverActivity.this,getString(R.string.no_data));
                }

                else if (status) {
                    MessageToast.showToastMethod(RatedriverActivity.this, message);
                    // On success the server message is shown and the home screen is started; on a
                    // false status only the message appears and the rider can submit again.
                    startActivity(new Intent(RatedriverActivity.this, HomeScreenActivity.class));
                }
                else
                {
                    MessageToast.showToastMethod(RatedriverActivity.this, message);
                }
            }
            else
                {
                    MessageToast.showToastMethod(RatedriverActivity.this,getString(R.string.check_net_connection));
                }
        }
    }
}
