/*
 * Collects the sign-up details for a new user and sends them to the backend in two stages. The
 * arrow button checks the email's format, then posts it to the email-check endpoint; on success it
 * opens PasswordActivity. The submit button resolves a city, either one picked from the list or
 * one geocoded from GPS, checks the form fields in a fixed order, and posts the registration; on
 * success it opens MobileVerificationActivity. The region and city fields open a list dialog that
 * getRegionList fills. The int field region decides both what that task fetches and how
 * onClickCallback stores the pick. The three background tasks share the progress dialog, the
 * netConnection and nodata flags and the regionModels list.
 */
package com.customer.volive.ontimeapp.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.customer.volive.ontimeapp.Adapters.RegionAdapter;
import com.customer.volive.ontimeapp.DataModels.AdapterCallBack;
import com.customer.volive.ontimeapp.DataModels.RegionModel;
import com.customer.volive.ontimeapp.R;
import com.customer.volive.ontimeapp.util.ApiUrl;
import com.customer.volive.ontimeapp.util.DialogsUtils;
import com.customer.volive.ontimeapp.util.GPSTracker;
import com.customer.volive.ontimeapp.util.MessageToast;
import com.customer.volive.ontimeapp.util.NetworkConnection;
import com.customer.volive.ontimeapp.util.ServiceHandler;
import com.customer.volive.ontimeapp.util.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own AdapterCallBack, so a row tap in the list dialog comes back to onClickCallback
 * here.
 */
public class EmailActivity extends AppCompatActivity implements AdapterCallBack {

    TextView txt_Name_terms, tittle, subTittle, continiueTxt, continueTxt2;
    EditText customer_name, edit_password, cnfm_password, refferal_code, emailEdtxt;
    Button submit;
    Typeface typeface, typefaceLight;
    ImageButton nextBtn;

