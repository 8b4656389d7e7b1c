/*
 * Buys the package chosen on the previous screen by registering it with the server. onCreate reads
 * the user id and language from the session and the package id, code and amount from the intent
 * extras, and puts the amount on the pay button. Pressing pay stamps today's date and runs
 * addPackgeWallet, which posts these values to the add-package-wallet endpoint. On success it
 * opens PackgeCongrestActivity; otherwise it shows a toast. It uses the same no-network, no-data
 * and status outcomes as the package list screen.
 */
package com.customer.volive.ontimeapp.Activities;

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
import android.widget.Button;
import android.widget.TextView;

import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ChoosePreferredPackageActivity extends AppCompatActivity {

    TextView tittle;
    Typeface typeface,typefaceLight;
    NetworkConnection nw;
    String strUserId,strLanguage;
    ProgressDialog myDialog;
    SessionManager sm;
    Button pay_btn;
    Boolean netConnection = false;
    Boolean nodata = false;
    /**
     * strDate is set on each pay press before the task starts, so the background thread reads the
     * date of that press.
     */
    String strDate,strPackageCode,strPackageId,strAmount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosed_preferred_sar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");

        nw = new NetworkConnection(ChoosePreferredPackageActivity.this);
        sm = new SessionManager(this);
        HashMap<String, String> user = sm.getUserDetails();
        strUserId = user.get("id");
        strLanguage = user.get("language");

        Intent intent = getIntent();
        // The activity must be started with these three extras, as ChoosePackageActivity does;
        // getExtras() returns null when an intent carries none.
        strPackageId=intent.getExtras().getString("packageId");
        strPackageCode=intent.getExtras().getString("packageCode");
        strAmount=intent.getExtras().getString("packageAmount");

        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");
        tittle = (TextView) findViewById(R.id.tt_back1);

        pay_btn =(Button)findViewById(R.id.payBtn);
        // With an amount of "100" the button reads the pay string followed by " SAR 100".
        pay_btn.setText(getString(R.string.pay)+" SAR "+strAmount);

        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Locale.ENGLISH keeps the digits Western whatever the device locale is, giving a
                // year-month-day string such as the pattern shows.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date now = new Date();
                strDate = df.format(now);

                // A new task instance is created on each tap, because an AsyncTask can be executed
                // only once.
                new addPackgeWallet().execute();


            }
        });


        tittle.setTypeface(typeface);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends the purchase on a background thread and then routes to the success screen or a toast
     * on the UI thread.
     */
    private class addPackgeWallet extends AsyncTask<Void, Void, Void> {
        String response = null;
        String message, message_ar;
        boolean status;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog= DialogsUtils.showProgressDialog(ChoosePreferredPackageActivity.this,ChoosePreferredPackageActivity.this.getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {

                    // The API key, user, package and start date all travel in the request body.
                    jsonObject.put("API-KEY","YOUR_API_KEY");
                    jsonObject.put("user_id",strUserId);
                    jsonObject.put("package_id",strPackageId);
                    jsonObject.put("package_code",strPackageCode);
                    jsonObject.put("start_date",strDate);
                    jsonObject.put("transaction_id","123456");
                    String strUrl = ApiUrl.strBaseUrl + ApiUrl.strAddPackageWallet;
                    ServiceHandler sh = new ServiceHandler();
                    // Passes 2 as the second argument, where the package list passes 1.
                    response = sh.callToServer(strUrl, 2, jsonObject);
                    // A null response, bad JSON or a missing status or message key throws here and
                    // leads to the no_data toast.
                    JSONObject jsonObject1 = new JSONObject(response);
                    status = jsonObject1.getBoolean("status");
                    // The English message is the default; the branches below replace it with
                    // message_ar when the language is "2".
                    message = jsonObject1.getString("message");
                    Log.e("addpackgedWallet", response.toString());
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1"))
                        {
                            message =jsonObject1.getString("message");
                        }
                        else if (strLanguage.equalsIgnoreCase("2"))
                        {
                            message =jsonObject1.getString("message_ar");
                        }
                    } else {
                        if (strLanguage.equalsIgnoreCase("1"))
                        {
                            message =jsonObject1.getString("message");
                        }
                        else if (strLanguage.equalsIgnoreCase("2"))
                        {
                            message =jsonObject1.getString("message_ar");
                        }
                    }
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // Set whenever a request was attempted, even if it failed; nodata separates a
                // failed parse from a server answer.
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
                    MessageToast.showToastMethod(ChoosePreferredPackageActivity.this,getString(R.string.no_data));
                } else {
                    // On success the congratulation screen opens on top, and this activity stays
                    // on the back stack.
                    if (status) {

                        Intent i = new Intent(ChoosePreferredPackageActivity.this, PackgeCongrestActivity.class);
                        startActivity(i);

                    } else {
                        MessageToast.showToastMethod(ChoosePreferredPackageActivity.this,message);
                    }
                }
            } else {
                MessageToast.showToastMethod(ChoosePreferredPackageActivity.this,getString(R.string.check_net_connection));
            }
        }
    }



}
