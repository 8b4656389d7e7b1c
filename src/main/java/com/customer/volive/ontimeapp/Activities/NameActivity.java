/*
 * Collects the user's name as a signup step and registers the account with the server. The request
 * also carries the email, password, invitation code, phone code, region and city from the
 * launching intent, the session's user id and language, and the device's Firebase token. The next
 * button checks that the name is not empty and then runs userRegister. Its background step fills
 * the shared fields netConnection, nodata, status and message, and onPostExecute reads them on the
 * UI thread. On success it saves the login session and the profile image URL, then opens the home
 * screen on a cleared task; otherwise it shows a toast.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

import org.json.JSONObject;

public class NameActivity extends AppCompatActivity {
    Typeface typeface, typefaceLight;
    TextView tittle, subTxt1, subTxt2, subTxt3, subTxt4, txt_Name_terms;
    EditText extTxt;
    ImageButton nextBtn;
    NetworkConnection nw;
    ProgressDialog myDialog;
    /**
     * Outer-class flags written in doInBackground and read in onPostExecute. They outlive a single
     * task run, so each run has to overwrite them before they are read.
     */
    Boolean netConnection = false, nodata = false;
    /**
     * Filled in onCreate, with strName set on each click. The background task reads them off the
     * UI thread to build the request.
     */
    String strEmail, strPassword, strName, strDiviceId, strParamtoken, strUserId, strLanguage, selectlang, strPhoneCode, strregion, strcity;
    String strInvitationCode = "";
    SessionManager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");

        nw = new NetworkConnection(NameActivity.this);
        sm = new SessionManager(NameActivity.this);
        Intent intent = getIntent();
        // getExtras() must be non-null, so this screen needs an intent that carries extras.
        // getString returns null for any key the caller left out.
        strEmail = intent.getExtras().getString("email");
        strPassword = intent.getExtras().getString("password");
        strInvitationCode = intent.getExtras().getString("InvitationCode");
        strPhoneCode = intent.getExtras().getString("strPhoneCode");
        strregion = intent.getExtras().getString("strregion");
        strcity = intent.getExtras().getString("strcity");
        Log.e("strcity", strcity);
        HashMap<String, String> userDetails = sm.getUserDetails();
        strUserId = userDetails.get("id");
        strLanguage = userDetails.get("language");
        // Language "1" maps to "en" and every other value maps to "ar". The session must hold a
        // non-null language, or this call throws.
        if (strLanguage.equalsIgnoreCase("1")) {
            selectlang = "en";
        } else {
            selectlang = "ar";
        }

        //Fonts

        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");

        //Typecast

        tittle = (TextView) findViewById(R.id.tt_back1);
        subTxt1 = (TextView) findViewById(R.id.subTxt_id);
        subTxt2 = (TextView) findViewById(R.id.subTxt_id1);
        subTxt3 = (TextView) findViewById(R.id.title);
        subTxt4 = (TextView) findViewById(R.id.title2);
        txt_Name_terms = (TextView) findViewById(R.id.txt_Name_terms);
        extTxt = (EditText) findViewById(R.id.edtTxt_id);

        //Set Fonts
        tittle.setTypeface(typeface);
        subTxt1.setTypeface(typeface);
        subTxt2.setTypeface(typeface);
        subTxt3.setTypeface(typeface);
        subTxt4.setTypeface(typeface);
        txt_Name_terms.setTypeface(typeface);
        extTxt.setTypeface(typeface);

        //Image button

        nextBtn = (ImageButton) findViewById(R.id.next_btn3);

        strDiviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Read once at creation. If Firebase has not produced a token yet, this is null and stays
        // null for every registration attempt from this screen.
        strParamtoken = FirebaseInstanceId.getInstance().getToken();

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                strName = extTxt.getText().toString();

                // Only an empty string is rejected. A name of spaces alone passes and is sent as
                // typed.
                if (strName.isEmpty()) {
                    Toast.makeText(NameActivity.this, R.string.empty_name, Toast.LENGTH_SHORT).show();
                } else {
                    new userRegister().execute();
                }

            }
        });

        txt_Name_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NameActivity.this, TermsActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Each click creates a new instance. A second click while a request is in flight starts a
     * parallel registration that shares the same outer fields.
     */
    private class userRegister extends AsyncTask<Void, Void, Void> {
        String message, message_ar;
        boolean status;
        /**
         * status starts false. If parsing fails before status is read, onPostExecute takes the
         * nodata branch and never reaches the status check.
         */
        String response = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the outer field so onPostExecute can dismiss it after the request.
            myDialog = DialogsUtils.showProgressDialog(NameActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When offline, no request is made and netConnection=false routes onPostExecute to the
            // connection toast.
            if (nw.isConnectingToInternet()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("API-KEY", "YOUR_API_KEY");
                    jsonObject.put("user_id", strUserId);
                    jsonObject.put("email", strEmail);
                    jsonObject.put("password", strPassword);
                    jsonObject.put("name", strName);
                    jsonObject.put("device_token", strParamtoken);
                    jsonObject.put("invitation_code", strInvitationCode);
                    jsonObject.put("device_name", "android");
                    jsonObject.put("country_code", strPhoneCode);
                    jsonObject.put("region", strregion);
                    jsonObject.put("city", strcity);
                    Log.e("city ", strcity);
                    jsonObject.put("lang", selectlang);

                    ServiceHandler servicehandler = new ServiceHandler();
                    response = servicehandler.callToServer(ApiUrl.strBaseUrl + ApiUrl.strUserRegister, 2, jsonObject);
                    // A null or non-JSON response throws here. The catch then sets nodata, so the
                    // user sees the generic no-data toast.
                    JSONObject object = new JSONObject(response);
                    status = object.getBoolean("status");
                    // The English message is read first as a default. For language "2" it is
                    // replaced by message_ar in either branch; any other language value keeps the
                    // English text.
                    message  = object.getString("message");
                    Log.e("strUserRegister", "status : " + status);
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = object.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = object.getString("message_ar");
                        }
                        // Every key below must exist. One missing key throws before the session is
                        // saved, so a server-side success still shows as no-data.
                        JSONObject details = object.getJSONObject("user_details");
                        String user_id = details.getString("user_id");
                        String user_name = details.getString("user_name");
                        String email = details.getString("email");
                        String password = details.getString("password");
                        String phone = details.getString("phone");
                        String profile_pic = details.getString("profile_pic");
                        String base_url = object.getString("base_url");

                        // The session is saved before navigation, so the home screen can read the
                        // logged-in user.
                        sm.createLoginSession(user_id, email, user_name, password, phone, true);
                        sm.profileImageUrl(profile_pic,base_url);

                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = object.getString("message");

                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = object.getString("message_ar");
                        }

                    }

                    // Reset explicitly because nodata is an outer field that may still hold true
                    // from an earlier failed attempt.
                    nodata = false;

                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // Set even when the request or parsing failed. Here it only means a connection was
                // available, and nodata carries whether the response was usable.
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

            // The checks run in this order: no connection, unusable response, server refusal (its
            // localized message), then success.
            if (netConnection) {

                if (nodata) {
                    MessageToast.showToastMethod(NameActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        Intent intent = new Intent(NameActivity.this, HomeScreenActivity.class);
                        // CLEAR_TASK with NEW_TASK removes the signup screens from the back stack,
                        // so Back from home cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        MessageToast.showToastMethod(NameActivity.this,message);
                    }
                }
            } else {
                MessageToast.showToastMethod(NameActivity.this, getString(R.string.check_net_connection));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, behaves like the system Back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