    EditText edit_region, edit_city, select_region, select_city;
    CheckBox cb;
    NetworkConnection nw;
    SessionManager sm;
    ProgressDialog myDialog;
    GPSTracker gpsTracker;
    LocationManager manager;
    /**
     * Each background task writes these flags in doInBackground and reads them in onPostExecute. A
     * task's result is only valid while no other task runs in between.
     */
    Boolean netConnection = false, nodata = false;
    /**
     * strcity and strregion start empty, which is how submit tells that no city has been resolved
     * yet.
     */
    String strPhoneCode, strLanguage, strParamtoken, selectedlang, strregion = "", strcity = "", strEmail = "", country_ids = "";
    /**
     * This one list is cleared and refilled by every region or city fetch. A tap position in
     * onClickCallback always indexes the most recent fetch.
     */
    ArrayList<RegionModel> regionModels = new ArrayList<>();
    Dialog dialog;

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Holds this activity so the adapter built inside getRegionList can call back into it.
     */
    AdapterCallBack adapterCallBack;
    /**
     * regionid stays empty until a region is picked, and the city field checks it before it will
     * open.
     */
    String strcustomer_name = "", stredit_password = "", strcnfm_password = "", strrefferal_code = "", strmobileno = "",
            strphonecode = "", user_id = "", countryid = "", regionid = "";
    /**
     * 0 means the list dialog is for regions, 1 means it is for cities. The click handlers set it
     * before loadSpinner, and the fetch task and onClickCallback both branch on it.
     */
    int region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);

        gpsTracker = new GPSTracker(EmailActivity.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Stored here because the inner AsyncTask needs the callback reference when it builds the
        // adapter.
        adapterCallBack = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        typeface = Typeface.createFromAsset(getAssets(), "font/ubuntubold.ttf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "font/ubuntu_light.ttf");

        customer_name = (EditText) findViewById(R.id.customer_name);
        edit_password = (EditText) findViewById(R.id.password);
        cnfm_password = (EditText) findViewById(R.id.cnfm_password);
        refferal_code = (EditText) findViewById(R.id.refferal_code);

        txt_Name_terms = (TextView) findViewById(R.id.txt_Name_terms);
        submit = (Button) findViewById(R.id.submit);
        customer_name.setTypeface(typeface);
        edit_password.setTypeface(typeface);
        cnfm_password.setTypeface(typeface);
        refferal_code.setTypeface(typeface);
        txt_Name_terms.setTypeface(typeface);
        submit.setTypeface(typeface);
        cb = (CheckBox) findViewById(R.id.cb);
        nw = new NetworkConnection(this);
        sm = new SessionManager(this);
        // The session's language value picks English when it is "1" and Arabic otherwise. The same
        // value later picks message or message_ar from server replies.
        HashMap<String, String> user = sm.getUserDetails();
        strLanguage = user.get("language");

        Intent i = this.getIntent();
        // Extras are read only when the launching intent has a bundle. Without one, strPhoneCode
        // stays null and the other ids keep their empty defaults. countryid is used for the
        // regions query, while country_ids is sent as country_code when registering.
        if (i.getExtras() != null) {
            strPhoneCode = i.getStringExtra("PhoneCode");
            strmobileno = i.getStringExtra("TextBox");
            countryid = i.getStringExtra("countryid");
            country_ids = i.getStringExtra("country_ids");
            user_id = i.getStringExtra("user_id");
        }

        // The language code also fills selectedlang ("en" or "ar"), which goes on every request as
        // lang. Arabic right-aligns the two password fields.
        if (strLanguage.equalsIgnoreCase("1")) {
            //-------------Its English
            selectedlang = "en";
        } else {
            //-------------Its arabic
            selectedlang = "ar";
            cnfm_password.setGravity(Gravity.RIGHT);
            edit_password.setGravity(Gravity.RIGHT);

        }


        tittle = (TextView) findViewById(R.id.tt_back1);
        subTittle = (TextView) findViewById(R.id.txt1);
        continiueTxt = (TextView) findViewById(R.id.title_continue);
        continiueTxt.setTypeface(typeface);
        emailEdtxt = (EditText) findViewById(R.id.editText);
        emailEdtxt.setTypeface(typeface);
        continueTxt2 = (TextView) findViewById(R.id.title2);
        continueTxt2.setTypeface(typeface);

        subTittle.setTypeface(typeface);
        tittle.setTypeface(typeface);


        // The device token is read once at creation and sent as device_token at registration. If
        // no token is available yet, the value is whatever the Firebase call returns at that
        // moment.
        strParamtoken = FirebaseInstanceId.getInstance().getToken();

        nextBtn = (ImageButton) findViewById(R.id.next_btn2);
        // The email is validated locally before any network call. Only a well-formed address
        // reaches the email-check request.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strEmail = emailEdtxt.getText().toString();
                if (signupEmail(strEmail)) {
                    new checkEmail().execute();
                } else {
                    Toast.makeText(EmailActivity.this, R.string.empty_email, Toast.LENGTH_SHORT).show();
                }
            }
        });
        edit_region = (EditText) findViewById(R.id.edit_region);
        edit_city = (EditText) findViewById(R.id.edit_city);
        edit_region.setTypeface(typeface);
        edit_city.setTypeface(typeface);

        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Opening the region list always resets the mode to 0, so the next fetch and the next tap
        // deal with regions.
        edit_region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                region = 0;
                loadSpinner();
            }
        });

        // The city list depends on a chosen region. Until onClickCallback has set regionid, this
        // shows a toast and opens nothing.
        edit_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                region = 1;
                if (regionid.isEmpty()) {
                    Toast.makeText(EmailActivity.this, R.string.empty_region123, Toast.LENGTH_SHORT).show();
                } else {
                    loadSpinner();
                }
            }
        });

        txt_Name_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(EmailActivity.this, TermsActivity.class);
                startActivity(i);
            }
        });

        // Checks run top to bottom and only the first failure is shown. For example, with a city
        // set, name "Ali" and password "abc12", the length check fails (5 < 6) and the confirm
        // field is never looked at.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a city picked from the list, this runs first so strcity and strregion
                // reflect the current GPS position before the checks below.
                if (strcity == null || strcity.isEmpty())
                    getlocation();
                strEmail = emailEdtxt.getText().toString();
                strcustomer_name = customer_name.getText().toString();
                stredit_password = edit_password.getText().toString();
                strcnfm_password = cnfm_password.getText().toString();
                strrefferal_code = refferal_code.getText().toString();

                Pattern specialCharPatten = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]");
                Matcher matcher = specialCharPatten.matcher(stredit_password);
                boolean constainsSpecialChar = matcher.find();

                System.out.println("strcity" + strcity);
                System.out.println("strregion" + strregion);

                // Still empty after getlocation means GPS is off, geocoding failed or the address
                // had no locality. The form is not submitted in any of these cases.
                if (strcity == null || strcity.isEmpty()) {
                    Toast.makeText(EmailActivity.this, "Please Turn On location", Toast.LENGTH_SHORT).show();
                } else if (strcustomer_name.isEmpty()) {
                    Toast.makeText(EmailActivity.this, R.string.enter_name, Toast.LENGTH_SHORT).show();
                } else if (stredit_password.isEmpty()) {
                    Toast.makeText(EmailActivity.this, R.string.enter_pswrd, Toast.LENGTH_SHORT).show();
                } else if (stredit_password.length() < 6) {
                    Toast.makeText(EmailActivity.this, R.string.password_length, Toast.LENGTH_SHORT).show();
                } else if (strcnfm_password.isEmpty() || !stredit_password.equals(strcnfm_password)) {
                    Toast.makeText(EmailActivity.this, R.string.confrm_pswrd, Toast.LENGTH_SHORT).show();
                } else if (cb.isChecked()) {
                    new userRegister().execute();
                } else {
                    Toast.makeText(EmailActivity.this, R.string.terms_cond, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Fills strcity with the locality and strregion with the country name of the first geocoded
     * address for the tracker's current position. Nothing changes when GPS is off, no address
     * comes back or the lookup throws.
     */
    public void getlocation() {

        // Only the GPS provider is checked. If it is off, the user gets a toast and both strings
        // stay as they were.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "Please Turn On location", Toast.LENGTH_SHORT).show();
        } else {

            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            System.out.println("latitude" + String.valueOf(latitude));


            Geocoder geocoder;
            List<Address> addresses = null;
            geocoder = new Geocoder(this, Locale.getDefault());

            try {
                // Asks for at most one address. The Geocoder call can block and can throw
                // IOException, for example when the geocoding service cannot be reached.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    String address = addresses.get(0).getSubLocality();
                    System.out.println("address" + address);
                    // getLocality can return null. The null check in submit covers that case.
                    strcity = addresses.get(0).getLocality();
                    String state = addresses.get(0).getAdminArea();
                    // This overwrites any region id that onClickCallback stored earlier with the
                    // country name.
                    strregion = addresses.get(0).getCountryName();
                    System.out.println("strcity" + strcity + strregion);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

    }

    private boolean signupEmail(String email) {
        Pattern pattern;
        Matcher matcher;
        // The local part allows letters, digits, underscore and hyphen, with dot-separated groups.
        // The last domain label must be letters only.
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }


    /**
     * Builds a new dialog on each call and stores it in the dialog field, which onClickCallback
     * dismisses. The list is empty until getRegionList sets the adapter.
     */
    private void loadSpinner() {
        dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.recyculer_dialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        recyclerView = (RecyclerView) dialog.findViewById(R.id.recycleview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The fetch runs asynchronously, so the dialog is shown before the data arrives. The
        // adapter is attached later in onPostExecute.
        new getRegionList().execute();
        slideDown(recyclerView, true);
        dialog.show();
    }


    /**
     * Makes the view visible and moves it down by its current height over 500 ms. With fillAfter
     * true, the view stays at the end position instead of jumping back.
     */
    public static void slideDown(View view, final boolean fillAfter) {
        view.setVisibility(View.VISIBLE);
        // Only the Y delta is non-zero: from 0 to the view's height as read at call time.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(fillAfter);
        view.startAnimation(animate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the collected form values to the registration endpoint. On success it moves on to
     * mobile verification and closes this screen.
     */
    private class userRegister extends AsyncTask<Void, Void, Void> {

        String response = null, message;
        String message_ar;
        boolean status;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared myDialog, so onPostExecute dismisses the dialog this task
            // opened.
            myDialog = DialogsUtils.showProgressDialog(EmailActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // With no connection, nothing is sent and onPostExecute shows the network message.
            if (nw.isConnectingToInternet()) {
                JSONObject postDataParams = new JSONObject();
                try {
                    postDataParams.put("API-KEY", "YOUR_API_KEY");
                    postDataParams.put("user_id", user_id);
                    postDataParams.put("email", strEmail);
                    postDataParams.put("password", stredit_password);
                    postDataParams.put("name", strcustomer_name);
                    postDataParams.put("device_token", strParamtoken);
                    postDataParams.put("referral_code", strrefferal_code);
                    postDataParams.put("device_name", "android");
                    // Sends country_ids from the intent, not countryid, which is used only for the
                    // regions query.
                    postDataParams.put("country_code", country_ids);
                    postDataParams.put("region", "");
                    postDataParams.put("city", strcity);
                    Log.e("city ",strcity);
                    postDataParams.put("lang", selectedlang);
                    // The form values are read from fields that the submit handler filled just
                    // before this task started.
                    response = new ServiceHandler().callToServer(ApiUrl.strBaseUrl + ApiUrl.strUserRegister, 2, postDataParams);
                    JSONObject jObject = new JSONObject(response);
                    status = jObject.getBoolean("status");
                    message = jObject.getString("message");
                    Log.e("strUserRegister", (response.toString()) + " : " + status);
                    // Both branches pick the same key: message_ar for language "2", and message
                    // for "1". Any other language value keeps the English message read just above.
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jObject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jObject.getString("message_ar");
                        }
                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jObject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jObject.getString("message_ar");
                        }

                    }
                    nodata = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    nodata = true;
                }
                // Means a request was attempted, not that it succeeded. Success is carried by
                // nodata and status.
                netConnection = true;
            } else {
                netConnection = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);

            // The dialog is dismissed only if it is still showing, so a dialog the user already
            // closed is not touched again.
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }

            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(EmailActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        // Passes on the mobile number and phone code from this screen's intent.
                        // isComeFromForgot false marks this as the sign-up path.
                        Intent i = new Intent(EmailActivity.this, MobileVerificationActivity.class);
                        i.putExtra("TextBox", strmobileno);
                        i.putExtra("PhoneCode", strPhoneCode);
                        i.putExtra("isComeFromForgot", false);
                        startActivity(i);
                        // Finishing removes this form from the back stack once registration
                        // succeeds.
                        finish();
                    } else {
                        MessageToast.showToastMethod(EmailActivity.this, message);
                    }
                }
            } else {
                MessageToast.showToastMethod(EmailActivity.this, getString(R.string.check_net_connection));
            }
        }

    }

    /**
     * Posts only the email to the email-check endpoint. A true status leads to PasswordActivity,
     * and false shows the server's message in the user's language.
     */
    private class checkEmail extends AsyncTask<Void, Void, Void> {

        String response = null, message;
        String message_ar;
        boolean status;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(EmailActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (nw.isConnectingToInternet()) {
                JSONObject postDataParams = new JSONObject();
                try {
                    postDataParams.put("API-KEY", "YOUR_API_KEY");
                    postDataParams.put("email", strEmail);
                    // The reply's message and message_ar are chosen the same way as in
                    // registration.
                    response = new ServiceHandler().callToServer(ApiUrl.strBaseUrl + ApiUrl.strCheckEmail, 2, postDataParams);
                    JSONObject jObject = new JSONObject(response);
                    status = jObject.getBoolean("status");
                    message = jObject.getString("message");
                    Log.e("strCheckEmail", (response.toString()));
                    if (status) {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jObject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jObject.getString("message_ar");
                        }
                    } else {
                        if (strLanguage.equalsIgnoreCase("1")) {
                            message = jObject.getString("message");
                        } else if (strLanguage.equalsIgnoreCase("2")) {
                            message = jObject.getString("message_ar");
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
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }

            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(EmailActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        // Forwards the email, the phone code and whatever region and city are held
                        // at this point; both may still be empty. This activity is not finished,
                        // so back returns here.
                        Intent i = new Intent(EmailActivity.this, PasswordActivity.class);
                        i.putExtra("email", strEmail);
                        i.putExtra("strPhoneCode", strPhoneCode);
                        i.putExtra("strregion", strregion);
                        i.putExtra("strcity", strcity);
                        startActivity(i);
                    } else {
                        MessageToast.showToastMethod(EmailActivity.this, message);
                    }
                }
            } else {
                MessageToast.showToastMethod(EmailActivity.this, getString(R.string.check_net_connection));
            }
        }

    }

    @Override
    public void onClickCallback(int position) {
        dialog.dismiss();
        if (region == 0) {
            RegionModel model = regionModels.get(position);
            edit_region.setText(model.getName());
            // Both strregion and regionid get the picked id. regionid is what the city fetch uses,
            // and getlocation may later overwrite strregion with a country name if no city is
            // picked.
            strregion = model.getId();
            regionid = model.getId();
        } else if (region == 1) {
            RegionModel model = regionModels.get(position);
            edit_city.setText(model.getName());
            // This stores the city id, not its name; submit then keeps it instead of geocoding.
            strcity = model.getId();
        }


    }

    /**
     * Fetches regions for countryid when region is 0, or cities for regionid when it is 1, into
     * the shared regionModels list. It then attaches a RegionAdapter to the dialog's RecyclerView.
     */
    private class getRegionList extends AsyncTask<Void, Void, Void> {

        String response = null, imgbase_path;
        Boolean status;
        String message_fail = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myDialog = DialogsUtils.showProgressDialog(EmailActivity.this, getString(R.string.please_wait));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            if (nw.isConnectingToInternet()) {
                JSONObject postDataParams = new JSONObject();
                try {
                    ServiceHandler sh = new ServiceHandler();
                    // Reads the mode at run time. If the field changed since the task started, the
                    // new value decides what is fetched.
                    if (region == 0) {
                        regionModels.clear();
                        // All parameters go in the query string, so postDataParams stays empty.
                        response = sh.callToServer(ApiUrl.strBaseUrl + "regions?" + "API-KEY=" + "YOUR_API_KEY" + "&country_code=" + countryid + "&lang=" + selectedlang, 1, postDataParams);
                        System.out.println("region : " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.getBoolean("status");
                        if (status) {
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("regions");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id = object.getString("id");
                                String name = object.getString("name");
                                // The RegionModel's third argument is filled from each entry's
                                // status value.
                                String namear = object.getString("status");
                                RegionModel model = new RegionModel(id, name, namear);
                                regionModels.add(model);
                            }
                        } else {
                            MessageToast.showToastMethod(EmailActivity.this, message_fail);
                        }

                    } else if (region == 1) {
                        regionModels.clear();
                        // Needs a non-empty regionid, which the city field's click handler checks
                        // before opening the dialog.
                        response = sh.callToServer(ApiUrl.strBaseUrl + "cities?" + "API-KEY=" + "YOUR_API_KEY" + "&region_id=" + regionid + "&lang=" + selectedlang, 1, postDataParams);
                        System.out.println("city : " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.getBoolean("status");
                        if (status) {
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("cities");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                String id = object.getString("id");
                                String name = object.getString("name");
                                String namear = object.getString("status");
                                RegionModel model = new RegionModel(id, name, namear);
                                regionModels.add(model);
                            }
                        } else {
                            MessageToast.showToastMethod(EmailActivity.this, message_fail);
                        }

                    }
                    // Reached only when the request and parsing complete. Any exception in either
                    // branch goes to the catch and sets nodata.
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
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);

            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }

            if (netConnection) {
                if (nodata) {
                    MessageToast.showToastMethod(EmailActivity.this, getString(R.string.no_data));
                } else {
                    if (status) {
                        // Attached only on a successful reply. A false status shows the no-data
                        // toast and leaves the dialog's list empty.
                        RegionAdapter adapter = new RegionAdapter(EmailActivity.this, adapterCallBack, regionModels, "no");
                        recyclerView.setAdapter(adapter);
                    } else {
                        MessageToast.showToastMethod(EmailActivity.this, getString(R.string.no_data));
                    }
                }
            } else {
                MessageToast.showToastMethod(EmailActivity.this, getString(R.string.check_net_connection));
            }

        }
    }


}
